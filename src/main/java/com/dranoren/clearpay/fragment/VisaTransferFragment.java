/*
 * Shows a Visa transfer amount, turns the host's confirm button on or off, and on confirmation
 * makes the transfer. The amount comes from setup() or onAmountChanged; getConfirmationMessage
 * stores the wallet that doTransaction needs. The transfer sends a Stellar payment in the CLEAR
 * asset to a fixed address. On PAYMENT_SUCCESS it calls the server's Visa transfer API with the
 * amount and the transaction hash. The outcome reaches the caller as a boolean; on a failed
 * payment code the message is kept in taskError for getTaskFailureError.
 */
package com.dranoren.clearpay.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranoren.clearpay.BaseApplication;
import com.dranoren.clearpay.Constants;
import com.dranoren.clearpay.R;
import com.dranoren.clearpay.crypto.AssetList;
import com.dranoren.clearpay.crypto.OrgCurrency;
import com.dranoren.clearpay.crypto.StellarClient;
import com.dranoren.clearpay.databinding.FragmentVisaTransferBinding;
import com.dranoren.clearpay.helper.IConfirmButtonActivity;
import com.dranoren.clearpay.helper.ITransactionHandler;
import com.dranoren.clearpay.helper.ProgressBehavior;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import org.stellar.sdk.responses.SubmitTransactionResponse;
import org.stellar.sdk.xdr.OperationResult;
import org.stellar.sdk.xdr.PaymentResult;
import org.stellar.sdk.xdr.PaymentResultCode;

public class VisaTransferFragment extends BaseFragment implements ITransactionHandler {
    private static final String TAG = "VisaTransferFragment";
    private static final String TRANSFER_TASK = "task/visa/transfer";
    /**
     * Maps payment result codes to string resource ids; a code that is not in the map is treated
     * as 0, meaning no message.
     */
    private static final Map<PaymentResultCode, Integer> errorMessages = Constants.errorMessages;

    /**
     * The host activity, cast to IConfirmButtonActivity; a host that does not implement it makes
     * the cast throw.
     */
    IConfirmButtonActivity parent;
    /**
     * Non-null only between onCreateView and onDestroyView; bindTransaction reads it, so refresh
     * and onAmountChanged need a live view.
     */
    private FragmentVisaTransferBinding binding;

    // Current selections
    private double amount;
    /**
     * Set only by getConfirmationMessage; until then doTransaction refuses to run.
     */
    private StellarClient wallet;

    // Transaction state
    private Throwable taskError;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentVisaTransferBinding.inflate(inflater, container, false);
        View view = binding.getRoot();

        parent = (IConfirmButtonActivity) this.getActivity();
        if (parent == null) {
            Log.w(TAG, "This view fragment has no parent activity.");
        } else {
            // Confirm starts disabled until bindTransaction sees a positive amount.
            parent.disableConfirmButton();
        }

        // Registered under the same name getTaskName returns, so the progress handler matches this
        // behavior to the transfer task.
        getProgressHandler().setCompletedBehavior(TRANSFER_TASK, ProgressBehavior.nothing);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    /**
     * Always US currency format whatever the device locale, e.g. 12.5 becomes "$12.50".
     */
    private String formatBalance(double balance) {
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
        return format.format(balance);
    }

    private void bindTransaction() {
        Log.d(TAG, String.format("Binding transfer transaction for amount %f ", amount));
        String destinationAmount = formatBalance(amount);

        // The source label uses the device locale with two decimals, e.g. 12.5 shows as "12.50",
        // or "12,50" in a comma-decimal locale.
        binding.lblSourceAmount.setText(String.format(Locale.getDefault(),"%.2f", amount));
        binding.lblDestinationAmount.setText(destinationAmount);

        // Zero or a negative amount disables confirm.
        if (amount > 0)
            parent.enableConfirmButton();
        else
            parent.disableConfirmButton();
    }

    /**
     * Stores the amount only; nothing is shown until refresh() rebinds.
     */
    public void setup(double amount) {
        this.amount = amount;
    }

    @Override
    public void refresh() {
        super.refresh();
        bindTransaction();
    }

