package com.dranoren.clearpay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dranoren.clearpay.BaseApplication;
import com.dranoren.clearpay.R;
import com.dranoren.clearpay.databinding.ActivityKycUsernamesBinding;
import com.dranoren.clearpay.model.KycPreFill;

/**
 * Lets the user see the name details we have for them, so it can be matched with their
 * other KYC information.
 */
public class KycUserNamesActivity extends BaseActivity {

    private static final String TAG = "KycUserNamesActivity";

    private ActivityKycUsernamesBinding binding;

    private KycPreFill info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityKycUsernamesBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // fetch any shared kyc information from the caller
        // it is okay if this is null
        info = getIntent().getParcelableExtra("kycInfo");

        // if the info object passed to us is not pre-filled
        // try reading the values saved to disk before -- user doesn't
        // restart KYC if they don't need to.
        if (info == null || !info.isPreFilled()) {
            // May still return null when nothing was saved, which the check below and the next
            // button handle.
            info = KycPreFill.fromFile(this, BaseApplication.getInstance().getAppKeys());
        }

        if (info != null && info.isPreFilled()) {
            binding.txtFirstName.setText(info.getFirstName());
            binding.txtMiddleName.setText(info.getMiddleName());
            binding.txtLastName.setText(info.getLastName());
        } else {
            // Fields stay empty and the heading changes, so the user enters names by hand.
            binding.lblHeading.setText(R.string.kycNamesUnknownBuyerHeading);
        }

        binding.buttonNext.setOnClickListener((v) -> {
            // if the info object is null, we have neither pre-filled info
            // nor a saved copy from before, so the current values on the
            // screen dictate what we create.
            if (info == null) {
                Log.d(TAG, "Creating new info object with users names.");
                // Only the names are set on a new object; the address screen then relies on its
                // address being present.
                info = new KycPreFill(
                        binding.txtFirstName.getText().toString(),
                        binding.txtMiddleName.getText().toString(),
                        binding.txtLastName.getText().toString()
                );
            } else {
                // add all values shown to the user into the info object
                // (populating/overwriting all values - just in-case)
                Log.d(TAG, "Overwriting user names on the info object.");
                info.setFirstName(binding.txtFirstName.getText().toString());
                info.setMiddleName(binding.txtMiddleName.getText().toString());
                info.setLastName(binding.txtLastName.getText().toString());
            }

            // Saved each time so a later run can resume from disk instead of restarting KYC.
            info.saveToFile(this, BaseApplication.getInstance().getAppKeys());

            // continue with the address activity
            Intent transitionIntent = KycAddressActivity.getTransitionIntent(this, info);
            Log.i(TAG, "Transitioning to addresses activity using " + info);
            startActivity(transitionIntent);
        });

        binding.buttonCancel.setOnClickListener(v -> finish());

    }

    public static Intent getTransitionIntent(Activity activity, KycPreFill info) {
        Intent myIntent = new Intent(activity, KycUserNamesActivity.class);
        myIntent.putExtra("kycInfo", info);
        return myIntent;
    }

}
