/*
 * Checks how LoaderContext handles SdkServer's loader answer: whether it downloads a new version,
 * how it checks the file, and what it records in LoaderPreferences and the
 * "LoaderUpgradeVersionList" preferences. setUp builds a UserContext with the app's info and
 * registers a DownloadContext under "download_context". fetch() waits for the single result of
 * fetchLoaderInfo and returns its code. Each setLoader call replaces what the server offers, so
 * the steps build on each other in order.
 */
package com.telvovex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.nox.client.entity.KSLoaderEntity;
import com.telvovex.sdk.common.download.DownloadContext;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.loader.LoaderContext;
import com.telvovex.sdk.loader.LoaderPreferences;
import com.telvovex.sdk.service.ServiceLocator;
import com.telvovex.sdk.user.UserContext;
import com.telvovex.sdk.utils.AppUtils;
import com.telvovex.sdk.utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class LoaderContextTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SdkServer server;
    private LoaderContext loader;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        UserContext user = new UserContext(null, app);
        user.setApp(AppUtils.getAppInfo(app));
        // The download context is registered before the loader is built, so it is in place for
        // every fetch in these tests.
        ServiceLocator.register("download_context", new DownloadContext(user, app));
        loader = new LoaderContext(user, app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * beforeLogin is passed straight through; the fourth fetch shows it changes the answer for the
     * same server data.
     */
    private int fetch(boolean beforeLogin) throws Exception {
        final List<Result<KSLoaderEntity>> results = new ArrayList<>();
        loader.fetchLoaderInfo(beforeLogin, results::add);
        Host.await(() -> !results.isEmpty());
        return results.get(0).getCode();
    }

    @Test
    public void serverAnswersDecideWhatHappens() throws Exception {
        // No loader on the server gives 3106, the same code as when the server is stopped at the
        // end.
        assertEquals(3106, fetch(false));                 // no loader
        server.setLoader(420, 1, new byte[]{1});
        assertEquals(3105, fetch(false));                 // not newer than the built-in 420
        server.setLoader(421, 1, null);
        assertEquals(3101, fetch(false));                 // no file to download
        server.setLoader(421, 2, new byte[]{1});
        // Version 421 with a file now gives 3105 only because beforeLogin is true and the loader
        // is set up with 2 in place of 1.
        assertEquals(3105, fetch(true));                  // not one to load before login
        server.stop();
        // With the server stopped the request fails, and fetch still gets exactly one result.
        assertEquals(3106, fetch(false));                 // no answer
    }

    @Test
    public void newVersionIsDownloadedCheckedAndRecorded() throws Exception {
        server.setLoader(421, 1, "loader 421".getBytes());
        // After the download both the version to use and the using version are 421, while
        // versionUsed keeps 420, the version that was replaced.
        assertEquals(3102, fetch(true));
        LoaderPreferences records = new LoaderPreferences(loader);
        assertEquals(Arrays.asList(421, 421, 420), Arrays.asList(records.getVersionToUse(), records.getUsingVersion(), app.getSharedPreferences("LoaderUpgradeVersionList", 0).getInt("versionUsed", 0)));
        // 421 is recorded and its file is valid, so a second fetch of it gives 3105 and downloads
        // nothing.
        assertEquals(3105, fetch(false));                 // the same valid version again

        byte[] apk = "loader 422".getBytes();
        server.setLoader(422, 1, apk);
        assertEquals(3102, fetch(false));
        // Moving to 422 shifts versionUsed to 421, and the version list keeps both versions as
        // strings.
        assertEquals(422, records.getUsingVersion());
        assertEquals(421, app.getSharedPreferences("LoaderUpgradeVersionList", 0).getInt("versionUsed", 0));
        assertEquals(new TreeSet<>(Arrays.asList("421", "422")), records.getVersionList());
        // The downloaded loader is written to nox_assets/NoxPayAssets in the files directory, so
        // after 422 the file holds "loader 422".
        File file = new File(app.getFilesDir(), "nox_assets/NoxPayAssets");
        assertEquals("loader 422", new String(java.nio.file.Files.readAllBytes(file.toPath())));

        // the cached file: valid, wrong MD5, missing
        KSLoaderEntity cached = new KSLoaderEntity();
        cached.setVersionCode(422);
        cached.setApkFileMd5(FileUtils.getFileMd5(file));
        // checkCachedVersion compares the file's MD5 with the entity's. A match gives 3102; a
        // different MD5 or a deleted file gives 3104.
        assertEquals(3102, loader.checkCachedVersion(cached));
        cached.setApkFileMd5("0123456789abcdef0123456789abcdef");
        assertEquals(3104, loader.checkCachedVersion(cached));
        cached.setApkFileMd5(FileUtils.getFileMd5(file));
        assertTrue(file.delete());
        assertEquals(3104, loader.checkCachedVersion(cached));

        // the file changed on the server after its MD5 was taken: the download fails its check
        byte[] changed = "loader 423".getBytes();
        server.setLoader(423, 1, changed);
        changed[7] = '0';
        // The changed download fails its check with 3106 and leaves no file behind. The records
        // still name 422 and 421, so a version that fails its check is never recorded.
        assertEquals(3106, fetch(false));
        assertFalse(file.exists());
        assertEquals(Arrays.asList(422, 422, 421), Arrays.asList(records.getVersionToUse(), records.getUsingVersion(), app.getSharedPreferences("LoaderUpgradeVersionList", 0).getInt("versionUsed", 0)));
        assertEquals(new TreeSet<>(Arrays.asList("421", "422")), records.getVersionList());
    }
}
