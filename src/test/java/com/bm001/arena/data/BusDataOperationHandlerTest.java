/*
 * Checks BusDataOperationHandler's modify flags together with BizNetworkHelp. A URL registered
 * under the page key "/jzj/AuntEdit" raises that key's flag only when a request to the URL
 * succeeds. Each check from a given key consumes the flag for that key. follow registers the URL,
 * posts the request and pumps the main looper until the reply callback has run.
 */
package com.bm001.arena.data;

import static android.os.Looper.getMainLooper;
import static com.bm001.arena.PageTestSupport.login;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.bm001.arena.PageTestSupport.Backend;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.network.v1.BizNetworkHelp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The data-changed flags as the aunt pages use them: the detail page registers the URL of a change
 * ("/jzj/AuntEdit") and checks it on resume with its own key.
 */
@RunWith(RobolectricTestRunner.class)
public class BusDataOperationHandlerTest {
    @Rule
    public final Backend backend = new Backend();

    @Before
    public void setUp() {
        // Every test posts as a logged-in user.
        login("13800000001");
    }

    /** AuntDetailActivity.handleAuntStarred: register, then post; the reply is awaited. */
    private SimpleResponseData follow(Map<String, Object> params) throws InterruptedException {
        // The URL to watch is registered before the request is sent.
        BusDataOperationHandler.getInstance().addCheckDataModifyUrl("/jzj/AuntEdit", "/b/aunt/updateFollow");
        AtomicReference<SimpleResponseData> reply = new AtomicReference<>();
        // Only onSuccess stores a reply, so a failure leaves reply null and fails the
        // assertNotNull below.
        BizNetworkHelp.getInstance().postAsyncHttp("/b/aunt/updateFollow", params, new BizNetworkHelp.HttpCallBack() {
            @Override
            public void onSuccess(SimpleResponseData data) {
                reply.set(data);
            }

            @Override
            public void onFailure() {
            }
        });
        // Polls up to 300 times with a 20 ms sleep, about 6 s in all, idling the main looper each
        // round so the callback posted there can run.
        for (int i = 0; i < 300 && reply.get() == null; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(reply.get());
        return reply.get();
    }

    @Test
    public void successfulChangeRaisesTheFlagTheDetailPageChecksOnce() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("id", "A0001");
        params.put("followFlag", 1);
        assertTrue(follow(params).isSuccess());

        // AuntDetailActivity.onResume / checkDataModify
        BusDataOperationHandler handler = BusDataOperationHandler.getInstance();
        // The first check under the key "AuntDetail" finds the flag raised by the successful post.
        assertTrue(handler.existDataModifgFlag("/jzj/AuntEdit", "AuntDetail"));
        // Raises the "AuntManage" flag as the detail page does for the management list.
        handler.addDataModifgFlag("AuntManage");
        // the next resume does not reload again
        assertFalse(handler.existDataModifgFlag("/jzj/AuntEdit", "AuntDetail"));
        // the management list sees the flag the detail page raised in turn
        AtomicReference<Boolean> ran = new AtomicReference<>(false);
        // The runnable overload runs the runnable when the "AuntManage" flag exists.
        handler.existDataModifgFlag(() -> ran.set(true), "AuntManage");
        assertTrue(ran.get());
    }

    @Test
    public void failedChangeRaisesNoFlag() throws Exception {
        // A post with no id or followFlag gets an unsuccessful reply, so no flag is raised for
        // "AuntDetail".
        assertFalse(follow(new HashMap<>()).isSuccess());
        assertFalse(BusDataOperationHandler.getInstance().existDataModifgFlag("/jzj/AuntEdit", "AuntDetail"));
    }
}
