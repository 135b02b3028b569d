/*
 * Runs a bound Android service that lets other apps store, load and delete files in decentralized
 * storage, with one store per calling package. onCreate starts setupKeyClientAndStorage, which
 * connects the derived key client with a limited number of retries. It then builds the gateway,
 * the default store for this package and a store for each app already registered in the database,
 * and finally releases storageLayerReadyLatch. Binder calls find the caller from its UID, wait
 * briefly on that latch, look up the caller's entry in stores and queue asynchronous work. Results
 * go back only through the callback the package registered in callbacks, so a client must call
 * registerCallback before it can receive any outcome.
 */
package com.dranoren.storage.provider;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.util.Pair;

import androidx.core.content.FileProvider;

import com.dranoren.dlt.DecryptedMqttMessage;
import com.dranoren.dlt.DerivedKeyClient;
import com.dranoren.dlt.IRemoteErrorHandler;
import com.dranoren.dstorage.BlockHashFile;
import com.dranoren.dstorage.IDecentralizedStore;
import com.dranoren.dstorage.IProgressHandler;
import com.dranoren.dstorage.IRemoteServiceCallback;
import com.dranoren.dstorage.ProgressResult;
import com.dranoren.storage.DecentralizedLayer;
import com.dranoren.storage.SwtGateway;
import com.dranoren.storage.db.DsApp;
import com.dranoren.storage.db.DsFile;
import com.dranoren.storage.db.DsFileNamesWithFiles;
import com.dranoren.storage.meta.AsyncDao;
import com.dranoren.updates.Utils;
import com.goterl.lazysodium.exceptions.SodiumException;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The decentralized storage service provides a bound service that other applications can use to load and save files in
 * decentralized storage.  Each registered application gets its own decentralized store, keyed by a path derived through
 * the derived keys service.
 */
public class DecentralizedStoreService extends Service implements IRemoteErrorHandler {
    private final String TAG="DSSVC";

    /**
     * Status codes passed to onRegistrationStatus; UNKNOWN is sent only when registerPackage
     * catches an exception while starting its database lookup.
     */
    public final static int UNREGISTERED = 0;
    public final static int ENABLED = 2;
    public final static int DISABLED = 3;
    public final static int UNKNOWN = 4;

    /**
     * Keyed by package name and created in onCreate before setup begins, because the setup
     * callbacks put entries into it; this service's own package maps to a store with a null key
     * path.
     */
    private Map<String, DecentralizedStorage> stores;
    private Context appContext;
    private DecentralizedLayer storageLayer;
    /**
     * Created once in setupKeyClientAndStorage and reused by every retry, then destroyed in
     * onDestroy.
     */
    private DerivedKeyClient keyClient = null;
    /**
     * Static, so it outlives a single service instance; if the SwtGateway constructor throws, the
     * failure is only logged and the field keeps whatever value it held before.
     */
    @SuppressLint("StaticFieldLeak")
    private static SwtGateway gateway;

    /**
     * Counted down by the first non-null key client callback, so a later callback with a client
     * falls into the retry branch instead of building the layer a second time.
     */
    private final CountDownLatch keyClientReadyLatch = new CountDownLatch(1);
    /**
     * Released only after every registered app store has been added; binder methods wait on it,
     * and once it reaches zero setupKeyClientAndStorage stops retrying.
     */
    private final CountDownLatch storageLayerReadyLatch = new CountDownLatch(1);

    /**
     * Holds one callback per package under two keys, the package name and
     * "<package>.fileprovider"; it is synchronized because binder threads and asynchronous
     * completion callbacks both touch it.
     */
    private final Map<String, IRemoteServiceCallback> callbacks = Collections.synchronizedMap(new HashMap<>());

    /**
     * Each IRemoteErrorHandler method here only logs; none rethrows or notifies a client.
     */
    @Override
    public void onRemoteError(RemoteException e) {
        Log.e(TAG, "Remote error in derived keys service.", e);
    }

    @Override
    public void onGenericError(Exception e) {
        Log.e(TAG, "Generic error in decentralized storage service.", e);
    }

    @Override
    public void onIOError(IOException e) {
        Log.e(TAG, "IO error in decentralized storage service.", e);
    }

