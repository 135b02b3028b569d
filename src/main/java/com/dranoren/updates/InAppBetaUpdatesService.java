/*
 * Hosts an Android service whose binder passes each remote update call straight to one
 * AppUpdatesService, built in onCreate from the application context. Start intents with the start
 * or stop action strings decide whether the system keeps the service alive or stops it.
 */
package com.dranoren.updates;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

public class InAppBetaUpdatesService extends Service {

    /**
     * Shared by every binder method and assigned in onCreate, which the system runs before onBind
     * hands out the binder.
     */
    private AppUpdatesService service;
    private final IBetaAppUpdates.Stub binder = new IBetaAppUpdates.Stub() {
        @Override
        public void startAppUpdate(String packageName, long version) throws RemoteException {
            service.startAnyAppUpdate(packageName, version);
        }

        @Override
        public void getUpdateInfo(String packageName, long version) {
            service.getAnyUpdateInfo(packageName, version);
        }

        @Override
        public void registerCallback(IAppUpdateCallback appUpdateCallback) throws RemoteException {
            service.registerCallback(appUpdateCallback);
        }

        @Override
        public void uregisterCallback(IAppUpdateCallback appUpdateCallback) throws RemoteException {
            service.unregisterCallback(appUpdateCallback);
        }

        @Override
        public void restartApp(String packageName, int how) throws RemoteException {
            service.restartApp(packageName, how);
        }
    };

    public int onStartCommand(Intent intent, int flags, int startID) {
        // A null intent, as delivered on a sticky restart, counts as the start action, so the
        // service keeps running.
        String action = "start-updates-service";
        if(intent != null) {
            action = intent.getAction();
        }
        // getAction can return null; null or unknown actions fall through to the default Service
        // result.
        if(action != null) {
            if(action.equals("start-updates-service")) {
                Log.i("InAppUpdatesService", "Received Start Service Intent");
                return START_STICKY;
            }
            else if(action.equals("stop-updates-service")) {
                Log.i("InAppUpdatesService", "Received Stop Service Intent");
                // START_NOT_STICKY keeps the system from recreating the stopped service.
                stopSelf();
                return START_NOT_STICKY;
            }
        }

        return super.onStartCommand(intent, flags, startID);
    }


    public void onCreate() {
        super.onCreate();
        this.service = new AppUpdatesService(getApplicationContext(), true);
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public IBinder onBind(Intent intent) {
        return binder;
    }

}
