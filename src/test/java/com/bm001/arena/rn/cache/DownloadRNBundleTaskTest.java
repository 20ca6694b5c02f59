/*
 * Runs DownloadRNBundleTask against a PlatformHost started on the Backend server's URL, and
 * collects the local broadcasts the task sends on the download-receiver action. The first test
 * runs the task twice. The first run writes bundle files into the app's files directory and stores
 * the downloaded route under a per-bundle preference key. The second run reports that there is no
 * newer version. The second test calls parseAndDownloadBundleFile directly with a route below the
 * minimum version, then checks the hint and that the download callback is never called.
 */
package com.bm001.arena.rn.cache;

import static com.bm001.arena.PageTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;

import com.bm001.arena.PageTestSupport.Backend;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.stub.platform.PlatformHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The RN bundle check against the bundle map of the platform host, its version gate and its hints. */
@RunWith(RobolectricTestRunner.class)
public class DownloadRNBundleTaskTest {
    @Rule
    public final Backend backend = new Backend();
    private PlatformHost platformHost;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the receiver and read by nextHint while more hints may still arrive, in arrival
     * order.
     */
    private final List<Intent> hints = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        // The host is stopped in tearDown.
        platformHost = PlatformHost.start(backend.url());
        // The receiver keeps every hint the task broadcasts on this action, with its type and
        // message extras.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                hints.add(intent);
            }
        }, new IntentFilter("com.bm001.arena.rn.cache.downloadReceiver"));
    }

    @After
    public void tearDown() {
        platformHost.stop();
    }

    /**
     * Waits until at least index + 1 hints have arrived and returns the one at index, so each
     * run's hint is found by its arrival order.
     */
    private Intent nextHint(int index) {
        waitUntil(() -> hints.size() > index);
        return hints.get(index);
    }

    @Test
    public void checkDownloadsThePartnerRouteThenReportsNoUpdate() {
        new DownloadRNBundleTask().run();

        Intent first = nextHint(0);
        // The message extra is used as the assertion message, so an unexpected type shows the
        // task's own text.
        assertEquals(first.getStringExtra("message"), DownloadRNBundleTask.TYPE_OK, first.getIntExtra("type", -1));
        File dir = new File(app.getFilesDir(), DownloadSinglePackageBundleFileTask.BUNDLE_DIR);
        assertTrue(new File(dir, "platform.android.bundle").length() > 0);
        assertTrue(new File(dir, "aunt.android.bundle").length() > 0);
        // The key is DOWNLOAD_RN_SUBPACKAGE_VERSION plus "_" plus the bundle file name, and its
        // value is the remote route that was downloaded.
        assertEquals("the partner route, not the brand one", "https://platform-api.example/rn/platform_1.0.0_1-1_20240101.bundle",
                CacheApplication.getInstance().readSpCache(BasisConfigConstant.SPKey.DOWNLOAD_RN_SUBPACKAGE_VERSION + "_platform.android.bundle", String.class, ""));

        // A second run on the stored state must send a second hint of type TYPE_NOT_NEW_VERSION
        // with its message.
        new DownloadRNBundleTask().run();

        Intent second = nextHint(1);
        assertEquals(DownloadRNBundleTask.TYPE_NOT_NEW_VERSION, second.getIntExtra("type", -1));
        assertEquals("暂无最新微应用版本", second.getStringExtra("message"));
    }

    @Test
    public void bundleBelowTheMinimumVersionIsRefused() {
        List<String> downloads = new CopyOnWriteArrayList<>();
        // The route carries version 0.9.0; the method must return false, send the minimum-version
        // hint and never call the lambda, which records any download request.
        boolean stop = new DownloadRNBundleTask().parseAndDownloadBundleFile(
                "https://platform-api.example/rn/platform_0.9.0_1-1_20230101.bundle", null,
                (remoteFile, minVersion, bundleFileName) -> downloads.add(remoteFile));

        Intent hint = nextHint(0);
        assertFalse(stop);
        assertEquals(DownloadRNBundleTask.TYPE_LOWER_SUPPORT_MIN_VERSION, hint.getIntExtra("type", -1));
        assertEquals("微应用版本低于当前APP支持的最低版本", hint.getStringExtra("message"));
        assertTrue(downloads.isEmpty());
    }
}
