/*
 * Shows the details of one stored transaction. onCreate reads the wallet name and hash from the
 * launching intent and fetches the wallet client asynchronously; once the client arrives it starts
 * a throttled load. The load reads the transaction from the local database to fill the amount
 * header, then asks the wallet client for the network record and turns it into label/value rows
 * for the list. When the payment went to a fixed card account, an extra action sends the amount
 * and hash to the app's API and puts the returned card rows ahead of the details. latestDetails
 * and labelValueAdapter are shared by both paths, and whichever path finishes first creates the
 * adapter.
 */
package com.dranoren.clearpay.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dranoren.clearpay.BaseApplication;
import com.dranoren.clearpay.R;
import com.dranoren.clearpay.adapter.LabelValueAdapter;
import com.dranoren.clearpay.crypto.AssetList;
import com.dranoren.clearpay.crypto.StellarClient;
import com.dranoren.clearpay.crypto.WalletCache;
import com.dranoren.clearpay.databinding.ActivityTransactionBinding;
import com.dranoren.clearpay.db.Injection;
import com.dranoren.clearpay.db.Transaction;
import com.dranoren.clearpay.helper.ProgressHandler;
import com.dranoren.clearpay.helper.Utils;
import com.dranoren.clearpay.model.LabelValueModel;
import com.goterl.lazysodium.exceptions.SodiumException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.stellar.sdk.responses.TransactionResponse;

public class TransactionActivity extends BaseActivity {

    private static final String WALLET_NAME_EXTRA = "walletName";
    private static final String TRANSACTION_HASH_EXTRA = "transactionHash";
    private static final String TAG = "TransactionActivity";
    /**
     * Progress task keys; each start is closed with the same key on completion or failure, so the
     * two tasks are tracked separately.
     */
    private static final String LOAD_DETAILS_TASK = "transaction/details";
    private static final String VALIDATE_TRANSACTION_TASK = "transaction/validate";

    private ActivityTransactionBinding binding;
    private String transactionHash;
    private LabelValueAdapter labelValueAdapter = null;
    private StellarClient wallet;
    private ProgressHandler progressHandler;
    /**
     * Guards the check-and-set of lastLoadTime, which is reached both from the wallet callback and
     * from onResume.
     */
    private final Object syncTransactionLoad = new Object();
    private Transaction transaction;
    /**
     * Rows from the most recent detail load, kept so a later validation result can put its card
     * rows in front without losing them.
     */
    private List<LabelValueModel> latestDetails;
    /**
     * Epoch milliseconds when the last load started; the initial 0 lets the first call through the
     * 1500 ms throttle.
     */
    private long lastLoadTime = 0;
    /**
     * Set only when the loaded transaction's destination matches the card account;
     * tryVisaTransferAgain does nothing while it is false.
     */
    private boolean isClearCardTransaction = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityTransactionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        toolbar();
        hideDisplayTitle();