    @Override
    public void onAssetChanged(OrgCurrency newAsset) {
        // Can't switch the asset on this component, should never get here!
        Log.d(TAG, "Asset changed event called for visa transfer, doesn't make sense. It should never happen.");
    }

    @Override
    public void doTransaction(Function<Boolean, Void> onTaskCompleted) {

        // Returns without calling onTaskCompleted, so the caller gets no result in this case.
        if (wallet == null) {
            BaseApplication.getInstance().threadSafeToast(getString(R.string.accountNoWalletToUse));
            return;
        }

        doTransferPayment(onTaskCompleted);
    }

    @Override
    public void onAmountChanged(double amount) {
        this.amount = amount;
        bindTransaction();
    }

    private void doTransferPayment(Function<Boolean, Void> callback) {
        String clearPayDestinationAddress = "GDLD5BYR6OOAMMN6ISA4DNTWWVG3LPLZDFXP476WPOSDUSOXMAREEVXO";
        // Seven decimal places, the ledger's amount precision, e.g. 1.5 becomes "1.5000000"; the
        // root locale keeps the dot separator whatever the device locale is.
        String amountStr = String.format(Locale.ROOT,"%.7f", amount);

        // The result arrives in the lambda; a null response reports false without setting
        // taskError.
        wallet.sendPaymentVerbose(clearPayDestinationAddress, AssetList.clearAsset, amountStr, BaseApplication.getInstance().getAppKeys().getDid(), (response) -> {
            if (response != null) {
                processTransactionResult(response, callback);
            } else {
                Log.e(TAG, "While trying to send verbose payment; null response.");
                callback.apply(false);
            }

            return null;
        });
    }

    private void processTransactionResult(SubmitTransactionResponse response, Function<Boolean, Void> callback) {

        // Process the transaction result
        OperationResult.OperationResultTr transactionResult = StellarClient.getResultTr(response, "sendPayment");

        // A missing operation result reports false and leaves taskError unchanged.
        if (transactionResult == null) {
            Log.w(TAG, "The CLEAR payment result is null; returning false.");
            callback.apply(false);
            return;
        }

        PaymentResult paymentResult = transactionResult.getPaymentResult();
        if (paymentResult.getDiscriminant() == PaymentResultCode.PAYMENT_SUCCESS) {
            // The payment was successful, continue with the API transfer call
            Log.i(TAG, "The payment was sucessful, continuing with API call to ClearFoundation server.");
            // The caller's callback is invoked only from this API response, not when the payment
            // itself succeeds.
            BaseApplication.getInstance().getApi().triggerVisaTransfer(amount, response.getHash(), (result) -> {
                if (result != null && result.isSuccess()) {
                    Log.i(TAG, "Transfer request to foundation server was successful: " + result);

                    // A second identical API request is sent; its result is only logged, and
                    // callback(true) runs without waiting for it.
                    BaseApplication.getInstance().getApi().triggerVisaTransfer(amount, response.getHash(), (result2) -> {
                        Log.i(TAG, "Validating transfer");
                        return null;
                    });

                    callback.apply(true);
                } else {
                    Log.w(TAG, "Response from server for Visa transfer transaction was null or unsuccessful; returning false.");
                    callback.apply(false);
                }

                return null;
            });
        } else {
            // The default of 0 sends codes without a mapped resource to "Unknown error".
            Integer fallbackResId = errorMessages.getOrDefault(paymentResult.getDiscriminant(), 0);
            String errorMessage;

            if (fallbackResId != 0) {
                errorMessage = getString(fallbackResId);
            } else {
                errorMessage = "Unknown error";
            }

            // Kept for getTaskFailureError; no path here clears it.
            taskError = new Throwable(errorMessage);

            Log.e(TAG, "The visa transfer failed. Remediation may be handled in the future. Error: " + errorMessage);

            callback.apply(false);
        }
    }

    @Override
    public String getConfirmationMessage(StellarClient wallet) {
        this.wallet = wallet;
        return String.format(getString(R.string.visaConfirmationMessage), amount);
    }

    @Override
    public String getTaskName() {
        return TRANSFER_TASK;
    }

    @Override
    public String getTaskDescription() {
        return getString(R.string.visaTransferTaskDescription);
    }

    @Override
    public Throwable getTaskFailureError() {
        return taskError;
    }
}
