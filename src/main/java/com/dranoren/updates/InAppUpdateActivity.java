/*
 * Runs the app's start-up update check inside an activity that a host screen extends. On resume it
 * first gates on internet availability and runtime permissions. It then uses a stored timestamp to
 * decide whether a check is due, asks an InAppUpdateClient for the latest version, and reacts to
 * the answer through the IUpdateHandler callbacks. Results reach the caller through
 * updateCallback, which also records the check time, and end in updateSegue, the hand-off to the
 * next screen. A single-count latch marks whether a check is still waiting for an answer, and a
 * static flag guarded by syncBusy keeps resumes from starting overlapping checks.
 */
package com.dranoren.updates;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.dranoren.dlt.KeyClientApplication;
import com.dranoren.dlt.SharedPrefs;
import com.dranoren.dstorage.R;
import com.google.android.material.snackbar.Snackbar;

import java.time.Instant;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@RequiresApi(api = Build.VERSION_CODES.Q)
public class InAppUpdateActivity extends AppCompatActivity implements IUpdateHandler {
    private final String TAG = "InAppUpdater";

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; results
     * arriving with any other code are ignored there.
     */
    private static final int REQUEST_REQUIRED_PERMISSIONS = 0x88;
    /**
     * Whether this package is installed decides between the marketplace route and the web route
     * when an update is found or an install fails; it is also the target package of the details
     * screen opened by updateOnMarketplace.
     */
    public static final String CLEAR_APPS_PACKAGE_NAME = "com.dranoren.marketplace";

    private ProgressBar progressBar;
    private TextView statusLabel;

    /**
     * Last answer passed to onUpdateCheck; onInstallFailed reuses it to build the marketplace or
     * web prompt.
     */
    private UpdateInfo info;
    /**
     * Set by triggerInAppUpdate to a wrapper that saves the check time before calling the caller's
     * callback; the value passed in may be true, false or null, and the handler methods call it to
     * end the flow.
     */
    private Function<Boolean, Void> updateCallback;
    /**
     * Null until the first check is triggered; after that it is a fresh latch of count 1, where 1
     * means the check still waits for an answer and 0 means an answer or a failure arrived.
     */
    private CountDownLatch updateLatch = null;

    /**
     * Set in onCreate when the activity was restarted after an install; checkInAppUpdate then
     * shows the completion message instead of querying.
     */
    private boolean updateCompleted = false;
    private boolean forceUpdate = false;
    private boolean isBetaEnrolled = false;
    /**
     * Threshold compared with UpdateInfo.getImportance() when the server cannot be reached or the
     * status is unknown: with the default 100, an importance of 100 or more forces the update and
     * 99 or less lets the flow continue.
     */
    private int forceUpdateImportance = 100;

    /**
     * Interval in seconds used by runUpdateCheck; the default is 86400, one day.
     */
    private long updateCheckInterval = TimeUnit.DAYS.toSeconds(1);
    private InAppUpdateClient updateClient;
    /**
     * When non-empty, onResume requests these permissions before checking if any of them is
     * denied.
     */
    private String[] requiredPermissions;

    private boolean appRequiresInternet = false;
    /**
     * Set by onResume when internet is required but no network showed up; while it is true the
     * check block in onResume is skipped.
     */
    private boolean noInternetHold = false;

    public void setRequiredPermissions(String[] permissions) {
        requiredPermissions = permissions;
    }

    public void setBetaEnrolled(boolean enrolled) {
        this.isBetaEnrolled = enrolled;
    }

    /**
     * Static, so every instance of the activity shares it; guarded by syncBusy. It is raised when
     * onResume starts a check and lowered by onStop, onRequestPermissionsResult and setResumeBusy,
     * which keeps a second resume from starting another check while one is pending.
     */
    private static boolean resumeBusy = false;
    private static final Object syncBusy = new Object();
    /**
     * Runs when the update flow is over for this launch, whatever the outcome; it must be set
     * before onResume reaches the permission or check steps, which call it without a null check.
     */
    private Runnable updateSegue;

    public void setUpdateSegue(Runnable segue) {
        this.updateSegue = segue;
    }

