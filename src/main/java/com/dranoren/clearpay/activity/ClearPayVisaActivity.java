/*
 * Moves a CLEAR amount to a card for one wallet, chosen from an intent extra or else the default
 * wallet, through that wallet's cached StellarClient. Both fragments are added hidden once in
 * onCreate, and setActiveView then switches them with show and hide transactions. onResume picks
 * the transfer view on first entry and schedules a throttled refresh that reloads the fragment and
 * the wallet balances. The loaded CLEAR balance drives the seekbar, the seekbar writes the amount
 * text, and each text change is passed to the transfer fragment. Confirming checks for a
 * notification email and a parseable amount, then asks for biometric approval. Only after approval
 * does it run the fragment's transaction, and success returns to the dashboard.
 */
package com.dranoren.clearpay.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dranoren.clearpay.BaseApplication;
import com.dranoren.clearpay.R;
import com.dranoren.clearpay.crypto.AssetList;
import com.dranoren.clearpay.crypto.StellarClient;
import com.dranoren.clearpay.crypto.Wallet;
import com.dranoren.clearpay.crypto.WalletCache;
import com.dranoren.clearpay.databinding.ActivityClearpayVisaBinding;
import com.dranoren.clearpay.fragment.BaseFragment;
import com.dranoren.clearpay.fragment.VisaTransactionFragment;
import com.dranoren.clearpay.fragment.VisaTransferFragment;
import com.dranoren.clearpay.helper.BiometricConfirmation;
import com.dranoren.clearpay.helper.IConfirmButtonActivity;
import com.dranoren.clearpay.helper.ITransactionHandler;
import com.dranoren.clearpay.helper.ProgressBehavior;
import com.dranoren.clearpay.helper.ProgressHandler;

import java.time.Instant;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import org.stellar.sdk.responses.AccountResponse;

/**
 * The main activity responsible for facilitating transactions between ClearAsset and Visa assets.
 * This Activity, much like the {@link DashboardActivity}, also delegates some of its functionality
 * to fragment views.
 *
 * The activity itself is responsible for setting up the bottom bar, confirmation button, and the active
 * view.
 */
public class ClearPayVisaActivity extends BaseActivity implements IConfirmButtonActivity {

    private static final String TAG = "ClearPayVisaActivity";
    /**
     * Written by getTransitionIntent; when absent, onCreate falls back to the default wallet.
     */
    private static final String WALLET_NAME_EXTRA = "walletName";
    /**
     * Completion of this task is reported as a toast, set up in onCreate.
     */
    private static final String LOAD_BALANCE_TASK = "tasks/visa/load";
    /**
     * Milliseconds that must pass between two refreshes before refreshActiveView runs again.
     */
    private static final int WALLET_REFRESH_FREQUENCY = 2500;

    // Transaction and Transaction history Fragments
    private final VisaTransferFragment visaTransferFragment = new VisaTransferFragment();
    private final VisaTransactionFragment visaTransactionFragment = new VisaTransactionFragment();

    // Manages progress on tasks like issuing or updating balances
    private ProgressHandler progressHandler;

    // Which view is selected: transfer or history
    private ActiveView activeView;

    // Fragment currently shown in the container
    private BaseFragment activeFragment = null;

    /**
     * refreshActiveView returns early when this is null; the other paths use it directly.
     */
    private StellarClient client;
    private final FragmentManager fm = getSupportFragmentManager();

    /**
     * The array order is the order in which onCreate adds the fragments to the container.
     */
    private final BaseFragment[] fragments = {visaTransferFragment, visaTransactionFragment};
    /**
     * Guards the read-compare-write of lastWalletRefresh in refreshActiveView.
     */
    private final Object syncWalletSetup = new Object();

    private BiometricConfirmation biometrics;

    // View Binding
    private ActivityClearpayVisaBinding binding;

    // View Handlers
    private Handler uiExecutor;
    private Handler executor;

    /**
     * Epoch milliseconds of the last refresh; starting at 0 lets the first refresh always pass the
     * interval check.
     */
    private long lastWalletRefresh = 0;
    /**
     * Stays null until a CLEAR balance loads; the slider multiplies by it, so moves before then
     * are ignored.
     */
    private final AtomicReference<Double> clearBalance = new AtomicReference<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityClearpayVisaBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Set back button visible
        ImageView backButton = (ImageView) findViewById(R.id.backButton);
        // Back simply finishes, returning to whatever screen opened this one.
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(v -> {
            finish();
        });

