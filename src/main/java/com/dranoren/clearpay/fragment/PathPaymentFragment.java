/*
 * Shows one Stellar strict-receive path payment from a source asset to a destination asset, and
 * submits it when the host activity confirms. A caller stores the path and both assets with
 * setup(); refresh() then shows either the path's amounts and logos or a no-offers message. Each
 * edit of the source amount reruns validateInputs(), which enables or disables the parent's
 * confirm button. getConfirmationMessage() stores the wallet and must run before doTransaction(),
 * which adds a trustline for a non-native destination asset if needed and then sends the payment.
 * The result code becomes a boolean for the completion callback and, on failure, a message for
 * getTaskFailureError().
 */
package com.dranoren.clearpay.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dranoren.clearpay.BaseApplication;
import com.dranoren.clearpay.R;
import com.dranoren.clearpay.crypto.AssetList;
import com.dranoren.clearpay.crypto.OrgCurrency;
import com.dranoren.clearpay.crypto.StellarClient;
import com.dranoren.clearpay.crypto.TradePath;
import com.dranoren.clearpay.databinding.FragmentPathPaymentBinding;
import com.dranoren.clearpay.helper.IConfirmButtonActivity;
import com.dranoren.clearpay.helper.ITransactionHandler;
import com.dranoren.clearpay.helper.ProgressBehavior;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import org.stellar.sdk.Asset;
import org.stellar.sdk.xdr.PathPaymentStrictReceiveResult;
import org.stellar.sdk.xdr.PathPaymentStrictReceiveResultCode;

public class PathPaymentFragment extends BaseFragment implements ITransactionHandler
{
    private static final String TAG = "PathPaymentFragment";
    /**
     * Progress-handler key for the trustline check that runs before a payment to a non-native
     * asset.
     */
    private static final String PATH_TRUST_TASK = "pay/trust";
    private static final String PATH_PAYMENT_TASK = "pay/path";

    private FragmentPathPaymentBinding binding;
    private IConfirmButtonActivity parent;
    private TradePath path;
    private Asset start, end;
    /**
     * Holds the message of the latest failed payment result and is returned as-is by
     * getTaskFailureError(); only processTransactionResult assigns it.
     */
    private Throwable taskError;
    private StellarClient wallet;

    /**
     * Maps each listed failure code to a string resource; the success code and any unlisted code
     * are absent, so processTransactionResult falls back to "Unknown error" for them.
     */
    private static final Map<PathPaymentStrictReceiveResultCode, Integer> errorMessages;

