/*
 * Runs as an Android bound service whose AIDL binder lets other apps derive key pairs, sign,
 * encrypt and register keys with a home server, using user keys held inside this process. Shortly
 * after creation it restores those keys from secure storage through the KeyRestorer callbacks, and
 * a one-shot latch makes binder calls wait briefly for that restore. Each binder call identifies
 * its caller by looking up the packages of the calling UID. Those package names drive the access
 * checks and also the derivation context, which is shortened to at most 8 characters. Registration
 * results are cached in shared prefs and reported to remote callbacks, while push notification
 * events are relayed to per-package callbacks.
 */
package com.dranoren.dlt;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.security.KeyChainAliasCallback;
import android.util.Log;
import android.util.Pair;

import com.goterl.lazysodium.LazySodiumAndroid;
import com.goterl.lazysodium.SodiumAndroid;
import com.goterl.lazysodium.exceptions.SodiumException;
import com.goterl.lazysodium.interfaces.Hash;
import com.goterl.lazysodium.utils.KeyPair;

import io.github.novacrypto.SecureCharBuffer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Stream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * CryptoKeysService houses the crypto functions and keys of ClearID for authenticated
 * and secure access by DLT and other DranoRen apps.
 */
public class CryptoKeysService extends Service implements KeyRestorer, IKeyChainActivity {

    private static final String TAG = "CryptoKeysService";

    //Sodium encryption library.
    private static final LazySodiumAndroid lazySodium = new LazySodiumAndroid(new SodiumAndroid());
    /**
     * Same libsodium instance as lazySodium, seen through the Hash.Lazy interface so
     * contextToShortContext can hash a string in one call.
     */
    private static final Hash.Lazy lazyHash = lazySodium;

    /**
     * Either refresh action, when it reaches onStartCommand, forces a reload of the OYP keys;
     * getOypRefreshIntent picks this one when Utils.isClearDevice() is true and the _DL one
     * otherwise.
     */
    private static final String REFRESH_OYP_KEYS_ACTION = "com.dranoren.clearlife.REFRESH_KEYS";

    private static final String REFRESH_OYP_KEYS_ACTION_DL = "com.dranoren.digitallife.REFRESH_KEYS";

    /**
     * Callers whose UID holds this package or CLEARLIFE_PACKAGE pass verifyPackageIdentity for any
     * package name, and getApplicationKeyContext lets them derive keys for other packages.
     */
    public static final String DIGITALLIFE_PACKAGE = "com.dranoren.digitallife";

    public static final String CLEARLIFE_PACKAGE = "com.dranoren.clearlife";

    /**
     * List of packages that are allowed to call the OYP methods of the AIDL interface.
     */
    private static final List<String> oypWhitelistedPackages = new ArrayList<>(Arrays.asList(
            "com.dranoren.clearlife", "com.dranoren.cleargm", "com.dranoren.clearpay",
            "com.dranoren.oypverifier", "com.dranoren.digitallife", "com.dranoren.digitalwallet"));

    //Keys for shared prefs.
    public static final String USER_DISPLAY_NAME_KEY = "masterDisplayName";
    /**
     * Shared prefs key read by getUserName; getDisplayName reads USER_DISPLAY_NAME_KEY the same
     * way, and each falls back to a string resource when the pref is unset.
     */
    public static final String USER_NAME_KEY = "masterUserName";

    /**
     * Exact value stored under a register/app key once the home server accepts the keys.
     * registerAppKeys treats only this value as a cache hit, so a stored "failed:" or "error:"
     * entry leads to a new attempt.
     */
    public static final String SUCCESS_STATUS = "success";

    //Crypto keys that open the personal data vault to reveal ID data to share.
    private CryptoKey userKeys = null;

    //DIDs and keys created through deterministic key creation logic.
    private Map<String, DidKeys> genericKeys = null;

    //Push notification callbacks, keyed by package name.
    private final Map<String, IPushNotificationCallback> callbacks = new ConcurrentHashMap<>();

    /**
     * Holds crypto callbacks for registration names without a colon, keyed by that name; a later
     * registration for the same name replaces the earlier callback.
     */
    private final Map<String, ICryptoRemoteCallback> cryptoCallbacks = new ConcurrentHashMap<>();

    //New handling for ClearLIFE. ClearLIFE provides multiple callbacks that are all supposed to be
    //called when hash key registrations complete.
    private final Set<ICryptoRemoteCallback> clearLifeCallbacks = ConcurrentHashMap.newKeySet();

    //Latch to ensure incoming requests are handled after keys have been restored.
    private final CountDownLatch restoreKeysLatch = new CountDownLatch(1);
    /**
     * Holds one latch per seed file, keyed by file name, each released by onGenericRestoreSuccess.
     * getOypKeys replaces the entry on every load, so getOypDid waits on the newest request.
     */
    private final Map<String, CountDownLatch> restoreLatches = new HashMap<>();

    /**
     * A restore failure still releases the latch, so waitLatch callers go on at once instead of
     * waiting out the timeout; userKeys stays null and the methods that check it return null.
     */
    @Override
    public void onRestoreError(Exception ex) {
        Log.d(TAG, "Error restoring keys for AIDL service.", ex);
        synchronized (restoreKeysLatch) {
            restoreKeysLatch.countDown();
        }
    }

    @Override
    public void onRestoreSuccess(CryptoKey restoredKeys) {
        // The keys are stored and given the API key before the latch is released, so a call woken
        // by waitLatch finds them ready.
        userKeys = restoredKeys;
        userKeys.initDataCustodian(getString(R.string.apiKey));
        Log.d(TAG, "Keys restored successfully.");

        synchronized (restoreKeysLatch) {
            restoreKeysLatch.countDown();
        }
    }

    @Override
    public void onGenericRestoreSuccess(DidKeys restoredKeys, String fileName, SecureCharBuffer seedBuffer) {
        // genericKeys is created in onCreate before the delayed restore or any start command can
        // run. Entries are keyed by seed file name, which is how getOypDid and oypSign look them
        // up.
        genericKeys.put(fileName, restoredKeys);

        // The latch for this file, if getOypKeys registered one, is released only after the keys
        // are stored, so a waiter in getOypDid then finds them in genericKeys.
        synchronized (restoreLatches) {
            CountDownLatch latch = restoreLatches.get(fileName);
            if (latch != null) {
                latch.countDown();
            }
        }
    }