    @Override
    public void onNotificationReceived(DecryptedMqttMessage m) {
        Log.i(TAG, "Notification received by decentralized storage service: " + m);
    }

    /**
     * Returns a new handler on every call, tied to this service, the package and the file key;
     * nothing in this class keeps a reference to it.
     */
    public IProgressHandler getProgressHandler(String packageName, String fileKey) {
        return new ServiceProgressHandler(this, packageName, fileKey);
    }

    /**
     * Attempts setup at depths 0, 1 and 2; for example, three null clients lead to calls at depths
     * 1, 2 and 3, and depth 3 fails the guard, so the latch stays closed and every later wait runs
     * to its timeout.
     */
    private void setupKeyClientAndStorage(int recursiveDepth) {
        Log.d(TAG, "Attempting key client setup with recursive depth " + recursiveDepth);

        if ( keyClient == null ) {
            keyClient = new DerivedKeyClient(getApplicationContext());
        }

        // Trying bringing up the connection to the Derived Keys Service
        if ( recursiveDepth < 3 && storageLayerReadyLatch.getCount() > 0 ) {
            keyClient.create(getApplicationContext(), 4000L, (kc) -> {
                if ( kc != null && keyClientReadyLatch.getCount() == 1 ) {
                    Log.d(TAG, "Key client setup successfully in DS service. Registering app keys.");
                    // Counts down before any other setup work, so a second callback cannot enter
                    // this branch.
                    keyClientReadyLatch.countDown();

                    // Register the application keys
                    kc.registerAppKeys((ok) -> {
                        Log.d(TAG, "Registered app keys.");
                        return null;
                    });

                    // Create a global gateway
                    try {
                        gateway = new SwtGateway(keyClient);
                    } catch (Exception e) {
                        Log.e("SWT", "Failure creating & starting SWT gateway.", e);
                    }

                    // create storage layer
                    storageLayer = new DecentralizedLayer(getApplicationContext(), gateway, kc);
                    Log.d(TAG, "Layer init finished; setting up decentralized storage for default context.");

                    // We need to create the default decentralized storage, since this service operates in the default
                    // context and no applications have put files into decentralized storage with this context yet.
                    DecentralizedStorage defaultStore = new DecentralizedStorage(appContext, gateway,
                            null, appContext.getPackageName(), this);
                    stores.put(appContext.getPackageName(), defaultStore);

                    Log.d(TAG, "Listing registered apps for DS service initialization.");
                    // The ready latch is released only when the listing is non-null, so a null
                    // result leaves binder calls waiting until their timeouts.
                    AsyncDao.getRegisteredApps(appContext, (apps) -> {
                        if ( apps != null ) {
                            for (DsApp app : apps) {
                                Log.d(TAG, "Adding app store to DS service for " + app.packageName);
                                // addAppStore ignores package names that already have a store, so
                                // a duplicate row creates no second store.
                                addAppStore(app.packageName);
                            }
                            Log.d(TAG, "Finished initializing all the registered app stores; counting down the ready latch.");
                            storageLayerReadyLatch.countDown();
                        }
                        return null;
                    });

                } else {
                    Log.d(TAG, "Key client binding failed; retrying with recursive setup again.");
                    setupKeyClientAndStorage(recursiveDepth + 1);
                }
                return null;
            });
        }
    }

    private void waitStorageReady() {
        // Default wait of 10 seconds, used by the registration calls.
        waitStorageReady(10);
    }

