package com.dranoren.dlt;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.Process;
import android.os.RemoteException;

import org.robolectric.RuntimeEnvironment;

import io.github.novacrypto.SecureCharBuffer;

import java.io.File;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import devicekeystore.AndroidKeyStoreProvider;

/**
 * Sets up what a device with the key-holding app has: a user identity (master key and OYP seed)
 * stored by the project's own code, the key service running and bindable, and a key client bound
 * to it.
 */
class KeyServiceFixture {
    final Application app = RuntimeEnvironment.getApplication();
    CryptoKey master;
    DidKeys oypKeys;
    ServiceController<CryptoKeysService> service;
    DerivedKeyClient client;

    private Thread.UncaughtExceptionHandler previousHandler;

    KeyServiceFixture setUp(IRemoteErrorHandler errorHandler) throws Exception {
        // A local binder by default, so calls skip AIDL marshalling.
        return setUp(errorHandler, false);
    }

    /**
     * With remote, the client gets the service's binder as another process would: every call is
     * marshalled through the AIDL proxy and stub.
     */
    KeyServiceFixture setUp(IRemoteErrorHandler errorHandler, boolean remote) throws Exception {
        AndroidKeyStoreProvider.install();
        // The caller identity the key service checks: this app's package for this process.
        shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), app.getPackageName());

        // The master key file is written asynchronously. awaitStore blocks until awaitStored is
        // called.
        master = CryptoKey.generateMasterKey(app, null, this::awaitStored);
        awaitStore();

        // 32 random bytes, Base58-encoded, become the OYP seed.
        byte[] oypSeed = new byte[32];
        new SecureRandom().nextBytes(oypSeed);
        SecureCharBuffer oypSeedText = SecureBase58.encodeSecure(oypSeed);
        oypKeys = CryptoKey.fromSecureSeed(oypSeedText);
        // The file name comes from the master DID, tying the seed to this identity.
        CryptoKey.storeSecure(app, CryptoKey.getOypSeedFileName(master.getDid()), oypSeedText, null, this::awaitStored);
        awaitStore();

        // The service exits the process on any uncaught exception; the test JVM keeps its handler.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        service = Robolectric.buildService(CryptoKeysService.class).create();
        // Put back right after create, because create replaces it.
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
        // Runs the delayed restore of the master key, which then loads on its own thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        // The binder comes straight from onBind and is registered under the component name the key
        // client binds to.
        IBinder binder = service.get().onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(CryptoKeysService.DIGITALLIFE_PACKAGE, CryptoKeysService.class.getName()),
                remote ? new RemoteBinder(binder) : binder);

        client = errorHandler == null ? new DerivedKeyClient(app) : new DerivedKeyClient(app, errorHandler);
        AtomicReference<DerivedKeyClient> connected = new AtomicReference<>();
        // A 2000 ms timeout. The callback receives the client once it connects.
        client.create(app, 2000L, kc -> {
            connected.set(kc);
            return null;
        });
        // Idling the main looper delivers the connection callback before the check below.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("key client connected", connected.get() == client);
        return this;
    }

    /**
     * queryLocalInterface returns null, so the client builds the AIDL proxy instead of calling the
     * stub directly. onTransact hands the parcels to the stub.
     */
    private static class RemoteBinder extends Binder {
        private final IBinder service;

        RemoteBinder(IBinder service) {
            this.service = service;
        }

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            return null;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return service.transact(code, data, reply, flags);
        }
    }

    /**
     * A new latch is made after each wait, so each store is awaited on its own. That is why the
     * field is not final.
     */
    private CountDownLatch storeLatch = new CountDownLatch(1);
    private final AtomicReference<File> stored = new AtomicReference<>();

    /**
     * The store callback records the file and releases awaitStore.
     */
    private Void awaitStored(File file) {
        stored.set(file);
        storeLatch.countDown();
        return null;
    }

    private void awaitStore() throws InterruptedException {
        assertTrue("key file stored", storeLatch.await(20, TimeUnit.SECONDS));
        assertNotNull("key file stored", stored.get());
        // Cleared so the next awaitStore sees only its own file.
        stored.set(null);
        storeLatch = new CountDownLatch(1);
    }
}
