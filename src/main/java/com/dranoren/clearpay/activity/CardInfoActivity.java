/*
 * Fetches the user's KYC invite status from the server each time the screen resumes and shows a
 * matching status line and detail text. A ProgressHandler tracks that single request under one
 * task key and hides its indicator once the request completes. The continue button stays visible
 * only when the server reports Undefined. Pressing it records the screen as shown, opens the KYC
 * info screen and finishes this one.
 */
package com.dranoren.clearpay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dranoren.clearpay.BaseApplication;
import com.dranoren.clearpay.R;
import com.dranoren.clearpay.databinding.ActivityCardInfoBinding;
import com.dranoren.clearpay.helper.ProgressBehavior;
import com.dranoren.clearpay.helper.ProgressHandler;
import com.dranoren.clearpay.model.KycInviteStatus;

public class CardInfoActivity extends BaseActivity {

    private static final String TAG = "CardInfoActivity";
    /**
     * The same key must be used for setCompletedBehavior and every onTask call, or the handler
     * treats them as different tasks.
     */
    private static final String KYC_STATUS_TASK = "task/kyc/status";

    private ProgressHandler progressHandler;
    /**
     * Left null until a successful response arrives, and kept unchanged when a later request
     * fails.
     */
    private KycInviteStatus kycStatus;

    private ActivityCardInfoBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityCardInfoBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        progressHandler = new ProgressHandler(this, binding.lblProgressLabel, binding.progressBar);
        progressHandler.setCompletedBehavior(KYC_STATUS_TASK, ProgressBehavior.hide);

        binding.rlContinueButton.setOnClickListener(v -> {
            OnceOffInfoActivity.registerShown(this, TAG);
            startActivity(KycInfoActivity.getTransitionIntent(this));
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate re-checks the status whenever the user comes back
        // to this screen.
        checkKycStatus();
    }

    /**
     * Maps kycStatus to a pair of string resources. A null status from a successful response gets
     * the not-beta texts. Example: Expired selects infoInviteStatusExpired and its detail text and
     * hides the button.
     */
    private void getUserFriendlyStatus() {
        int statusTextId, detailTextId;
        if (kycStatus == null) {
            statusTextId = R.string.infoInviteStatusNotBeta;
            detailTextId = R.string.infoInviteStatusNotBetaDetail;
        } else {
            switch (kycStatus) {
                case Pending:
                    statusTextId = R.string.infoInviteStatusPending;
                    detailTextId = R.string.infoInviteStatusPendingDetail;
                    break;
                case Used:
                    statusTextId = R.string.infoInviteStatusUsed;
                    detailTextId = R.string.infoInviteStatusUsedDetail;
                    break;
                case Expired:
                    statusTextId = R.string.infoInviteStatusExpired;
                    detailTextId = R.string.infoInviteStatusExpiredDetail;
                    break;
                case Cancelled:
                    statusTextId = R.string.infoInviteStatusCancelled;
                    detailTextId = R.string.infoInviteStatusCancelledDetail;
                    break;
                case ResentPending:
                    statusTextId = R.string.infoInviteStatusResent;
                    detailTextId = R.string.infoInviteStatusResentDetail;
                    break;
                case New:
                    statusTextId = R.string.infoInviteStatusNew;
                    detailTextId = R.string.infoInviteStatusNewDetail;
                    break;
                case Undefined:
                default:
                    statusTextId = R.string.infoKycCurrentStatus;
                    detailTextId = R.string.infoCard;
                    break;
            }
        }

        // Reached from the API callback, so views are only touched through runOnUiThread.
        runOnUiThread(() -> {
            binding.lblCurrentStatus.setText(statusTextId);
            binding.lblInfoLabel.setText(detailTextId);

            // Detect whether the button should be shown
            if (kycStatus == KycInviteStatus.Undefined)
                binding.rlContinueButton.setVisibility(View.VISIBLE);
            else
                binding.rlContinueButton.setVisibility(View.INVISIBLE);
        });
    }

    /**
     * Starts the tracked task and then requests the status asynchronously; the lambda's null
     * return is only the callback's required result value.
     */
    private void checkKycStatus() {
        // Setup our progress and get the API client
        progressHandler.onTaskStarted(KYC_STATUS_TASK, getString(R.string.infoKycStatusTaskDescription));

        // Get KycStatus
        BaseApplication.getInstance().getApi().getKycInviteStatus(status -> {
            // A missing response and an unsuccessful one are both errors. The failure message is
            // either a fixed no-response text or the server's own error string.
            if (status == null || !status.isSuccess()) {
                runOnUiThread(() -> {
                    binding.lblCurrentStatus.setText(R.string.infoKycInviteStatusError);
                    binding.lblInfoLabel.setText(R.string.infoKycInviteStatusErrorDetail);
                });
                progressHandler.onTaskFailure(KYC_STATUS_TASK, new Exception(status==null?"No response from server.":status.getError()));
                return null;
            }

            // The status is stored before rendering, because getUserFriendlyStatus reads the field
            // rather than taking a parameter.
            kycStatus = status.getStatus();
            getUserFriendlyStatus();
            progressHandler.onTaskCompleted(KYC_STATUS_TASK);

            return null;
        });

    }

    public static Intent getTransitionIntent(Activity activity) {
        return new Intent(activity, CardInfoActivity.class);
    }
}
