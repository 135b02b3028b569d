/*
 * Binds either the release or the beta update service, hands the caller this client once it is
 * connected and registered (or null on failure or timeout), and then forwards update checks,
 * update starts and restarts for this app's package. Which service is bound depends on the beta
 * flag, which create or createBeta sets just before binding. The service reports through
 * updateCallback, which relays to the IUpdateHandler. Remote failures go to the handler's
 * onRemoteError and are never thrown. destroy unregisters and unbinds through the context that did
 * the binding, then resets the state so create can be called again.
 */
package com.dranoren.updates;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.dranoren.dlt.IAbstractService;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;

/**
 * Client of the update service: binds it, asks it about newer versions of this app, starts an
 * update or a restart, and passes what the service reports on to an IUpdateHandler.
 */
public class InAppUpdateClient implements IAbstractService<IBetaAppUpdates> {
    private static final String TAG = "InAppUpdateClient";

    /**
     * Release updates come from ClearLIFE's update service; beta updates from the
     * InAppBetaUpdatesService of the ClearAPPS marketplace.
     */
    private static final String CLEAR_LIFE_PACKAGE_NAME = "com.dranoren.clearlife";
    private static final String UPDATES_SERVICE_CLASS = "com.dranoren.updates.InAppUpdatesService";
    private static final String BETA_UPDATES_SERVICE_CLASS = "com.dranoren.updates.InAppBetaUpdatesService";

    private final Context appContext;
    private final IUpdateHandler updateHandler;
    /**
     * Milliseconds bind waits for a connection before answering null; for example, with 5000 a
     * service that has not connected after five seconds gives the callback null.
     */
    private final int timeoutMs;
    /**
     * Read only by supportsBetaUpdates; it does not choose which service create binds.
     */
    private final boolean betaEnrolled;
    /**
     * The package that filters update answers and is sent with every request.
     */
    private final String packageName;

    /**
     * Read by getServiceIntent, so it must be set before bindService is called.
     */
    private boolean beta = false;
    private boolean bound = false;
    private ServiceConnection connection = null;
    /**
     * The context that bound the service, kept because unbinding must go through the same context.
     */
    private Context boundContext = null;
    /**
     * Null before connection, after a disconnect and after destroy; each request method checks it
     * and reports a RemoteException to the handler instead of calling.
     */
    private IBetaAppUpdates service = null;

    private final IAppUpdateCallback.Stub updateCallback = new IAppUpdateCallback.Stub() {
        @Override
        public void onUpdateCheck(UpdateInfo info) {
            // The service answers every bound app; only this app's result is passed on.
            if (info != null && packageName.equals(info.getPackageName())) {
                updateHandler.onUpdateCheck(info);
            }
        }

        @Override
        public void onDownloadProgress(float percent) {
            // Progress and install events are not filtered by package and go straight to the
            // handler.
            updateHandler.onDownloadProgress(percent);
        }

        @Override
        public void onInstallStarted() {
            updateHandler.onInstallStarted();
        }

        @Override
        public void onInstallCompleted(String version) {
            updateHandler.onInstallCompleted(version);
        }

        @Override
        public void onInstallFailed(String error) {
            updateHandler.onInstallFailed(error);
        }
    };

    public InAppUpdateClient(Context context, IUpdateHandler handler, int timeoutMs, boolean betaEnrolled) {
        this.appContext = context.getApplicationContext();
        this.updateHandler = handler;
        this.timeoutMs = timeoutMs;
        this.betaEnrolled = betaEnrolled;
        this.packageName = context.getPackageName();
    }

    /**
     * True when this app is enrolled in beta updates and the beta update service is installed.
     */
    public boolean supportsBetaUpdates() {
        // resolveService returns null when no installed service matches the beta intent. This
        // check ignores the beta flag, so it can be called before create.
        return betaEnrolled && appContext.getPackageManager().resolveService(betaServiceIntent(), 0) != null;
    }

    public void create(Context context, Function<InAppUpdateClient, Void> callback) {
        // Set before bind because bind builds its intent from this flag.
        this.beta = false;
        bind(context, callback);
    }

    public void createBeta(Context context, Function<InAppUpdateClient, Void> callback) {
        this.beta = true;
        bind(context, callback);
    }