    public void setUpdateCheckInterval(long interval) {
        this.updateCheckInterval = interval;
    }

    /**
     * Must be called before a check is triggered, because triggerInAppUpdate and the handler
     * callbacks write to these views without null checks.
     */
    public void setUpdateUiElements(ProgressBar pBar, TextView txtLabel) {
        this.progressBar = pBar;
        this.statusLabel = txtLabel;
    }

    public boolean isNoInternetHold() {
        return noInternetHold;
    }

    /**
     * Call before onResume so the monitor is registered by the time onResume asks
     * hasCapableNetwork; registration happens only when internet is required and no network is
     * tracked yet.
     */
    public void setAppRequiresInternet(boolean req) {
        this.appRequiresInternet = req;
        if(this.appRequiresInternet && this.capableNetwork == null) {
            registerNetworkMonitor();
        }
    }

    private void doUpdateCheck() {
        // This activity is passed as the client's IUpdateHandler; onUpdateCheck and onRemoteError
        // are the handler methods here that release updateLatch.
        this.updateClient = new InAppUpdateClient(getApplicationContext(), this, 2500, this.isBetaEnrolled);

        // The beta channel is used only when the user is enrolled and the client reports support,
        // so an enrolled user on a client without beta support still gets regular checks.
        if(this.isBetaEnrolled && this.updateClient.supportsBetaUpdates()) {
            this.updateClient.createBeta(getApplicationContext(), this::clientCreatorCallback);
        } else {
            this.updateClient.create(getApplicationContext(), this::clientCreatorCallback);
        }
    }

    /**
     * Called once the client has been created. A non-null client asks for the latest version; a
     * null client means no check can run, so the latch is released and the flow continues with
     * false.
     */
    private Void clientCreatorCallback(InAppUpdateClient client) {
        if(client != null)
            client.getLatestVersion();
        else {
            this.updateLatch.countDown();
            this.updateCallback.apply(false);
        }
        return null;
    }