        // Get the wallet to interact with
        String walletName = getIntent().getStringExtra(WALLET_NAME_EXTRA);
        // A missing extra means the default wallet's name is used for the client lookup.
        if (walletName == null) {
            Wallet cachedWallet = Wallet.getDefaultWallet(this);
            walletName = cachedWallet.getName();
        }
        client = WalletCache.getCachedClient(walletName);

        // No label view is given, so progress shows only through the bar.
        progressHandler = new ProgressHandler(this, null, binding.progressBar);
        progressHandler.setCompletedBehavior(LOAD_BALANCE_TASK, ProgressBehavior.toast);

        // Register fragments
        for (Fragment restored : fm.getFragments()) {
            // After a recreation the fragment manager restores fragments itself; removing those in
            // the container first keeps the loop below from stacking duplicates.
            if (restored.getId() == R.id.fragContainer) fm.beginTransaction().remove(restored).commit();
        }
        for (BaseFragment frag : fragments) {
            frag.setErrorHandler(BaseApplication.getInstance());
            frag.setProgressHandler(progressHandler);
            // Each fragment is added hidden and tagged with its unique tag; only setActiveView
            // makes one visible.
            fm.beginTransaction().add(R.id.fragContainer, frag, frag.getUniqueTag()).hide(frag).commit();
        }

        biometrics = new BiometricConfirmation(this);

        // Fiddle the UI elements
        wireUiEvents();