    /**
     * Returns after the latch opens, after the timeout or after an interrupt, and does not say
     * which; callers carry on either way and report an unregistered package if the store is still
     * missing.
     */
    private void waitStorageReady(long timeoutSec) {
        if ( storageLayerReadyLatch.getCount() == 0 ) {
            Log.d(TAG, "Storage service latch says its done; returning immediately.");
            return;
        }
        try {
            Log.d(TAG, "Waiting for storage layer to be ready.");
            // The boolean returned by await is ignored, so a timeout looks the same as success to
            // the caller.
            storageLayerReadyLatch.await(timeoutSec, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // fall through
            Log.e(TAG,"Error waiting for the decentralized storage layer to be ready", e);
        }
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service after it has been killed.
        return START_STICKY;
    }

    /**
     * The key path is the first 8 characters of the Base58 hash of the package name; it returns
     * null when hashing throws SodiumException, and substring throws if the hash is shorter than 8
     * characters.
     */
    private String getKeyPath(String packageName) {
        try {
            String hash = keyClient.hashInBase58(packageName);
            return hash.substring(0,8);
        } catch (SodiumException e) {
            Log.e(TAG, "Error deriving a key path for " + packageName);
            return null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        stores = new ConcurrentHashMap<>();
        appContext = getApplicationContext();

        // Starts setup at depth 0; the work completes later in the key client callback.
        setupKeyClientAndStorage(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cleanup resources here
        for ( Map.Entry<String,DecentralizedStorage> entry : stores.entrySet() ) {
            entry.getValue().shutdown();
        }

        if ( keyClient != null  ) {
            keyClient.destroy();
        }
    }

    /**
     * This method creates and adds an app  store to the map of decentralized stores for each separate application.  Each
     * of these decentralized stores gets a unique decentralized storage service backed by a key specific for the application
     * by using the underlying DKS API.
     * @param packageName The name / identifier of the application (package)
     */
    private synchronized void addAppStore(String packageName) {
        if ( !stores.containsKey(packageName) ) {
            String pathHash = getKeyPath(packageName);
            DecentralizedStorage store = new DecentralizedStorage(appContext, gateway, pathHash, packageName, this);
            store.setService(this);
            stores.put(packageName, store);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // All clients share this single binder instance and are told apart only by the calling
        // UID.
        return binder;
    }

    /**
     * Returns every package that shares the calling UID, or null when the UID is 0 or the package
     * manager knows no packages for it.
     */
    private Collection<String> getCallingPackages() {
        //  Get the name of the package associated with the calling UID.
        int callingUID = Binder.getCallingUid();
        if ( callingUID == 0 ) {
            return null;
        }
        String[] packagesForUID = getPackageManager().getPackagesForUid(callingUID);
        return packagesForUID != null ? Arrays.asList(packagesForUID) : null;
    }

    /**
     * Throws RemoteException unless packageName is one of the packages belonging to the calling
     * UID, for example when an app passes another app's name.
     */
    private void verifyPackageIdentity(String packageName) throws RemoteException {
        Log.d(TAG, "Verifying package identity for " + packageName);

        Collection<String> packages = getCallingPackages();
        if ( packages == null ) {
            throw new RemoteException("Specified package name does not match process UID for caller.");
        }
        if ( !packages.contains(packageName) ) {
            throw new RemoteException("Specified package name does not match process UID for caller.");
        }

    }

    // This Binder class implements our particular interface that we want to provide to service clients
    private final IDecentralizedStore.Stub binder = new IDecentralizedStore.Stub() {

        // For an unknown package, it inserts a database row, then creates the store and reports
        // ENABLED; for a known package it reports ENABLED or DISABLED from the row and leaves
        // displayName and did unchanged.
        @Override
        public void registerPackage(String displayName, String did) throws RemoteException {

            // Wait for the key client and storage layer to be ready, if it isn't already.
            waitStorageReady();

            // Throws RemoteException before any database access if the caller cannot be
            // identified.
            String pkg = getFirstCallingPackage();

            try {
                Log.d(TAG, "Checking package existence in database: " + pkg);
                AsyncDao.getSingleApp(appContext, pkg, dsApp -> {
                    if (dsApp == null) {

                        DsApp newApp = new DsApp();
                        newApp.added = new Date();
                        newApp.packageName = pkg;
                        newApp.enabled = true;
                        newApp.displayName = displayName;
                        newApp.did = did;

                        Log.d(TAG, "Registering package in database: " + pkg);
                        // The store is created only after the insert completes, so the ENABLED
                        // status is sent after the store exists.
                        AsyncDao.registerApp(appContext, (Void) -> {
                            Log.d(TAG, "Creating package decentralized store for " + pkg);
                            addAppStore(pkg);
                            triggerRegistrationStatus(pkg, ENABLED);
                            return null;
                        }, newApp);

                    } else {
                        triggerRegistrationStatus(pkg, dsApp.enabled ? ENABLED : DISABLED);
                    }
                    return null;
                });
            } catch(Exception e) {
                triggerRegistrationStatus(pkg, UNKNOWN);
                triggerErrorCallback(pkg, e);
            }
        }

        @Override
        public void getPackageRegistrationStatus() throws RemoteException {

            // Wait for the key client and storage layer to be ready, if it isn't already.
            waitStorageReady();

            String pkg = getFirstCallingPackage();
            Log.d(TAG, "Checking database registration record for " + pkg);
            AsyncDao.getSingleApp(appContext, pkg, dsApp -> {
                if ( dsApp == null ) {
                    Log.d(TAG, String.format("Registration check for %s shows unregistered.", pkg));
                    triggerRegistrationStatus(pkg, UNREGISTERED);
                } else {
                    Log.d(TAG, String.format("Registration check for %s shows registered.", pkg));
                    if ( dsApp.enabled ) {
                        triggerRegistrationStatus(pkg, ENABLED);
                    } else {
                        triggerRegistrationStatus(pkg, DISABLED);
                    }
                }
                return null;
            });
        }
        /**
         * Remote reference to register a callback listener
         *
         * @param callback The callback interface.
         */
        @Override
        public void registerCallback(IRemoteServiceCallback callback) throws RemoteException {

            // A later registration from the same package replaces the earlier callback under both
            // keys.
            String pkg = getFirstCallingPackage();
            String contentAuthority = pkg + ".fileprovider";
            Log.d(TAG, "Registering application remote service callback for " + pkg);
            callbacks.put(pkg, callback);
            callbacks.put(contentAuthority, callback);

        }

        @Override
        public void uregisterCallback(IRemoteServiceCallback callback) throws RemoteException {

            String pkg = getFirstCallingPackage();
            String contentAuthority = pkg + ".fileprovider";
            Log.d(TAG, "Unregistering application remote service callback for " + pkg);
            callbacks.remove(pkg);
            callbacks.remove(contentAuthority);
        }

        @Override
        public void delete(String filename) throws RemoteException {

            // Waits only 1 second, so a call made right after startup can fail with the
            // unregistered-package exception even for a registered package.
            waitStorageReady(1);

            String pkg = getFirstCallingPackage();
            Log.d(TAG, String.format("Delete file requested by %s for %s.", pkg, filename));

            // Verify whether we have a registered decentralized store of this package
            DecentralizedStorage defaultStore = stores.getOrDefault(pkg, null);

            if ( defaultStore == null ) {
                throw new RemoteException("The specified package has not been registered. Call method register.");
            }

            // Only files[0] is used, and a null or empty result is reported as a missing file.
            AsyncDao.searchFilesbyName(appContext, pkg, filename, 1, (files) -> {
                if ( files != null && files.length > 0 ) {
                    DsFileNamesWithFiles dsFile = files[0];
                    defaultStore.queueDeletes((bh) -> {
                        if (bh != null) {
                            triggerDelCallback(pkg, filename);
                        } else {
                            triggerErrorCallback(pkg, new Exception("Error deleting file from decentralized storage: " + filename));
                        }
                        return null;
                    }, dsFile.getMostRecentFile().cid);
                } else {
                    triggerErrorCallback(pkg, new Exception("The specified file does not exist for package " + pkg));
                }
                return null;
            });
        }

        @Override
        public void load(String filename) throws RemoteException {

            waitStorageReady(1);

            String pkg = getFirstCallingPackage();
            Log.d(TAG, String.format("Load file requested by %s for %s.", pkg, filename));

            // Verify whether we have a registered decentralized store of this package
            DecentralizedStorage defaultStore = stores.getOrDefault(pkg, null);

            if ( defaultStore == null ) {
                throw new RemoteException("The specified package has not been registered. Call method register.");
            }

            AsyncDao.getCrossRefs(appContext);

            // Locate the available file by file name
            AsyncDao.searchFilesbyName(appContext, pkg, filename, 1, (files) -> {
                if ( files != null && files.length > 0 ) {

                    Log.d(TAG, "Found matching filename. Query most recent file");

                    // Send the URI to the caller
                    DsFileNamesWithFiles dsFile = files[0];

                    if ( dsFile.files != null && dsFile.files.size() > 0 ) {
                        DsFile file = dsFile.getMostRecentFile();

                        // Stage the content into the cache folder.
                        File newFile = new File(appContext.getCacheDir(), file.cid);

                        // The authority has to match a FileProvider declared by this app, or
                        // getUriForFile throws; Utils.isClearDevice() picks which of the two is
                        // used.
                        String authority = Utils.isClearDevice() ? "com.dranoren.clearlife.fileprovider" : "com.dranoren.digitallife.fileprovider";

                        Uri uri = FileProvider.getUriForFile(appContext, authority, newFile);
                        // Read permission is granted before any download, so the URI is already
                        // usable when the GET callback fires.
                        appContext.grantUriPermission(pkg, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        if ( newFile.exists() ) {
                            triggerGetCallback(pkg, uri, filename);
                        } else {

                            // See if we can grab it from decentralized storage
                            defaultStore.queueDownloads((f) -> {
                                if ( f != null ) {
                                    triggerGetCallback(pkg, uri, filename);
                                } else {
                                    triggerErrorCallback(pkg, new Exception("Error retrieving file from decentralized storage " + filename));
                                }
                                return null;
                            }, file.cid);
                        }
                    } else {
                        triggerErrorCallback(pkg, new Exception("No Matching Files for this filename " + filename));
                    }
                } else {
                    triggerErrorCallback(pkg, new Exception("No Matching Filename for this package " + pkg));
                }
                return null;
            });
        }

        @Override
        public void store(String fileName, String displayName, Uri contentPath) throws RemoteException {

            // Same 1-second wait as load and delete.
            waitStorageReady(1);

            String pkg = getFirstCallingPackage();
            Log.d(TAG, String.format("Store file requested by %s for %s with %s.", pkg, fileName, contentPath));
            Log.d(TAG, "Current app stores available are: " + stores.keySet().toString());

            // Verify whether we have a registered decentralized store of this package
            DecentralizedStorage defaultStore = stores.getOrDefault(pkg, null);

            if ( defaultStore == null ) {
                throw new RemoteException("The specified package has not been registered. Call method register.");
            }

            // Go ahead and queue the file.
            // The queue manager should eventually activate the storage process.
            defaultStore.queueUploads(pkg, (bh) -> {
                // Finished uploading
                if (bh != null) {
                    triggerPutCallback(pkg, fileName);
                } else {
                    triggerErrorCallback(pkg, new Exception("Error putting file into decentralized storage " + fileName));
                }
                return null;
            }, new Pair<>(contentPath, fileName));
        }
    };

    private void sendLoadedFile(File file) {
        Log.d(TAG, "Sending loaded file for " + file.getPath());

        // The action string is "<this package>.ACTION_RETURN_FILE"; the content URI comes from
        // this package's own ".fileprovider" authority.
        Intent broadcastIntent = new Intent(String.format("%s.ACTION_RETURN_FILE", getPackageName()));

        Uri contentUri = null;
        try {
            // FileProvider throws IllegalArgumentException when the file lies outside its
            // configured paths, and that leaves contentUri null.
            contentUri = FileProvider.getUriForFile(this, String.format("%s.fileprovider", getPackageName()), file);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "The selected file can't be shared: " + file.toString(), e);
        }
        if (contentUri != null) {
            Log.d(TAG, "Adding grant read URI permission to " + contentUri);
            broadcastIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            broadcastIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
        } else {
            // A file that cannot be shared still gets an intent, with null data and an empty type.
            broadcastIntent.setDataAndType(null, "");
        }
    }

    /**
     * Get just the first known calling package, if it actually exists.
     * @return The first package name associated with the calling UID.
     */
    private String getFirstCallingPackage() throws RemoteException {
        Collection<String> packages = getCallingPackages();

        if ( packages == null ) {
            throw new RemoteException("Cannot determine calling package identity.");
        }
        return (packages.toArray(new String[]{}))[0];
    }

    /**
     * Each trigger method looks up the callback by package name, silently drops the event when
     * none is registered and only logs a RemoteException, for example when the client process has
     * died.
     */
    private void triggerPutCallback(String pkg, String fileName) {
        Log.d(TAG, String.format("Triggering PUT file callback for %s in %s.", fileName, pkg));
        IRemoteServiceCallback callback = callbacks.getOrDefault(pkg, null);
        if ( callback != null ) {
            try {
                callback.onDecentralizedPut(fileName);
            } catch (RemoteException e) {
                Log.e(TAG, String.format("Error firing PUT callback for %s and %s", pkg, fileName));
            }
        }
    }

    /**
     * Package-private so other classes in this package can forward block progress to the client.
     */
    void triggerBlockProgress(String pkg, ProgressResult progress) {
        Log.d(TAG, String.format("Triggering block progress callback for %s in %s.", progress.getCid(), pkg));
        IRemoteServiceCallback callback = callbacks.getOrDefault(pkg, null);
        if ( callback != null ) {
            try {
                callback.onBlockProgress(progress);
            } catch (RemoteException e) {
                Log.e(TAG, String.format("Error firing block progress callback for %s and %s", pkg, progress.getCid()));
            }
        }
    }

    /**
     * Unlike the other trigger methods, this one also logs when no callback is registered.
     */
    void triggerBlockStarted(String pkg, ProgressResult progress) {
        Log.d(TAG, String.format("Triggering block started callback for %s in %s.", progress.getCid(), pkg));
        IRemoteServiceCallback callback = callbacks.getOrDefault(pkg, null);
        if ( callback != null ) {
            try {
                callback.onBlockStarted(progress);
            } catch (RemoteException e) {
                Log.e(TAG, String.format("Error firing block started callback for %s and %s", pkg, progress.getCid()));
            }
        } else {
            Log.d(TAG, String.format("No callbacks available for package %s with block started.", pkg));
        }
    }

    void triggerProcessCompleted(String pkg, BlockHashFile bh) {
        // bh.getCid() is read for the log line before the callback lookup, so a null bh throws
        // here.
        Log.d(TAG, String.format("Triggering process completed callback for %s in %s.", bh.getCid(), pkg));
        IRemoteServiceCallback callback = callbacks.getOrDefault(pkg, null);
        if ( callback != null ) {
            try {
                callback.onProcessCompleted(bh);
            } catch (RemoteException e) {
                Log.e(TAG, String.format("Error firing process completed callback for %s and %s", pkg, bh.getCid()));
            }
        }
    }

    private void triggerGetCallback(String pkg, Uri uri, String filename) {
        Log.d(TAG, String.format("Triggering GET file callback for %s with %s in %s.", filename, uri, pkg));
        IRemoteServiceCallback callback = callbacks.getOrDefault(pkg, null);
        if ( callback != null ) {
            try {
                callback.onDecentralizedGet(uri, filename);
            } catch (RemoteException e) {
                Log.e(TAG, String.format("Error firing GET callback for %s and %s", pkg, uri));
            }
        }
    }

    private void triggerDelCallback(String pkg, String filename) {
        Log.d(TAG, String.format("Triggering DEL file callback for %s in %s.", filename, pkg));
        IRemoteServiceCallback callback = callbacks.getOrDefault(pkg, null);
        if ( callback != null ) {
            try {
                callback.onDecentralizedDel(filename);
            } catch (RemoteException e) {
                Log.e(TAG, String.format("Error firing DEL callback for %s and %s", pkg, filename));
            }
        }
    }

    /**
     * Only the exception message crosses the binder; the stack trace stays in the log, and the
     * message may be null.
     */
    private void triggerErrorCallback(String pkg, Exception e) {
        Log.d(TAG, String.format("Triggering ERR callback for %s with %s.", pkg, e.getMessage()));
        IRemoteServiceCallback callback = callbacks.getOrDefault(pkg, null);
        if ( callback != null ) {
            try {
                callback.onDecentralizedError(e.getMessage());
            } catch (RemoteException e1) {
                Log.e(TAG, String.format("Error firing ERROR callback for %s.", pkg), e1);
            }
        }
    }

    /**
     * Sends one of the UNREGISTERED, ENABLED, DISABLED or UNKNOWN codes declared at the top of the
     * class.
     */
    private void triggerRegistrationStatus(String pkg, int status) {
        Log.d(TAG, String.format("Triggering REG-STATUS callback for %s with %d.", pkg, status));
        IRemoteServiceCallback callback = callbacks.getOrDefault(pkg, null);
        if ( callback != null ) {
            try {
                callback.onRegistrationStatus(status);
            } catch (RemoteException e1) {
                Log.e(TAG, String.format("Error firing STATUS callback for %s.", pkg), e1);
            }
        }
    }
}
