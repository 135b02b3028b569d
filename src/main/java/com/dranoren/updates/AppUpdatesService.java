package com.dranoren.updates;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.dranoren.dstorage.AwsStaticCredentials;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The work behind the update service, for any app of the family: reads the version list (a
 * version.json map from package name to AppVersion in the public clearapps-versions bucket),
 * downloads and installs an update, restarts an app, and reports to the registered callbacks.
 */
public class AppUpdatesService {
    private static final String TAG = "AppUpdatesService";

    private static final String VERSIONS_BUCKET = "clearapps-versions";
    private static final String INSTALL_RESULT_ACTION = "com.dranoren.updates.INSTALL_RESULT";
    private static final String EXTRA_VERSION_CODE = "versionCode";

    /**
     * restartApp's how: 0 after an install completed (the app's InAppUpdateActivity then says so),
     * anything else a plain restart.
     */
    public static final int RESTART_INSTALL_COMPLETED = 0;

    private final Context appContext;
    private final boolean beta;
    /**
     * RemoteCallbackList drops a callback by itself when its process dies.
     */
    private final RemoteCallbackList<IAppUpdateCallback> callbacks = new RemoteCallbackList<>();
    // Packages with an update being downloaded or installed, and the version being installed.
    private final Map<String, Long> updatesInProgress = new ConcurrentHashMap<>();

    private interface CallbackCall {
        void call(IAppUpdateCallback callback) throws RemoteException;
    }