        // Both handlers post to the main looper: uiExecutor explicitly, and executor because the
        // no-argument Handler takes the looper of onCreate's thread.
        uiExecutor = new Handler(getMainLooper());
        executor = new Handler();
    }

    /**
     * Nudges the current active view to refresh itself and reloads the wallet's
     * balance, at most once every {@link #WALLET_REFRESH_FREQUENCY} milliseconds.
     */
    private void refreshActiveView() {
        if (client == null) return;

        // The 350 ms delay runs on the main looper; onDestroy drops any pending runnable here.
        uiExecutor.postDelayed(() -> {
            synchronized (syncWalletSetup) {
                // Example with a 2500 ms gap: last refresh at 10,000 ms. At 12,000 the difference
                // of 2,000 is skipped; at 12,600 the difference of 2,600 refreshes and stores
                // 12,600.
                if (Instant.now().toEpochMilli() - lastWalletRefresh > WALLET_REFRESH_FREQUENCY) {

                    // 1) Tell the active fragment to refresh its view
                    if (activeFragment != null) activeFragment.refresh();
                    else setActiveView(activeView);

                    // 2) Trigger the Balance load
                    triggerBalanceLoad();

                    // 3) Keep track of last trigger time for frequency check
                    lastWalletRefresh = Instant.now().toEpochMilli();
                } else {
                    Log.d(TAG, "Not refreshing wallet because insufficient time has elapsed.");
                }
            }
        }, 350);
    }

    /**
     * Shows the fragment for the given view and sets the page title. If the view
     * is already active, its contents are just refreshed.
     */
    private void setActiveView(ActiveView viewToSet) {
        Log.d(TAG, "Setting active view fragment to " + viewToSet);

        // Hidden on every call, even the refresh-only return; it becomes visible again only
        // through enableConfirmButton or the biometric failure path.
        binding.btnConfirm.setVisibility(View.GONE);
        int bannerText = 0;
        BaseFragment frag;

        // Don't replace the active view
        if (viewToSet.equals(activeView) && activeFragment != null) {
            Log.d(TAG, "Current view is the active view; just refreshing contents.");
            activeFragment.refresh();
            return;
        } else {
            activeView = viewToSet;
        }

        // Update the viewing attributes as well as visibility if the active view changes.
        switch (activeView) {
            case transfer:
                frag = visaTransferFragment;
                bannerText = R.string.visaPayClearHeading;
                break;
            // Any value other than transfer lands here, and the history fragment is set up again
            // on every switch into history.
            case history:
                default:
                    frag = visaTransactionFragment;

                    // History needs some setup
                    bannerText = R.string.visaTransferHistory;
                    visaTransactionFragment.setup();
                    break;
        }

        // Set Active View Fragment
        if (activeFragment != null) {
            Log.d(TAG, "We already have an active fragment; hide it and show " + frag);
            fm.beginTransaction().hide(activeFragment).show(frag).commit();
        } else {
            Log.d(TAG, String.format("No active view yet; setting %s as new fragment.", frag));
            fm.beginTransaction().show(frag).commit();
        }
        activeFragment = frag;

        // Refresh only after the active fragment is set.
        activeFragment.refresh();

        // Set Page Title
        int finalBannerText = bannerText;
        if (bannerText > 0)
            runOnUiThread(() -> {
                binding.toolbarLayout.toolbarTitle.setText(finalBannerText);
                binding.toolbarLayout.toolbarTitle.setVisibility(View.VISIBLE);
            });
    }

    private void wireUiEvents() {
        // Transfers require a notification email. Without one, a dialog offers the settings screen
        // through GoToSettingsClickListener, and no transfer starts.
        binding.btnConfirm.setOnClickListener(v -> {
            String notificationEmail = ValueSettingsActivity.getNotificationEmail();
            if(notificationEmail == null || notificationEmail.isEmpty()) {
                new AlertDialog.Builder(this)
                        .setTitle("Cannot Transfer Without Email")
                        .setMessage("To proceed do the following:\n\n" +
                                "1. Go to settings\n" +
                                "2. Enter a notification email\n" +
                                "3. Try to transfer again")
                        .setPositiveButton("Go To settings", new GoToSettingsClickListener(this))
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                Log.d(TAG, "No notification email");
            } else {
                initiateTransferTransaction(v);
            }
        });

        // Progress is treated as a percentage of the CLEAR balance. It also fires for programmatic
        // changes, since fromUser is ignored.
        binding.amountSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.d(TAG, "onProgressChanged: " + progress);
                updateAmountSeekbar(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Every edit, including the text written by updateAmountSeekbar, is re-parsed and
        // forwarded. Unparseable text such as an empty field is only logged.
        binding.txtAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    updateAmount();
                }catch (Exception e){
                    Log.d(TAG, "The value currently entered in the text box is not a valid float.");
                }
            }
        });

        // The header and footer controls lead to the same two views.
        binding.vwHistory.setOnClickListener(v -> {
            setActiveView(ActiveView.history);
        });

        binding.vwPayButton.setOnClickListener(v -> {
            setActiveView(ActiveView.transfer);
        });

        // Footer events
        binding.imgTransactions.setOnClickListener(v -> {
            setActiveView(ActiveView.history);
        });

        binding.imgPayAsset.setOnClickListener(v -> {
            setActiveView(ActiveView.transfer);
        });
    }

    /**
     * Example: progress 25 with a balance of 80.0 gives 20.00. Locale.ENGLISH keeps a dot as the
     * decimal separator, which Float.parseFloat needs when the text is read back.
     */
    private void updateAmountSeekbar(int amount) {
        if (clearBalance.get() == null) return;

        double selectedValue =  (amount / 100.0) * clearBalance.get();

        Log.d(TAG, String.format("Selected transfer amount is %d part of %.2f = %.2f", amount, clearBalance.get(), selectedValue));

        binding.txtAmount.setText(String.format(Locale.ENGLISH, "%.2f", selectedValue));

        updateAmount();
    }

    /**
     * Throws NumberFormatException on empty or non-numeric text. validateInputs and the text
     * watcher catch it.
     */
    public float getSelectedAmount() {
        String clearValue = binding.txtAmount.getText().toString();
        float value = Float.parseFloat(clearValue);
        return value;
    }

    /**
     * Only the transfer view receives amount changes; in history the parsed value is dropped.
     */
    private void updateAmount() {
        float value = getSelectedAmount();

        if(activeView.equals(ActiveView.transfer)){
            visaTransferFragment.onAmountChanged(value);
        }
    }

    /**
     * Finishing after starting the dashboard keeps this screen off the back stack once a transfer
     * succeeds.
     */
    private void returnToMainActivity() {
        Intent intent = new Intent(this, DashboardActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Checks only that the amount text parses; when it does not, a toast explains and the transfer
     * is not started.
     */
    private boolean validateInputs() {
        try {
            getSelectedAmount();
            return true;
        } catch (Exception ex) {
            threadSafeToast(this, getString(R.string.visaInvalidAmount));
            return false;
        }
    }

    private void initiateTransferTransaction(View view) {
        if (!validateInputs()) return;

        Log.d(TAG, "Asking user for confirmation of transaction.");

        // The shown fragment is cast to ITransactionHandler, so the confirm path must only be
        // reachable while that fragment implements it.
        ITransactionHandler frag = (ITransactionHandler) activeFragment;
        String confirmationMessage = frag.getConfirmationMessage(client);

        // Approval runs the transaction; a failed or cancelled prompt records a failure with no
        // error and shows the button again.
        biometrics.confirmTransactionViaBiometrics(confirmationMessage,
                () -> {
                    // Success
                    doTransactionAsync(frag);
                },
                () -> {
                    // Failed or cancelled
                    progressHandler.onTaskFailure(frag.getTaskName(), null);
                    binding.btnConfirm.setVisibility(View.VISIBLE);
                });

        Log.d(TAG, "Issuing transfer request for %f CLEAR to ClearPAY Visa card.");
    }

    /**
     * Marks the task started and hides the button, then runs the transaction 250 ms later on the
     * main looper. On success the task is completed, the cached account is dropped and the
     * dashboard opens. On failure the fragment's error is reported and the button is re-enabled.
     */
    private void doTransactionAsync(ITransactionHandler handler) {
        progressHandler.onTaskStarted(handler.getTaskName(), handler.getTaskDescription());
        binding.btnConfirm.setVisibility(View.GONE);

        executor.postDelayed(() ->
            handler.doTransaction(success -> {
                if (success) {
                    progressHandler.onTaskCompleted(handler.getTaskName());
                    // Drop the cached account so the next load reflects the transaction.
                    client.resetAccountCache();
                    returnToMainActivity();
                }
                else {
                    progressHandler.onTaskFailure(handler.getTaskName(), handler.getTaskFailureError());
                    enableConfirmButton();
                }

                return null; }),
        250);
    }

    /**
     * Posts the load 250 ms later on a Handler for the calling thread's looper. A null balance
     * list shows the unknown text yet still completes the task rather than failing it. Otherwise
     * only the first CLEAR balance is used.
     */
    private void triggerBalanceLoad() {

        progressHandler.onTaskStarted(LOAD_BALANCE_TASK, getString(R.string.visaLoadingTaskDescription));
        new Handler().postDelayed(() ->
            client.getBalancesAutoRefresh(balances -> {

                if(balances == null) {
                    Log.d(TAG, "No balances returned from wallet; not binding anything.");
                    runOnUiThread(() -> {
                        // The callback can arrive after onDestroy has cleared the binding, so the
                        // views are skipped then.
                        if (binding == null) return;
                        binding.lblCurrentBalance.setText(R.string.visaClearBalanceUnknown);
                    });

                    progressHandler.onTaskCompleted(LOAD_BALANCE_TASK);
                    return null;
                }

                List<AccountResponse.Balance> clearbalance = AssetList.filterClearBalances(balances);

                runOnUiThread(()-> {
                    if (binding == null) return;
                    if(clearbalance.size() > 0) {
                        // Example: a balance string of "125.5000000" is stored as 125.5 and shown
                        // as "125.50 CLEAR". The label uses the default locale, unlike the amount
                        // field.
                        clearBalance.set(Double.parseDouble(clearbalance.get(0).getBalance()));
                        String balanceString = String.format(Locale.getDefault(), "%.2f CLEAR", clearBalance.get());
                        binding.lblCurrentBalance.setText(balanceString);
                    } else {
                        binding.lblCurrentBalance.setText(R.string.visaClearBalanceUnknown);
                    }
                });
                progressHandler.onTaskCompleted(LOAD_BALANCE_TASK);
                return null;

            }), 250);
    }

    /**
     * The wallet name travels as an extra that onCreate reads back to choose the client.
     */
    public static Intent getTransitionIntent(Activity activity, String walletName) {
        Intent intent = new Intent(activity, ClearPayVisaActivity.class);
        intent.putExtra(WALLET_NAME_EXTRA, walletName);
        return intent;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the first resume forces the transfer view; later resumes keep whichever view the
        // user left open.
        if (activeView == null)
            setActiveView(ActiveView.transfer);
        refreshActiveView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the uiExecutor queue is cleared; runnables posted through executor or the balance
        // Handler are not removed here.
        uiExecutor.removeCallbacksAndMessages(null);
        // Cleared so the destroyed views are not held; the late balance callbacks check for
        // null.
        binding = null;
    }

    /** IConfirmButtonActivity Interface Methods **/

    @Override
    public void enableConfirmButton() {
        // Views are changed on the UI thread, so callers on any thread can use these methods.
        runOnUiThread(() -> {
            binding.btnConfirm.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void disableConfirmButton() {
        runOnUiThread(() -> {
            // INVISIBLE keeps the button's space, unlike the GONE used in setActiveView.
            binding.btnConfirm.setVisibility(View.INVISIBLE);
        });
    }

    enum ActiveView {
        /**
         * This is the onload view for the card transfer page.
         */
        transfer,

        /**
         * The transfer history view.
         */
        history
    }

}
