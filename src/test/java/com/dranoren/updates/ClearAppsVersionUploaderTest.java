package com.dranoren.updates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;

import com.dranoren.dlt.SystemProperties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * The version.json that ClearAppsVersionUploader sends is the form the update check reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClearAppsVersionUploaderTest {
    private static final String BUCKET = "clearapps-versions";

    @Rule
    public LocalS3 s3 = new LocalS3();

    @Test
    public void uploadedVersionFileIsReadByTheUpdateCheck() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo clearLife = new PackageInfo();
        clearLife.packageName = "com.dranoren.clearlife";
        clearLife.versionName = "3.1";
        clearLife.setLongVersionCode(31);
        shadowOf(app.getPackageManager()).installPackage(clearLife);

        new ClearAppsVersionUploader(app).sendVersionFile();

        // The local copy goes once the upload reports back.
        File local = new File(app.getExternalCacheDir(), "version.json");
        for (int i = 0; i < 200 && local.exists(); i++) {
            Thread.sleep(100);
        }
        assertFalse(local.exists());
        RecordedRequest put = s3.takeRequest(1);
        assertEquals("PUT", put.getMethod());
        String uploaded = s3.get(BUCKET, SystemProperties.getSerialNumber() + "/version.json");
        assertNotNull("nothing was uploaded", uploaded);

        // The same file, listed as the version list, tells an older ClearLIFE of version 31.
        s3.put(BUCKET, "version.json", uploaded);
        AppUpdatesService service = new AppUpdatesService(app, false);
        CountDownLatch checked = new CountDownLatch(1);
        AtomicReference<UpdateInfo> info = new AtomicReference<>();
        service.registerCallback(new IAppUpdateCallback.Stub() {
            @Override
            public void onUpdateCheck(UpdateInfo updateInfo) {
                info.set(updateInfo);
                checked.countDown();
            }

            @Override
            public void onDownloadProgress(float percent) {
            }

            @Override
            public void onInstallStarted() {
            }

            @Override
            public void onInstallCompleted(String version) {
            }

            @Override
            public void onInstallFailed(String error) {
            }
        });
        service.getAnyUpdateInfo("com.dranoren.clearlife", 30);
        assertTrue(checked.await(20, TimeUnit.SECONDS));
        assertEquals(UpdateInfo.UPDATE_AVAILABLE, info.get().getAvailability());
        assertEquals(31, info.get().getVersionCode());
    }
}
