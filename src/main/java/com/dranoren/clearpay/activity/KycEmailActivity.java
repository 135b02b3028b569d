package com.dranoren.clearpay.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dranoren.clearpay.BaseApplication;
import com.dranoren.clearpay.R;
import com.dranoren.clearpay.databinding.ActivityKycEmailBinding;
import com.dranoren.clearpay.model.KycPreFill;
import com.dranoren.dlt.SharedPrefs;

import java.time.Instant;

/**
 * Lets the user verify their current email address and continue with the next steps in the
 * KYC process.
 */
public class KycEmailActivity extends BaseActivity {

    /**
     * The tag reuses the address screen's name, so this screen's log lines appear under that tag.
     */
    private static final String TAG = "KycAddressActivity";

    private ActivityKycEmailBinding binding;

    private KycPreFill info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityKycEmailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // fetch any shared kyc information from the caller
        // it is okay if this is null
        info = getIntent().getParcelableExtra("kycInfo");

        if (info != null) {
            String name = String.format("%s %s %s",
                    info.getFirstName(),
                    info.getMiddleName(),
                    info.getLastName());

            binding.lblUserName.setText(name);

            // A null or empty stored email falls back to the saved notification email; a non-empty
            // one always wins.
            if (info.getEmailAddress() != null && !info.getEmailAddress().equals("")) {
                binding.txtEmail.setText(info.getEmailAddress());
            } else {
                // try to use a previously saved email address.
                String previous = ValueSettingsActivity.getNotificationEmail();
                if (previous != null) {
                    binding.txtEmail.setText(previous);
                }
            }
        }

        binding.buttonCancel.setOnClickListener(v -> finish());

        // As on the address screen, info is assumed non-null here.
        binding.buttonNext.setOnClickListener(v -> {
            info.setEmailAddress(binding.txtEmail.getText().toString());
            info.saveToFile(this, BaseApplication.getInstance().getAppKeys());

            // optionally save this in general application information for future use
            if (ValueSettingsActivity.getNotificationEmail() == null) {
                Log.d(TAG, "Saving this email to application settings since " +
                        "none has been set before.");
                ValueSettingsActivity.saveNotificationEmail(info.getEmailAddress());
            }
            // Runs after the local save, so the entered email is kept even if the request fails.
            doApiRequest();
        });
    }

    /**
     * Saves the current timestamp that the KYC process was started.
     */
    private void saveKycStatus() {
        SharedPrefs prefs = SharedPrefs.getInstance(getApplicationContext());
        // A positive value here is what hasKycStarted treats as "started", so it is written only
        // after a successful API call.
        prefs.saveLong("kyc/started", Instant.now().toEpochMilli());
    }

    /*
    * Asks the api to start the KYC process; on failure the user is offered a retry.
    */
    private void doApiRequest() {
        Log.i(TAG, "Starting API call to initiate the KYC process with pre-filled info.");
        // The callback may run off the UI thread, which is why the failure path posts the dialog
        // through runOnUiThread.
        BaseApplication.getInstance().getApi().startKyc(info, (result) -> {
            if (result.isSuccess()) {
                Log.i(TAG, "KYC process started successfully.");
                saveKycStatus();
                startActivity(new Intent(this, KycInfoCompletedActivity.class));
                // Finishing removes this screen so back navigation cannot resubmit the request.
                finish();
            } else {
                Log.d(TAG, "API error while trying to initiate the KYC invitation process.");
                runOnUiThread(this::showUserRetryDialog);
            }
            return null;
        });
    }

    /**
     * Shows a dialog letting the user decide if they want to retry a failed request.
     */
    private void showUserRetryDialog() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.kycAllApiFailed))
                .setNegativeButton(R.string.no, (dialog, id) -> finish())
                .setPositiveButton(R.string.yes, (dialog, id) -> doApiRequest()).show();
    }

    public static Intent getTransitionIntent(Activity activity, KycPreFill info) {
        Intent myIntent = new Intent(activity, KycEmailActivity.class);
        myIntent.putExtra("kycInfo", info);
        return myIntent;
    }
}