        binding.toolbarLayout.toolbarTitle.setText(R.string.transactionHeading);
        binding.toolbarLayout.toolbarTitle.setVisibility(View.VISIBLE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        binding.transactionRv.setHasFixedSize(true);
        binding.transactionRv.setNestedScrollingEnabled(false);
        binding.transactionRv.setLayoutManager(layoutManager);
        binding.transactionRv.setItemAnimator(new DefaultItemAnimator());

        progressHandler = new ProgressHandler(this, binding.lblProgressLabel, binding.progressBar);

        // Without a wallet name nothing is loaded and transactionHash stays null, so the click
        // listeners below are never attached.
        String walletName = getIntent().getStringExtra(WALLET_NAME_EXTRA);
        if (walletName != null) {
            transactionHash = getIntent().getStringExtra(TRANSACTION_HASH_EXTRA);

            Log.i(TAG, String.format("Showing transaction details for %s in wallet %s", transactionHash, walletName));

            try {
                // The callback runs once the client is available; wallet must be assigned before
                // triggerDetailLoad, which does nothing while wallet is null.
                WalletCache.getClient(walletName, BaseApplication.getInstance(), progressHandler, false, (wallet) -> {
                    this.wallet = wallet;
                    triggerDetailLoad();
                    return null;
                });
            } catch (SodiumException e) {
                Log.e(TAG, "Unable to retrieve the wallet needed to get transaction details.");
                threadSafeToast(TransactionActivity.this, getString(R.string.transactionNoWallet));
            }
        }

        // Hidden until a validation attempt reports a status.
        binding.lblTransferStatus.setVisibility(View.GONE);
        if (transactionHash != null) {
            binding.lblMoreDetails.setOnClickListener(v -> promptExternalWebsite());
            binding.lblCheckTransfer.setOnClickListener(v -> {
                // Validation needs a non-empty notification email; without one the dialog sends
                // the user to the settings screen instead.
                if (ValueSettingsActivity.getNotificationEmail() != null && !ValueSettingsActivity.getNotificationEmail().isEmpty()) {
                    tryVisaTransferAgain();
                } else {
                    // prompt the user to add a notification email to settings so that we can try again
                    new AlertDialog.Builder(this).setTitle("Cannot Validate Without Email")
                            .setMessage("To proceed do the following:\n\n1. Go to settings\n2. Enter a notification email\n3. Try to validate the transfer again")
                            .setPositiveButton("Go to settings", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(getApplicationContext(), ValueSettingsActivity.class);
                                    startActivity(intent);
                                }
                            }).setNegativeButton(android.R.string.cancel, null).show();
                    Log.d(TAG, "No notification email");
                }
            });
        }
    }

    /**
     * Needs both the card flag and the loaded record, because the record supplies the amount and
     * hash sent to the API. For a transaction that is not a card payment the method does nothing.
     */
    private void tryVisaTransferAgain() {
        if (isClearCardTransaction && transaction != null) {
            progressHandler.onTaskStarted(VALIDATE_TRANSACTION_TASK, getString(R.string.transactionValidateTaskDetail));
            // The view updates are posted through runOnUiThread below, so the callback's thread
            // does not matter for them.
            BaseApplication.getInstance().getApi().triggerVisaTransfer(transaction.getAmountValue(), transaction.getTransactionHash(), (result) -> {
                final String label;
                // A null or unsuccessful result marks the task failed and shows the status as
                // "Error"; a success shows the returned status name.
                if (result == null || !result.isSuccess()) {
                    Log.w(TAG, "Response from server for Visa transfer transaction was null or unsuccessful; returning false. " +
                            "Detail: " + (result == null ? null : result.getDetail()));
                    progressHandler.onTaskFailure(VALIDATE_TRANSACTION_TASK, new Throwable(getString(R.string.transactionValidateApiError)));
                    label = String.format(getString(R.string.transactionValidateStatus), "Error");
                } else {
                    Log.i(TAG, "Transfer request to foundation server was successful: " + result);
                    progressHandler.onTaskCompleted(VALIDATE_TRANSACTION_TASK);
                    label = String.format(getString(R.string.transactionValidateStatus), result.getStatus().name());
                }

                runOnUiThread(() -> {
                    binding.lblTransferStatus.setText(label);
                    // Only a successful result rebuilds the list; on failure the existing rows
                    // stay and only the label turns red.
                    if (result != null && result.isSuccess()) {
                        binding.lblTransferStatus.setTextColor(getColor(R.color.green));

                        // add extra labels for visa public ID and status
                        List<LabelValueModel> newList = new ArrayList<>();
                        newList.add(new LabelValueModel(getString(R.string.transactionVisaPublicId), result.getPublicId()));
                        newList.add(new LabelValueModel(getString(R.string.transactionVisaStatus), result.getStatus().name()));
                        // The card rows go first and the last loaded details, if any, follow; the
                        // adapter is created here when the detail load has not yet made it.
                        if (latestDetails != null) {
                            newList.addAll(latestDetails);
                        }

                        if (labelValueAdapter == null) {
                            labelValueAdapter = new LabelValueAdapter(TransactionActivity.this, newList);
                            binding.transactionRv.setAdapter(labelValueAdapter);
                        } else {
                            labelValueAdapter.refresh(newList);
                        }
                    } else {
                        binding.lblTransferStatus.setTextColor(getColor(R.color.light_red));
                    }
                    binding.lblTransferStatus.setVisibility(View.VISIBLE);
                });
                return null;
            });
        } else if (isClearCardTransaction) {
            // The card flag is set but the record is not, which happens when the flag and record
            // come from different loads or the load did not finish.
            Log.w(TAG, "Cannot validate transaction because there isn't one to validate. Probably thread concurrency issue...");
            threadSafeToast(this, getString(R.string.transactionValidateError));
        }
    }

    /**
     * Throttles loads to one per 1500 ms. For example, the wallet callback at time t and onResume
     * at t+300 start only one load, while a resume at t+2000 starts another.
     */
    private void triggerDetailLoad() {
        if (wallet != null) {
            synchronized (syncTransactionLoad) {
                // lastLoadTime is stamped after bindTransactionHeader returns; that method only
                // subscribes, so it returns almost at once.
                if (Instant.now().toEpochMilli() - lastLoadTime > 1500) {
                    bindTransactionHeader();
                    lastLoadTime = Instant.now().toEpochMilli();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Does nothing until the wallet callback has set wallet; later resumes reload whenever the
        // throttle allows.
        triggerDetailLoad();
    }

    private void bindTransactionHeader() {
        progressHandler.onTaskStarted(LOAD_DETAILS_TASK, getString(R.string.transactionLoadTaskDescription));
        // The database query runs on the io scheduler and its result is delivered on the main
        // thread 500 ms later, so the subscriber can touch views directly.
        Disposable loadJob = Injection.provideTransactionDataSource(this).loadTransaction(transactionHash)
                .subscribeOn(Schedulers.io())
                .delay(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe((result) -> {
            Log.d(TAG, "Retrieved transaction from local database: " + result);
            this.transaction = result;
            binding.lblAmount.setText(AssetList.formatAssetBalance(result.toAsset(), result.getAmountValue().doubleValue()));
            binding.lblAssetCode.setText(result.getAssetCode());

            // Compares the destination with a fixed account key; a match switches the logo, shows
            // the validate action and sets the card flag.
            if (result.getTo().equals("GDLD5BYR6OOAMMN6ISA4DNTWWVG3LPLZDFXP476WPOSDUSOXMAREEVXO")) {
                Log.d(TAG, "This transaction is for the visa card; changing UI." );
                binding.imgTransactionLogo.setImageResource(R.drawable.ic_clearcard);
                binding.lblCheckTransfer.setVisibility(View.VISIBLE);
                isClearCardTransaction = true;
            } else {
                binding.lblCheckTransfer.setVisibility(View.GONE);
            }

            // The issuer is passed on so the detail rows include it when it is not null.
            bindTransactionDetails(result.getAssetIssuer());
            progressHandler.onTaskCompleted(LOAD_DETAILS_TASK);
        }, error -> {
            progressHandler.onTaskFailure(LOAD_DETAILS_TASK, error);
        });

        // Handler() binds to the main looper here; 2000 ms after the load starts, the subscription
        // is disposed if it is still live, so no result arriving later reaches the views.
        new Handler().postDelayed(() -> {
            if (!loadJob.isDisposed()) {
                loadJob.dispose();
            }
        }, 2000);
    }

    /**
     * The wallet callback's thread is not assumed, so the rows and adapter are swapped on the UI
     * thread. latestDetails is stored first so that a later validation includes these rows.
     */
    private void bindTransactionDetails(String assetIssuer) {
        getTransactionDetails(assetIssuer, detailList -> {
            runOnUiThread(() -> {
                latestDetails = detailList;
                if (labelValueAdapter == null) {
                    labelValueAdapter = new LabelValueAdapter(TransactionActivity.this, detailList);
                    binding.transactionRv.setAdapter(labelValueAdapter);
                } else {
                    labelValueAdapter.refresh(detailList);
                }
            });
            return null;
        });
    }

    /**
     * The callback always receives a list: the extracted rows, or an empty list when the wallet
     * returns no record.
     */
    private void getTransactionDetails(String assetIssuer, Function<List<LabelValueModel>, Void> callback) {
        wallet.getTransactionDetails(transactionHash, (result) -> {
            if (result != null) {
                callback.apply(extractTransactionDetail(assetIssuer, result));
            } else {
                callback.apply(new ArrayList<>());
            }
            return null;
        });
    }

    /**
     * Builds the rows in display order. Issuer is added only when known, and each source or fee
     * account name row is added only when the shared contact map knows that key, placed just
     * before the raw key. The rest are the success flag, hash, creation time, memo, ledger, fee
     * charged, sequence and operation count.
     */
    private List<LabelValueModel> extractTransactionDetail(String assetIssuer, TransactionResponse result) {
        List<LabelValueModel> detailList = new ArrayList<>();

        if (assetIssuer != null) {
            detailList.add(new LabelValueModel(getResourceString(R.string.transactionIssuer), assetIssuer));
        }

        detailList.add(new LabelValueModel(R.string.transactionSuccessful, getResourceString(result.isSuccessful() ? R.string.yes : R.string.no)));
        detailList.add(new LabelValueModel(R.string.transactionHash, result.getHash()));
        detailList.add(new LabelValueModel(R.string.transactionCreatedAt, result.getCreatedAt()));
        detailList.add(new LabelValueModel(R.string.transactionMemo, result.getMemo().toString()));

        String sourceAccKey = result.getSourceAccount();
        if (Utils.contactWalletMap.containsKey(sourceAccKey)) {
            String sourceAccName = Utils.contactWalletMap.get(sourceAccKey);
            detailList.add(new LabelValueModel(R.string.transactionSourceName, sourceAccName));
        }
        detailList.add(new LabelValueModel(R.string.transactionSourceAccount, sourceAccKey));
        detailList.add(new LabelValueModel(R.string.transactionLedger, result.getLedger().toString()));

        String feeAccKey = result.getFeeAccount();
        if (Utils.contactWalletMap.containsKey(feeAccKey)) {
            String feeAccName = Utils.contactWalletMap.get(feeAccKey);
            detailList.add(new LabelValueModel(R.string.transactionFeeAccountName, feeAccName));
        }
        detailList.add(new LabelValueModel(R.string.transactionFeeAccount, result.getFeeAccount()));
        detailList.add(new LabelValueModel(R.string.transactionFeeCharged, result.getFeeCharged().toString()));
        detailList.add(new LabelValueModel(R.string.transactionSequence, result.getSourceAccountSequence().toString()));
        detailList.add(new LabelValueModel(R.string.transactionOperationCount, result.getOperationCount().toString()));
        return detailList;
    }

    private String getResourceString(int resourceId) {
        return getString(resourceId);
    }

    /**
     * Builds the intent that onCreate reads; a null walletName means the screen loads nothing.
     */
    public static Intent buildViewTransactionIntent(Context context, String transactionHash, String walletName) {
        Intent intent = new Intent(context, TransactionActivity.class);
        intent.putExtra(TRANSACTION_HASH_EXTRA, transactionHash);
        intent.putExtra(WALLET_NAME_EXTRA, walletName);
        return intent;
    }

    /**
     * Only the wallet with the fixed default name asks for confirmation before leaving the app;
     * every other wallet opens the page directly.
     */
    private void promptExternalWebsite() {
        if (wallet != null && wallet.getWalletName().equals("Default Wallet")) {
            new AlertDialog.Builder(this).setMessage(R.string.transactionConfirmExternalSite)
                    .setPositiveButton(R.string.yes, (x, y) -> navigateToStellarExpert())
                    .setNegativeButton(R.string.no, null).create().show();
        } else {
            // go right to the transaction page
            navigateToStellarExpert();
        }

    }

    /**
     * The default-name wallet opens an explorer page on the test or public network, depending on
     * the settings; other wallets open a different transactions site. Every variant ends with the
     * transaction hash.
     */
    private void navigateToStellarExpert() {
        Uri assetUri;
        if (wallet != null && wallet.getWalletName().equals("Default Wallet")) {
            if (ValueSettingsActivity.isTestNet(getApplicationContext())) {
                assetUri = Uri.parse(String.format("https://stellar.expert/explorer/testnet/tx/%s", transactionHash));
            } else {
                assetUri = Uri.parse(String.format("https://stellar.expert/explorer/public/tx/%s", transactionHash));
            }
        } else {
            assetUri = Uri.parse(String.format("https://dex.digitalworld.global/transactions/%s", transactionHash));
        }
        runOnUiThread(() -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, assetUri);
            startActivity(intent);
        });
    }
}