    /**
     * Builds an intent for mainAct with RESET_UPDATE_INTERVAL_EXTRA set; when that activity is
     * created, onCreate clears the stored check time so the interval does not hold back the next
     * check.
     */
    public static Intent getCheckForUpdatesIntent(Activity act, Class<?> mainAct) {
        Intent updateCheck = new Intent(act, mainAct);
        updateCheck.putExtra(RESET_UPDATE_INTERVAL_EXTRA, true);
        return updateCheck;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The restart reason comes from the launching intent; only the exact value
        // "installCompleted" marks a finished install.
        String restartReason = getIntent().getStringExtra("dranorenRestartReason");
        if(restartReason != null && restartReason.equals("installCompleted")) {
            this.updateCompleted = true;
        }

        // If an update check is explicitly forced by calling getCheckForUpdatesIntent(), reset the interval.
        if(getIntent().getBooleanExtra(RESET_UPDATE_INTERVAL_EXTRA, false)) {
            Log.i(TAG, "Got explicit interval reset extra; checking for updates.");
            InAppUpdateActivity.resetUpdateInterval(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // hasCapableNetwork may block here for up to a second. Without a network the user is told,
        // and the hold flag keeps later resumes out of the check block.
        if(this.appRequiresInternet && !this.hasCapableNetwork()) {
            Log.d(TAG, "No internet detected. Showing snackbar message.");
            popupSnackbarForNoNetwork();
            this.noInternetHold = true;
            return;
        }

        // On return from the browser or marketplace after the user chose to update there, an
        // unforced flow continues with true instead of checking again.
        if (this.updateViaWebOrMarketplace && !this.forceUpdate) {
            this.updateCallback.apply(true);
            return;
        }

        Log.d(TAG, "Resuming activity and checking for updates in progress.");

        // A latch means a check was triggered earlier in this instance. Waiting at most 2 seconds
        // gives an in-flight answer a chance to arrive; if it has (count 0), the stored callback
        // is reused with checkInAppUpdate's default 10-day interval. If the answer is still
        // pending, control falls through to the busy guard below.
        if (this.updateLatch != null) {
            Log.d(TAG, "Update latch is not null; an update check has started before...");
            if (this.updateClient == null) {
                Log.d(TAG, "Update client doesn't exist; exiting resume in updater.");
                return;
            }

            try {
                Log.d(TAG, "Waiting for update latch to complete.");
                this.updateLatch.await(2, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Log.w(TAG, "Interrupted thread waiting for existing update info call to finish.");
                return;
            }

            if (this.updateLatch.getCount() == (long) 0) {
                Log.d(TAG, "Progressing to check server for in-app update.");
                this.checkInAppUpdate(this.updateCallback);
                return;
            }
        }

        // Until resumeBusy is lowered, only one resume across all instances enters this block.
        synchronized (syncBusy) {
            Log.d(TAG, String.format("Update check resume busy? %b; no internet hold? %b", resumeBusy, this.noInternetHold));
            if (!resumeBusy && !this.noInternetHold) {
                resumeBusy = true;
                if (this.requiredPermissions != null && this.requiredPermissions.length > 0) {
                    // A single denied permission is enough: with two permissions, one granted and
                    // one denied, both are requested.
                    boolean shouldRequestPermission = Stream.of(this.requiredPermissions)
                            .anyMatch(perm -> checkCallingOrSelfPermission(perm) == PackageManager.PERMISSION_DENIED);

                    if (shouldRequestPermission) {
                        // If the system asks for a rationale for any permission, no request is
                        // made and the flow moves straight to the next screen.
                        boolean needsPermissionJustification = Stream.of(this.requiredPermissions)
                                .anyMatch(perm -> shouldShowRequestPermissionRationale(perm));
                        if (!needsPermissionJustification) {
                            // The request is made only when KeyClientApplication reports the
                            // companion app as installed; otherwise it is skipped and the flow
                            // moves on.
                            if (KeyClientApplication.getInstance().isClearLifeInstalled()) {
                                requestPermissions(this.requiredPermissions, REQUEST_REQUIRED_PERMISSIONS);
                            }
                            else {
                                Log.w(TAG, "ClearLIFE is not installed on the phone. No sense in continuing.");
                                updateSegue.run();
                            }
                        } else {
                            Log.d(TAG, "Need to show rationale...");
                            updateSegue.run();
                        }
                    } else {
                        runUpdateCheck();
                    }
                } else {
                    runUpdateCheck();
                }
            }
        }
    }

    /**
     * Lets the host set or clear the shared busy flag under the same lock that onResume uses.
     */
    public void setResumeBusy(boolean rb) {
        synchronized (syncBusy) {
            resumeBusy = rb;
        }
    }

    /**
     * Starts the check with the configured interval; whatever the outcome, the callback runs
     * updateSegue.
     */
    private void runUpdateCheck() {
        this.checkInAppUpdate(isNew -> {
            Log.d(TAG, "In-app update callback; segue into next activity.");
            updateSegue.run();
            return null;
        }, this.updateCheckInterval, TimeUnit.SECONDS);

        // Wait 15 seconds before segueing into the next activity if there's no action from ClearLIFE.
        Handler mainRefreshHandler = new Handler(getMainLooper());
        // Count 1 after 15 seconds means no answer has arrived, so the flow moves on. A latch at
        // 0, or no latch because the interval had not elapsed, means the flow already ended and
        // nothing happens.
        mainRefreshHandler.postDelayed(() -> {
            if(this.updateLatch != null && this.updateLatch.getCount() == 1) {
                Log.d(TAG, "No response after 15 seconds; segue anyway.");
                updateSegue.run();
            }
        }, 15000);
    }

    /**
     * Lowers resumeBusy first so a later resume may check again. Only the first result decides: if
     * results[0] is granted the check runs, otherwise a toast is shown and the flow moves on; an
     * empty results array counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(int code, String[] permissions, int[] results) {
        synchronized (syncBusy) {
            resumeBusy = false;
        }
        if(code == REQUEST_REQUIRED_PERMISSIONS) {
            Log.d(TAG, String.format("Permission request result for %s is %s.", String.join(", ", permissions), Stream.of(results).map(grant -> grant.toString()).collect(Collectors.joining(",", "[", "]"))));
            if(results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
                runUpdateCheck();
            }
            else {
                Toast.makeText(getApplicationContext(), "No permission to access derived keys.", Toast.LENGTH_LONG).show();
                updateSegue.run();
            }
        }
    }

    /**
     * One-shot gate counted down by the first onAvailable; it is never recreated, so once a
     * network has appeared, later waits in hasCapableNetwork return at once.
     */
    private CountDownLatch networkAvailableLatch = new CountDownLatch(1);
    /**
     * The network currently tracked as usable, or null; the network callback writes it and
     * hasCapableNetwork reads it.
     */
    private Network capableNetwork;
    private ConnectivityManager.NetworkCallback networkCallback;

    /**
     * requestNetwork keeps the callback registered until onDestroy unregisters it.
     */
    private void registerNetworkMonitor() {
        ConnectivityManager cMgr = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cMgr != null) {
            // Build a request for a network connection that routes to the public internet.
            NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);

            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onLost(Network network) {
                    super.onLost(network);

                    // If we're losing the capable network, then track it.
                    if (capableNetwork.equals(network)) {
                        capableNetwork = null;
                    }
                }

                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);

                    // Release network blocks and track the connectivity.
                    networkAvailableLatch.countDown();
                    capableNetwork = network;
                }

                @Override
                public void onLinkPropertiesChanged(Network network, LinkProperties props) {
                    super.onLinkPropertiesChanged(network, props);

                    // A change in link properties also marks that network as the tracked one.
                    capableNetwork = network;
                }
            };
            cMgr.requestNetwork(builder.build(), networkCallback);
        }
    }

    /**
     * Blocks the caller for up to one second when no network is tracked yet, then reports whether
     * one is; an interruption is logged and the current state is returned.
     */
    public boolean hasCapableNetwork() {
        if(this.capableNetwork == null) {
            try {
                Log.d(TAG, "Waiting for a ready network...");
                this.networkAvailableLatch.await(1, TimeUnit.SECONDS);
            }
            catch(InterruptedException ie) {
                Log.d(TAG, "Network ready latch interrupted while waiting.");
            }
        }

        return this.capableNetwork != null;
    }

    public void setForceUpdateImportance(int importance) {
        this.forceUpdateImportance = importance;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public UpdateInfo getUpdateInfo() {
        return this.info;
    }

    /**
     * Used for UPDATE_IN_PROGRESS: the client continues the install of the reported version code.
     */
    private void resumeUpdate(UpdateInfo info) {
        Log.d(TAG, "Starting update flow for resumed update.");
        this.updateClient.startInAppUpdate(info.getVersionCode());
    }

    /**
     * Chooses the install route. Where Utils.isClearDevice() is true, the client installs
     * directly; otherwise the user is prompted to update through the marketplace package if
     * present, or through the web.
     */
    private void startUpdate(UpdateInfo info) {
        Log.d(TAG, "Found update; starting flow.");
        if(Utils.isClearDevice()) {
            this.updateClient.startInAppUpdate(info.getVersionCode());
        }
        else if(KeyClientApplication.getInstance().isPackageInstalled(CLEAR_APPS_PACKAGE_NAME)) {
            popupSnackbarForUpdateOnMarketplace(info);
        }
        else {
            popupSnackbarForUpdateOnWeb(info);
        }
    }

    /**
     * The key is per package, so a package "a.b" gives "a.b/updates/checked" and each package
     * keeps its own check time.
     */
    private static String packageUpdatePrefsKey(Context context) {
        return String.format("%s/updates/checked", context.getPackageName());
    }

    public static void resetUpdateInterval(Context context) {
        SharedPrefs.getInstance(context).rmValue(packageUpdatePrefsKey(context));
    }

    /**
     * Compares the stored check time with now in milliseconds, and only a strictly greater gap
     * counts as elapsed. Example: stored 1,000,000, now 87,500,000 and a one-day interval of
     * 86,400,000 give a gap of 86,500,000, so a check is due; a gap of exactly 86,400,000 is not.
     */
    public boolean hasIntervalElapsed(long updateInterval, TimeUnit intervalUnit) {
        Log.d(TAG, "Checking if update interval has elapsed");
        Context ctx = this.getApplicationContext();

        long keyCreatedAtPrefs = SharedPrefs.getInstance(ctx)
                .getLong(packageUpdatePrefsKey(ctx));
        long nowMillis = Instant.now().toEpochMilli();
        long intervalMillis = intervalUnit.toMillis(updateInterval);

        Log.d(TAG, String.format("Last checked for updates at %d; now is %d; frequency is %d", keyCreatedAtPrefs, nowMillis, intervalMillis));

        return (nowMillis - keyCreatedAtPrefs) > intervalMillis;
    }

    /**
     * Default interval of ten days; onResume uses this overload when it resumes an earlier check
     * that has finished.
     */
    public void checkInAppUpdate(Function<Boolean, Void> callback) {
        this.checkInAppUpdate(callback, 10, TimeUnit.DAYS);
    }

    /**
     * After a completed install no query is made: the callback is stored and the completion
     * message shown. Otherwise the trigger runs 150 ms later on the calling thread's looper, so
     * this must be called from a thread that has one.
     */
    public void checkInAppUpdate(Function<Boolean, Void> callback, long updateInterval, TimeUnit intervalUnit) {
        if(this.updateCompleted) {
            this.updateCallback = callback;
            this.onInstallCompleted("latest");
        }
        else {
            Handler mainHandler = new Handler();
            mainHandler.postDelayed(() -> {
                this.triggerInAppUpdate(callback, updateInterval, intervalUnit);
            }, 150);
        }
    }

    private void triggerInAppUpdate(Function<Boolean, Void> callback, long updateInterval, TimeUnit intervalUnit) {
        this.statusLabel.setText(R.string.updatesChecking);
        this.statusLabel.setVisibility(View.VISIBLE);

        this.progressBar.setIndeterminate(true);
        this.progressBar.setVisibility(View.VISIBLE);

        // A forced update skips the interval test. When the interval has not elapsed, the caller's
        // callback gets null rather than a boolean and the stored time stays unchanged, so the
        // next check is still measured from the last real one.
        if (!(this.forceUpdate) && !this.hasIntervalElapsed(updateInterval, intervalUnit)) {
            Log.d(TAG, "Interval for update checks has not yet elapsed.");
            Handler mainRefreshHandler = new Handler(getMainLooper());
            mainRefreshHandler.post(() -> {
                this.statusLabel.setText(getString(R.string.updatesNotElapsed));
                this.progressBar.setVisibility(View.INVISIBLE);
            });

            callback.apply(null);
            return;
        }
        Log.d(TAG, "Checking for in-app updates; interval has elapsed.");

        // Because the caller's callback is wrapped here, the check time is saved only when an
        // answer ends the flow through updateCallback, never when the interval blocks the check.
        this.updateCallback =  (isNew) -> {
            Log.d(TAG, "Update callback fired; storing update check time.");
            SharedPrefs sp = SharedPrefs.getInstance(this.getApplicationContext());
            long nowMillis = Instant.now().toEpochMilli();
            sp.saveLong(packageUpdatePrefsKey(this.getApplicationContext()), nowMillis);
            callback.apply(isNew);
            return null;
        };

        // The latch is armed before the delayed doUpdateCheck, so the 15-second timer and onResume
        // already see the check as pending.
        this.updateLatch = new CountDownLatch(1);
        Handler handler = new Handler();
        handler.postDelayed(() -> doUpdateCheck(), 150);
    }

    /**
     * Extra keys sent with the intent that updateOnMarketplace starts.
     */
    public final static String INTENT_PACKAGE_NAME = "INTENT_PACKAGE_NAME";
    public final static String STRING_REPO = "STRING_REPO";

    public final static String RESET_UPDATE_INTERVAL_EXTRA = "resetUpdateInterval";

    /**
     * Does nothing without a client; otherwise it asks the client to restart the app and closes
     * all of this task's activities.
     */
    private void restartApp(View view) {
        Log.d(TAG, "Triggering restart app for update.");
        if(this.updateClient != null) {
            this.updateClient.restartApp(1);
            this.finishAffinity(); // Close the app.
        }
    }

    /**
     * Set when the user leaves for the web or the marketplace to update; onResume then skips the
     * check.
     */
    private boolean updateViaWebOrMarketplace = false;

    /**
     * Opens the package's download page with an ACTION_VIEW intent; the flag makes the return to
     * this activity continue the flow.
     */
    private void updateOnWeb(UpdateInfo info) {
        Log.d(TAG, "Triggering update on web for update.");
        updateViaWebOrMarketplace = true;
        startActivity(new Intent()
                .setAction(Intent.ACTION_VIEW)
                .setData(Uri.parse(String.format("https://downloads.example/app/download/%s", info.getPackageName()))));
    }

    /**
     * Opens the marketplace package's details screen by explicit class name, passing the package
     * to update.
     */
    private void updateOnMarketplace(UpdateInfo info) {
        Log.d(TAG, "Triggering update on marketplace for update.");
        updateViaWebOrMarketplace = true;
        startActivity(new Intent()
                .setAction(Intent.ACTION_VIEW)
                .setClassName(CLEAR_APPS_PACKAGE_NAME, String.format("%s.ui.details.DetailsActivity", CLEAR_APPS_PACKAGE_NAME))
                .putExtra(INTENT_PACKAGE_NAME, info.getPackageName())
                .putExtra(STRING_REPO, "ClearAPPS"));
    }

    /**
     * Shown after a failed install where Utils.isClearDevice() holds. When unforced, OK continues
     * the flow with true; when forced, OK restarts the app, so the user cannot skip the update.
     */
    private void popupSnackbarForRestartApp() {
        String verb = forceUpdate ? getString(R.string.forcedUpdateFailed) : getString(R.string.unforcedUpdateFailed);

        Snackbar restartMessage = Snackbar.make(this.findViewById(android.R.id.content), verb, Snackbar.LENGTH_INDEFINITE);

        if(!this.forceUpdate) {
            restartMessage.setAction("OK", (a) -> this.updateCallback.apply(true));
        }
        else {
            restartMessage.setAction("OK", this::restartApp);
        }
        restartMessage.setActionTextColor(getColor(com.dranoren.dlt.R.color.colorPrimary));
        restartMessage.show();
    }

    @Override
    public void onUpdateCheck(@NonNull UpdateInfo info) {
        // isNew stays false in every branch, so any callback from this method reports false.
        Boolean isNew = false;
        String statusMessage;
        boolean shouldForceUpdate = false;

        Log.i(TAG, String.format("Received update info: %d with availability %d", info.getVersionCode(), info.getAvailability()));

        // Disarm the latch before running anything.
        this.updateLatch.countDown();
        // The countDown above marks the check as answered, so the 15-second timer in
        // runUpdateCheck no longer moves on by itself. Available and in-progress updates leave
        // updateCallback uncalled: the flow then waits for the install callbacks or the user's
        // choice in a snackbar. An unrecognised availability value also leaves it uncalled.
        switch(info.getAvailability()) {
            case UpdateInfo.UPDATE_AVAILABLE:
                Log.d(TAG, "A new update is available; starting update.");
                statusMessage = getString(R.string.updatesFound);
                this.startUpdate(info);
                break;
            case UpdateInfo.UPDATE_IN_PROGRESS:
                Log.d(TAG, "An update is in progress; resuming update.");
                this.resumeUpdate(info);
                statusMessage = getString(R.string.updatesInstalling);
                break;
            case UpdateInfo.UPDATE_NOT_AVAILABLE:
                Log.d(TAG, "No critical updates were found; running callback.");
                this.setProgressBarInvisible();
                statusMessage = getString(R.string.updatesNoUpdateAvailable);
                this.updateCallback.apply(isNew);
                break;
            case UpdateInfo.NETWORK_ERROR:
                statusMessage = getString(R.string.updatesNoNetwork);
                this.setProgressBarInvisible();
                // Example: with the default threshold 100, an importance of 150 forces the update
                // and shows the restart prompt, while 20 lets the flow continue with false. An
                // update that is already forced stays forced whatever its importance.
                if (this.forceUpdate || info.getImportance() >= this.forceUpdateImportance) {
                    setForceUpdate(true);
                    shouldForceUpdate = true;
                }
                else {
                    this.updateCallback.apply(isNew);
                }
                break;
            case UpdateInfo.UNKNOWN:
                statusMessage = getString(R.string.updatesStatusUnknown);
                this.setProgressBarInvisible();
                if (this.forceUpdate || info.getImportance() >= this.forceUpdateImportance) {
                    setForceUpdate(true);
                    shouldForceUpdate = true;
                }
                else {
                    this.updateCallback.apply(isNew);
                }
                break;
            default:
                statusMessage = "Unknown status";
                break;
        }
        // Stored after the branches, so onInstallFailed and getUpdateInfo see the latest answer.
        this.info = info;

        // See if we need to pop up a dialog box to force the update.
        String message = statusMessage;
        // The values are copied into effectively final locals for the lambda; the view updates are
        // posted to the main looper so they run on the UI thread whatever thread delivered this
        // callback.
        boolean greenLight = shouldForceUpdate;
        Handler mainRefreshHandler = new Handler(getMainLooper());
        mainRefreshHandler.post(() -> {
            this.statusLabel.setText(message);
            if(greenLight)
                popupSnackbarForUpdateForce();
        });
    }

    private void setProgressBarInvisible() {
        Handler mainRefreshHandler = new Handler(getMainLooper());
        mainRefreshHandler.post(() -> {
            this.progressBar.setVisibility(View.INVISIBLE);
        });
    }

    /**
     * percent is a fraction: 0.423 shows 42.3 through the resource format string and sets the bar
     * to ceil(42.3) = 43.
     */
    @Override
    public void onDownloadProgress(float percent) {
        Handler mainRefreshHandler = new Handler(getMainLooper());
        mainRefreshHandler.post(() -> {
            this.statusLabel.setText(String.format(getString(R.string.updatesDownloading), percent * 100));
            int ceilPercent = (int) Math.ceil(percent * 100);
            this.progressBar.setProgress(ceilPercent);
            this.progressBar.setIndeterminate(false);
            this.progressBar.setVisibility(View.VISIBLE);
        });
    }

    /**
     * The bar goes back to indeterminate while the install runs, because no install progress is
     * reported.
     */
    @Override
    public void onInstallStarted() {
        Handler mainRefreshHandler = new Handler(getMainLooper());
        mainRefreshHandler.post(() -> {
            this.statusLabel.setText(R.string.updatesInstalling);
            this.progressBar.setProgress(0);
            this.progressBar.setIndeterminate(true);
            this.progressBar.setVisibility(View.VISIBLE);
         });
    }

    private void popupSnackbarForUpdateOnWeb(UpdateInfo info) {
        Snackbar updateFoundMessage = Snackbar.make(this.findViewById(android.R.id.content),
                getString(R.string.updateOnWebSnackbar), Snackbar.LENGTH_INDEFINITE);
        updateFoundMessage.setAction("Install Now", (a) -> this.updateOnWeb(info));
        updateFoundMessage.setActionTextColor(getColor(R.color.colorPrimary));
        updateFoundMessage.show();
    }

    private void popupSnackbarForUpdateOnMarketplace(UpdateInfo info) {
        Snackbar updateFoundMessage = Snackbar.make(this.findViewById(android.R.id.content),
                getString(R.string.updateOnMarketplaceSnackbar), Snackbar.LENGTH_INDEFINITE);
        updateFoundMessage.setAction("OK", (a) -> this.updateOnMarketplace(info));
        updateFoundMessage.setActionTextColor(getColor(R.color.colorPrimary));
        updateFoundMessage.show();
    }

    private void popupSnackbarForUpdateForce() {
        Snackbar updateRequiredMessage = Snackbar.make(this.findViewById(android.R.id.content),
                getString(R.string.updateForceSnackbar), Snackbar.LENGTH_INDEFINITE);
        updateRequiredMessage.setAction("OK", this::restartApp);
        updateRequiredMessage.setActionTextColor(getColor(com.dranoren.dlt.R.color.colorPrimary));
        updateRequiredMessage.show();
    }

    /**
     * The user cannot get past this prompt: its only action closes every activity of the task.
     */
    private void popupSnackbarForNoNetwork() {
        Snackbar networkRequiredMessage = Snackbar.make(this.findViewById(android.R.id.content),
                getString(R.string.noInternetMessage), Snackbar.LENGTH_INDEFINITE);
        networkRequiredMessage.setAction("OK", (a) -> {
            this.finishAffinity(); // Close the app.
        });
        networkRequiredMessage.setActionTextColor(getColor(com.dranoren.dlt.R.color.colorPrimary));
        networkRequiredMessage.show();
    }

    /**
     * Confirming continues the flow with false.
     */
    private void popupSnackbarForUpdateComplete() {
        Snackbar updateMessage = Snackbar.make(this.findViewById(android.R.id.content),
                getString(R.string.updateCompletedSnackbar), Snackbar.LENGTH_INDEFINITE);
        updateMessage.setAction("OK", (a) -> this.updateCallback.apply(false));
        updateMessage.setActionTextColor(getColor(com.dranoren.dlt.R.color.colorPrimary));
        updateMessage.show();
    }

    /**
     * Also reached from checkInAppUpdate after a restart, with "latest" as the version.
     */
    @Override
    public void onInstallCompleted(String version) {
        Log.i(TAG, "Finished install update; app is now at version " + version);
        Handler mainRefreshHandler = new Handler(getMainLooper());
        mainRefreshHandler.post(() -> {
            this.statusLabel.setText(R.string.updatesCompleted);
            this.progressBar.setIndeterminate(false);
            this.progressBar.setProgress(100);
        });
        this.popupSnackbarForUpdateComplete();
    }

    /**
     * The label updates are posted. The prompt then offers a restart where Utils.isClearDevice()
     * holds; otherwise it falls back to the marketplace or web route, using the info from the last
     * onUpdateCheck.
     */
    @Override
    public void onInstallFailed(String error) {
        Log.e(TAG, "Failed getting update status from ClearLIFE: " + error);

        Handler mainRefreshHandler = new Handler(getMainLooper());
        mainRefreshHandler.post(() -> {
            this.statusLabel.setText(R.string.updatesFailed);
            this.progressBar.setProgress(0);
            this.progressBar.setIndeterminate(false);
            this.progressBar.setVisibility(View.VISIBLE);
        });

        if(Utils.isClearDevice()) {
            this.popupSnackbarForRestartApp();
        }
        else if(KeyClientApplication.getInstance().isPackageInstalled(CLEAR_APPS_PACKAGE_NAME)) {
            this.popupSnackbarForUpdateOnMarketplace(this.info);
        }
        else {
            this.popupSnackbarForUpdateOnWeb(this.info);
        }
    }

    /**
     * When unforced, it releases the latch and continues with null. When forced, it shows the
     * force prompt and leaves the latch armed, so the 15-second timer can still move on to the
     * next screen.
     */
    @Override
    public void onRemoteError(RemoteException re) {
        Log.e(TAG, "Remote error querying update status with ClearLIFE: " + re.getMessage());

        if (!this.forceUpdate) {
            this.updateLatch.countDown();
            this.updateCallback.apply(null);
            return;
        }

        popupSnackbarForUpdateForce();
    }

    /**
     * Lowers the shared busy flag so the next resume, in this or another instance, can start a
     * check.
     */
    @Override
    protected void onStop() {
        super.onStop();
        this.setResumeBusy(false);
    }

    /**
     * Releases the update client and the network callback registered by registerNetworkMonitor.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Let's make sure we cleanup the client if this activity is destroyed.
        if(this.updateClient != null) this.updateClient.destroy();
        if(this.networkCallback != null) {
            ConnectivityManager cMgr = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if(cMgr != null) cMgr.unregisterNetworkCallback(this.networkCallback);
        }
    }

}