    /////////////////////////////////////////////////////////////Lifecycle overrides//////////////////////////////////////////////////////////////////

    /**
     * Handles explicit service starts, including OYP key refresh requests.
     * @param intent
     * @param flags
     * @param startId
     * @return
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // The system passes a null intent when it recreates a START_STICKY service, so the action
        // is read only when an intent is present.
        String intentAction = intent != null ? intent.getAction() : null;

        if (intentAction != null &&
                (intentAction.equals(REFRESH_OYP_KEYS_ACTION) || intentAction.equals(REFRESH_OYP_KEYS_ACTION_DL))) {
            Log.i(TAG, "OYP keys refresh requested via service intent.");
            // Forcing the reload re-reads the seed file even when keys for it are already cached;
            // nothing happens while user keys are not yet restored.
            getOypKeys(true);
        }

        Log.d(TAG, "onStartCommand called in DLT cryptoKeys service.");

        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate and the key restore again.
        return START_STICKY;
    }

    /**
     * Helper to build a restore OYP keys intent.
     * @return
     */
    public static Intent getOypRefreshIntent(Context appContext, String cryptoKeysServiceClass) {
        // Targets the service class by name so the intent is explicit; the action set below is one
        // of the two that onStartCommand matches.
        Intent intent = new Intent();
        intent.setClassName(appContext, cryptoKeysServiceClass);

        if (Utils.isClearDevice()) {
            intent.setAction(REFRESH_OYP_KEYS_ACTION);
        } else {
            intent.setAction(REFRESH_OYP_KEYS_ACTION_DL);
        }

        return intent;
    }

    /**
     * Non-forced variant used by getOypDid, which returns early when genericKeys already holds the
     * seed file's keys.
     */
    private void getOypKeys() {
        getOypKeys(false);
    }

    /**
     * Loads the OYP DID keys from the seed file tied to the user's DID. The restore runs through
     * CryptoKey.fromSecureStorage and finishes in onGenericRestoreSuccess, which stores the keys
     * and releases this load's latch.
     */
    private void getOypKeys(boolean forceReload) {
        if (userKeys == null) {
            Log.w(TAG, "User keys are not restored yet, cannot load OYP keys.");
            return;
        }

        File oypSeedFile = CryptoKey.getOypSeedFile(getApplicationContext(), userKeys.getDid());

        // Without forceReload a cached file skips the restore. The latch from the earlier load
        // stays in restoreLatches already released, so getOypDid does not wait.
        if (!forceReload && genericKeys.containsKey(oypSeedFile.getName())) {
            return;
        }

        // A fresh one-count latch per load replaces any older entry, so waiters return only when
        // this load finishes or their timeout runs out.
        CountDownLatch restoreLatch = new CountDownLatch(1);
        restoreLatches.put(oypSeedFile.getName(), restoreLatch);

        try {
            //Restored OYP keys arrive via onGenericRestoreSuccess.
            CryptoKey.fromSecureStorage(this, oypSeedFile.getName(), this, this);
        } catch (Exception ex) {
            // Failures are only logged and the latch stays unreleased. getOypDid then waits its
            // full 2 seconds and falls back to whatever genericKeys already holds for the file,
            // which is null on a first load.
            Log.d(TAG, "Error restoring OYP keys in AIDL service.", ex);
        }
    }

    /**
     * Pre-loads user account information on startup.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate called in DLT cryptoKeys service.");

        // Any uncaught exception in a thread without its own handler ends the whole process with
        // status 2 instead of leaving the service half-running.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            Log.e(TAG, "Uncaught exception in cryptoKeys service.", e);
            System.exit(2);
        });

        //Set up the restore handler for the user keys
        new Handler().postDelayed(() -> {
            // Runs on this thread's looper 250 ms after onCreate returns. The result reaches
            // onRestoreSuccess or onRestoreError, and either one releases restoreKeysLatch.
            try {
                //Restored keys arrive via the KeyRestorer callbacks.
                CryptoKey.fromSecureStorage(this, this, this);
            } catch (Exception ex) {
                // A thrown exception releases nothing, so until a restore callback fires, each
                // waitLatch call waits its full 2500 ms.
                Log.d(TAG, "Error restoring keys for AIDL service.", ex);
            }
        }, 250);

        // Assigned after the post but still before the posted task runs, because that task runs
        // later on this same thread.
        genericKeys = new HashMap<>();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "Cleaning up cryptoKey service.");
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        Log.d(TAG, "Rebind called with " + intent.toString());
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "Unbind called with " + intent.toString());

        return super.onUnbind(intent);
    }

    /**
     * Returns AIDL binder interface per lifecycle.
     * @param intent the Intent that was used to bind to this service, as given to Context.bindService. Note that any extras that were included with the Intent at that point will not be seen here.
     *
     * @return the AIDL binder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same binder object, so all clients share the callback maps and
        // cached keys of this one instance.
        Log.d(TAG, "onBind called in DLT cryptoKeyService.");

        Log.d(TAG, binder.toString());

        //Return the API defined in AIDL binder implementation.
        return binder;
    }

    /**Internal utils****************************************************************************************/

    private Collection<String> getCallingPackages() {
        //Get the calling UID, and look up the packages built with it.
        int uid = Binder.getCallingUid();

        // Binder.getCallingUid gives the remote caller's UID during a binder call. UID 0 has no
        // package and yields null, which every verify method treats as a rejection.
        if (uid == 0) {
            //UID 0 has no associated package.
            return null;
        }

        PackageManager pm = getPackageManager();
        String[] packageNames = pm.getPackagesForUid(uid);

        // A shared UID can map to several packages, so the whole list is returned; null means the
        // package manager knows no package for the UID.
        if (packageNames != null) {
            return Arrays.asList(packageNames);
        }

        return null;
    }

