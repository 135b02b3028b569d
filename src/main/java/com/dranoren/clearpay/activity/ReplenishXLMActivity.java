/*
 * Lets a wallet obtain the native asset by finding a trade path from the CLEAR asset for an amount
 * entered in an embedded PathPaymentFragment. onCreate sets up progress reporting, installs the
 * fragment and requests the wallet's client from WalletCache. When the client arrives,
 * refreshOffer runs a throttled path search and hands the cheapest path to the fragment, which
 * shows or hides the confirm button through IConfirmButtonActivity. Confirming asks for biometric
 * authentication and then runs the fragment's transaction. On success, the account cache is reset,
 * the check time is saved per wallet, and the user goes back to the dashboard.
 */
package com.dranoren.clearpay.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dranoren.clearpay.BaseApplication;
import com.dranoren.clearpay.R;
import com.dranoren.clearpay.crypto.AssetList;
import com.dranoren.clearpay.crypto.StellarClient;
import com.dranoren.clearpay.crypto.TradePath;
import com.dranoren.clearpay.crypto.WalletCache;
import com.dranoren.clearpay.databinding.ActivityReplenishXlmBinding;
import com.dranoren.clearpay.fragment.PathPaymentFragment;
import com.dranoren.clearpay.helper.IConfirmButtonActivity;
import com.dranoren.clearpay.helper.ITransactionHandler;
import com.dranoren.clearpay.helper.ProgressBehavior;
import com.dranoren.clearpay.helper.ProgressHandler;
import com.dranoren.dlt.SharedPrefs;
import com.goterl.lazysodium.exceptions.SodiumException;

import java.time.Instant;
import java.util.concurrent.Executor;
import java.util.function.Function;

public class ReplenishXLMActivity extends BaseActivity implements IConfirmButtonActivity {
    private static final String TAG = "ReplenishXLMActivity";
    private static final String WALLET_NAME_EXTRA = "walletName";
    /**
     * Progress task key for the path search. The progress handler is told to hide its indicator
     * when this task completes.
     */
    private static final String FIND_PATHS_TASK = "replenish/findPaths";

    /**
     * A per-wallet preferences key format, so wallet "Main" is stored under
     * "replenish/xlm/Main/lastChecked". The same key is read by getLastCheckedTime and written by
     * saveLastChecked.
     */
    private static final String LAST_CHECK_TIME = "replenish/xlm/%s/lastChecked";

    private static final int WALLET_REFRESH_FREQUENCY = 2_500; // Milliseconds between refresh attempts

    private ActivityReplenishXlmBinding binding;
    private final PathPaymentFragment pathPaymentFragment = new PathPaymentFragment();
    private final FragmentManager fm = getSupportFragmentManager();
    private ProgressHandler progressHandler;
    private Handler uiExecutor;
    private Executor biometricExecutor;
    private StellarClient wallet;
    private String walletName;
    /**
     * Lock that serialises the throttle check and update of lastWalletRefresh in refreshOffer.
     */
    private final Object syncWalletSetup = new Object();
    /**
     * Starting at zero means the first refresh always passes the throttle.
     */
    private long lastWalletRefresh = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityReplenishXlmBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        progressHandler = new ProgressHandler(this, binding.lblProgressLabel, binding.progressBar);
        progressHandler.setCompletedBehavior(FIND_PATHS_TASK, ProgressBehavior.hide);

        pathPaymentFragment.setErrorHandler(BaseApplication.getInstance());
        pathPaymentFragment.setProgressHandler(progressHandler);

