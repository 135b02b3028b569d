/*
 * Drives InAppUpdateClient against an InAppBetaUpdatesService created in the test, with the local
 * servers started so that the service's version-list download finds an empty bucket. setUp
 * registers the service's binder with Robolectric for the intent naming the beta service, so a
 * bind from the client connects to it in the same process. One test expects a version check to end
 * as NETWORK_ERROR. The other marks a different service as unbindable and expects the create
 * callback to run once, with a null client.
 */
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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import local.Servers;

/**
 * The update client bound to InAppBetaUpdatesService, when the version list can't be had (the S3
 * stand-in holds none), and when the update service can't be bound.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InAppUpdateClientTest {
    private static final String BETA_SERVICE = "com.dranoren.updates.InAppBetaUpdatesService";

    private Application app;

    @Before
    public void setUp() throws Exception {
        Servers.start();
        app = RuntimeEnvironment.getApplication();

        // Only the created service's binder is needed; Robolectric hands it to any bindService
        // whose intent matches betaIntent.
        IBinder binder = Robolectric.buildService(InAppBetaUpdatesService.class).create().get().onBind(new Intent());
        Intent betaIntent = new Intent().setClassName(InAppUpdateActivity.CLEAR_APPS_PACKAGE_NAME, BETA_SERVICE);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(betaIntent,
                new ComponentName(InAppUpdateActivity.CLEAR_APPS_PACKAGE_NAME, BETA_SERVICE), binder);
    }

    /**
     * Binds the beta service as InAppUpdateActivity does, asks for the latest version and returns
     * what the handler hears.
     */
    private UpdateInfo checkForUpdate() throws InterruptedException {
        RecordingHandler handler = new RecordingHandler();
        InAppUpdateClient client = new InAppUpdateClient(app, handler, 2500, true);
        // createBeta hands the bound client to the lambda, which starts the version check; the
        // result comes back through the handler's onUpdateCheck, not through the lambda.
        client.createBeta(app, c -> {
            assertNotNull(c);
            c.getLatestVersion();
            return null;
        });
        // Delivers the bind and the callbacks queued on the main looper; the check may still
        // finish later, so the latch is waited on afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("no update check reported", handler.checked.await(20, TimeUnit.SECONDS));
        // The client is released only after the handler has answered, and the recorded info is
        // returned afterwards.
        client.destroy();
        return handler.info.get();
    }

    @Test
    public void listThatCannotBeHadIsANetworkError() throws Exception {
        // Nothing in the bucket: the S3 stand-in answers 404, the download leaves no file.
        UpdateInfo info = checkForUpdate();
        assertEquals(UpdateInfo.NETWORK_ERROR, info.getAvailability());
    }

    @Test
    public void serviceThatCannotBeBoundGivesNoClient() {
        // This is the service that the non-beta create path binds, so its bind fails and no
        // connection is ever made.
        shadowOf(app).declareComponentUnbindable(
                new ComponentName("com.dranoren.clearlife", "com.dranoren.updates.InAppUpdatesService"));
        AtomicReference<InAppUpdateClient> created = new AtomicReference<>();
        CountDownLatch answered = new CountDownLatch(1);
        // Unlike checkForUpdate, this goes through create instead of createBeta and is built with
        // false as the last argument.
        new InAppUpdateClient(app, new RecordingHandler(), 2500, false).create(app, c -> {
            created.set(c);
            answered.countDown();
            return null;
        });
        // Advances the main looper by three simulated seconds; by then the callback must have run
        // exactly once, with a null client.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals(0, answered.getCount());
        assertNull(created.get());
    }

    /**
     * Stores the update info it receives and releases the waiting test through the latch; a later
     * check would replace the stored info, and the latch would stay at zero. Other handler events
     * are ignored.
     */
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
