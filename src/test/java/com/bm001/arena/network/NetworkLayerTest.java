/*
 * Exercises BizNetworkHelp and RetrofitServiceManager against the BackendServer behind the Backend
 * rule. Each test logs in through the same request the login page sends, then saves the token in
 * the user service. Retrofit calls are subscribed on the io scheduler and observed on the main
 * thread, so await alternates idling the main looper with short sleeps until a result reference is
 * set. The tests cover list and detail envelopes, failure replies and their msg, a SERVER_URL
 * changed at run time, rewriting of league paths when SERVER_URL is the production address, and
 * the retry count on HTTP 500 replies. Several tests assign BasisConfigConstant.SERVER_URL, and
 * one sets JVM proxy properties, which it puts back in a finally block.
 */
package com.bm001.arena.network;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.PageTestSupport.Backend;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.na.app.base.page.common.bean.AuntEvaluateData;
import com.bm001.arena.na.app.base.page.common.bean.AuntInfo;
import com.bm001.arena.na.app.jzj.bean.HomeFirstPageData;
import com.bm001.arena.na.app.jzj.http.api.IAuntApiService;
import com.bm001.arena.na.app.jzj.http.api.IHomeWorkspaceApiService;
import com.bm001.arena.na.app.jzj.http.api.IJZJBizService;
import com.bm001.arena.network.retrofit.NetBaseResponse;
import com.bm001.arena.network.retrofit.NetBaseResponseData;
import com.bm001.arena.network.retrofit.NetDefaultObserver;
import com.bm001.arena.network.retrofit.RetrofitServiceManager;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.user.UserInfoService;
import com.bm001.stub.server.BackendServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The network layer against the backend stand-in: envelopes, failures, server address and token,
 * the league rewrite and retries.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {

    /**
     * Setting SERVER_URL to this value is what the league-rewrite test uses to reach the
     * production-host branch.
     */
    private static final String PRODUCTION_URL = "https://api.service.example";

    @Rule
    public final Backend backend = new Backend();
    private UserInfoService userService;

    @Before
    public void setUp() {
        // Its saved token is what requests carry as the Authorization header, as the header check
        // below asserts.
        userService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
    }

    /** The login page's request and the state it stores. */
    private void login() {
        Map<String, Object> params = new HashMap<>();
        params.put("account", "13800000001");
        params.put("password", "123456");
        SimpleResponseData<JSONObject> reply = BizNetworkHelp.getInstance()
                .postHttp("/league-business/b/oauth/nameLogin", params, JSONObject.class, false);
        assertTrue(reply.isSuccess());
        // Saving the token and reply data is what later requests made with the token flag true
        // depend on.
        userService.saveLoginInfo(reply.data.getString("token"), reply.data);
    }

    /**
     * Polls up to 300 rounds of 20 ms, about 6 seconds, idling the main looper each round because
     * results are delivered there; a final idle flushes anything posted during the last sleep, and
     * a still-null result fails with "no callback".
     */
    private static <T> T await(AtomicReference<T> result) throws InterruptedException {
        for (int i = 0; i < 300 && result.get() == null; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(getMainLooper()).idle();
        assertNotNull("no callback", result.get());
        return result.get();
    }

    /** Subscribes the way the pages do and waits for the observer's end. */
    private static <T> AtomicReference<Object> subscribe(Observable<T> call, AtomicReference<T> success, AtomicReference<String> failure) {
        // Set only in onFinish, so awaiting it waits until the observer has ended either way; the
        // success and failure references then show which path ran.
        AtomicReference<Object> finished = new AtomicReference<>();
        // The io scheduler runs the request and callbacks are posted to the main thread, so they
        // only run when await idles the main looper.
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetDefaultObserver<T>() {
                    @Override
                    public void onSuccess(T response) {
                        success.set(response);
                    }

                    @Override
                    public void onFailure(String msg) {
                        failure.set(msg);
                    }

                    @Override
                    public void onFinish() {
                        finished.set(Boolean.TRUE);
                    }
                });
        return finished;
    }

    @Test
    public void retrofitAndBizNetworkHelpReadDataListAndTotalCount() throws Exception {
        login();
        // the aunt picker's page load (AuntChooseActivity: postHttp with the page)
        Map<String, Object> page = new HashMap<>();
        // Page 0 with size 10 must return exactly 10 items and a total above 10, which shows
        // dataList and totalCount are read separately from the envelope.
        page.put("pageNum", 0);
        page.put("pageSize", 10);
        SimpleResponseData<AuntInfo> list = BizNetworkHelp.getInstance().postHttp("/b/aunt/list", page, AuntInfo.class, true);
        assertTrue(list.isSuccess());
        assertEquals(10, list.dataList.size());
        assertTrue(list.totalCount > 10);
        String auntId = list.dataList.get(0).id;
        assertNotNull(list.dataList.get(0).identity.name);

        // the detail page's query (AuntDetailActivity: postAsyncHttp with a bean class)
        Map<String, Object> detail = new HashMap<>();
        detail.put("id", auntId);
        AtomicReference<SimpleResponseData<AuntInfo>> reply = new AtomicReference<>();
        // The bean class makes the reply's data an AuntInfo; await waits for the callback, and its
        // id must equal the first listed aunt's id.
        BizNetworkHelp.getInstance().postAsyncHttp("/b/aunt/queryAuntDetail", detail, AuntInfo.class, true,
                new BizNetworkHelp.HttpCallBack<AuntInfo>() {
                    @Override
                    public void onSuccess(SimpleResponseData<AuntInfo> response) {
                        reply.set(response);
                    }

                    @Override
                    public void onFailure() {
                    }
                });
        assertEquals(auntId, await(reply).data.id);

        // the detail page's client evaluations through Retrofit
        Map<String, Object> body = new HashMap<>();
        // All evaluations of this aunt are expected to fit in one page of 10, since the list size
        // must equal totalCount.
        body.put("auntId", "A0002");
        body.put("pageSize", 10);
        body.put("commenterType", 1);
        AtomicReference<NetBaseResponse<NetBaseResponseData<AuntEvaluateData>>> evaluations = new AtomicReference<>();
        subscribe(RetrofitServiceManager.getInstance().create(IAuntApiService.class)
                .queryAuntClientEvaluateList(RetrofitServiceManager.getInstance().getRequestBody(body)), evaluations, new AtomicReference<>());
        NetBaseResponseData<AuntEvaluateData> data = await(evaluations).data;
        assertFalse(data.isEmpty());
        assertEquals(data.dataList.size(), data.totalCount);

        // untyped data keeps numbers as Double (WorkspaceHolderV2 casts todaySignCount)
        AtomicReference<NetBaseResponse> sign = new AtomicReference<>();
        subscribe(RetrofitServiceManager.getInstance().create(IHomeWorkspaceApiService.class).queryTodaySign(), sign, new AtomicReference<>());
        // A raw NetBaseResponse leaves data as a map, and the JSON number in it comes out as a
        // Double.
        assertTrue(((Map<?, ?>) await(sign).data).get("todaySignCount") instanceof Double);
    }

    @Test
    public void failReplyReachesTheFailurePathWithItsMsg() throws Exception {
        login();
        // the star toggle without an aunt id: onSuccess with isSuccess() false, as the page checks
        AtomicReference<SimpleResponseData> reply = new AtomicReference<>();
        // An empty body lacks the aunt id; the network layer still calls onSuccess, so the caller
        // must check isSuccess, and the reply carries a non-empty msg.
        BizNetworkHelp.getInstance().postAsyncHttp("/b/aunt/updateFollow", new HashMap<>(), new BizNetworkHelp.HttpCallBack() {
            @Override
            public void onSuccess(SimpleResponseData data) {
                reply.set(data);
            }

            @Override
            public void onFailure() {
            }
        });
        assertFalse(await(reply).isSuccess());
        assertFalse(reply.get().msg.isEmpty());

        // Retrofit: a "fail" reply goes to onFailure with its msg, not to onSuccess
        userService.logout();
        AtomicReference<NetBaseResponse> success = new AtomicReference<>();
        AtomicReference<String> failure = new AtomicReference<>();
        AtomicReference<Object> finished = subscribe(RetrofitServiceManager.getInstance().create(IHomeWorkspaceApiService.class)
                .queryTodaySign(), success, failure);
        // Waiting on finished instead of failure also proves onFinish runs after a failure.
        await(finished);
        assertNull(success.get());
        assertEquals("登录已失效，请重新登录", failure.get());
    }

    @Test
    public void relativePathsReachServerUrlReadAtCallTimeWithTheToken() throws Exception {
        // without a token the stand-in refuses the employee query
        assertFalse(BizNetworkHelp.getInstance().postHttp("/b/employee/query", JSONObject.class, true).isSuccess());
        login();
        SimpleResponseData<JSONObject> me = BizNetworkHelp.getInstance().postHttp("/b/employee/query", JSONObject.class, true);
        assertTrue(me.isSuccess());
        assertEquals("张经理", me.data.getString("name"));
        // The server records the headers it got per path; the Authorization header must equal the
        // saved token.
        assertEquals(userService.getToken(), backend.server().lastHeader("/b/employee/query", "Authorization"));

        // the same singletons follow a new SERVER_URL: the token of the first server is unknown there
        BackendServer other = BackendServer.start();
        try {
            // The same BizNetworkHelp and Retrofit singletons are used after this assignment, so
            // both failures show they read SERVER_URL at call time.
            BasisConfigConstant.SERVER_URL = other.url();
            assertFalse(BizNetworkHelp.getInstance().postHttp("/b/employee/query", JSONObject.class, true).isSuccess());
            AtomicReference<NetBaseResponse> success = new AtomicReference<>();
            AtomicReference<String> failure = new AtomicReference<>();
            await(subscribe(RetrofitServiceManager.getInstance().create(IHomeWorkspaceApiService.class).queryTodaySign(), success, failure));
            assertEquals("登录已失效，请重新登录", failure.get());
        } finally {
            // Stopped in finally so the second server is shut down even when an assertion fails.
            other.stop();
        }
    }

    @Test
    public void leagueRequestsAreRewrittenOnlyOnTheProductionHost() throws Exception {
        login();
        // on the stand-in's host the league path is kept and served
        AtomicReference<NetBaseResponse<HomeFirstPageData>> menu = new AtomicReference<>();
        // On the Backend server's host the league-business path reaches that server unchanged and
        // returns menu items.
        subscribe(RetrofitServiceManager.getInstance().create(IJZJBizService.class)
                .queryFirstPageMenu(RetrofitServiceManager.getInstance().getRequestBody(new HashMap<>())), menu, new AtomicReference<>());
        assertFalse(await(menu).data.itemList.isEmpty());

        // on the production host: an HTTPS proxy on loopback records the host each call asks for
        // and refuses it, so nothing leaves the machine
        List<String> targets = new CopyOnWriteArrayList<>();
        // Port 0 picks a free port, and binding to loopback keeps the listener on this machine.
        try (ServerSocket proxy = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"))) {
            // For each connection only the first line is read, which for an HTTPS proxy is a
            // CONNECT request whose second word is host:port; that word is recorded and the socket
            // is closed before any TLS starts. Errors, including accept failing once the proxy is
            // closed, are swallowed, and the loop ends when isClosed turns true.
            Thread acceptor = new Thread(() -> {
                while (!proxy.isClosed()) {
                    try (Socket socket = proxy.accept()) {
                        String line = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
                        targets.add(line.split(" ")[1]);
                    } catch (Exception ignored) {
                    }
                }
            });
            acceptor.start();
            // The earlier values are kept so the finally block can put them back for later tests
            // in the same JVM.
            String oldHost = System.getProperty("https.proxyHost");
            String oldPort = System.getProperty("https.proxyPort");
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
            BasisConfigConstant.SERVER_URL = PRODUCTION_URL;
            try {
                // The refused connection makes postHttp return null; the recorded CONNECT target
                // shows the league path was sent to a separate gateway host on port 443.
                assertNull(BizNetworkHelp.getInstance().postHttp("/league-business/b/brandpower/queryTreeData", new HashMap<>(), JSONObject.class, true));
                assertTargets(targets, "gateway.service.example:443");
                targets.clear();
                // A path outside league-business is sent to the production host named in
                // SERVER_URL itself.
                assertNull(BizNetworkHelp.getInstance().postHttp("/b/employee/query", JSONObject.class, true));
                assertTargets(targets, "api.service.example:443");
            } finally {
                restore("https.proxyHost", oldHost);
                restore("https.proxyPort", oldPort);
            }
        }
    }

    /**
     * Requires at least one recorded target, and every one must equal expected, so an attempt to
     * any other host also fails.
     */
    private static void assertTargets(List<String> targets, String expected) {
        assertFalse(targets.isEmpty());
        for (String target : targets) {
            assertEquals(expected, target);
        }
    }

    /**
     * With no earlier value the key is cleared, because System.setProperty throws on a null value.
     */
    private static void restore(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    @Test
    public void failedRetrofitCallIsSentAgainNetErrorRetrySizeTimes() throws Exception {
        login();
        // The next three requests to this path get HTTP 500 replies before the server answers
        // normally again.
        backend.server().failNext("/b/sign/getTodaySignCount", 3);
        AtomicReference<NetBaseResponse> success = new AtomicReference<>();
        AtomicReference<String> failure = new AtomicReference<>();
        await(subscribe(RetrofitServiceManager.getInstance().create(IHomeWorkspaceApiService.class).queryTodaySign(), success, failure));
        // three HTTP 500 replies, then the fourth attempt (count = 3 retries) succeeds
        assertEquals(4, backend.server().hits("/b/sign/getTodaySignCount"));
        assertNotNull(success.get());
        assertNull(failure.get());

        // Four failures use up the first try and all three retries: 4 more hits, 4 + 4 = 8 in
        // total, and the last failure reaches onFailure.
        backend.server().failNext("/b/sign/getTodaySignCount", 4);
        // success still holds the first call's response and is cleared; failure is still null from
        // the first call, so a non-null value after the call can only come from this one.
        success.set(null);
        await(subscribe(RetrofitServiceManager.getInstance().create(IHomeWorkspaceApiService.class).queryTodaySign(), success, failure));
        assertEquals(8, backend.server().hits("/b/sign/getTodaySignCount"));
        assertNull(success.get());
        assertNotNull(failure.get());
    }
}
