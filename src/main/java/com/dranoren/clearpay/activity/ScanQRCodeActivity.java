/*
 * Hub screen whose three options and code view lead to one of three places. Pay-friend opens the
 * send screen for the default wallet and CLEAR. Every other tap goes through onScanQrCode, which
 * checks the camera permission and opens a portrait QR scanner. The scanned text comes back in
 * onActivityResult, where getScannedCodeIntent chooses the next screen by the text's form, not by
 * which option was tapped. This hub closes once that screen opens. Camera denial shows a dialog
 * that can ask again.
 */
package com.dranoren.clearpay.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.dranoren.clearpay.Constants;
import com.dranoren.clearpay.R;
import com.dranoren.clearpay.crypto.AssetList;
import com.dranoren.clearpay.crypto.Wallet;
import com.dranoren.clearpay.databinding.ActivityScanQRCodeBinding;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import org.stellar.sdk.KeyPair;

/**
 * The scan-a-code hub: pay a friend (the send screen, whose scanner takes the friend's key), buy
 * an asset (a scanned "CODE:ISSUER" opens the asset's page) or link the rewards account (a scanned
 * "challenge|account", or a clearpay:// rewards link, opens the rewards screen).
 */
public class ScanQRCodeActivity extends BaseActivity {
    private static final String TAG = "ScanQRCodeActivity";

    private ActivityScanQRCodeBinding binding;
    /**
     * Holds the elapsedRealtime of the last accepted tap. Starting at 0 lets the first tap
     * through.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityScanQRCodeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        toolbar();
        hideDisplayTitle();

        binding.layoutPayFriend.setOnClickListener(v -> {
            // The default wallet pays in CLEAR, with "1.00" passed as the preset amount.
            Wallet wallet = Wallet.getDefaultWallet(this);
            startActivity(SendActivity.createSendTransition(this, wallet.getName(),
                    AssetList.CLEAR_ISSUER, Constants.CLEAR_ASSET_CODE, "1.00", false));
        });
        // Buy and link both open the same scanner, and the scanned text decides what follows.
        binding.layoutBuyAsset.setOnClickListener(v -> onScanQrCode());
        binding.layoutLinkClearUnited.setOnClickListener(v -> onScanQrCode());
        binding.scanCodeView.setOnClickListener(v -> onScanQrCode());
    }

    private void onScanQrCode() {
        // Ignores taps within a second of the last one, so one tap cannot open two scanners.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        // The camera opens at once when already permitted. Otherwise the scanner waits for
        // onRequestPermissionsResult.
        if (checkPermission()) {
            openCamera();
        } else {
            requestPermission();
        }
    }

    private void openCamera() {
        Log.d(TAG, "Opening camera to scan code.");
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setPrompt("Scan a QR code");
        integrator.setBeepEnabled(true);
        // A portrait capture screen with locked orientation is used, and the result returns
        // through onActivityResult.
        integrator.setCaptureActivity(CaptureActivityPortrait.class);
        integrator.setOrientationLocked(true);
        integrator.initiateScan();
    }

    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        requestPermissions(new String[]{android.Manifest.permission.CAMERA}, Constants.CAMERA_PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera request is handled here. An empty grantResults, as from an interrupted
        // request, counts as a denial.
        if (requestCode == Constants.CAMERA_PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                threadSafeToast(this, getString(R.string.permissionDenied));
                new AlertDialog.Builder(this)
                        .setMessage(R.string.updateRewardsPermissionsFailure)
                        .setPositiveButton(R.string.ok, (d, w) -> requestPermission())
                        .setNegativeButton(R.string.cancel, null).create().show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that did not come from the scanner go to the default handling.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // Empty contents, as when the scan is cancelled, get the same toast as an unknown code.
        if (result.getContents() == null) {
            threadSafeToast(this, getString(R.string.scanCodeUnknownFormat));
            return;
        }
        Intent next = getScannedCodeIntent(result.getContents());
        if (next != null) {
            startActivity(next);
            // The hub closes so that going back from the next screen skips it.
            finish();
        } else {
            threadSafeToast(this, getString(R.string.scanCodeUnknownFormat));
        }
    }

    /**
     * @return the screen that takes the scanned code, or null for a code of no known form.
     */
    Intent getScannedCodeIntent(String code) {
        Log.d(TAG, "Result of scanning QR code is " + code);
        // Links are checked first. A "CODE:ISSUER" text also parses with "CODE" as its scheme,
        // which is not clearpay, so it falls through to the checks below.
        Uri link = Uri.parse(code);
        if ("clearpay".equals(link.getScheme())) {
            return UpdateRewardsPkActivity.createUpdateRewardsPublicKeyIntent(this, link);
        }
        // A rewards code needs exactly one '|' with a valid Stellar account ID after it. The part
        // before it is passed on as the challenge.
        String[] rewards = code.split("\\|");
        if (rewards.length == 2 && isAccountId(rewards[1])) {
            Intent intent = new Intent(this, UpdateRewardsPkActivity.class);
            intent.putExtra(Constants.CHALLENGE_EXTRA, rewards[0]);
            intent.putExtra(Constants.ACCOUNT_EXTRA, rewards[1]);
            return intent;
        }
        String[] asset = code.split(":");
        // An asset code needs exactly one ':', a non-empty code and a valid account ID as issuer.
        if (asset.length == 2 && !asset[0].isEmpty() && isAccountId(asset[1])) {
            return AssetDetailActivity.buildViewAssetDetailsIntent(this, asset[0], asset[1]);
        }
        return null;
    }

    /**
     * KeyPair.fromAccountId throws on text that is not a valid account ID, and any runtime
     * exception counts as invalid.
     */
    private static boolean isAccountId(String accountId) {
        try {
            KeyPair.fromAccountId(accountId);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
