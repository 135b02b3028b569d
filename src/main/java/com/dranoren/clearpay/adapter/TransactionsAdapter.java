/*
 * Binds transaction history rows from one of three sources, chosen by the constructor used:
 * Stellar Transaction records, ether Tx records, or ERC20 token transfer records. Each bind
 * compares the row's recipient with the wallet's own account id or address to decide received or
 * paid. It names the counterpart from Utils.contactWalletMap or a shortened id and formats the
 * amount, with an error icon and failure text for native and ether rows that report failure.
 * nativeBased is fixed at construction and selects the branch in onBindViewHolder. It also decides
 * whether ViewHolder attaches a listener that opens TransactionActivity with the hash stored at
 * bind time.
 */
package com.dranoren.clearpay.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranoren.clearpay.R;
import com.dranoren.clearpay.activity.TransactionActivity;
import com.dranoren.clearpay.crypto.AssetList;
import com.dranoren.clearpay.crypto.StellarClient;
import com.dranoren.clearpay.db.Transaction;
import com.dranoren.clearpay.helper.Utils;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;

import jfyg.data.ERC20Token;
import jfyg.data.Tx;

import org.web3j.utils.Convert;

public class TransactionsAdapter extends RecyclerView.Adapter<TransactionsAdapter.ViewHolder> {
    private final String TAG = TransactionsAdapter.class.getSimpleName();

    /**
     * Values of Tx.isError() are compared by exact string match: only "0" gives an incoming ether
     * row its receive arrow, and only "1" marks an ether row failed.
     */
    private final String TRANSACTION_SUCCESS = "0";
    private final String TRANSACTION_FAILED = "1";

    /**
     * Set only by the native constructor and forwarded to TransactionActivity when a row is
     * tapped; null in the ether and ERC20 modes.
     */
    final private String walletName;
    /**
     * Own account id; a native transaction whose recipient equals it is shown as received.
     */
    private final String walletAccountId;
    private final List<Transaction> transactions;

    /* Things that we don't need when dealing with Stellar */
    private List<Tx> ethTransactions = null;
    private List<ERC20Token> erc20Transactions = null;
    private String assetCode = null;
    /**
     * The wallet's own address, read from stored credentials; ether and token rows compare their
     * recipient against it with String.equals to decide received or paid.
     */
    private String address;
    private String tokenSymbol = null;
    /**
     * Selects the binding branch and, in ViewHolder, whether rows are clickable; both non-native
     * constructors set it false before any holder is created.
     */
    private boolean nativeBased = true;

    final private Context context;

    /**
     * Native mode sets only transactions, so getItemCount and onBindViewHolder both work from the
     * Transaction list.
     */
    public TransactionsAdapter(Context context, String walletName, String walletAccountId, List<Transaction> transactions) {
        this.context = context;
        this.walletName = walletName;
        this.walletAccountId = walletAccountId;
        this.transactions = transactions;
    }

    /* Adapter used for the ETH */
    public TransactionsAdapter(Context context, List<Tx> ethTransactions, String assetCode) {
        // Ether mode leaves tokenSymbol null, which is what sends onBindViewHolder to the Tx
        // branch rather than the ERC20 one.
        this.context = context;
        this.ethTransactions = ethTransactions;
        this.assetCode = assetCode;
        this.walletAccountId = null;
        this.walletName = null;
        this.transactions = null;
        this.nativeBased = false;
        // Uses the crypto.ERC20Token helper, a different type from the imported
        // jfyg.data.ERC20Token row type, only to read the wallet address.
        this.address = new com.dranoren.clearpay.crypto.ERC20Token().getCredentials(context).getAddress();

    }

