/*
 * Queues file store and load requests until the store service reports this package enabled, then
 * sends them over the bound service and routes the service's replies back to per-file callbacks.
 * The constructor binds the service. On connection the client registers its callback object and
 * the package's label and did, and the service answers later through onRegistrationStatus, which
 * runs the queue. Replies are matched to requests only by file name, through four maps that the
 * request lambdas fill and the remote callback empties. request and onRegistrationStatus read and
 * write the enabled flag under the pending list's lock, so a request cannot be queued after the
 * queue has been copied and then be left waiting.
 */
package com.dranoren.storage;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Log;

import com.dranoren.dlt.IAbstractService;
import com.dranoren.dlt.Utils;
import com.dranoren.dstorage.BlockHashFile;
import com.dranoren.dstorage.IDecentralizedStore;
import com.dranoren.dstorage.IRemoteServiceCallback;
import com.dranoren.dstorage.ProgressResult;
import com.dranoren.storage.provider.DecentralizedStoreService;
import com.dranoren.storage.provider.ProgressViewModel;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * Client of the decentralized store service of ClearLIFE (on a Clear device) or DigitalLife. It
 * binds the service, registers its callback and this package, and runs the store and load
 * requests made before that once the package is enabled. Results come back by file name.
 */
public class DecentralizedStoreClient implements IAbstractService<IDecentralizedStore> {
    private static final String TAG = "DSClient";

