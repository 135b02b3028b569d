package com.dranoren.clearpay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.dranoren.clearpay.BaseApplication;
import com.dranoren.clearpay.R;
import com.dranoren.clearpay.databinding.ActivityKycInfoBinding;
import com.dranoren.clearpay.helper.ProgressBehavior;
import com.dranoren.clearpay.helper.ProgressHandler;
import com.dranoren.clearpay.model.KycPreFill;
import com.dranoren.dlt.SharedPrefs;

import java.time.Instant;

/**
 * This activity starts the KYC flow and fetches the pre-fill information from the API.
 */
public class KycInfoActivity extends BaseActivity {

    private static final String GET_INFO_TASK = "task/kyc/prefill";

    private static final String TAG = "KycInfoActivity";

    private ActivityKycInfoBinding binding;

    private ProgressHandler progressHandler;
    /**
     * Starts at zero, so the first onResume always fetches.
     */
    private long recentCheckTime;
    private KycPreFill preFillInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityKycInfoBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        progressHandler = new ProgressHandler(this, binding.lblProgressLabel, binding.progressBar);
        // The progress indicator hides itself when the pre-fill task is reported complete.
        progressHandler.setCompletedBehavior(GET_INFO_TASK, ProgressBehavior.hide);

        binding.rlContinueButton.setOnClickListener(view -> {
            // preFillInfo may still be null; KycUserNamesActivity then falls back to the saved
            // copy or a blank form.
            startActivity(KycUserNamesActivity.getTransitionIntent(this, preFillInfo));
            finish();
        });

        binding.rlCancelButton.setOnClickListener((v) -> {
            finish();
        });
    }

    /**
     * Checks whether the KYC process has started.
     * The start time is saved once the api call to initiate it succeeds,
     * so this is basically checking if that api call was successful.
     *
     * @return true if started, false otherwise.
     */
    public static boolean hasKycStarted() {
        SharedPrefs prefs = SharedPrefs.getInstance(BaseApplication.getInstance());
        long timeStarted = prefs.getLong("kyc/started");

        // A missing preference is taken to read as zero, so a flow never started reports false.
        return (timeStarted > 0);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // only call the api again if at least 3 seconds have passed since the last check.
        long now = Instant.now().toEpochMilli();
        // onResume runs after onCreate and on every return to this screen; the 3000 ms gap avoids
        // a repeat fetch, e.g. after a brief dialog or rotation.
        if (now - recentCheckTime > 3000) {
            getPreFill();
            recentCheckTime = Instant.now().toEpochMilli();
        }
    }

    /**
     * Calls the API to get all existing user information.
     */
    private void getPreFill() {
        progressHandler.onTaskStarted(GET_INFO_TASK, getString(R.string.infoPreFillTaskDescription));

        BaseApplication.getInstance().getApi().getKycPreFillInfo((data) -> {
            Log.d(TAG, String.format("Received %s as pre-fill information from API.", data));
            // Any result, including null, replaces the previous value and still reveals the
            // continue button.
            preFillInfo = data;
            progressHandler.onTaskCompleted(GET_INFO_TASK);

            runOnUiThread(() -> {
                // Visibility changes must run on the UI thread because this callback may not.
                binding.rlContinueButton.setVisibility(View.VISIBLE);
            });

            return null;
        });
    }

    public static Intent getTransitionIntent(Activity activity) {
        return new Intent(activity, KycInfoActivity.class);
    }
}
