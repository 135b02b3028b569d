package com.dranoren.clearpay;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.CryptoKeysService;
import com.dranoren.dlt.DidKeys;
import com.dranoren.dlt.KeyRestorer;
import com.dranoren.dlt.SecureBase58;
import com.dranoren.dlt.Utils;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.function.Supplier;

import devicekeystore.AndroidKeyStoreProvider;
import io.github.novacrypto.SecureCharBuffer;

/**
 * Puts the project's own dlt.CryptoKeysService where the key-holding app (ClearLIFE on a Clear
 * device, DigitalLife on others) would be: the app's key client binds it through Robolectric's
 * service binding, and on its first bind the service gets a user identity made with the project's
 * own CryptoKey.generateMasterKey and an OYP seed kept with CryptoKey.storeSecure beside it, which
 * the service then loads (CryptoKeysService.getOypRefreshIntent), as the key-holding app makes them
 * at its first start. The device key store it keeps them in is the software stand-in in stubs/.
 * Call install() before the application starts (the test runs with a lazily created application),
 * since the application binds the key service as it starts.
 */
public final class KeyHolderStandIn {

    private KeyHolderStandIn() {
    }

    public static void install() throws Exception {
        // The device key store provider goes in first, because the identity made on the first bind
        // is stored through it.
        AndroidKeyStoreProvider.install();
        Intent intent = keyServiceIntent();
        // install() runs before the application exists, so the binder holds only a way to start
        // the key service; the service is built on first use, once the application runs.
        bindBeforeStart(intent, new LazyBinder(() -> startKeyHolder(intent)));
    }

    /**
     * Makes the service component the intent names bind to the binder: the same binding
     * ShadowApplication.setComponentNameAndServiceForBindServiceForIntent sets, made before the
     * application (and so its ShadowApplication) exists.
     */
    static void bindBeforeStart(Intent intent, IBinder binder) throws Exception {
        ShadowInstrumentation instrumentation = Shadow.extract(InstrumentationRegistry.getInstrumentation());
        // Called on the instrumentation's shadow by reflection, made accessible, because the
        // ShadowApplication that normally offers this binding does not exist yet.
        Method bind = ShadowInstrumentation.class.getDeclaredMethod("setComponentNameAndServiceForBindServiceForIntent",
                Intent.class, ComponentName.class, IBinder.class);
        bind.setAccessible(true);
        bind.invoke(instrumentation, intent, intent.getComponent(), binder);
    }

    /**
     * The intent DerivedKeyClient.getServiceIntent builds: CryptoKeysService in ClearLIFE on a
     * Clear device, in DigitalLife on other devices.
     */
    static Intent keyServiceIntent() {
        return new Intent().setClassName(Utils.isClearDevice() ? CryptoKeysService.CLEARLIFE_PACKAGE
                : CryptoKeysService.DIGITALLIFE_PACKAGE, CryptoKeysService.class.getName());
    }

    /**
     * A service's binder, made by the given start when the app first uses it (once the
     * application is running); the service's own binder then answers.
     */
    static final class LazyBinder extends Binder {
        private final Supplier<IBinder> start;
        private IBinder service;

        LazyBinder(Supplier<IBinder> start) {
            this.start = start;
        }

        /**
         * Synchronized so that calls on several threads start the key holder at most once and all
         * reach the same service.
         */
        synchronized IBinder service() {
            if (service == null) {
                service = start.get();
            }
            return service;
        }

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            // Local lookups go to the started service too, so a client in this process gets its
            // interface directly rather than through parcels.
            return service().queryLocalInterface(descriptor);
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return service().transact(code, data, reply, flags);
        }
    }

    private static IBinder startKeyHolder(Intent intent) {
        // Kept before the service is created, since creating it replaces the default handler.
        Thread.UncaughtExceptionHandler appHandler = Thread.getDefaultUncaughtExceptionHandler();
        CryptoKeysService service = Robolectric.buildService(CryptoKeysService.class, intent).create().get();
        // The service ends its own process on any uncaught exception; on a phone that process is
        // the key-holding app's, not this one.
        Thread.setDefaultUncaughtExceptionHandler(appHandler);
        try {
            // Each secret is stored once the one before is: two stores at once would each make the
            // store's key, and the first secret could no longer be read.
            CountDownLatch masterStored = new CountDownLatch(1);
            CryptoKey master = CryptoKey.generateMasterKey(service, service, countDown(masterStored));
            await(masterStored);
            // A 32-byte random seed, kept Base58-encoded like the other secrets.
            byte[] oypSeed = new byte[32];
            new SecureRandom().nextBytes(oypSeed);
            CountDownLatch oypStored = new CountDownLatch(1);
            CryptoKey.storeSecure(service, CryptoKey.getOypSeedFileName(master.getDid()),
                    SecureBase58.encodeSecure(oypSeed), service, countDown(oypStored));
            await(oypStored);
            // The service restores the identity in a task it posts to the main thread as it is
            // created. Here the key client calls it on that same thread, where a call would wait
            // for a restore that cannot run yet, so the restore is started now. Once it is done,
            // the key-holding app has the service load the OYP keys it keeps (its refresh intent).
            CountDownLatch restored = new CountDownLatch(1);
            CryptoKey.fromSecureStorage(service, new KeyRestorer() {
                @Override
                public void onRestoreSuccess(CryptoKey authKey) {
                    service.onRestoreSuccess(authKey);
                    restored.countDown();
                }

                @Override
                public void onGenericRestoreSuccess(DidKeys keys, String fileName, SecureCharBuffer seed) {
                    service.onGenericRestoreSuccess(keys, fileName, seed);
                }

                @Override
                public void onRestoreError(Exception e) {
                    service.onRestoreError(e);
                    restored.countDown();
                }
            }, service);
            // onRestoreError also counts down, so the refresh intent is sent even when the restore
            // failed.
            await(restored);
            service.onStartCommand(CryptoKeysService.getOypRefreshIntent(service,
                    CryptoKeysService.class.getName()), 0, 1);
        } catch (Exception e) {
            throw new IllegalStateException("Unable to make the user identity for the key service.", e);
        }
        // The binder is handed out only after the identity is stored, restored and loaded, so the
        // first call already sees the keys.
        return service.onBind(intent);
    }

    private static Function<File, Void> countDown(CountDownLatch latch) {
        // The stored file is ignored; only the completion matters.
        return file -> {
            latch.countDown();
            return null;
        };
    }

    private static void await(CountDownLatch latch) throws InterruptedException {
        // Each step waits at most two minutes; a hang becomes an IllegalStateException instead of
        // blocking the first bind.
        if (!latch.await(2, TimeUnit.MINUTES)) {
            throw new IllegalStateException("The user identity was not stored in time.");
        }
    }
}