    static
    {
        errorMessages = new HashMap<>();
        errorMessages.put(PathPaymentStrictReceiveResultCode.PATH_PAYMENT_STRICT_RECEIVE_MALFORMED, R.string.paymentErrorMalformed);
        errorMessages.put(PathPaymentStrictReceiveResultCode.PATH_PAYMENT_STRICT_RECEIVE_UNDERFUNDED, R.string.paymentErrorUnderfunded);
        errorMessages.put(PathPaymentStrictReceiveResultCode.PATH_PAYMENT_STRICT_RECEIVE_SRC_NO_TRUST, R.string.paymentErrorSrcNoTrust);
        errorMessages.put(PathPaymentStrictReceiveResultCode.PATH_PAYMENT_STRICT_RECEIVE_SRC_NOT_AUTHORIZED, R.string.paymentErrorSrcNoAuth);
        errorMessages.put(PathPaymentStrictReceiveResultCode.PATH_PAYMENT_STRICT_RECEIVE_NO_DESTINATION, R.string.paymentErrorNoDest);
        errorMessages.put(PathPaymentStrictReceiveResultCode.PATH_PAYMENT_STRICT_RECEIVE_NO_TRUST, R.string.paymentErrorNoTrust);
        errorMessages.put(PathPaymentStrictReceiveResultCode.PATH_PAYMENT_STRICT_RECEIVE_NOT_AUTHORIZED, R.string.paymentErrorNoAuth);
        errorMessages.put(PathPaymentStrictReceiveResultCode.PATH_PAYMENT_STRICT_RECEIVE_LINE_FULL, R.string.paymentErrorLineFull);
        errorMessages.put(PathPaymentStrictReceiveResultCode.PATH_PAYMENT_STRICT_RECEIVE_NO_ISSUER, R.string.paymentErrorNoIssuer);
        errorMessages.put(PathPaymentStrictReceiveResultCode.PATH_PAYMENT_STRICT_RECEIVE_TOO_FEW_OFFERS, R.string.paymentErrorTooFewOffers);
        errorMessages.put(PathPaymentStrictReceiveResultCode.PATH_PAYMENT_STRICT_RECEIVE_OFFER_CROSS_SELF, R.string.paymentErrorCrossSelf);
        errorMessages.put(PathPaymentStrictReceiveResultCode.PATH_PAYMENT_STRICT_RECEIVE_OVER_SENDMAX, R.string.paymentErrorOverSendMax);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        binding = FragmentPathPaymentBinding.inflate(inflater, container, false);

        // The cast throws ClassCastException if the host activity does not implement
        // IConfirmButtonActivity; a null activity passes the cast and is only logged here.
        parent = (IConfirmButtonActivity) getActivity();

        // Check if this fragment has an attached activity
        if (parent == null) {
            Log.w(TAG, "This view fragment has no parent activity.");
        }

        // Finishing the trustline task triggers no follow-up progress behaviour; the outcome is
        // reported through the payment's completion callback instead.
        getProgressHandler().setCompletedBehavior(PATH_TRUST_TASK, ProgressBehavior.nothing);

        // Re-validate the source amount whenever it changes, which
        // enables or disables the confirm button.
        binding.txtSourceAmount.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                validateInputs();
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        return binding.getRoot();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // The binding is dropped with the view, and refresh() and the trustline callback check it
        // for null before touching views.
        binding = null;
    }

    private void bindDestinationAsset(final TradePath path)
    {
        Log.d(TAG, "Binding destination asset with code " + path.getEndingAssetCode());

        if (path.isEndingNative())
        {
            // Native asset uses the built-in image
            binding.imgDestinationLogo.setImageResource(R.drawable.ic_stellar);
        }
        else
        {
            // Picasso loads the currency image asynchronously, showing the refresh icon while it
            // loads and the error icon if loading fails.
            final OrgCurrency currency = path.getEndingCurrency();

            Picasso.get()
                    .load(currency.getImage())
                    .placeholder(R.drawable.ic_refresh)
                    .error(R.drawable.ic_error)
                    .into(binding.imgDestinationLogo);
        }

        binding.lblDestinationAssetName.setText(path.getEndingAssetCode());

        // getDestinationAmount() later parses the text set here back into a number.
        final String amount = AssetList.autoFormatDecimals(path.getDestinationAmount());

        binding.lblDestinationAmount.setText(amount);
    }

    private void bindSourceAsset(final TradePath path)
    {
        Log.d(TAG, "Binding source asset with code " + path.getStartAssetCode());

        // Setting this text into txtSourceAmount below fires the TextWatcher, so validateInputs()
        // checks the prefilled value against path.getSourceAmount() straight away.
        final String amount = AssetList.autoFormatDecimals(path.getSourceAmount(), 1.02);

        if (path.isStartingNative())
        {
            // Native asset uses the built-in image
            binding.imgSourceLogo.setImageResource(R.drawable.ic_stellar);
        }
        else
        {
            final OrgCurrency currency = path.getStartingCurrency();

            Picasso.get()
                    .load(currency.getImage())
                    .placeholder(R.drawable.ic_refresh)
                    .error(R.drawable.ic_error)
                    .into(binding.imgSourceLogo);
        }

        binding.lblSourceAssetName.setText(path.getStartAssetCode());

        // Prefill the source amount with a 2% margin over the path's source amount.
        binding.txtSourceAmount.setText(amount);
    }

