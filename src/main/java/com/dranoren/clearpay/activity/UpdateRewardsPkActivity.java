/*
 * Links a selected wallet's account to a rewards account. The challenge and account arrive either
 * in the launch intent, built by createUpdateRewardsPublicKeyIntent from a deep link, or from a
 * scanned QR code of the form challenge|account, and the account is kept in shared preferences.
 * Picking a wallet shows its public key; in link mode the pick itself submits, while a scan
 * submits shortly after it is read. The API call sends the network flag, challenge, account and
 * the wallet's account id. A failure offers a retry, and returnToDashboard ends the screen either
 * by opening the dashboard in link mode or by setting a result.
 */
package com.dranoren.clearpay.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dranoren.clearpay.BaseApplication;
import com.dranoren.clearpay.R;
import com.dranoren.clearpay.adapter.ChooseWalletAdapter;
import com.dranoren.clearpay.crypto.StellarClient;
import com.dranoren.clearpay.crypto.Wallet;
import com.dranoren.clearpay.crypto.WalletCache;
import com.dranoren.dlt.SharedPrefs;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class UpdateRewardsPkActivity extends BaseActivity {

    private static final String TAG = "UpdateRewardsPkActivity";
    /**
     * Serves as both the intent extra key and the shared preferences key for the account.
     */
    private static final String CLEAR_UNITED_ACCOUNT_PREFS_KEY = "clearunited/account";

    private ChooseWalletAdapter chooseWalletAdapter;

    @BindView(R.id.rvChooseWallet)
    RecyclerView rvChooseWallet;

    @BindView(R.id.lblSelectedWalletPK)
    TextView lblSelectedWalletPK;

    @BindView(R.id.layoutSetupSteps)
    LinearLayout layoutSetupSteps;

    @BindView(R.id.layoutOpenClearUnited)
    RelativeLayout layoutOpenClearUnited;

    @BindView(R.id.layoutScanQr)
    RelativeLayout layoutScanQr;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * Elapsed-realtime of the last accepted click; onViewClicked ignores any click within 1000 ms
     * of it.
     */
    private long mLastClickTime = 0;
    private static final int PERMISSION_REQUEST_CODE = 200;
    private String account;
    private String challenge;
    /**
     * True only when the intent carried both the challenge and the account. It makes a wallet pick
     * submit immediately and makes the exit open the dashboard.
     */
    private boolean updateViaLink = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_rewards_pk);
        ButterKnife.bind(this);
        toolbar();
        hideDisplayTitle();

        populateWallets();
        challenge = getIntent().getStringExtra("clearunited/challenge");
        account = getIntent().getStringExtra(CLEAR_UNITED_ACCOUNT_PREFS_KEY);

        // With no account in the intent, the stored one is used; an account from the intent
        // overwrites the stored value.
        if (account == null) {
            account = getStoredAccountPref(this);
        } else {
            saveAccountToPrefs();
        }

        if (challenge != null && account != null) {
            // if both challenge and account are present, it probably means that the URL path was parsed correctly
            layoutSetupSteps.setVisibility(View.INVISIBLE);
            updateViaLink = true;
        }
    }

    /**
     * Reads the account last written by saveAccountToPrefs.
     */
    public static String getStoredAccountPref(Context context) {
        return SharedPrefs.getInstance(context).getValue(CLEAR_UNITED_ACCOUNT_PREFS_KEY);
    }

    /**
     * Accepts only the clearpay scheme with the configured host and a path of exactly three
     * segments whose first is update. For example, /update/A/C gives account A and challenge C.
     * Every other URI returns null, so the caller must check the result.
     */
    public static Intent createUpdateRewardsPublicKeyIntent(Activity caller, Uri data) {
        final String scheme = data.getScheme();
        final String host = data.getHost();
        final String path = data.getPath();
        if (scheme != null && scheme.equals("clearpay") && host != null
                && host.equals(caller.getString(R.string.clearUnitedLinkHost))) {
            if (path != null) {
                // the path starts with a slash, which would otherwise produce an empty first segment
                final String[] pathSplit = path.replaceFirst("^/", "").split("/");
                // split drops trailing empty strings, so /update/A/C/ also yields three segments,
                // while /update/A gives two and is rejected.
                if (pathSplit.length == 3 && pathSplit[0].equals("update")) {
                    Intent intent = new Intent(caller, UpdateRewardsPkActivity.class);
                    intent.putExtra(CLEAR_UNITED_ACCOUNT_PREFS_KEY, pathSplit[1]);
                    intent.putExtra("clearunited/challenge", pathSplit[2]);
                    return intent;
                }
            }
        }
        return null;
    }

    private void populateWallets() {
        rvChooseWallet.setNestedScrollingEnabled(true);
        rvChooseWallet.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rvChooseWallet.setItemAnimator(new DefaultItemAnimator());

        chooseWalletAdapter = new ChooseWalletAdapter(this);
        rvChooseWallet.setAdapter(chooseWalletAdapter);
    }

    /**
     * Uses only an already cached client; with none, it shows the no-client text instead of a key.
     * In link mode the selection submits the update right away.
     */
    public void onWalletSelected(Wallet wallet) {
        final StellarClient client = WalletCache.getCachedClient(wallet.getName());
        final String newText;
        if (client != null) {
            newText = String.format(getString(R.string.updateRewardsWalletPk), client.getDisplayPublicKey());
        } else {
            newText = getString(R.string.updateRewardsNoClient);
        }

        runOnUiThread(() -> {
            lblSelectedWalletPK.setText(newText);
            lblSelectedWalletPK.setVisibility(View.VISIBLE);
            layoutSetupSteps.setVisibility(View.VISIBLE);
        });

        if (updateViaLink) {
            changeRewardsWallet();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the wallet list each time the screen returns to the foreground.
        chooseWalletAdapter.notifyDataSetChanged();
    }

    private void openCamera() {
        Log.d(TAG, "Opening camera to scan code.");
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setPrompt("Scan a QR code");
        integrator.setBeepEnabled(true);
        integrator.setCaptureActivity(CaptureActivityPortrait.class);
        integrator.setOrientationLocked(true);
        integrator.initiateScan();
    }

    private boolean checkPermission() {
        Log.d(TAG, "Checking camera permissions.");
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED);
    }

    private void requestPermission() {
        Log.d(TAG, "Requesting camera permission and r/w storage permission");
        // Camera comes first in the array, which is the grant that onRequestPermissionsResult
        // inspects.
        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "Permission granted to use camera.");
                openCamera();
            } else {
                Toast.makeText(this, getString(R.string.permissionDenied), Toast.LENGTH_SHORT).show();
                // If the camera is still denied, a dialog offers to request the permissions again.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    new AlertDialog.Builder(this).setMessage(R.string.updateRewardsPermissionsFailure)
                            .setPositiveButton(R.string.ok, (x, y) -> requestPermission())
                            .setNegativeButton(R.string.cancel, null).create().show();
                }
            }
        }
    }

    private void saveAccountToPrefs() {
        Log.d(TAG, String.format("Saving account %s to shared prefs", account));
        SharedPrefs.getInstance(this).saveValue(CLEAR_UNITED_ACCOUNT_PREFS_KEY, account);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult yields null for results that are not from the scanner, and those are
        // passed to super.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // Null contents means the scan ended without reading a code.
            if (result.getContents() == null) {
                showQrCodeReadError();
            } else {
                Log.d(TAG, "onActivityResult: " + result.getContents());
                // Expects exactly one pipe. For example, abc|G1 gives challenge abc and account
                // G1, while a|b|c fails; abc| also fails, because split drops the trailing empty
                // part and leaves one element.
                final String[] split = result.getContents().split("\\|");
                if (split.length != 2) {
                    // we may want to add better logic to verify that the format is a public key
                    showQrCodeReadError();
                } else {
                    challenge = split[0];
                    account = split[1];
                    saveAccountToPrefs();

                    progressBar.setVisibility(View.VISIBLE);
                    layoutSetupSteps.setVisibility(View.INVISIBLE);

                    // The progress bar is shown first, and the submit follows 250 ms later.
                    new Handler().postDelayed(() -> changeRewardsWallet(), 250);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showQrCodeReadError() {
        Toast.makeText(this, getString(R.string.updateRewardsNoQrCode), Toast.LENGTH_LONG).show();
    }

    /**
     * Uses whichever wallet the adapter reports as selected, and reads its client from the cache
     * only.
     */
    private void changeRewardsWallet() {
        final StellarClient client = WalletCache
                .getCachedClient(chooseWalletAdapter.getSelectedWallet().getName());
        if (client == null) {
            // this should be impossible
            Log.w(TAG, "The wallet client doesn't exist; this should be impossible...");
            threadSafeToast(UpdateRewardsPkActivity.this, getString(R.string.updateRewardsNoClient));
        } else {
            BaseApplication.getInstance().getApi().setRewardsAccount(
                    ValueSettingsActivity.isTestNet(UpdateRewardsPkActivity.this),
                    challenge, account, client.getAccountId(), (result) -> {
                        // The result is handled on the UI thread; the progress bar is hidden
                        // whatever the outcome.
                        runOnUiThread(() -> {
                            progressBar.setVisibility(View.INVISIBLE);
                            if (result == null || !result.isSuccess()) {
                                // ask if the user wants to retry
                                dialogRetry();
                            } else {
                                // show success
                                threadSafeToast(UpdateRewardsPkActivity.this, getString(R.string.updateRewardsSuccessful));
                                returnToDashboard(true);
                            }
                        });
                        return null;
                    });
        }
    }

    /**
     * Yes resubmits with the same challenge and account; no ends the screen as a failure.
     */
    private void dialogRetry() {
        new AlertDialog.Builder(this).setMessage(R.string.updateRewardsFailure)
                .setPositiveButton(R.string.yes, (x, y) -> changeRewardsWallet())
                .setNegativeButton(R.string.no, (x, y) -> returnToDashboard(false)).create().show();
    }

    /**
     * In link mode the dashboard is opened whatever the outcome; otherwise the caller gets
     * RESULT_OK or RESULT_CANCELED. The screen finishes in every case.
     */
    private void returnToDashboard(boolean wasSuccessful) {
        if (updateViaLink) {
            Intent intent = new Intent(UpdateRewardsPkActivity.this, DashboardActivity.class);
            startActivity(intent);
        } else if (wasSuccessful) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @OnClick({R.id.layoutOpenClearUnited, R.id.layoutScanQr})
    public void onViewClicked(View view) {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        switch (view.getId()) {
            case R.id.layoutScanQr:
                // With the permission already granted the camera opens at once; otherwise it opens
                // from onRequestPermissionsResult after the grant.
                if (checkPermission()) {
                    openCamera();
                } else {
                    requestPermission();
                }
                break;
            case R.id.layoutOpenClearUnited:
                String rewardPageUrl = getString(R.string.clearUnitedRewardsPage);

                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(rewardPageUrl));
                startActivity(myIntent);
                break;
        }
    }

}