    /**
     * Based on the calling process to identify the calling packages, verify that a specific package
     * also is built with this UID.
     * @param packageName the package name to check, which must match one of the calling package
     *                    names to differentiate different clients sharing a UID.
     * @throws RemoteException throw for authentication or matching failure.
     */
    private void verifyPackageIdentity(String packageName) throws RemoteException {
        // Passes when the named package is one of the caller's packages, or when the caller's
        // packages include CLEARLIFE_PACKAGE or DIGITALLIFE_PACKAGE, in which case any name is
        // accepted. Example: a caller owning only com.a and asking about com.b is rejected, while
        // a caller whose packages include DIGITALLIFE_PACKAGE passes for com.b.
        Collection<String> packageNames = getCallingPackages();

        if (packageNames == null) {
            throw new RemoteException("Process UID for caller has no associated package name.");
        } else if (!packageNames.contains(packageName) &&
                !packageNames.contains(CLEARLIFE_PACKAGE) &&
                !packageNames.contains(DIGITALLIFE_PACKAGE)) {
            throw new RemoteException(String.format("Specified package name %s does not match process UID for caller (%s).", packageName, String.join(", ", packageNames)));
        }
    }

    /**
     * Helper to make a specific part of the AIDL API only allow ClearID to get data, like
     * the username or display name.
     * @throws RemoteException
     */
    private void verifyClearId() throws RemoteException {
        // Passes only when the calling UID's packages include the single package literal below. It
        // guards the vault, plugin password and framework services ID methods.
        Collection<String> packageNames = getCallingPackages();

        if (packageNames == null) {
            throw new RemoteException("Only ClearID can call this AIDL method.");
        } else if (!packageNames.contains("com.clearid")) {
            String packageNamesString = String.join(",", packageNames);
            throw new RemoteException("Only ClearID can call this AIDL method. Actual package: " + packageNamesString);
        }
    }

    /**
     * Only the UID that owns this service's package may report notification events, so the
     * notification and topic relays accept events only from this app itself.
     */
    private void verifyOwnPackage() throws RemoteException {
        Collection<String> packageNames = getCallingPackages();

        if (packageNames == null || !packageNames.contains(getPackageName())) {
            throw new RemoteException("Only this service's own package can deliver notifications.");
        }
    }

    /**
     * Passes when at least one of the caller's packages is in oypWhitelistedPackages, so a shared
     * UID with one listed package passes for all of its packages.
     */
    private void verifyClearOyp() throws RemoteException {
        Collection<String> packageNames = getCallingPackages();

        if (packageNames == null) {
            throw new RemoteException(String.format("Only %s can call this AIDL method.", String.join(", ", oypWhitelistedPackages)));
        } else if (Stream.of(packageNames.toArray(new String[0])).noneMatch(oypWhitelistedPackages::contains)) {
            throw new RemoteException(String.format("Only %s can call this AIDL method.", String.join(", ", oypWhitelistedPackages)));
        }
    }

    /**
     * Keeps derivation contexts at no more than 8 characters. A context of 8 or fewer characters
     * is returned as is, and a longer one is replaced by the first 8 characters of its libsodium
     * SHA-256 string. Example: "chat" and "12345678" stay unchanged, while "com.example.app/" (16
     * characters) becomes an 8-character hash prefix.
     */
    public static String contextToShortContext(String context) throws RemoteException {
        if (context.length() > 8) {
            String hashedContext = null;
            try {
                hashedContext = lazyHash.cryptoHashSha256(context);
            } catch (SodiumException ex) {
                // The SodiumException is wrapped in a RemoteException so the failure crosses the
                // binder boundary to the client.
                throw new RemoteException("Error hashing package names via libsodium.");
            }

            //Contexts longer than 8 characters are replaced by the first 8 characters of their hash.
            return hashedContext.substring(0, 8);
        }

        return context;
    }

    /**
     * With an empty additional context, the result depends only on the caller's packages or on the
     * given package name.
     */
    private String getApplicationKeyContext(String packageName) throws RemoteException {
        return getApplicationKeyContext(packageName, "");
    }

    /**
     * Derives keys statically for a known package, with no caller check. The context is built as
     * in getAppKeyContext, then keyIndex selects the child pair. For a UID that owns only that
     * package, getApplicationKeyContext yields the same context, so both paths give the same keys.
     * Returns null on a libsodium failure.
     */
    public static DidKeys deriveAppKeys(CryptoKey userKeys, String packageName, long keyIndex) {
        String appKeyContext = getAppKeyContext(packageName);

        try {
            return CryptoKey.toDidKeys(userKeys.deriveKeyPair(keyIndex, appKeyContext));
        } catch (SodiumException ex) {
            Log.e(TAG, "Error deriving app keys for package " + packageName);
            return null;
        }
    }

    /**
     * Returns null instead of throwing. With a one-element list, the only RemoteException left in
     * getPackageKeyContext comes from hashing.
     */
    public static String getAppKeyContext(String packageName) {
        try {
            return getPackageKeyContext(Collections.singletonList(packageName), "");
        } catch (RemoteException ex) {
            Log.e(TAG, "Error getting application key context statically.", ex);
            return null;
        }
    }

    /**
     * With an empty context, the package names are joined without a separator, a slash is added
     * and the result is shortened. Otherwise only the given context is shortened and the packages
     * are ignored. Example: ["com.x.app"] with "" gives "com.x.app/", which has 10 characters, so
     * its 8-character hash prefix is returned.
     */
    private static String getPackageKeyContext(Collection<String> packageNames, String context) throws RemoteException {
        if (packageNames == null) {
            throw new RemoteException("No package name associated with the requesting process.");
        }

        if (context.isEmpty()) {
            StringBuilder packageNameBuilder = new StringBuilder();
            for (String selectedPackageName : packageNames) {
                packageNameBuilder.append(selectedPackageName);
            }

            String allPackageNames = packageNameBuilder.toString();
            Log.d(TAG, "Creating application key context using " + allPackageNames);

            return contextToShortContext(allPackageNames + "/" + context);
        }

        return contextToShortContext(context);
    }

