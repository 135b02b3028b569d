package com.dranoren.clearpay.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.dranoren.clearpay.BaseApplication;
import com.dranoren.clearpay.Constants;
import com.dranoren.clearpay.databinding.ActivitySplashBinding;
import com.dranoren.dlt.SharedPrefs;
import com.dranoren.updates.InAppUpdateActivity;

/**
 * The launcher: sets up the app's keys, checks for updates, then goes on to the beta notice the
 * first time and to the dashboard after it. A clearpay:// rewards link goes on to the rewards
 * screen instead, and a tapped notification's message is shown on the way.
 */
public class SplashActivity extends InAppUpdateActivity {

    private static final String TAG = "SplashActivity";

    /**
     * The id BetaActivity records itself under when the user continues past it.
     */
    private static final String BETA_INFO_ID = "BetaActivity";

    private ActivitySplashBinding binding;
    /**
     * Guards segue, which the update code may call more than once; a second run would start
     * another screen and call finish again.
     */
    private boolean segued = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySplashBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setUpdateUiElements(binding.progressBar, binding.txtStatusLabel);
        setBetaEnrolled(SharedPrefs.getInstance(getApplicationContext())
                .getBoolean(ValueSettingsActivity.BETA_UPDATES_PREFS_KEY, false));
        // The update callback may come from another thread; runOnUiThread keeps segue, and so
        // segued, on the main thread.
        setUpdateSegue(() -> runOnUiThread(this::segue));

        showNotification(getIntent());

        // appKeys may be null, so the log allows for it; nothing here waits for setup before
        // segue.
        BaseApplication.getInstance().setup(appKeys -> {
            Log.i(TAG, "App keys are set up with DID " + (appKeys == null ? null : appKeys.getDid()));
            return null;
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, segue's getIntent would still return the launching intent and miss
        // this one's link.
        setIntent(intent);
        showNotification(intent);
    }

    /**
     * Shows the message of a notification that opened the app (the extras BaseApplication puts on
     * the notification's intent).
     */
    private void showNotification(Intent intent) {
        String kind = intent.getStringExtra(Constants.NOTIFICATION_KIND_EXTRA);
        String body = intent.getStringExtra(Constants.NOTIFICATION_BODY_EXTRA);
        if (kind != null) {
            Log.i(TAG, String.format("Opened from a %s notification: %s", kind, body));
            // A body of the literal text "null" counts as no body, so no toast shows it.
            if (body != null && !body.equals("null")) {
                BaseActivity.threadSafeToast(this, body);
            }
        }
    }

    /**
     * Runs once the update check is done (or given up on); the update code may call it more than
     * once.
     */
    private void segue() {
        if (segued) {
            return;
        }
        segued = true;

        Intent next = null;
        Uri link = getIntent().getData();
        if (link != null) {
            // Returns null for a link it does not accept, and the normal path below is taken
            // instead.
            next = UpdateRewardsPkActivity.createUpdateRewardsPublicKeyIntent(this, link);
        }
        if (next == null) {
            if (OnceOffInfoActivity.hasShowTimeElapsed(this, BETA_INFO_ID)) {
                next = new Intent(this, BetaActivity.class);
            } else {
                next = BetaActivity.getTransitionIntent(this);
            }
        }
        Log.d(TAG, "Update check done; going on to " + next.getComponent());
        startActivity(next);
        // finish drops the splash from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }
}
