/*
 * Binds DecentralizedStoreService in-process as a client app would and checks registration: a
 * package's status reaches it through the callback it registered, and a store call from a package
 * that never registered fails with a RemoteException. Before the service is built, the helper
 * points the gateway system properties at a local address and marks the key-holding app's keys as
 * registered. It then creates the service and drains the main looper, and only after that makes
 * the calling UID report the client package. Status values arrive through the callback, so the
 * callback queues each one and the test waits up to fifteen seconds for each.
 */
package com.dranoren.storage.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.RemoteException;

import com.dranoren.dlt.BoundKeyClient;
import com.dranoren.dlt.CryptoKeysService;
import com.dranoren.dlt.SharedPrefs;
import com.dranoren.dstorage.BlockHashFile;
import com.dranoren.dstorage.IDecentralizedStore;
import com.dranoren.dstorage.IRemoteServiceCallback;
import com.dranoren.dstorage.ProgressResult;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The store service bound as other apps bind it: a package registers, hears its status through its
 * callback, and is refused while it is not registered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DecentralizedStoreServiceTest {
    // Each test registers its own package: the metadata database lives as long as the process.
    private static final String CLIENT = "com.example.notes";
    /**
     * Kept distinct from CLIENT so that no registration made by the other test can make this
     * package known.
     */
    private static final String STRANGER = "com.example.other";

    @After
    public void tearDown() {
        // The helper sets these properties for the whole JVM, so they are cleared to keep them
        // from reaching tests that run later in the same process.
        System.clearProperty("swt.gateway");
        System.clearProperty("swt.gateway.tls");
    }

    @Test
    public void aBoundPackageRegistersAndHearsItsStatus() throws Exception {
        IDecentralizedStore store = bindStoreAsClient(CLIENT);
        RecordingCallback callback = new RecordingCallback();
        store.registerCallback(callback);

        // The status is not returned by this call; it arrives through the registered callback,
        // which next() then reads.
        store.getPackageRegistrationStatus();
        assertEquals(DecentralizedStoreService.UNREGISTERED, callback.next());

        // Registering is answered with ENABLED, and a later status query reports the same value.
        store.registerPackage("Notes", "did:example:notes");
        assertEquals(DecentralizedStoreService.ENABLED, callback.next());

        store.getPackageRegistrationStatus();
        assertEquals(DecentralizedStoreService.ENABLED, callback.next());
    }

    @Test
    public void anUnregisteredPackageIsRefused() throws Exception {
        IDecentralizedStore store = bindStoreAsClient(STRANGER);
        try {
            // This call is expected to throw, and the message must say that the package has not
            // been registered.
            store.store("notes.txt", "Notes", Uri.parse("content://" + STRANGER + ".fileprovider/files/notes.txt"));
            fail("store accepted a package that never registered");
        } catch (RemoteException expected) {
            assertTrue(expected.getMessage().contains("not been registered"));
        }
    }

    /**
     * Starts the store service with the key service running, binds it, and makes the calling
     * process the client app's: its package comes first, the key-holding app shares the UID here.
     */
    private IDecentralizedStore bindStoreAsClient(String client) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // These properties are set before the service is created below, so they are already in
        // place while it starts up.
        System.setProperty("swt.gateway", "127.0.0.1:9");
        System.setProperty("swt.gateway.tls", "false");
        BoundKeyClient.bind();
        // The key service has this app's keys registered already, so it makes no request for them.
        SharedPrefs.getInstance(app).saveValue(String.format("register/app/%s/%s", app.getPackageName(),
                CryptoKeysService.getAppKeyContext(app.getPackageName())), CryptoKeysService.SUCCESS_STATUS);

        DecentralizedStoreService service = Robolectric.buildService(DecentralizedStoreService.class).create().get();
        // Runs the work that creation posted to the main looper, so it is done before the binder
        // is handed to the test.
        shadowOf(Looper.getMainLooper()).idle();
        IDecentralizedStore store = IDecentralizedStore.Stub.asInterface(service.onBind(new Intent()));
        // This is set only after the service has been created and has gone idle, so the service's
        // own setup runs with the UID's default packages.
        shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), client, app.getPackageName());
        return store;
    }

    /**
     * Queues every registration status in the order it is reported; the other callbacks are not
     * exercised by these tests and do nothing.
     */
    private static class RecordingCallback extends IRemoteServiceCallback.Stub {
        private final BlockingQueue<Integer> statuses = new LinkedBlockingQueue<>();

        int next() throws InterruptedException {
            // Waits up to 15 seconds, because the status may be reported after the triggering call
            // returns; a timeout gives null and fails the assertion below.
            Integer status = statuses.poll(15, TimeUnit.SECONDS);
            assertTrue("registration status reported", status != null);
            return status;
        }

        @Override
        public void onRegistrationStatus(int status) {
            statuses.add(status);
        }

        @Override
        public void onDecentralizedPut(String fileName) {
        }

        @Override
        public void onBlockProgress(ProgressResult progress) {
        }

        @Override
        public void onBlockStarted(ProgressResult progress) {
        }

        @Override
        public void onProcessCompleted(BlockHashFile blockHashFile) {
        }

        @Override
        public void onDecentralizedGet(Uri uri, String fileName) {
        }

        @Override
        public void onDecentralizedDel(String fileName) {
        }

        @Override
        public void onDecentralizedError(String message) {
        }
    }
}