    private final Context appContext;
    /**
     * Sent with the app label in registerPackage once the service connects.
     */
    private final String did;
    private IDecentralizedStore service;
    /**
     * Set only from the service's registration status and cleared on disconnect; while false,
     * every request goes to the queue.
     */
    private boolean enabled = false;
    private ProgressViewModel viewModel;
    /**
     * Requests made before the package was enabled; they run in the order they were made, on the
     * next enabled status.
     */
    private final List<Runnable> pendingRequests = new ArrayList<>();
    /**
     * All four maps are keyed by file name, so a second request for the same name replaces the
     * first one's callbacks. Concurrent maps let the remote callbacks read and remove entries
     * while requests add them from other threads.
     */
    private final Map<String, Function<String, Void>> saveCallbacks = new ConcurrentHashMap<>();
    private final Map<String, Function<FileDescriptor, Void>> loadCallbacks = new ConcurrentHashMap<>();
    private final Map<String, Function<String, Void>> errorCallbacks = new ConcurrentHashMap<>();
    private final Map<String, Function<ProgressResult, Void>> progressCallbacks = new ConcurrentHashMap<>();

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The field is assigned before registerCallbacks because registerCallbacks reads it.
            service = getServiceStubInterface(binder);
            try {
                registerCallbacks(appContext.getPackageName());
                // Registration failures are only logged, so queued requests keep waiting until a
                // later status reports the package enabled.
                service.registerPackage(appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()).toString(), did);
            } catch (RemoteException e) {
                Log.e(TAG, "Error registering with the decentralized store service.", e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After a disconnect, new requests are queued again until a later connection registers
            // and the service reports the package enabled.
            service = null;
            enabled = false;
        }
    };

    private final IRemoteServiceCallback callback = new IRemoteServiceCallback.Stub() {
        @Override
        public void onDecentralizedPut(String fileName) {
            // All three entries are removed before the saved callback runs, so later progress or
            // error broadcasts no longer reach this finished request.
            Function<String, Void> saved = saveCallbacks.remove(fileName);
            errorCallbacks.remove(fileName);
            progressCallbacks.remove(fileName);
            if (saved != null)
                saved.apply(fileName);
        }

        @Override
        public void onBlockProgress(ProgressResult progress) {
            onProgress(progress);
        }

        @Override
        public void onBlockStarted(ProgressResult progress) {
            onProgress(progress);
        }

        @Override
        public void onProcessCompleted(BlockHashFile blockHashFile) {
            Log.d(TAG, "Decentralized store completed " + blockHashFile.getCid());
        }

        @Override
        public void onDecentralizedGet(Uri uri, String fileName) {
            Function<FileDescriptor, Void> loaded = loadCallbacks.remove(fileName);
            Function<String, Void> error = errorCallbacks.remove(fileName);
            progressCallbacks.remove(fileName);
            // The descriptor is closed when this block ends, so the load callback must read it
            // before returning and must not keep it.
            try (ParcelFileDescriptor pfd = appContext.getContentResolver().openFileDescriptor(uri, "r")) {
                if (loaded != null)
                    loaded.apply(pfd.getFileDescriptor());
            } catch (FileNotFoundException e) {
                // Only a file that cannot be opened reaches the error callback; the load callback
                // is not called.
                Log.e(TAG, "Could not open loaded file " + uri, e);
                if (error != null)
                    error.apply(e.getMessage());
            } catch (IOException e) {
                // A close failure comes after the load callback has already run, so it is only
                // logged and not reported.
                Log.e(TAG, "Could not close loaded file " + uri, e);
            }
        }

        @Override
        public void onDecentralizedDel(String fileName) {
            Log.d(TAG, "Decentralized store deleted " + fileName);
        }

        /**
         * The service's error names no request, so every waiting request is told.
         */
        @Override
        public void onDecentralizedError(String message) {
            Log.e(TAG, "Decentralized store error: " + message);
            // The error callbacks are not removed here, so the same callbacks also get any later
            // error or result.
            for (Function<String, Void> error : errorCallbacks.values()) {
                error.apply(message);
            }
        }

        @Override
        public void onRegistrationStatus(int status) {
            List<Runnable> requests;
            synchronized (pendingRequests) {
                // Any status other than ENABLED turns the flag off and leaves the queue as it is.
                enabled = status == DecentralizedStoreService.ENABLED;
                // The queue is copied under the lock and run outside it, so no remote call is made
                // while the lock is held.
                requests = enabled ? new ArrayList<>(pendingRequests) : new ArrayList<>();
                if (enabled)
                    pendingRequests.clear();
            }
            Log.d(TAG, "Decentralized store registration status " + status);
            for (Runnable request : requests) {
                request.run();
            }
        }
    };

    public DecentralizedStoreClient(Context context, String did) {
        this.appContext = context.getApplicationContext();
        this.did = did;
        // If binding fails, nothing ever enables the package, so every request made on this client
        // stays queued.
        if (!appContext.bindService(getServiceIntent(), connection, Context.BIND_AUTO_CREATE)) {
            Log.w(TAG, "Unable to bind the decentralized store service.");
        }
    }

    public Context getAppContext() {
        return appContext;
    }

    public void setViewModel(ProgressViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public ProgressViewModel getViewModel() {
        return viewModel;
    }

    private void onProgress(ProgressResult progress) {
        // Every progress event goes to the view model and to every registered progress callback,
        // whatever file it belongs to.
        if (viewModel != null)
            viewModel.appendResult(progress);
        for (Function<ProgressResult, Void> callback : progressCallbacks.values()) {
            callback.apply(progress);
        }
    }

    @Override
    public Intent getServiceIntent() {
        // The service package depends on the kind of device; the service class name is the same
        // for both.
        String servicePackage = Utils.isClearDevice() ? "com.dranoren.clearlife" : "com.dranoren.digitallife";
        return new Intent().setComponent(new ComponentName(servicePackage, DecentralizedStoreService.class.getName()));
    }

    @Override
    public IDecentralizedStore getServiceStubInterface(IBinder remoteService) {
        return IDecentralizedStore.Stub.asInterface(remoteService);
    }

    @Override
    public void registerCallbacks(String appDomain) throws RemoteException {
        // appDomain is not used; the one callback object serves every file.
        service.registerCallback(callback);
    }

    @Override
    public void unregisterCallbacks(IDecentralizedStore remoteService, String appDomain) throws RemoteException {
        remoteService.uregisterCallback(callback);
    }

    /**
     * Runs the request now if the package is enabled with the service, else once it is.
     */
    private void request(Runnable request) {
        synchronized (pendingRequests) {
            // The check and the add share the drain's lock, so a request either sees the package
            // enabled or is in the list before the next drain copies it.
            if (!enabled) {
                pendingRequests.add(request);
                return;
            }
        }
        // Runs on the caller's thread, outside the lock.
        request.run();
    }

    public void storeFile(String fileName, String displayName, Uri contentUri, Function<String, Void> onSaved,
                          Function<String, Void> onError, Function<ProgressResult, Void> onProgress) {
        // Callbacks are stored only when the request actually runs, so a queued request has no map
        // entries until the package is enabled.
        request(() -> {
            if (onSaved != null)
                saveCallbacks.put(fileName, onSaved);
            if (onError != null)
                errorCallbacks.put(fileName, onError);
            if (onProgress != null)
                progressCallbacks.put(fileName, onProgress);
            try {
                // Success comes back later through onDecentralizedPut with the same file name.
                service.store(fileName, displayName, contentUri);
            } catch (RemoteException e) {
                Log.e(TAG, "Error storing " + fileName, e);
                // On a failed call the stored callbacks stay in the maps.
                if (onError != null)
                    onError.apply(e.getMessage());
            }
        });
    }

    public void loadFile(String fileName, Function<FileDescriptor, Void> onLoaded,
                         Function<String, Void> onError, Function<ProgressResult, Void> onProgress) {
        request(() -> {
            if (onLoaded != null)
                loadCallbacks.put(fileName, onLoaded);
            if (onError != null)
                errorCallbacks.put(fileName, onError);
            if (onProgress != null)
                progressCallbacks.put(fileName, onProgress);
            try {
                // The loaded file arrives later through onDecentralizedGet as a content URI for
                // this name.
                service.load(fileName);
            } catch (RemoteException e) {
                Log.e(TAG, "Error loading " + fileName, e);
                if (onError != null)
                    onError.apply(e.getMessage());
            }
        });
    }
}