    /**
     * Builds the derivation context bound to the caller. A non-empty context is only shortened, so
     * it is the same for every caller. An empty context uses the caller's joined package names, or
     * the given package name when it is not among them; that case is allowed only for callers
     * holding CLEARLIFE_PACKAGE or DIGITALLIFE_PACKAGE. Example: caller packages ["com.x.app"]
     * with packageName null give "com.x.app/", hashed to 8 characters.
     */
    private String getApplicationKeyContext(String packageName, String context) throws RemoteException {
        Collection<String> packageNames = getCallingPackages();

        if (packageNames != null) {
            if (context.isEmpty()) {
                StringBuilder packageNameBuilder = new StringBuilder();
                for (String selectedPackageName : packageNames) {
                    packageNameBuilder.append(selectedPackageName);
                }

                String allPackageNames = packageNameBuilder.toString();

                // Reached with a non-null name that does not appear in the caller's joined names.
                if (packageName != null && !allPackageNames.contains(packageName)) {
                    //The specified package name must either match the calling identities in the PMS or be
                    //one of the white-listed packages, else a hacked app could attach a UID to other packages
                    //using shared UID.
                    boolean clearLifeSupported = allPackageNames.contains(CLEARLIFE_PACKAGE);
                    boolean digitalLifeSupported = allPackageNames.contains(DIGITALLIFE_PACKAGE);
                    if (!clearLifeSupported && !digitalLifeSupported) {
                        throw new RemoteException("Not authorized to derive package keys for " + packageName);
                    }
                }

                // Same condition as above, but any caller still here is authorized, so the
                // requested name replaces the caller's names in the context.
                if (packageName != null && !allPackageNames.contains(packageName)) {
                    Log.d(TAG, "Creating arbitrary application key context using " + packageName);
                    context = packageName + "/" + context;
                } else {
                    Log.d(TAG, "Creating application key context using " + allPackageNames);
                    context = allPackageNames + "/" + context;
                }
            }

            return contextToShortContext(context);
        }

        throw new RemoteException("No package name associated with the requesting process.");
    }

    /**
     * Needs userKeys to be restored. A libsodium failure is rethrown as a RemoteException so it
     * reaches the client.
     */
    private KeyPair getApplicationDerivedKey(String packageName, long keyIndex) throws RemoteException {
        try {
            String packageNameContext = getApplicationKeyContext(packageName);

            return userKeys.deriveKeyPair(keyIndex, packageNameContext);
        } catch (SodiumException ex) {
            throw new RemoteException("Error deriving key pair via libsodium.");
        }
    }

    /**
     * Method that arbitrarily selects from the first available package name. This is unsafe
     * without explicit caller <-> callback package name association.
     * @return
     */
    private String getFirstCallingPackage() {
        // Uses the first name the package manager reports for the calling UID, so with a shared
        // UID the choice follows that array's order. Returns null when the caller has no packages.
        Collection<String> packageNameCollection = getCallingPackages();
        String[] packageNames;

        if (packageNameCollection != null) {
            String[] packageNameArray = packageNameCollection.toArray(new String[0]);
            Log.d(TAG, "Returning first of of the calling packages " + Arrays.toString(packageNameArray));

            packageNames = packageNameCollection.toArray(new String[0]);
            return packageNames[0];
        }

        Log.e(TAG, "Cannot determine calling package identity.");

        return null;
    }