    /**
     * The callback gets this client once the service is connected and the update callback is
     * registered, or null if binding fails or takes longer than the timeout.
     */
    private void bind(Context context, Function<InAppUpdateClient, Void> callback) {
        // Shared by the connect, no-binder, bind-failure and timeout paths; whichever path flips
        // it first is the only one that calls the callback, so the callback runs exactly once.
        final AtomicBoolean answered = new AtomicBoolean(false);

        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // asInterface returns null for a null binder, which is handled as a failed bind.
                service = getServiceStubInterface(binder);
                if (service == null) {
                    Log.w(TAG, "Update service " + name + " returned no binder.");
                    if (answered.compareAndSet(false, true)) {
                        callback.apply(null);
                    }
                    return;
                }

                try {
                    // A failed registration is reported to the handler, yet the caller still gets
                    // the client, without update answers being registered.
                    registerCallbacks(packageName);
                } catch (RemoteException ex) {
                    updateHandler.onRemoteError(ex);
                }

                Log.d(TAG, "Connected to update service " + name);
                if (answered.compareAndSet(false, true)) {
                    callback.apply(InAppUpdateClient.this);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.w(TAG, "Disconnected from update service " + name);
                // The system may connect again later; onServiceConnected then registers again but
                // does not call the callback a second time, because answered is already set.
                service = null;
            }
        };

        try {
            // Binds through the caller's context, not appContext.
            bound = context.bindService(getServiceIntent(), connection, Context.BIND_AUTO_CREATE);
            boundContext = bound ? context : null;
        } catch (SecurityException ex) {
            Log.e(TAG, "Not allowed to bind the update service.", ex);
            bound = false;
        }

        if (!bound) {
            Log.w(TAG, "Unable to bind the update service.");
            // On this path the callback runs on the caller's thread before bind returns.
            if (answered.compareAndSet(false, true)) {
                callback.apply(null);
            }
            return;
        }

        // If the timeout wins, a connection that arrives later still sets service and registers
        // the callback, but the caller has already been given null.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (answered.compareAndSet(false, true)) {
                Log.w(TAG, String.format("Update service did not connect within %d ms.", timeoutMs));
                callback.apply(null);
            }
        }, timeoutMs);
    }

    @Override
    public Intent getServiceIntent() {
        // Release updates and beta updates come from services in different packages.
        if (beta) {
            return betaServiceIntent();
        }
        return new Intent().setClassName(CLEAR_LIFE_PACKAGE_NAME, UPDATES_SERVICE_CLASS);
    }

    private Intent betaServiceIntent() {
        return new Intent().setClassName(InAppUpdateActivity.CLEAR_APPS_PACKAGE_NAME, BETA_UPDATES_SERVICE_CLASS);
    }

    @Override
    public IBetaAppUpdates getServiceStubInterface(IBinder remoteService) {
        return IBetaAppUpdates.Stub.asInterface(remoteService);
    }

    @Override
    public void registerCallbacks(String appDomain) throws RemoteException {
        service.registerCallback(updateCallback);
    }

    @Override
    public void unregisterCallbacks(IBetaAppUpdates remoteService, String appDomain) throws RemoteException {
        remoteService.uregisterCallback(updateCallback);
    }

    /**
     * Asks the service whether a newer version of this app than the installed one is listed; the
     * answer comes to the handler's onUpdateCheck.
     */
    public void getLatestVersion() {
        if (service == null) {
            updateHandler.onRemoteError(new RemoteException("Update service is not connected."));
            return;
        }
        try {
            // Sends the installed version code; the answer arrives asynchronously at
            // updateCallback.onUpdateCheck.
            service.getUpdateInfo(packageName, installedVersionCode());
        } catch (RemoteException ex) {
            updateHandler.onRemoteError(ex);
        }
    }

    public void startInAppUpdate(long versionCode) {
        if (service == null) {
            updateHandler.onRemoteError(new RemoteException("Update service is not connected."));
            return;
        }
        try {
            service.startAppUpdate(packageName, versionCode);
        } catch (RemoteException ex) {
            updateHandler.onRemoteError(ex);
        }
    }

    public void restartApp(int how) {
        if (service == null) {
            updateHandler.onRemoteError(new RemoteException("Update service is not connected."));
            return;
        }
        try {
            // how is passed to the service unchanged.
            service.restartApp(packageName, how);
        } catch (RemoteException ex) {
            updateHandler.onRemoteError(ex);
        }
    }

    /**
     * Unregisters the update callback and unbinds the service.
     */
    public void destroy() {
        if (service != null) {
            try {
                // Unregistering comes before unbinding, while the binder can still take the call.
                unregisterCallbacks(service, packageName);
            } catch (RemoteException ex) {
                updateHandler.onRemoteError(ex);
            }
        }

        // Unbinds only a bind that succeeded, and only through the context that made it.
        if (bound && connection != null && boundContext != null) {
            boundContext.unbindService(connection);
        }
        // Reset so a later create or createBeta starts from an unbound state.
        boundContext = null;
        bound = false;
        service = null;
    }

    private long installedVersionCode() {
        try {
            return appContext.getPackageManager().getPackageInfo(packageName, 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException ex) {
            Log.e(TAG, "This app's own package is not installed?", ex);
            // Falls back to version code 0 when the package lookup fails.
            return 0;
        }
    }
}