    /**
     * Only stores the values; nothing is shown until refresh(). A null path makes refresh() show
     * the no-offers view, and start and end are read only by bindNoPaths().
     */
    public void setup(final TradePath path, final Asset start, final Asset end)
    {
        this.path = path;
        this.start = start;
        this.end = end;
    }

    @Override
    public void refresh()
    {
        super.refresh();
        // A refresh before onCreateView or after onDestroyView does nothing beyond the base class.
        if (binding == null) return;

        if (path != null)
        {
            binding.lblTransactionHeading.setText(R.string.pathPaymentHeading);

            binding.vwPathPayment.setVisibility(View.VISIBLE);
            binding.vwNoOffers.setVisibility(View.GONE);

            bindSourceAsset(path);
            bindDestinationAsset(path);
        }
        else
        {
            binding.vwNoOffers.setVisibility(View.VISIBLE);
            bindNoPaths();

            binding.vwPathPayment.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a message that no payment paths were found between the start and end assets.
     */
    private void bindNoPaths()
    {
        binding.lblTransactionHeading.setText(R.string.pathPaymentNoOffers);

        // These come from the requested assets rather than the path, because this view appears
        // when the path is null.
        final String customerIn = AssetList.getAssetCode(start);
        final String vendorOut = AssetList.getAssetCode(end);

        String vendorShow = vendorOut;

        // Show XLM as NATIVE
        if (vendorOut.equals("XLM"))
        {
            vendorShow = "NATIVE";
        }

        // For example, a start asset "USD" and an end asset "XLM" fill the string with "USD" and
        // "NATIVE".
        final String message = String.format(getString(R.string.pathPaymentNoOfferDetail), customerIn, vendorShow);

        binding.lblNoOffersMessage.setText(message);
    }

    @Override
    public void doTransaction(final Function<Boolean, Void> whenComplete)
    {
        // wallet is set only by getConfirmationMessage(); without it a toast is shown and
        // whenComplete is not called.
        if (wallet == null)
        {
            BaseApplication.getInstance().threadSafeToast(getString(R.string.accountNoWalletToUse));
            return;
        }

        // A non-native ending asset needs a trustline before the path payment.
        if (!path.isEndingNative())
        {
            getProgressHandler().onTaskStarted(PATH_TRUST_TASK, getString(R.string.pathPaymentVerifyingTrustTask));

            // When the asset is trusted and the view still exists, the payment starts and then the
            // trust task is marked complete. Otherwise the trust task fails with a null error and
            // whenComplete is not called.
            wallet.ensureAssetTrusted(path.getCustomEndingAsset(), trusted ->
            {
                // doPathPayment reads txtSourceAmount and txtPayMemo, so it needs the view to
                // still be bound.
                if (trusted && binding != null)
                {
                    doPathPayment(whenComplete);

                    getProgressHandler().onTaskCompleted(PATH_TRUST_TASK);
                }
                else
                {
                    getProgressHandler().onTaskFailure(PATH_TRUST_TASK, null);
                }

                return null;
            });
        }
        else
        {
            // Native (lumen) needs no trustline
            doPathPayment(whenComplete);
        }
    }

    /**
     * @return The destination amount shown, or 0 if it cannot be parsed.
     */
    public double getDestinationAmount()
    {
        try
        {
            // Any text that Double.parseDouble rejects, such as "1,234.5" with a grouping comma,
            // yields 0, and so does a null binding, because the catch takes every Exception.
            return Double.parseDouble(binding.lblDestinationAmount.getText().toString());
        }
        catch (Exception nfe)
        {
            Log.d(TAG, "Amount entered into source amount box is invalid.");
            return 0;
        }
    }

    private void doPathPayment(final Function<Boolean, Void> transactionSuccessfulHandler)
    {
        // The source amount is passed as the raw text the user typed, not as the number
        // validateInputs() parsed.
        wallet.receivePathPayment(binding.txtSourceAmount.getText().toString(), path, binding.txtPayMemo.getText().toString(),
                result -> processTransactionResult(result, transactionSuccessfulHandler));
    }

    /**
     * Each branch calls the handler exactly once. The method returns null so it fits the Function
     * callback that receivePathPayment expects.
     */
    private Void processTransactionResult(final PathPaymentStrictReceiveResult result, final Function<Boolean, Void> transactionSuccessfulHandler)
    {
        // Stays false on every path; only the success branch passes true directly.
        Boolean success = false;

        if (result == null)
        {
            Log.w(TAG, "The path payment result is null; returning false.");
            transactionSuccessfulHandler.apply(success);
        }
        else
        {
            if (result.getDiscriminant() == PathPaymentStrictReceiveResultCode.PATH_PAYMENT_STRICT_RECEIVE_SUCCESS)
            {
                Log.i(TAG, "The path payment was sucessful, returning true.");
                transactionSuccessfulHandler.apply(true);
            }
            else
            {
                // Map the failure code to a readable message, if one is known.
                final int errorMessageId = errorMessages.getOrDefault(result.getDiscriminant(), 0);
                String errorText = "Unknown error";

                // getOrDefault returns 0 for codes missing from errorMessages. For example,
                // OVER_SENDMAX maps to paymentErrorOverSendMax, while an unlisted code keeps
                // "Unknown error".
                if (errorMessageId != 0)
                {
                    errorText = getString(errorMessageId);
                }

                // Exposed through getTaskFailureError()
                taskError = new Throwable(errorText);

                Log.e(TAG, "The path payment failed. Remediation may be handled in the future. Error: " + errorText);

                transactionSuccessfulHandler.apply(success);
            }
        }

        return null;
    }

    /**
     * Makes sure that the source amount is at least the amount required by the path.
     *
     * @return True if the amount is enough; the confirm button is enabled or disabled to match.
     */
    private boolean validateInputs()
    {
        final String str = binding.txtSourceAmount.getText().toString();

        final double amount;
        try
        {
            // Commas are stripped before parsing, so "1,250.75" gives 1250.75. Text that still
            // fails to parse disables the button without a toast.
            amount = Double.parseDouble(str.replace(",", ""));
        }
        catch (NumberFormatException nfe)
        {
            parent.disableConfirmButton();

            return false;
        }

        // The comparison uses the path's unpadded source amount, so an equal amount passes: with
        // 10.0 required, 9.99 disables the button and 10 enables it.
        if (amount < path.getSourceAmount())
        {
            String error = String.format(
                    getString(R.string.pathPaymentTooLittleCommited),
                    path.getSourceAmountString(),
                    path.getStartAssetCode());

            // validateInputs() runs on each text change, so every edit that leaves the amount
            // below the minimum shows this toast.
            BaseApplication.getInstance().threadSafeToast(error);

            parent.disableConfirmButton();

            return false;
        }
        else
        {
            parent.enableConfirmButton();

            return true;
        }
    }

    /**
     * @param wallet The wallet used for the later transaction.
     * @return The confirmation message, or null if validation failed.
     */
    @Override
    public String getConfirmationMessage(final StellarClient wallet)
    {
        // The wallet is stored even when validation fails, so a later doTransaction() call can
        // still find it.
        this.wallet = wallet;

        if (validateInputs())
        {
            // Uses the source amount text exactly as typed, commas included.
            return String.format(getString(R.string.pathPaymentConfirmation),
                    binding.txtSourceAmount.getText().toString(),
                    binding.lblSourceAssetName.getText(),
                    binding.lblDestinationAssetName.getText());
        }
        else
        {
            return null;
        }
    }

    @Override
    public String getTaskDescription()
    {
        return getString(R.string.pathPaymentTaskDetail);
    }

    @Override
    public Throwable getTaskFailureError()
    {
        return taskError;
    }

    @Override
    public String getTaskName()
    {
        return PATH_PAYMENT_TASK;
    }

    @Override
    public void onAssetChanged(OrgCurrency currency)
    {
        // Assets are set through setup() instead.
    }

    @Override
    public void onAmountChanged(double amount)
    {
        // The path is fixed once set up; amount changes are ignored.
    }
}
