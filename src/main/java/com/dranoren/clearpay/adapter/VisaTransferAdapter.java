/*
 * Binds rows for card transfers. Each row gets the same transfer label and card name, and the
 * transfer's status decides the icon and whether the formatted amount or the status name is shown.
 * onBindViewHolder stores each transfer's accounting id on the holder, and the holder's click
 * listener hands that id to VisaTransactionActivity when the row is tapped.
 */
package com.dranoren.clearpay.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranoren.clearpay.R;
import com.dranoren.clearpay.activity.VisaTransactionActivity;
import com.dranoren.clearpay.db.VisaTransfer;

import java.util.List;

public class VisaTransferAdapter extends RecyclerView.Adapter<VisaTransferAdapter.ViewHolder> {
    private final String TAG = VisaTransferAdapter.class.getSimpleName();
    final private Context context;
    /**
     * Must be non-null: getItemCount and onBindViewHolder use it without a check.
     */
    private final List<VisaTransfer> transactions;

    public VisaTransferAdapter(Context context, List<VisaTransfer> transactions) {
        this.context = context;
        this.transactions = transactions;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.transaction_history_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // position indexes this list directly; getItemCount reports the same list's size.
        VisaTransfer transfer = transactions.get(position);

        holder.lblTransactionType.setText(R.string.visaTransfer);
        holder.lblAccountId.setText(R.string.walletClearCardName);
        // getStatus() must not return null, because switching on a null enum throws
        // NullPointerException.
        switch (transfer.getStatus()) {
            case Failed:
            case Canceled:
            case Expired:
            case Undefined:
                holder.imgTransactionType.setImageResource(R.drawable.ic_error);
                // Shows the enum constant's name exactly as declared, such as "Expired", in place
                // of an amount.
                holder.lblAmount.setText(transfer.getStatus().name());
                // The white tint is applied only in this branch; the other branches set an icon
                // without touching the color filter.
                holder.imgTransactionType.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                break;
            case Pending:
            case ReviewRequired:
                holder.imgTransactionType.setImageResource(R.drawable.ic_refresh);
                holder.lblAmount.setText(transfer.getStatus().name());
                break;
            // Any status not listed above shows the receive arrow and the formatted amount.
            default:
                holder.imgTransactionType.setImageResource(R.drawable.ic_arrow_receive);
                holder.lblAmount.setText(transfer.getFormattedAmount());
                break;
        }
        // Read by the click listener at tap time, so it refers to the transfer currently bound to
        // this holder.
        holder.accountingId = transfer.getAccountingId();
    }

    @Override
    public int getItemCount() {
        return this.transactions.size();
    }

    /**
     * Inner class so the listener can reach the adapter's context and TAG.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView lblTransactionType;
        private final TextView lblAccountId;
        private final TextView lblAmount;
        private final ImageView imgTransactionType;
        private String accountingId;

        public ViewHolder(View view) {
            super(view);
            lblTransactionType = view.findViewById(R.id.lblTransactionType);
            lblAccountId = view.findViewById(R.id.lblAccountId);
            lblAmount = view.findViewById(R.id.lblAmount);
            imgTransactionType = view.findViewById(R.id.imgTransactionType);
            view.setOnClickListener((View clickedView) -> {
                Log.d(TAG, "Clicked on transaction with " + accountingId);

                Intent intent = VisaTransactionActivity.buildViewTransactionIntent(context, accountingId);
                context.startActivity(intent);
            });
        }
    }
}