    /* Adapter used for all ERC20 tokens */
    public TransactionsAdapter(Context context, List<ERC20Token> erc20Transactions, String assetCode, String tokenSymbol) {
        // A non-null tokenSymbol is what selects the token branch in onBindViewHolder; the symbol
        // itself is never displayed, the amount suffix is assetCode.
        this.context = context;

        this.erc20Transactions = erc20Transactions;
        this.assetCode = assetCode;
        this.tokenSymbol = tokenSymbol;

        this.walletAccountId = null;
        this.walletName = null;
        this.transactions = null;
        this.nativeBased = false;

        this.address = new com.dranoren.clearpay.crypto.ERC20Token().getCredentials(context).getAddress();

    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // All three modes inflate the same row layout, and viewType is ignored because the adapter
        // has a single row kind.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.transaction_history_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (this.nativeBased) {
            // position comes from getItemCount, which in native mode reports this same list's
            // size, so the index is in range whenever this guard passes.
            if (transactions != null && transactions.size() > 0) {
                Transaction t = transactions.get(position);
                // A recipient equal to the own account id means incoming; every other transaction
                // is shown as outgoing.
                if (t.getTo().equals(this.walletAccountId)) {
                    // A failed incoming row gets no icon here; the failure block further down sets
                    // the error icon instead.
                    if (t.isSuccessful()) {
                        holder.imgTransactionType.setImageResource(R.drawable.ic_arrow_receive);
                    }
                    holder.lblTransactionType.setText(R.string.accountReceive);
                    // A saved contact name takes priority over the shortened id from
                    // prettyPrintAccountId.
                    if (Utils.contactWalletMap.containsKey(t.getFrom())) {
                        holder.lblAccountId.setText(Utils.contactWalletMap.get(t.getFrom()));
                    } else {
                        holder.lblAccountId.setText(StellarClient.prettyPrintAccountId(t.getFrom()));
                    }
                } else {
                    // This receive arrow is always replaced by the card icon or the pay arrow in
                    // the branches below, so the order of these calls decides the final icon.
                    if (t.isSuccessful()) {
                        holder.imgTransactionType.setImageResource(R.drawable.ic_arrow_receive);
                    }
                    // Transfers to this account are top-ups of the Clear card
                    if (t.getTo().equals("GDLD5BYR6OOAMMN6ISA4DNTWWVG3LPLZDFXP476WPOSDUSOXMAREEVXO")) {
                        holder.lblTransactionType.setText(R.string.visaTransfer);
                        holder.lblAccountId.setText(R.string.walletClearCardName);
                        holder.imgTransactionType.setImageResource(R.drawable.ic_clearcard);

                    } else {
                        holder.lblTransactionType.setText(R.string.accountPay);
                        if (Utils.contactWalletMap.containsKey(t.getTo())) {
                            holder.lblAccountId.setText(Utils.contactWalletMap.get(t.getTo()));
                        } else {
                            holder.lblAccountId.setText(StellarClient.prettyPrintAccountId(t.getTo()));
                        }
                        holder.imgTransactionType.setImageResource(R.drawable.ic_arrow_pay);
                    }
                }
                // Runs after the direction branch so that a failure overrides whichever icon was
                // set and replaces the amount with the failure text.
                if (!t.isSuccessful()) {
                    holder.imgTransactionType.setImageResource(R.drawable.ic_error);
                    holder.lblAmount.setText(R.string.accountTransactionFailed);
                } else {
                    // Number formatting is left to AssetList.formatAssetBalance for the row's
                    // asset, and the asset code is appended after a space.
                    String amount = AssetList.formatAssetBalance(t.toAsset(), t.getAmountValue().doubleValue());
                    holder.lblAmount.setText(String.format("%s %s", amount, t.getAssetCode()));
                }
                // Kept on the holder so the click listener opens whichever transaction is
                // currently bound, even after the view has been recycled.
                holder.transactionHash = t.getTransactionHash();
            }
        } else {


            // tokenSymbol is non-null only in ERC20 mode, so adapters built for ether fall through
            // to the Tx branch.
            if (this.tokenSymbol != null && (this.erc20Transactions != null && this.erc20Transactions.size() > 0)) {

                // Token rows have no failure check, so each one shows a direction arrow and an
                // amount.
                ERC20Token erc20Token = this.erc20Transactions.get(position);

                // Payment
                if (erc20Token.getTransactionTo().equals(this.address)) {

                    // Ok, we've received something
                    holder.imgTransactionType.setImageResource(R.drawable.ic_arrow_receive);

                    // The source of the payment is from
                    holder.lblTransactionType.setText(R.string.accountReceive);
                    // Counterpart names use the same contact lookup and shortening helper as
                    // native rows.
                    if (Utils.contactWalletMap.containsKey(erc20Token.getTransactionFrom())) {
                        holder.lblAccountId.setText(Utils.contactWalletMap.get(erc20Token.getTransactionFrom()));
                    } else {
                        holder.lblAccountId.setText(StellarClient.prettyPrintAccountId(erc20Token.getTransactionFrom()));
                    }

                } else {
                    // Ok, we've paid something
                    holder.lblTransactionType.setText(R.string.accountPay);
                    holder.imgTransactionType.setImageResource(R.drawable.ic_arrow_pay);
                    if (Utils.contactWalletMap.containsKey(erc20Token.getTransactionTo())) {
                        holder.lblAccountId.setText(Utils.contactWalletMap.get(erc20Token.getTransactionTo()));
                    } else {
                        holder.lblAccountId.setText(StellarClient.prettyPrintAccountId(erc20Token.getTransactionTo()));
                    }
                }

                    // Default to 5dp
                    final String big_decimal_string = "%.2f";
                    final String small_decimal_string = "%.5f";
                    // tokenDecimal scales the value. Amounts above 1 get 2 decimals and all others get
                    // 5, so 1.5 shows as "1.50", 0.0123 as "0.01230" and exactly 1 as "1.00000".
                    // The default locale decides the decimal separator.
                    double result = new BigDecimal(erc20Token.getValue())
                            .movePointLeft(Integer.parseInt(erc20Token.getTokenDecimal())).doubleValue();
                    // Example: value "1500000" with tokenDecimal "6" moves the point six places to
                    // 1.5, which takes the two-decimal pattern. Integer.parseInt throws
                    // NumberFormatException if tokenDecimal is not an integer string.
                    String amount = String.format(Locale.getDefault(), result > 1 ? big_decimal_string : small_decimal_string, result);

                    // The suffix is the assetCode given to the constructor, not tokenSymbol.
                    holder.lblAmount.setText(String.format("%s %s", amount, this.assetCode));
                    holder.transactionHash = erc20Token.getHash();

            } else if (this.ethTransactions != null && this.ethTransactions.size() > 0){

                Tx ethTx = this.ethTransactions.get(position);

                // Payment
                if (ethTx.getTransactionTo().equals(this.address)) {

                    // Ok, we've received something
                    if (ethTx.isError().equals(TRANSACTION_SUCCESS)) {
                        holder.imgTransactionType.setImageResource(R.drawable.ic_arrow_receive);
                    }

                    // The source of the payment is from
                    holder.lblTransactionType.setText(R.string.accountReceive);
                    if (Utils.contactWalletMap.containsKey(ethTx.getTransactionFrom())) {
                        holder.lblAccountId.setText(Utils.contactWalletMap.get(ethTx.getTransactionFrom()));
                    } else {
                        holder.lblAccountId.setText(StellarClient.prettyPrintAccountId(ethTx.getTransactionFrom()));
                    }

                } else {
                    // Ok, we've paid something
                    holder.lblTransactionType.setText(R.string.accountPay);
                    holder.imgTransactionType.setImageResource(R.drawable.ic_arrow_pay);
                    if (Utils.contactWalletMap.containsKey(ethTx.getTransactionTo())) {
                        holder.lblAccountId.setText(Utils.contactWalletMap.get(ethTx.getTransactionTo()));
                    } else {
                        holder.lblAccountId.setText(StellarClient.prettyPrintAccountId(ethTx.getTransactionTo()));
                    }
                }

                // Indicates a failed transaction
                if (ethTx.isError().equals(TRANSACTION_FAILED)) {
                    holder.imgTransactionType.setImageResource(R.drawable.ic_error);
                    holder.lblAmount.setText(R.string.accountTransactionFailed);
                } else {
                    // Default to 5dp
                    final String big_decimal_string = "%.2f";
                    final String small_decimal_string = "%.5f";
                    // Convert.fromWei with ETHER divides by 10^18, so 250000000000000000 wei
                    // becomes 0.25 and is shown as "0.25000" by the five-decimal pattern.
                    double result = Convert.fromWei(ethTx.getValue(),
                            Convert.Unit.ETHER).doubleValue();
                    String amount = String.format(Locale.getDefault(), result > 1 ? big_decimal_string : small_decimal_string, result);

                    holder.lblAmount.setText(String.format("%s %s", amount, this.assetCode));
                }

                holder.transactionHash = ethTx.getHash();
            }



        }
    }

    @Override
    public int getItemCount() {
        // Checks the lists in the order native, ether, ERC20. Each constructor leaves exactly one
        // of them set, so a null list passed in gives zero rows.
        if (this.transactions != null) {
            return this.transactions.size();
        }
        if (this.ethTransactions != null) {
            return this.ethTransactions.size();
        }
        if (this.erc20Transactions != null) {
            return this.erc20Transactions.size();
        }
        return 0;
    }

    /**
     * Inner rather than static because the listener needs the adapter's nativeBased flag, context,
     * walletName and TAG.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView lblTransactionType;
        private final TextView lblAccountId;
        private final TextView lblAmount;
        private final ImageView imgTransactionType;
        /**
         * Rewritten on every native bind; the listener reads it at click time instead of capturing
         * a value when the holder is created.
         */
        private String transactionHash;

        public ViewHolder(View view) {
            super(view);
            lblTransactionType = view.findViewById(R.id.lblTransactionType);
            lblAccountId = view.findViewById(R.id.lblAccountId);
            lblAmount = view.findViewById(R.id.lblAmount);
            imgTransactionType = view.findViewById(R.id.imgTransactionType);


            // Only native rows get a listener, so ether and token rows do nothing when tapped.
            if (TransactionsAdapter.this.nativeBased) {
                view.setOnClickListener((View clickedView) -> {
                    Log.d(TAG, "Clicked on transaction with " + transactionHash);

                    Intent intent = TransactionActivity.buildViewTransactionIntent(context, transactionHash, walletName);
                    context.startActivity(intent);
                });
            }
        }
    }
}
