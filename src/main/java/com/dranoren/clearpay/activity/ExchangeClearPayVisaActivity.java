/*
 * Screen that sends CLEAR reward tokens from the default wallet to a fixed account and then asks
 * the app's API to trigger a Visa card transfer for the same amount. onCreate binds views, loads
 * the default wallet, attaches the amount watcher and the shortcut tabs, and starts balance
 * auto-refresh; the refresh callbacks fill the shared crypto client and the balance label. Tapping
 * the action button checks for a notification email and enough balance, then asks for biometric
 * confirmation, and after that runs the payment following a short delay. The payment result
 * decides whether the API call is made, and the outcome returns through a Boolean callback to the
 * progress handler, with failure text kept in taskError.
 */
package com.dranoren.clearpay.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranoren.clearpay.BaseApplication;
import com.dranoren.clearpay.Constants;
import com.dranoren.clearpay.R;
import com.dranoren.clearpay.adapter.TokenValueAdapter;
import com.dranoren.clearpay.crypto.AssetList;
import com.dranoren.clearpay.crypto.OrgCurrency;
import com.dranoren.clearpay.crypto.StellarClient;
import com.dranoren.clearpay.crypto.Wallet;
import com.dranoren.clearpay.crypto.WalletCache;
import com.dranoren.clearpay.helper.BiometricConfirmation;
import com.dranoren.clearpay.helper.IAssetSelector;
import com.dranoren.clearpay.helper.ITransactionHandler;
import com.dranoren.clearpay.helper.ProgressBehavior;
import com.dranoren.clearpay.helper.ProgressHandler;
import com.dranoren.clearpay.helper.ThousandSeparatorTextWatcher;
import com.goterl.lazysodium.exceptions.SodiumException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.stellar.sdk.Asset;
import org.stellar.sdk.responses.AccountResponse;
import org.stellar.sdk.responses.SubmitTransactionResponse;
import org.stellar.sdk.xdr.OperationResult;
import org.stellar.sdk.xdr.PaymentResult;
import org.stellar.sdk.xdr.PaymentResultCode;

public class ExchangeClearPayVisaActivity extends BaseActivity implements ITransactionHandler {

    private static final String TAG = "ExchangeActivity";
    private static final String WALLET_NAME_EXTRA = "walletName";

    // CHANGE IF DESIRED
    private static final int REWARDS_TO_USD_VALUE = 1;

    private static final String LOAD_BALANCE_TASK = "tasks/visa/load";
    /**
     * Read by setBalance to choose the first label text; it is static, so every instance of this
     * screen shares it.
     */
    private static final AtomicReference<TokenValueAdapter.ListMode> mode = new AtomicReference<>();

