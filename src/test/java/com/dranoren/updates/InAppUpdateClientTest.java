package com.dranoren.updates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The update client bound to InAppBetaUpdatesService asks whether a newer version of this app is
 * listed in the version list (a local S3 stands in for the public bucket).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InAppUpdateClientTest {
    private static final String BETA_SERVICE = "com.dranoren.updates.InAppBetaUpdatesService";

    @Rule
    public LocalS3 s3 = new LocalS3();

    private Application app;
    private long installed;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).getLongVersionCode();

        IBinder binder = Robolectric.buildService(InAppBetaUpdatesService.class).create().get().onBind(new Intent());
        Intent betaIntent = new Intent().setClassName(InAppUpdateActivity.CLEAR_APPS_PACKAGE_NAME, BETA_SERVICE);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(betaIntent,
                new ComponentName(InAppUpdateActivity.CLEAR_APPS_PACKAGE_NAME, BETA_SERVICE), binder);
    }

    private String versionList(long versionCode) {
        return String.format("{\"%s\": {\"packageName\": \"%s\", \"versionName\": \"2.1.31\", \"versionCode\": %d}}",
                app.getPackageName(), app.getPackageName(), versionCode);
    }

    /**
     * Binds the beta service as InAppUpdateActivity does, asks for the latest version and returns
     * what the handler hears.
     */
    private UpdateInfo checkForUpdate() throws InterruptedException {
        RecordingHandler handler = new RecordingHandler();
        InAppUpdateClient client = new InAppUpdateClient(app, handler, 2500, true);
        client.createBeta(app, c -> {
            assertNotNull(c);
            c.getLatestVersion();
            return null;
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("no update check reported", handler.checked.await(20, TimeUnit.SECONDS));
        client.destroy();
        return handler.info.get();
    }

    @Test
    public void reportsWhetherANewerVersionIsListed() throws Exception {
        s3.put("clearapps-versions", "beta/version.json", versionList(installed + 1));
        UpdateInfo newer = checkForUpdate();
        assertEquals(UpdateInfo.UPDATE_AVAILABLE, newer.getAvailability());
        assertEquals(installed + 1, newer.getVersionCode());
        assertEquals(app.getPackageName(), newer.getPackageName());

        s3.put("clearapps-versions", "beta/version.json", versionList(installed));
        UpdateInfo same = checkForUpdate();
        assertEquals(UpdateInfo.UPDATE_NOT_AVAILABLE, same.getAvailability());
    }

    @Test
    public void listThatCannotBeHadIsANetworkError() throws Exception {
        // Nothing in the bucket: S3 answers 404, the download leaves no file.
        UpdateInfo info = checkForUpdate();
        assertEquals(UpdateInfo.NETWORK_ERROR, info.getAvailability());
    }

    @Test
    public void serviceThatCannotBeBoundGivesNoClient() {
        shadowOf(app).declareComponentUnbindable(
                new ComponentName("com.dranoren.clearlife", "com.dranoren.updates.InAppUpdatesService"));
        AtomicReference<InAppUpdateClient> created = new AtomicReference<>();
        CountDownLatch answered = new CountDownLatch(1);
        new InAppUpdateClient(app, new RecordingHandler(), 2500, false).create(app, c -> {
            created.set(c);
            answered.countDown();
            return null;
        });
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals(0, answered.getCount());
        assertNull(created.get());
    }

    private static class RecordingHandler implements IUpdateHandler {
        final CountDownLatch checked = new CountDownLatch(1);
        final AtomicReference<UpdateInfo> info = new AtomicReference<>();

        @Override
        public void onUpdateCheck(@NonNull UpdateInfo updateInfo) {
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

        @Override
        public void onRemoteError(RemoteException re) {
        }
    }
}