        // Removes any fragment the manager restored into the container, for example after
        // recreation, so only the newly added fragment occupies it.
        for (Fragment restored : fm.getFragments()) {
            if (restored.getId() == R.id.fragContainer) {
                fm.beginTransaction().remove(restored).commit();
            }
        }

        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.fragContainer, pathPaymentFragment, pathPaymentFragment.getUniqueTag())
                .show(pathPaymentFragment)
                .commit();

        uiExecutor = new Handler(getMainLooper());
        biometricExecutor = ContextCompat.getMainExecutor(this);

        // The callback fires when the client is ready and starts the first path search. If setup
        // fails, a toast is shown and the toolbar and buttons are never wired.
        if (!setupWalletAccess(client -> {
            refreshOffer();
            return null;
        })) {
            String msg = String.format(getString(R.string.walletSetupError), walletName);
            BaseApplication.getInstance().threadSafeToast(msg);
            return;
        }

        binding.toolbarLayout.toolbarTitle.setText(walletName);
        binding.toolbarLayout.toolbarTitle.setVisibility(View.VISIBLE);

        wireButtons();
        // The confirm button stays hidden until the fragment calls enableConfirmButton.
        binding.rlBuyXLM.setVisibility(View.INVISIBLE);
    }

    private void wireButtons() {
        binding.rlBuyXLM.setOnClickListener(view -> confirmTransaction(view));
        binding.rlCancelButton.setOnClickListener(view -> returnToMain(view));
    }

    public static long getLastCheckedTime(Context ctx, String walletName) {
        return SharedPrefs.getInstance(ctx).getLong(String.format(LAST_CHECK_TIME, walletName));
    }

    private void saveLastChecked() {
        SharedPrefs prefs = SharedPrefs.getInstance(getApplicationContext());
        prefs.saveLong(String.format(LAST_CHECK_TIME, walletName), Instant.now().toEpochMilli());
    }

    /**
     * Shared by the cancel button and a successful transaction. Both record the check time before
     * the dashboard replaces this screen.
     */
    private void returnToMain(View view) {
        saveLastChecked();

        Intent intent = new Intent(ReplenishXLMActivity.this, DashboardActivity.class);
        startActivity(intent);

        finish();
    }

    /**
     * On a biometric error, the task is marked failed and both buttons come back so the user can
     * retry or cancel.
     */
    private void confirmTransaction(View view) {
        confirmViaBiometrics(pathPaymentFragment.getConfirmationMessage(wallet),
                () -> doTransactionAsync(pathPaymentFragment),
                () -> {
                    progressHandler.onTaskFailure(pathPaymentFragment.getTaskName(), null);
                    binding.rlBuyXLM.setVisibility(View.VISIBLE);
                    binding.rlCancelButton.setVisibility(View.VISIBLE);
                });
    }

    /**
     * Hides both buttons so a second transaction cannot be started while this one runs. The
     * transaction itself starts 250 ms later on this thread's looper, which is the main thread
     * when reached from the biometric callback.
     */
    private void doTransactionAsync(ITransactionHandler handler) {
        progressHandler.onTaskStarted(handler.getTaskName(), handler.getTaskDescription());
        binding.rlBuyXLM.setVisibility(View.INVISIBLE);
        binding.rlCancelButton.setVisibility(View.INVISIBLE);

        // Perform the transaction
        Handler handler1 = new Handler();
        handler1.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.doTransaction((result) -> {
                    if (result) {
                        progressHandler.onTaskCompleted(handler.getTaskName());

                        // Cleared after success and before leaving, so later readers of this
                        // client do not get the pre-transaction account state.
                        wallet.resetAccountCache();

                        returnToMain(null);
                    } else {
                        progressHandler.onTaskFailure(handler.getTaskName(), handler.getTaskFailureError());
                        runOnUiThread(() -> {
                            binding.rlBuyXLM.setVisibility(View.VISIBLE);
                            binding.rlCancelButton.setVisibility(View.VISIBLE);
                        });
                    }
                    return null;
                });
            }
        }, 250);

    }

    /**
     * An error, including a press of the negative button, shows a toast and runs
     * onNegativeOutcome. A non-matching attempt is only logged and the prompt stays open. Success
     * runs callback on the main executor.
     */
    private void confirmViaBiometrics(String transOutline, Runnable callback, Runnable onNegativeOutcome) {
        BiometricPrompt authPrompt = new BiometricPrompt(this,
                biometricExecutor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                Log.e(TAG, "Biometric auth error: " + errString);
                threadSafeToast(ReplenishXLMActivity.this, getString(R.string.biometric_failure));
                if (onNegativeOutcome != null) {
                    runOnUiThread(onNegativeOutcome);
                }
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                callback.run();
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                Log.d(TAG, "User authentication failed; probably just a misplaced finger.");
            }
        });

        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(getString(R.string.biometric_title))
                .setSubtitle(transOutline)
                .setDescription(getString(R.string.biometric_description))
                .setNegativeButtonText(getString(R.string.biometric_negative_button_text))
                .build();

        authPrompt.authenticate(promptInfo);
    }

    /**
     * Does nothing until the client exists, because the setup callback calls it again once the
     * client is stored. After a 350 ms delay it runs at most once per 2500 ms: a refresh at
     * t=10000 blocks one at t=11000 (1000 ms elapsed) but allows one at t=13000 (3000 ms elapsed).
     */
    private void refreshOffer() {
        if (wallet != null) {
            uiExecutor.postDelayed(() -> {
                // Keep us from attempting search requests too frequently
                synchronized (syncWalletSetup) {
                    if (Instant.now().toEpochMilli() - lastWalletRefresh > WALLET_REFRESH_FREQUENCY) {
                        runPathFinder();
                        // Recorded after runPathFinder returns, which only starts the asynchronous
                        // search.
                        lastWalletRefresh = Instant.now().toEpochMilli();
                    } else {
                        Log.d(TAG, "Not refreshing offer because insufficient time has elapsed.");
                    }
                }
            }, 350);
        }
    }

    @Override
    public StellarClient getWallet() {
        return this.wallet;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Triggers a new path search each time the screen returns, subject to the throttle above.
        refreshOffer();
    }

    /**
     * A true result only means the client request was issued. The client itself arrives later
     * through the callback. False covers a missing wallet name extra or a SodiumException.
     */
    private boolean setupWalletAccess(Function<StellarClient, Void> callback) {
        walletName = getIntent().getStringExtra(WALLET_NAME_EXTRA);
        if (walletName == null) {
            return false;
        }

        try {
            WalletCache.getClient(walletName, BaseApplication.getInstance(), progressHandler, false, (wallet) -> {
                this.wallet = wallet;
                callback.apply(wallet);
                return null;
            });

            return true;
        } catch (SodiumException e) {
            Log.e(TAG, "Error initializing wallet; should be impossible...", e);
            return false;
        }
    }

    private void runPathFinder() {
        progressHandler.onTaskStarted(FIND_PATHS_TASK, getString(R.string.pathPaymentTaskDescription));

        // Searches for paths using the fragment's current destination amount. A null result marks
        // the task failed. Otherwise the cheapest path is installed in the fragment on the UI
        // thread.
        getWallet().findReceivePaymentPathway(pathPaymentFragment.getDestinationAmount(),
                AssetList.clearAsset, AssetList.nativeAsset, (paths) -> {

                    if (paths != null) {
                        TradePath path = TradePath.findCheapestPath(paths);

                        runOnUiThread(() -> {
                            pathPaymentFragment.setup(path, AssetList.clearAsset, AssetList.nativeAsset);
                            pathPaymentFragment.refresh();
                        });

                        progressHandler.onTaskCompleted(FIND_PATHS_TASK);
                    } else {
                        progressHandler.onTaskFailure(FIND_PATHS_TASK, new Throwable("Error searching for asset trade paths."));
                    }

                    return null;
                });
    }

    /**
     * Builds the intent whose wallet name extra setupWalletAccess requires.
     */
    public static Intent buildReplenishXLMIntent(Activity source, String walletName) {
        Intent intent = new Intent(source, ReplenishXLMActivity.class);
        intent.putExtra(WALLET_NAME_EXTRA, walletName);
        return intent;
    }

    @Override
    public void enableConfirmButton() {
        // Routed through runOnUiThread because the fragment may call these methods from a
        // background callback.
        runOnUiThread(() -> binding.rlBuyXLM.setVisibility(View.VISIBLE));
    }

    @Override
    public void disableConfirmButton() {
        runOnUiThread(() -> binding.rlBuyXLM.setVisibility(View.INVISIBLE));
    }
}