    @BindView(R.id.tabMin)
    TextView tabMin;
    @BindView(R.id.tabMax)
    TextView tabMax;
    @BindView(R.id.tabHalf)
    TextView tabHalf;
    @BindView(R.id.tvBalance)
    TextView tvBalance;
    @BindView(R.id.tvLabel)
    TextView tvLabel;
    @BindView(R.id.tvAction)
    TextView tvAction;
    @BindView(R.id.tvUsdAmount)
    TextView tvUsdAmount;
    @BindView(R.id.tvReceivingV2)
    TextView tvReceivingV2;
    @BindView(R.id.etAmount)
    AppCompatEditText etAmount;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.ivBack)
    ImageView ivBack;

    private static final String TRANSFER_TASK = "task/visa/transfer";
    /**
     * Maps Stellar payment result codes to string resource IDs; both the balance pre-check in
     * setupListeners and processTransactionResult look up their messages here.
     */
    private static final Map<PaymentResultCode, Integer> errorMessages = Constants.errorMessages;

    /**
     * setBalance calls this only when it is non-null.
     */
    private IAssetSelector selector;
    /**
     * Set asynchronously by getBalance once WalletCache supplies the client; doTransaction will
     * not run while it is still null.
     */
    private StellarClient crypto;
    private String walletID;
    private StellarClient wallet;
    private ProgressHandler progressHandler;
    private BiometricConfirmation biometrics;
    /**
     * Last failure message, built either by the balance pre-check or by a failed payment result,
     * and handed to the progress handler when the task fails.
     */
    private Throwable taskError;
    /**
     * Amount to send, updated through onAmountChanged; the balance check, the confirmation text
     * and the payment all read this field, not the text in etAmount.
     */
    private double amount;
    /**
     * Created in onCreate on the main thread, so work posted to it runs on the main looper.
     */
    private Handler executor;
    /**
     * Bound to the main looper so that balance updates from client callbacks reach the views on
     * the UI thread.
     */
    private Handler uiExecutor;
    /**
     * The three shortcut tabs, filled by configTab; selectTab highlights one of them and clears
     * the rest.
     */
    private ArrayList<TextView> tabItems = new ArrayList<>();

    private Wallet activeWallet = null;

    @NonNull
    @Override
    public String getTaskName() {
        return TRANSFER_TASK;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_clearpay_visa);
        ButterKnife.bind(this);
        // Must exist before getBalance runs, because its refresh callbacks post through this
        // handler.
        uiExecutor = new Handler(getMainLooper());
        // Views are bound on the line above, so progressBar is already non-null here.
        progressHandler = new ProgressHandler(this, null, progressBar);
        // Only completion of the balance-loading task is set to show a toast.
        progressHandler.setCompletedBehavior(LOAD_BALANCE_TASK, ProgressBehavior.toast);

        // The wallet has to be set before getBalance reads activeWallet's name.
        setDefaultWallet();
        setupListeners();
        setupTextWatcher();
        getBalance();
        biometrics = new BiometricConfirmation(this);

        this.configTab();
        this.ivBack.setOnClickListener(view -> this.onBackPressed());
        // Created last; only doTransactionAsync uses it, and only after a user tap.
        this.executor = new Handler();
    }

    private void configTab() {
        // tab amount items
        tabItems.add(tabMin);
        tabItems.add(tabHalf);
        tabItems.add(tabMax);

        // select tab Min amount
        this.tabMin.setOnClickListener(view -> {
            this.selectTab(this.tabMin);
            // getTotal parses the balance label, so each tab works from the balance shown most
            // recently.
            minAmount(this.getTotal());
        });

        // select tab Half amount
        this.tabHalf.setOnClickListener(view -> {
            this.selectTab(this.tabHalf);
            halfAmount(this.getTotal());
        });

        // select tab Full amount
        this.tabMax.setOnClickListener(view -> {
            this.selectTab(this.tabMax);
            maxAmount(this.getTotal());
        });
    }

    private void selectTab(TextView tab) {
        for (TextView tabItem : this.tabItems) {
            // The chosen tab gets the rounded background, and resource 0 removes the background
            // from the other tabs.
            tabItem.setBackgroundResource(tabItem == tab ? R.drawable.round_tab_item_bg : 0);
        }
    }

    private void setupListeners() {
        tvAction.setOnClickListener(view -> {
            // A null or empty notification email stops the flow here, before any balance check or
            // payment, and the dialog offers a way to the settings screen.
            if (ValueSettingsActivity.getNotificationEmail() == null || ValueSettingsActivity.getNotificationEmail().isEmpty()) {
                new AlertDialog.Builder(this)
                        .setTitle("Cannot Transfer Without Email")
                        .setMessage("To proceed do the following:\n\n1. Go to settings\n2. Enter a notification email\n3. Try to transfer again")
                        .setPositiveButton("Go to settings", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = new Intent(getApplicationContext(), ValueSettingsActivity.class);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                Log.d(TAG, "No notification email");
                return;
            }
            // Example: a label of 10.00 with amount 15 gives 10 < 15, so the underfunded message
            // is shown and no transfer starts; when amount is 0, the malformed-payment message is
            // chosen instead.
            if (getTotal() < amount) {
                Integer remediationMessage = errorMessages.get(PaymentResultCode.PAYMENT_UNDERFUNDED);
                if (this.amount == 0) {
                    remediationMessage = errorMessages.get(PaymentResultCode.PAYMENT_MALFORMED);
                }
                String failureMessage = remediationMessage != 0
                        ? getString(remediationMessage)
                        : "Unknown error";
                // Stored so that getTaskFailureError reports the same text that is shown in the
                // toast.
                this.taskError = new Throwable(failureMessage);
                Log.e(TAG, "The payment failed. Remediation may be handled in the future. Error: " + failureMessage);
                threadSafeToast(this, getString(remediationMessage));
            } else {
                // With enough balance, the flow goes on to input validation and biometric
                // confirmation.
                initiateTransferTransaction(view, this);
            }
        });
    }

    private double getTotal() {
        // setBalance writes the label as a plain number such as 12.50; parseDouble throws
        // NumberFormatException for any text that is not a number.
        return Double.parseDouble(this.tvBalance.getText().toString());
    }

    private void minAmount(double balance) {
        if (balance == 0) {
            // With no balance, the zero-balance string replaces whatever amount was typed.
            etAmount.setText(R.string.walletZeroBalance);
        } else{
            etAmount.setText(R.string.minimumSendAmount);
        }
    }

    private void halfAmount(double balance) {
        if (balance == 0) {
            etAmount.setText(R.string.walletZeroBalance);
        } else{
            // The result is grouped and rounded to two places in Locale.ENGLISH. For example,
            // a balance of 1234.5 shows as "617.25" and 5000 shows as "2,500.00".
            etAmount.setText(String.format(Locale.ENGLISH, "%,.2f", (float) (balance / 2)));
        }
    }

    private void maxAmount(double balance) {
        if (balance == 0) {
            etAmount.setText(R.string.walletZeroBalance);
        } else{
            // String.valueOf writes the full double without grouping, so 12.5 becomes "12.5".
            etAmount.setText(String.valueOf(balance));
        }
    }

    private void setupTextWatcher() {
        // The watcher is given etAmount, both display labels and REWARDS_TO_USD_VALUE.
        etAmount.addTextChangedListener(
                new ThousandSeparatorTextWatcher(this, etAmount, tvUsdAmount, tvReceivingV2, REWARDS_TO_USD_VALUE));
    }

    private void setDefaultWallet() {
        activeWallet = Wallet.getDefaultWallet(this.getApplicationContext());
    }

    private void getBalance() {
        try {
            // The client arrives in a callback, so crypto and walletID stay unset until it fires;
            // a transfer tap before then makes doTransaction show a no-wallet toast.
            WalletCache.getClient(activeWallet.getName(), null, null, true, client -> {
                crypto = client;
                walletID = crypto.getAccountId();
                // Each refresh passes the balances to the UI thread through uiExecutor, because
                // setBalance updates views.
                crypto.getBalancesAutoRefresh(forceCall -> {
                    uiExecutor.post(() -> setBalance(forceCall));
                    return null;
                });
                return null;
            });
        } catch (SodiumException e) {
            Log.e(TAG, "Error setting up stellar client for wallet " + activeWallet, e);
            String message = String.format(getString(R.string.walletSetupError), activeWallet);
            BaseApplication.getInstance().threadSafeToast(message);
        }
    }

    private void setBalance(AccountResponse.Balance[] balances) {
        // Keeps only CLEAR entries; exactly one is expected when the wallet trusts CLEAR.
        final List<AccountResponse.Balance> clearBalances = AssetList.filterClearBalances(balances);
        final TokenValueAdapter.ListMode m = mode.get();
        Log.d(TAG, "Updating CLEAR balances with mode " + m);

        if (m == TokenValueAdapter.ListMode.names) {
            tvBalance.setText(R.string.walletZeroBalance);
            tvLabel.setText("I have 0.00 CLEAR Reward");
        }

        // Example: a balance string of "12.3456789" is parsed as a float and shown as 12.35 in
        // both the balance and the label.
        if (clearBalances.size() == 1) {
            Float balance = Float.parseFloat(clearBalances.get(0).getBalance());

            tvBalance.setText(String.format(Locale.ENGLISH, "%.2f", balance));
            tvLabel.setText("I have " + String.format(Locale.ENGLISH, "%.2f", balance) + " CLEAR Reward");
        } else {
            Log.w(TAG, "CLEAR is not trusted by this wallet; attempting to trust using selector " + selector);
            if (selector != null) {
                selector.onNoTrustLine(AssetList.CLEAR_ISSUER, "CLEAR");
            }
            tvBalance.setText(R.string.walletZeroBalance);
            tvLabel.setText("I have 0.00 CLEAR Reward");
        }
    }


    public float getSelectedAmount() {
        // Commas used as thousands separators are removed first, so "2,500.00" parses to 2500.0;
        // any other non-numeric text throws.
        return Float.parseFloat(this.etAmount.getText().toString().replaceAll(",", ""));
    }

    private boolean validateInputs() {
        try {
            // Only the parse is checked and its value is thrown away; the amount that gets sent is
            // the amount field.
            getSelectedAmount();
            return true;
        } catch (Exception e) {
            threadSafeToast(this, getString(R.string.visaInvalidAmount));
            return false;
        }
    }

    private void initiateTransferTransaction(View v, ITransactionHandler handler) {
        if (validateInputs()) {
            Log.d(TAG, "Asking user for confirmation of transaction.");
            // Calls the private no-argument overload, which formats amount to two decimals.
            String message = getConfirmationMessage();
            // The first callback runs after confirmation and starts the transfer; the second marks
            // the task as failed with a null error.
            biometrics.confirmTransactionViaBiometrics(message,
                    () -> doTransactionAsync(handler),
                    () -> progressHandler.onTaskFailure(handler.getTaskName(), null));
            Log.d(TAG, "Issuing transfer request for %f CLEAR to ClearPAY Visa card.");
        }
    }

    private void doTransactionAsync(ITransactionHandler handler) {
        final String taskName = handler.getTaskName();
        // The task is registered as started before the delayed post, and each branch of the
        // callback below ends it as either completed or failed.
        progressHandler.onTaskStarted(taskName, handler.getTaskDescription());
        // The payment runs 250 ms later on the executor's looper.
        executor.postDelayed(() -> doTransaction(successful -> {
            if (successful) {
                progressHandler.onTaskCompleted(taskName);
                crypto.resetAccountCache();
                returnToMainActivity();
            } else {
                // getTaskFailureError returns taskError, which processTransactionResult sets when
                // a payment fails; on the other failure paths it can still hold an older message
                // or null.
                progressHandler.onTaskFailure(taskName, handler.getTaskFailureError());
            }
            return null;
        }), 250);
    }

    @Override
    public void doTransaction(@NotNull Function<Boolean, Void> callValidationServer) {
        // crypto is filled asynchronously by getBalance; without it, this method shows a toast and
        // returns without calling the callback.
        if (crypto == null) {
            BaseApplication.getInstance().threadSafeToast(getString(R.string.accountNoWalletToUse));
            return;
        }
        doTransferPayment(callValidationServer);
    }

    @Override
    public void onAssetChanged(OrgCurrency currency) {
        Log.d(TAG, "Asset changed event called for visa transfer, doesn't make sense. It should never happen.");
    }

    @Override
    public void onAmountChanged(double amount) {
        // Updates the amount that the balance check, the confirmation text and the payment use,
        // then requests the client again.
        this.amount = amount;
        getBalance();
    }

    @Override
    public String getConfirmationMessage(StellarClient crypto) {
        this.wallet = crypto;
        return String.format(getString(R.string.visaConfirmationMessage), amount);
    }

    @NotNull
    @Override
    public String getTaskDescription() {
        return getString(R.string.visaTransferTaskDescription);
    }

    @Override
    public Throwable getTaskFailureError() {
        return taskError;
    }

    private void doTransferPayment(@NotNull Function<Boolean, Void> function) {
        // The token sent is AssetList's CLEAR asset, going to a fixed destination account.
        Asset asset = AssetList.clearAsset;
        String toAddress = "GDLD5BYR6OOAMMN6ISA4DNTWWVG3LPLZDFXP476WPOSDUSOXMAREEVXO";
        // Stellar amounts take up to seven decimal places. For example, 2.5 becomes "2.5000000".
        // This uses Locale.ROOT, so the decimal separator is always a period.
        String formattedAmount = String.format(Locale.ROOT, "%.7f", amount);
        // The app's DID is passed as the tag argument of the payment.
        String tag = BaseApplication.getInstance().getAppKeys().getDid();
        crypto.sendPaymentVerbose(toAddress, asset, formattedAmount, tag, response -> {
            // A null response means no transaction result is available, and it is reported as a
            // failure.
            if (response != null) {
                processTransactionResult(response, function);
            } else {
                Log.e(TAG, "While trying to send verbose payment; null response.");
                function.apply(false);
            }
            return null;
        });
    }

    private void processTransactionResult(SubmitTransactionResponse response, @NotNull Function<Boolean, Void> function) {
        // Looks up the result of the "sendPayment" operation; null means it could not be found in
        // the response.
        OperationResult.OperationResultTr clearResult = StellarClient.getResultTr(response, "sendPayment");
        Boolean result = false;
        if (clearResult == null) {
            Log.w(TAG, "The CLEAR payment result is null; returning false.");
            function.apply(result);
            return;
        }
        PaymentResult paymentResult = clearResult.getPaymentResult();

        // Did the CLEAR payment succeed?
        if (paymentResult.getDiscriminant() == PaymentResultCode.PAYMENT_SUCCESS) {
            // Then make the call to the Clear foundation server to trigger the Visa transfer.
            Log.i(TAG, "The payment was sucessful, continuing with API call to ClearFoundation server.");
            // Passes the amount and the payment's transaction hash, and only a non-null,
            // successful reply counts as success.
            BaseApplication.getInstance().getApi().triggerVisaTransfer(this.amount, response.getHash(), transferResponse -> {
                if (transferResponse != null && transferResponse.isSuccess()) {
                    Log.i(TAG, "Transfer request to foundation server was successful: " + transferResponse);
                    // A second call with the same amount and hash follows the success; its reply
                    // is only logged, and success is reported at once without waiting for it.
                    BaseApplication.getInstance().getApi().triggerVisaTransfer(this.amount, response.getHash(), validateResponse -> {
                        Log.i(TAG, "Validating transfer");
                        return null;
                    });
                    function.apply(true);
                } else {
                    Log.w(TAG, "Response from server for Visa transfer transaction was null or unsuccessful; returning false.");
                    function.apply(false);
                }
                return null;
            });

        } else {
            // Payment failed
            Integer remediationMessage = errorMessages.getOrDefault(paymentResult.getDiscriminant(), 0);
            // Codes with no mapped resource default to 0 above and produce the text "Unknown
            // error".
            String failureMessage = remediationMessage != 0 ? getString(remediationMessage) : "Unknown error";

            // Saved for getTaskFailureError, which doTransactionAsync passes to the progress
            // handler.
            this.taskError = new Throwable(failureMessage);
            Log.e(TAG, "The visa transfer failed. Remediation may be handled in the future. Error: " + failureMessage);

            function.apply(result);
        }
    }

    private String getConfirmationMessage() {
        // Example: an amount of 12.5 gives "Send 12.50 CLEAR Reward to your ClearPAY Visa card?
        // Please confirm." in an English-style locale.
        return String.format("Send %.2f CLEAR Reward to your ClearPAY Visa card? Please confirm.", amount);
    }

    private void returnToMainActivity() {
        // finish closes this screen once the dashboard has been started.
        Intent intent = new Intent(this, DashboardActivity.class);
        startActivity(intent);
        finish();
    }

    public static Intent getTransitionIntent(Activity source, String walletName) {
        Intent sendTransactionIntent = new Intent(source, ExchangeClearPayVisaActivity.class);
        // The wallet name is carried under the walletName extra key.
        sendTransactionIntent.putExtra(WALLET_NAME_EXTRA, walletName);
        return sendTransactionIntent;
    }
}