    /**
     * Blocks for at most 2500 ms per call, and only until onRestoreSuccess or onRestoreError
     * releases restoreKeysLatch. Once released the count is 0 and later calls return at once.
     * After a timeout the caller goes on with userKeys possibly still null.
     */
    private void waitLatch() {
        try {
            if (restoreKeysLatch.getCount() > 0) {
                Log.d(TAG, "Waiting for user keys to be restored.");
                restoreKeysLatch.await(2500, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException ex) {
            Log.w(TAG, "Thread interrupted while waiting for key restoration.");
        }
    }

    /**
     * A pair that carries a calling package, from a colon-separated registration name, notifies
     * every callback in clearLifeCallbacks; otherwise only the callback registered under the
     * registration name is notified, if there is one. The targets are copied into a list first so
     * registrations made during the loop do not affect it. A RemoteException from a dead client is
     * logged and the remaining callbacks still run.
     */
    private void triggerKeysRegisteredCallback(Pair<String, String> packageNamePair, String context, boolean registrationSucceeded) {
        //Use the remote callback interface to call back registered caller's service with registration status.
        List<ICryptoRemoteCallback> callbacksToTrigger = new ArrayList<>();

        if (packageNamePair.first != null) {
            Log.d(TAG, String.format("Callback key %s contains the calling package name %s", packageNamePair.second, packageNamePair.first));

            //The calling package registered the callback, so call all registered AIDL callbacks
            //in the `clearLifeCallbacks` set.
            callbacksToTrigger.addAll(clearLifeCallbacks);
        } else {
            Log.d(TAG, String.format("Using callback for remote package %s.", packageNamePair.second));
            // A missing entry adds null to the list, and the loop below logs it instead of calling
            // it.
            callbacksToTrigger.add(cryptoCallbacks.getOrDefault(packageNamePair.second, null));
        }

        Log.d(TAG, String.format("Triggering keys registered callback for %s in %s", packageNamePair.second, packageNamePair.first));

        for (ICryptoRemoteCallback callback : callbacksToTrigger) {
            if (callback != null) {
                try {
                    callback.onAppKeyRegistration(packageNamePair.second, context, registrationSucceeded);
                } catch (RemoteException ex) {
                    Log.e(TAG, "Error calling client back with app key registration.", ex);
                }
            } else {
                Log.d(TAG, String.format("No callback interface was registered to trigger app key registration for %s and context `%s`", packageNamePair.second, context));
            }
        }
    }

    //Implementation of the AIDL interface to access the crypto functions of the key service.
    private final ICryptoKeysService.Stub binder = new ICryptoKeysService.Stub() {

        /**AIDL API implementation************************************************************************************/

        @Override
        public String getOypDid() throws RemoteException {
            // Loads the OYP keys if they are not cached, then waits up to 2 seconds on the seed
            // file's latch. Returns null when user keys are missing, when no latch exists, or when
            // the keys have not arrived within the timeout.
            Log.d(TAG, "Getting DID for OYP keys.");

            verifyClearOyp();
            waitLatch();
            getOypKeys();

            if (userKeys == null) {
                return null;
            }

            //Look up the restore latch for the OYP seed file.
            File oypSeedFile = CryptoKey.getOypSeedFile(getApplicationContext(), userKeys.getDid());
            CountDownLatch latch = restoreLatches.get(oypSeedFile.getName());

            //If latch exists, try to await.
            if (latch != null) {
                try {
                    latch.await(2, TimeUnit.SECONDS);
                } catch (InterruptedException ex) {
                    Log.d(TAG, "Error awaiting restore latch for OYP keys.");
                }

                //Try getting keys.
                DidKeys oypKeys = genericKeys.getOrDefault(oypSeedFile.getName(), null);

                if (oypKeys != null) {
                    return oypKeys.getDid();
                }
            }

            return null;
        }

        @Override
        public String oypSign(String message) throws RemoteException {
            // Signs only with keys already loaded by getOypDid or by a refresh intent. It starts
            // no load and does not wait on the seed file latch, so before that load it returns
            // null.
            Log.d(TAG, "Signing message with OYP keys.");
            verifyClearOyp();
            waitLatch();

            if (userKeys == null) {
                return null;
            }

            File oypSeedFile = CryptoKey.getOypSeedFile(getApplicationContext(), userKeys.getDid());
            DidKeys oypKeys = genericKeys.getOrDefault(oypSeedFile.getName(), null);

            if (oypKeys != null) {
                return CryptoKey.signMessageToBase64(message, oypKeys);
            }

            return null;
        }

        @Override
        public void onNotificationReceived(String packageName, DecryptedMqttMessage message) throws RemoteException {
            // Delivers the event to the callback registered under the target packageName. Events
            // for packages without a callback are dropped with a warning.
            verifyOwnPackage();

            IPushNotificationCallback notCallback = callbacks.getOrDefault(packageName, null);

            if (notCallback != null) {
                Log.d(TAG, String.format("Firing onMessageReceived callback via %s for %s", notCallback, packageName));
                notCallback.onMessageReceived(message);
            } else {
                Log.w(TAG, String.format("Cannot forward notification to %s, no callback registered.", packageName));
            }
        }

        @Override
        public void onNotificationError(String packageName, String errorMessage) throws RemoteException {
            // Errors follow the same route as messages, and are dropped without a log when no
            // callback exists; topic changes below work the same way.
            verifyOwnPackage();

            IPushNotificationCallback notCallback = callbacks.getOrDefault(packageName, null);

            if (notCallback != null) {
                notCallback.onNotificationError(errorMessage);
            }
        }

        @Override
        public void onTopicsChanged(String packageName, List<String> topics) throws RemoteException {
            verifyOwnPackage();

            IPushNotificationCallback notCallback = callbacks.getOrDefault(packageName, null);

            if (notCallback != null) {
                notCallback.onTopicsChanged(topics);
            }
        }

        @Override
        public DidKeys getAppKeys(String packageNameOptional, String additionalContextOption, long keyIndex) throws RemoteException {
            // A null context returns null. An empty context gives the keys at keyIndex under the
            // application context. A non-empty context first takes the application pair at index
            // 0, then derives keyIndex under the shortened extra context from that pair. Example:
            // context "wallet" with index 3 uses application pair 0, then child 3 under "wallet".
            waitLatch();

            DidKeys appKeys = null;

            //A null context yields no keys.
            if (additionalContextOption != null) {
                try {
                    if (additionalContextOption.length() == 0) {
                        Log.d(TAG, "Deriving application keys for null string context for " + packageNameOptional);
                        KeyPair childKeyPair = getApplicationDerivedKey(packageNameOptional, keyIndex);
                        appKeys = CryptoKey.toDidKeys(childKeyPair);
                    } else {
                        Log.d(TAG, String.format("Deriving applications for %s with context %s", packageNameOptional, additionalContextOption));
                        KeyPair intermediateKeyPair = getApplicationDerivedKey(packageNameOptional, 0);
                        KeyPair appKeyPair = userKeys.deriveKeyPair(keyIndex, contextToShortContext(additionalContextOption), intermediateKeyPair);
                        appKeys = CryptoKey.toDidKeys(appKeyPair);
                    }
                } catch (SodiumException ex) {
                    // A libsodium failure leaves appKeys null, so the client receives null.
                    Log.d("CKSVC", "Error deriving app keys in AIDL service.", ex);
                }
            }

            if (appKeys != null) {
                Log.d(TAG, String.format("Result from deriving app keys is DID=%s, verkey=%s", appKeys.getDid(), appKeys.getVerKey()));
            }

            return appKeys;
        }

        @Override
        public CryptoKeyPair deriveKeyPair(String packageName, String additionalContext, long keyIndex) throws RemoteException {
            // Always goes through the index 0 application pair, as the non-empty branch of
            // getAppKeys does, so equal inputs give the same pair. A libsodium failure returns a
            // CryptoKeyPair wrapping null instead of throwing.
            waitLatch();

            try {
                KeyPair intermediateKeyPair = getApplicationDerivedKey(packageName, 0);
                KeyPair appKeyPair = userKeys.deriveKeyPair(keyIndex, contextToShortContext(additionalContext), intermediateKeyPair);
                return new CryptoKeyPair(appKeyPair);
            } catch (SodiumException ex) {
                Log.d("CKSVC", "Error deriving key pair in AIDL service.", ex);
            }

            return new CryptoKeyPair(null);
        }

        @Override
        public CryptoKeyPair deriveKeyHierarchy(String packageName, String derivationPath) throws RemoteException {
            // The intermediate pair uses a null package name, so its context comes only from the
            // caller's own packages. The packageName argument serves only as the shortened
            // hierarchy context, used together with derivationPath.
            waitLatch();

            try {
                KeyPair intermediateKeyPair = getApplicationDerivedKey(null, 0);
                KeyPair appKeyPair = userKeys.deriveKeyHierarchy(contextToShortContext(packageName), derivationPath, intermediateKeyPair);
                return new CryptoKeyPair(appKeyPair);
            } catch (SodiumException ex) {
                Log.d("CKSVC", "Error deriving key hierarchy in AIDL service.", ex);
            }

            return new CryptoKeyPair(null);
        }

        @Override
        public CryptoSeed deriveSeed(CryptoKeyPair baseKeys, String additionalContext, long keyIndex) throws RemoteException {
            // Works only from the caller-supplied baseKeys and never touches userKeys, yet it
            // still waits on the restore latch first.
            waitLatch();

            try {
                return new CryptoSeed(CryptoKey.
                        deriveKey(baseKeys.getKeys(), keyIndex, contextToShortContext(additionalContext)));
            } catch (SodiumException ex) {
                Log.d("CKSVC", "Error deriving crypto seed in AIDL service.", ex);
            }

            return new CryptoSeed(null);
        }

        @Override
        public String getPluginPassword(String clientProjectName) throws RemoteException {
            // Guarded by verifyClearId; this method and the three vault methods below return null
            // on a libsodium failure.
            verifyClearId();

            try {
                return userKeys.getPluginPassword(clientProjectName);
            } catch (SodiumException ex) {
                Log.d("getPluginPassword", "Error vault encrypting password for plugin via AIDL service.", ex);
            }

            return null;
        }

        @Override
        public String encryptVaultKey(String plugin) throws RemoteException {
            verifyClearId();

            try {
                return userKeys.encryptVaultKey(plugin);
            } catch (SodiumException ex) {
                Log.d("encryptVaultKey", "Error encrypting vault key for plugin via AIDL service.", ex);
            }

            return null;
        }

        @Override
        public String vaultCrypt(String stringToEncrypt) throws RemoteException {
            verifyClearId();

            try {
                return userKeys.vaultCrypt(stringToEncrypt);
            } catch (SodiumException ex) {
                Log.d("CKSVC", "Error vault encrypting string in AIDL service.", ex);
            }

            return null;
        }

        @Override
        public String vaultDecrypt(String stringToDecrypt) throws RemoteException {
            verifyClearId();

            try {
                return userKeys.vaultDecrypt(stringToDecrypt);
            } catch (SodiumException ex) {
                Log.d("CKSVC", "Error vault decrypting string in AIDL service.", ex);
            }

            return null;
        }

        @Override
        public String getHomeServer(String packageName) throws RemoteException {
            // Lookup order is the per-package key "<packageName>:homeServerBaseURL", then the
            // global "homeServerBaseURL", then the defaultHomeServer resource. Example: for
            // com.x.app with only the global key set, the global URL is returned.
            verifyPackageIdentity(packageName);

            //Query shared prefs for the home server URL.
            SharedPrefs prefs = SharedPrefs.getInstance(getApplicationContext());
            String homeServerUrl = prefs.getValue(String.format("%s:homeServerBaseURL", packageName));

            if (homeServerUrl == null) {
                homeServerUrl = prefs.getValue("homeServerBaseURL");

                if (homeServerUrl == null) {
                    homeServerUrl = getString(R.string.defaultHomeServer);
                }
            }

            return homeServerUrl;
        }

        @Override
        public String getClearServer(String packageName) throws RemoteException {
            // The caller's identity is checked, but every caller gets the same resource value.
            verifyPackageIdentity(packageName);

            return getString(R.string.defaultClearServer);
        }

        @Override
        public void setHomeServer(String packageName, String homeServer) throws RemoteException {
            // Writes only the per-package key, so other packages keep their own value or the
            // global fallback.
            verifyPackageIdentity(packageName);

            SharedPrefs.getInstance(getApplicationContext()).saveValue(String.format("%s:homeServerBaseURL", packageName), homeServer);
        }

        @Override
        public String getUserName() {
            // Reads the pref and falls back to the defaultUserName resource when it is unset.
            SharedPrefs prefs = SharedPrefs.getInstance(getApplicationContext());
            return prefs.getValue(USER_NAME_KEY) != null ? prefs.getValue(USER_NAME_KEY) : getString(R.string.defaultUserName);
        }

        @Override
        public String getDisplayName() {
            SharedPrefs prefs = SharedPrefs.getInstance(getApplicationContext());
            return prefs.getValue(USER_DISPLAY_NAME_KEY) != null ? prefs.getValue(USER_DISPLAY_NAME_KEY) : getString(R.string.defaultDisplayName);
        }

        @Override
        public String getFrameworkServicesId() throws RemoteException {
            //Restricted to ClearID calls for now
            verifyClearId();

            //Return the value of the GFS ID file.
            final String filePath = "/data/cleargm/gfs.id";
            // The path only appears in the log; the returned value comes from getGsfIdentifier,
            // which reads the file chosen by getGfsFile.
            Log.d(TAG, "Checking for GSF ID file existence at " + filePath);

            return getGsfIdentifier();
        }

        @Override
        public String appKeyRegistrationStatus(String packageName) throws RemoteException {
            // Rebuilds the context that registerAppKeys uses for an empty derived context, so it
            // reads the same register/app/<package>/<context> entry. The result is "success", a
            // "failed:" or "error:" message, or null if the package was never registered.
            String context = getApplicationKeyContext(packageName);

            SharedPrefs prefs = SharedPrefs.getInstance(getApplicationContext());
            return prefs.getValue(String.format("register/app/%s/%s", packageName, context));
        }

        @Override
        public void registerNotificationCallback(String registeredPackageName, String appDid, IPushNotificationCallback callback) throws RemoteException {
            // A colon-separated name ends the call without registering. For this app's own package
            // only the first callback is kept, because it receives topic requests for everyone.
            // Any other package must pass verifyPackageIdentity and replaces its earlier callback.
            // Afterwards the own-package callback is asked to set up default topics for the
            // registered package and DID.
            Pair<String, String> packageNamePair = getRegistrationPackageNamePair(registeredPackageName);

            if (packageNamePair.first != null) {
                //The registered package name specifies that the calling package should not be used.
                Log.d(TAG, "The registration package name for the notification callback is custom, not registering push notifications.");
                return;
            }

            //Add generic callback, overwriting any existing callback.
            if (registeredPackageName.equals(getPackageName())) {
                //Only track subscriptions once
                IPushNotificationCallback subscriptionsCallback = callbacks.getOrDefault(registeredPackageName, null);

                if (subscriptionsCallback == null) {
                    callbacks.put(registeredPackageName, callback);
                }
            } else {
                verifyPackageIdentity(registeredPackageName);
                callbacks.put(registeredPackageName, callback);
            }

            //After registering the callback for the package name, trigger the default topics subscription.
            IPushNotificationCallback clearIdCallback = callbacks.getOrDefault(getPackageName(), null);

            if (clearIdCallback != null) {
                Log.i(TAG, String.format("Setting up default topics for package %s and DID %s", registeredPackageName, appDid));
                clearIdCallback.onDefaultTopics(registeredPackageName, appDid);
            } else {
                Log.w(TAG, String.format("Subscribe default topics call for %s and %s, but no MQTT key client.", registeredPackageName, appDid));
            }
        }

        @Override
        public void unregisterNotificationCallback(String registeredPackageName) throws RemoteException {
            // Removes the callback for the name as given, then asks the own-package callback to
            // drop that package's default topics.
            Pair<String, String> packageNamePair = getRegistrationPackageNamePair(registeredPackageName);

            if (packageNamePair.first != null) {
                //The registered package name specifies that the calling package should not be used.
                Log.d(TAG, "The registration package name for the notification callback is custom, not unregistering push notifications.");
                return;
            }

            callbacks.remove(registeredPackageName);

            //Fire unsubscribe default topics when callback triggered.
            IPushNotificationCallback clearIdCallback = callbacks.getOrDefault(getPackageName(), null);

            if (clearIdCallback != null) {
                clearIdCallback.onUnsubscribeDefaultTopics(registeredPackageName);
            } else {
                Log.w(TAG, String.format("Unsubscribe default topics called for %s, but no MQTT key client.", registeredPackageName));
            }
        }


        @Override
        public void subscribeTopic(String appDid, String topic) throws RemoteException {
            //The callback registered for this service's own package handles the subscription.
            String packageName = getFirstCallingPackage();

            // Only the callback registered for this app's own package handles subscriptions;
            // packageName, the caller's first package, tells it who is subscribing.
            IPushNotificationCallback clearIdCallback = callbacks.getOrDefault(getPackageName(), null);

            if (clearIdCallback != null) {
                clearIdCallback.onSubscribeTopic(appDid, topic, packageName);
            } else {
                Log.w(TAG, String.format("Subscribe topic call for %s and %s, but no MQTT key client.", packageName, topic));
            }
        }

        @Override
        public void registerCryptoCallback(String registeredPackageName, ICryptoRemoteCallback callback) throws RemoteException {
            // A colon-separated name whose first part matches the caller adds the callback to
            // clearLifeCallbacks; a plain name stores it in cryptoCallbacks under that name.
            // Example: "com.a:com.b" from com.a goes into the set, while "com.b" goes into the map
            // under com.b.
            Pair<String, String> packageNamePair = getRegistrationPackageNamePair(registeredPackageName);

            Log.d(TAG, "Callback package name registered as " + registeredPackageName);

            if (packageNamePair.first != null) {
                //The registered package name specifies that the calling package should not be used.
                Log.d(TAG, "Adding yet another crypto callback to ClearLIFE set.");
                clearLifeCallbacks.add(callback);
            } else {
                Log.d(TAG, String.format("Added a crypto callback for %s: %s", packageNamePair.second, callback));
                cryptoCallbacks.put(packageNamePair.second, callback);
            }
        }

        @Override
        public void unregisterCryptoCallback(String registeredPackageName) throws RemoteException {
            // Only plain names are removed; clearLifeCallbacks is only ever added to, so set
            // entries made for colon-separated names stay.
            Pair<String, String> packageNamePair = getRegistrationPackageNamePair(registeredPackageName);

            if (packageNamePair.first == null) {
                //There is a package name registered exclusively for this callback, only remove that.
                Log.d(TAG, "Callback package name unregistered as " + packageNamePair.second);
                cryptoCallbacks.remove(packageNamePair.second);
            }
        }

        @Override
        public boolean registerAppKeys(String registeredPackageName, String derivedContextString) throws RemoteException {
            //Registrations for derived keys is allowed, but the context string varies.
            Pair<String, String> packageNamePair = getRegistrationPackageNamePair(registeredPackageName);
            // Returns true when the registration is cached as successful or the request has been
            // handed to publishAppKey, so true does not mean the server accepted it. The final
            // outcome arrives through the crypto callbacks and the prefs entry. Returns false only
            // when setting up the request threw.
            waitLatch();

            //The context of the application implies the sandbox.
            String context = getApplicationKeyContext(packageNamePair.second, derivedContextString);

            final SharedPrefs prefs = SharedPrefs.getInstance(getApplicationContext());
            // Example: for com.x.app with a context that shortens to "ab12cd34", the key is
            // "register/app/com.x.app/ab12cd34".
            String key = String.format("register/app/%s/%s", packageNamePair.second, context);
            String statusResponse = prefs.getValue(key);

            // A cached success skips the network call but still fires the callbacks, so a client
            // waiting for one is notified either way.
            if (statusResponse != null && statusResponse.equals(SUCCESS_STATUS)) {
                //App keys are already registered.
                Log.d(TAG, "Returning cached registration status from shared prefs.");

                //Call the callback if we're shortcutting the network request.
                triggerKeysRegisteredCallback(packageNamePair, derivedContextString, true);

                return true;
            }

            String registerPackageName = packageNamePair.second;

            // Example: com.x.app with derived context "chat" is published as "com.x.app/chat".
            if (!derivedContextString.equals("")) {
                //Append the derived context to the package name for registration.
                registerPackageName = packageNamePair.second + "/" + derivedContextString;

                Log.d(TAG, "Adjusted package name context to " + registerPackageName);
            }

            try {
                KeyPair baseAppKeys = null;

                // With a derived context, the keys are published relative to the index 0
                // application pair; without one, baseAppKeys stays null.
                if (derivedContextString.length() > 0) {
                    //If a derived key context is provided, derive the application's keys.
                    baseAppKeys = getApplicationDerivedKey(packageNamePair.second, 0);
                }

                Log.d(TAG, "Publishing app key using base keys " + baseAppKeys);
                userKeys.publishAppKey(registerPackageName, context, baseAppKeys, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e(TAG, "Error publishing app keys", e);
                        prefs.saveValue(key, "failed: " + e.getMessage());

                        //Raise the callback for failure.
                        triggerKeysRegisteredCallback(packageNamePair, derivedContextString, false);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Any 2xx status counts as success and is cached. Other statuses store the
                        // message and body text under the same key, which appKeyRegistrationStatus
                        // then returns.
                        if (200 <= response.code() && response.code() < 300) {
                            Log.d(TAG, "Successful HTTP response code; caching result in shared prefs.");
                            prefs.saveValue(key, SUCCESS_STATUS);

                            //Fire callback on success by default
                            triggerKeysRegisteredCallback(packageNamePair, derivedContextString, true);
                        } else {
                            ResponseBody body = response.body();

                            if (body != null) {
                                prefs.saveValue(key, String.format("error: %s; %s", response.message(), body.string()));
                            } else {
                                prefs.saveValue(key, String.format("error: %s", response.message()));
                            }

                            Log.d(TAG, "IO error in register app keys request: " + prefs.getValue(key));

                            //Raise the callback for failure.
                            triggerKeysRegisteredCallback(packageNamePair, derivedContextString, false);
                        }
                    }
                });

                return true;
            } catch (Exception ex) {
                // Failures thrown before the request is sent, including a null userKeys, are
                // reported to the callbacks as a failed registration.
                Log.e(TAG, String.format("Error registering app keys for %s with home server.", context), ex);

                //Raise the callback for failure.
                triggerKeysRegisteredCallback(packageNamePair, derivedContextString, false);
            }

            return false;
        }

        /**
         * Rotates the application keys with the home server.
         * @param packageName
         * @return the current app key id, or -1 on error.
         * @throws RemoteException
         */
        @Override
        public long rotateAppKeys(String packageName) throws RemoteException {
            //Wait for keys to finish restoring.
            waitLatch();

            // Uses the empty-context application context. The outcome is stored under
            // "rotate/app/<context>" when the response is handled, while the returned id is read
            // right after rotateAppKey returns, independent of those callbacks.
            String context = getApplicationKeyContext(packageName);

            final SharedPrefs prefs = SharedPrefs.getInstance(getApplicationContext());
            String key = String.format("rotate/app/%s", context);

            try {
                KeyPair baseAppKeys = getApplicationDerivedKey(packageName, 0);

                userKeys.rotateAppKey(packageName, context, baseAppKeys, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        prefs.saveValue(key, "failed: " + e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Only 2xx responses store "success". Unlike registerAppKeys, no crypto
                        // callbacks fire, so the prefs entry is the only record of the outcome.
                        if (200 <= response.code() && response.code() < 300) {
                            prefs.saveValue(key, "success");
                        } else {
                            ResponseBody body = response.body();

                            if (body != null) {
                                prefs.saveValue(key, String.format("error: %s; %s", response.message(), body.string()));
                            } else {
                                prefs.saveValue(key, String.format("error: %s", response.message()));
                            }
                        }
                    }
                });

                return userKeys.getCurrentAppKeyId(context);
            } catch (Exception ex) {
                // Any exception, including a null userKeys, makes the method return -1.
                Log.e(TAG, String.format("Error rotating app keys for %s with home server.", context));
            }

            return -1;
        }
    };

    /**
     * The IKeyChainActivity methods below only log, since certificate choice and PKCS passwords
     * are handled by an activity; getPkcsPassword returns null.
     */
    @Override
    public void installCertificate(Intent signedCertResponse, Function<Integer, Void> onResult) {
        Log.i(TAG, "Service should not be installing the certificate.");
    }

    @Override
    public void chooseCertificate(KeyChainAliasCallback callback) {
        Log.i(TAG, "Service cannot choose certificate; this should have been done already by activity.");
    }

    @Override
    public void onGrantError(String cause) {
        Log.e(TAG, "Error obtaining grant for system keychain: " + cause);
    }

    @Override
    public void onGrantSuccess(String alias) {
        Log.i(TAG, "Grant success from system keychain.");
    }

    @Override
    public String getPkcsPassword() {
        Log.w(TAG, "Service is being asked for a PKCS password; this should be handled by activity.");
        return null;
    }

    /**
     * Picks which app's private files directory holds gfs.id, based on Utils.isClearDevice.
     */
    public static File getGfsFile() {
        if (Utils.isClearDevice()) {
            return new File("/data/data/com.dranoren.clearlife/files/gfs.id");
        } else {
            return new File("/data/data/com.dranoren.digitallife/files/gfs.id");
        }
    }

    /**
     * Expects the file's first line to be "android_id|<value>" and returns the value. A different
     * first field or a missing file gives null, and read errors become a RemoteException. Example:
     * "android_id|abc" returns "abc".
     */
    public static String getGsfIdentifier() throws RemoteException {
        File gfsidFile = getGfsFile();

        if (gfsidFile.exists()) {
            try {
                String gfsId = Files.readAllLines(gfsidFile.toPath()).get(0);
                String[] split = gfsId.split("\\|");

                if (split[0].equals("android_id")) {
                    return split[1];
                }
            } catch (IOException e) {
                Log.e(TAG, "Error reading the contents of the GFS ID file.", e);
                throw new RemoteException(e.getMessage());
            }
        } else {
            Log.w(TAG, "GFS ID file does not exist.");
        }

        return null;
    }

    /**
     * Returns the caller's first package, or "caller:registered" when the two names differ; this
     * is the colon format that getRegistrationPackageNamePair splits. Example: caller com.a
     * registering com.b gives "com.a:com.b".
     */
    private String getCallbackPackageName(String registeredPackageName) {
        String packageName = getFirstCallingPackage();

        if (!packageName.equals(registeredPackageName)) {
            //When the package name is different, combine both names to separate the callbacks.
            packageName = String.format("%s:%s", packageName, registeredPackageName);
        }

        return packageName;
    }

    /**
     * Get the package name to use an the package name to calculate the registration key for
     * virtual package contexts, derived keys, etc.
     * @param registeredPackageName the package name, with potential context embedded
     * @return a pair of the calling package and registration package, where the former may be NULL
     */
    private Pair<String, String> getRegistrationPackageNamePair(String registeredPackageName) throws RemoteException {
        // A colon means "calling:target", and the first part must equal the caller's first package
        // or the call fails. Only the first two parts are used, so "a:b:c" yields ("a", "b").
        // Without a colon the pair is (null, name), which callers treat as a plain registration.
        if (registeredPackageName.contains(":")) {
            //A calling package to context package relationship is provided.
            String[] splitNames = registeredPackageName.split(":");
            String callingPackage = getFirstCallingPackage();

            if (!splitNames[0].equals(callingPackage)) {
                throw new RemoteException(String.format("Calling package %s doesn't match registration package name %s.", callingPackage, splitNames[0]));
            }

            return new Pair<>(splitNames[0], splitNames[1]);
        }

        return new Pair<>(null, registeredPackageName);
    }
}