    private final BroadcastReceiver installResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onInstallResult(intent);
        }
    };

    public AppUpdatesService(Context context, boolean beta) {
        // The receiver registered here needs a context that outlives the caller, so the
        // application context is used.
        this.appContext = context.getApplicationContext();
        this.beta = beta;
        IntentFilter installResult = new IntentFilter(INSTALL_RESULT_ACTION);
        // From API 33 a receiver registered at run time must say whether other apps may reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(installResultReceiver, installResult, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(installResultReceiver, installResult);
        }
    }

    public void registerCallback(IAppUpdateCallback callback) {
        callbacks.register(callback);
    }

    public void unregisterCallback(IAppUpdateCallback callback) {
        callbacks.unregister(callback);
    }

    /**
     * Beta versions are listed, and their APKs kept, under the beta/ prefix of the bucket.
     */
    private String bucketKey(String name) {
        // E.g. "version.json" becomes "beta/version.json" and "com.x/12.apk" becomes
        // "beta/com.x/12.apk".
        return beta ? "beta/" + name : name;
    }

    private AWSCredentialsProvider credentials() {
        return new AwsStaticCredentials(appContext).provider();
    }

    private File updatesDir() {
        return new File(appContext.getCacheDir(), "updates");
    }

    /**
     * Downloads the version list and tells the callbacks whether it lists a newer version of the
     * package than the given installed version.
     */
    public void getAnyUpdateInfo(String packageName, long version) {
        // During an update the check is skipped and reports the version being installed.
        Long installing = updatesInProgress.get(packageName);
        if (installing != null) {
            UpdateInfo info = new UpdateInfo(packageName, installing, UpdateInfo.UPDATE_IN_PROGRESS, 0);
            broadcast(callback -> callback.onUpdateCheck(info));
            return;
        }

        // One file per package, so checks of different packages don't overwrite each other's list.
        File versionFile = new File(updatesDir(), packageName + "-version.json");
        // A copy left from an earlier check must not stand in for a list that can't be had now.
        if (versionFile.exists() && !versionFile.delete()) {
            Log.w(TAG, "Could not remove old version file " + versionFile.getPath());
        }
        // No progress handler is passed for the version list.
        new AwsPublicDownloader(VERSIONS_BUCKET, bucketKey("version.json"), credentials(), null,
                versionFile, file -> {
            UpdateInfo info = checkVersion(packageName, version, file);
            broadcast(callback -> callback.onUpdateCheck(info));
            return null;
        }).execute();
    }

    /**
     * Only version codes count: a listed code equal to or below the installed one is no update.
     */
    private UpdateInfo checkVersion(String packageName, long installedVersion, File versionFile) {
        Map<String, AppVersion> versions = readVersions(versionFile);
        if (versions == null) {
            // A missing or unreadable list is reported as a network error.
            return new UpdateInfo(packageName, installedVersion, UpdateInfo.NETWORK_ERROR, 0);
        }
        AppVersion latest = versions.get(packageName);
        if (latest == null) {
            Log.i(TAG, String.format("%s is not in the version list.", packageName));
            return new UpdateInfo(packageName, installedVersion, UpdateInfo.UNKNOWN, 0);
        }
        if (latest.getVersionCode() > installedVersion) {
            // An available update reports the listed code; every other outcome reports the
            // installed one.
            return new UpdateInfo(packageName, latest.getVersionCode(), UpdateInfo.UPDATE_AVAILABLE, 0);
        }
        return new UpdateInfo(packageName, installedVersion, UpdateInfo.UPDATE_NOT_AVAILABLE, 0);
    }

    /**
     * The list as ClearAppsVersionUploader writes it, or null when the file is missing, empty or
     * not such a map.
     */
    private Map<String, AppVersion> readVersions(File versionFile) {
        if (!versionFile.exists() || versionFile.length() == 0) {
            Log.w(TAG, "No version list was downloaded.");
            return null;
        }
        Type listType = new TypeToken<Map<String, AppVersion>>() {}.getType();
        try (Reader reader = new FileReader(versionFile)) {
            // A file holding the JSON literal null also yields null, which the caller treats as no
            // list.
            return new Gson().fromJson(reader, listType);
        } catch (IOException | JsonParseException e) {
            Log.e(TAG, "Unreadable version list.", e);
            return null;
        }
    }

    /**
     * Downloads the APK of the given version and hands it to the package installer; the callbacks
     * hear the download progress and the install's start and outcome.
     */
    public void startAnyAppUpdate(String packageName, long version) {
        // putIfAbsent checks and marks in one step. A second start for the same package returns
        // without telling the callbacks.
        if (updatesInProgress.putIfAbsent(packageName, version) != null) {
            Log.i(TAG, String.format("An update of %s is already in progress.", packageName));
            return;
        }
        // E.g. package "com.x" version 12 is kept as "com.x-12.apk", from the key "com.x/12.apk".
        File apk = new File(updatesDir(), String.format("%s-%d.apk", packageName, version));
        new AwsPublicDownloader(VERSIONS_BUCKET, bucketKey(String.format("%s/%d.apk", packageName, version)),
                credentials(), progress -> {
            broadcast(callback -> callback.onDownloadProgress(progress));
            return null;
        }, apk, file -> {
            install(packageName, version, file);
            return null;
        }).execute();
    }

    /**
     * The package stays marked in progress until the install result or a failure clears it.
     */
    private void install(String packageName, long version, File apk) {
        if (!apk.exists() || apk.length() == 0) {
            installFailed(packageName, "The update could not be downloaded.");
            return;
        }
        PackageInstaller installer = appContext.getPackageManager().getPackageInstaller();
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        // The installer then rejects an APK of any other package.
        params.setAppPackageName(packageName);
        try {
            int sessionId = installer.createSession(params);
            try (PackageInstaller.Session session = installer.openSession(sessionId)) {
                try (InputStream in = new FileInputStream(apk);
                     OutputStream out = session.openWrite(packageName, 0, apk.length())) {
                    byte[] buf = new byte[8192];
                    int r;
                    while ((r = in.read(buf)) > 0) {
                        out.write(buf, 0, r);
                    }
                    // The bytes must reach disk before the session is committed.
                    session.fsync(out);
                }
                broadcast(IAppUpdateCallback::onInstallStarted);
                // setPackage makes the broadcast explicit, which the unexported receiver needs in
                // order to get it.
                Intent result = new Intent(INSTALL_RESULT_ACTION)
                        .setPackage(appContext.getPackageName())
                        .putExtra(EXTRA_VERSION_CODE, version);
                // The session id as request code keeps one PendingIntent per session. It must be
                // mutable so the installer can add its status extras.
                PendingIntent sender = PendingIntent.getBroadcast(appContext, sessionId, result,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                session.commit(sender.getIntentSender());
            }
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "Could not install " + apk.getPath(), e);
            installFailed(packageName, e.getMessage());
        } finally {
            // The APK is removed whether or not the install started. The session holds its own
            // copy, and a retry downloads the APK anew.
            if (!apk.delete()) {
                Log.w(TAG, "Could not remove " + apk.getPath());
            }
        }
    }

    private void onInstallResult(Intent intent) {
        // A missing status counts as failure.
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
        String packageName = intent.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME);
        // The package stays in progress; the final status comes in a later broadcast.
        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            // Without the install permission the user confirms the install.
            Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            if (confirm != null) {
                // Starting an activity from a non-activity context needs a new task.
                appContext.startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            return;
        }
        if (status == PackageInstaller.STATUS_SUCCESS) {
            updatesInProgress.remove(packageName);
            // The version comes back from the result intent's extra, 0 if it is missing.
            String version = String.valueOf(intent.getLongExtra(EXTRA_VERSION_CODE, 0));
            broadcast(callback -> callback.onInstallCompleted(version));
            restartApp(packageName, RESTART_INSTALL_COMPLETED);
        } else {
            // The status message may be null; it is passed on as is.
            installFailed(packageName, intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE));
        }
    }

    private void installFailed(String packageName, String error) {
        updatesInProgress.remove(packageName);
        broadcast(callback -> callback.onInstallFailed(error));
    }

    /**
     * Starts the app's launcher activity in a new task.
     */
    public void restartApp(String packageName, int how) {
        Intent launch = appContext.getPackageManager().getLaunchIntentForPackage(packageName);
        // Null when the package has no launcher activity or is not installed.
        if (launch == null) {
            Log.w(TAG, String.format("%s has no launcher activity to restart.", packageName));
            return;
        }
        // With CLEAR_TASK the app's existing task is cleared, so it starts afresh.
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (how == RESTART_INSTALL_COMPLETED) {
            launch.putExtra("dranorenRestartReason", "installCompleted");
        }
        appContext.startActivity(launch);
    }

    /**
     * Calls every registered callback; one broadcast at a time, as RemoteCallbackList requires.
     */
    private synchronized void broadcast(CallbackCall call) {
        // synchronized because beginBroadcast must not be called again before finishBroadcast.
        int count = callbacks.beginBroadcast();
        try {
            for (int i = 0; i < count; i++) {
                // A dead callback is logged and the others still get the call.
                try {
                    call.call(callbacks.getBroadcastItem(i));
                } catch (RemoteException e) {
                    Log.w(TAG, "Update callback is gone.", e);
                }
            }
        } finally {
            callbacks.finishBroadcast();
        }
    }
}
