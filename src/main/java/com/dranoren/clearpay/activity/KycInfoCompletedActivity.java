package com.dranoren.clearpay.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dranoren.clearpay.databinding.ActivityKycInfoCompletedBinding;

/**
 * Displays a message to the user when the KYC process has started (the invitation has been sent
 * to them) and this is all they can do on the app until the verification is complete.
 */
public class KycInfoCompletedActivity extends BaseActivity {

    private static final String TAG = "KycInfoCompletedActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityKycInfoCompletedBinding binding = ActivityKycInfoCompletedBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.buttonNext.setOnClickListener(v -> {
            Intent intent = new Intent(this, DashboardActivity.class);
            // CLEAR_TOP reuses an existing dashboard in the task instead of stacking another one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finishAffinity();	// closes all the activities of this application.
        });
    }
}
