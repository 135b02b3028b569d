/*
 * Groups stored transactions by the local calendar day of their creation time and shows one row
 * per day, newest first. Each row holds a nested list of that day's transactions.
 * splitTransactions rebuilds the per-day map and the ordered day labels from the current list. It
 * runs at construction and on each refresh, and binding reads only what it built. Each bound row
 * passes the wallet name, the wallet account id and that day's transactions to a new
 * TransactionsAdapter.
 */
package com.dranoren.clearpay.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranoren.clearpay.R;
import com.dranoren.clearpay.db.Transaction;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Displays previous transactions grouped by the day on which they occurred.
 */
public class PreviousTransactionHistoryAdapter extends RecyclerView.Adapter<PreviousTransactionHistoryAdapter.ViewHolder> {

    private final String TAG = "PreviousTransactionHistoryAdapter";

    /**
     * Newest date first, by reverse epoch day.
     */
    private static final Comparator<LocalDate> localDateComparator = Comparator
            .comparing((LocalDate date) -> date.toEpochDay())
            .reversed();

    private final Context context;
    private List<Transaction> transactions;
    /**
     * Passed unchanged to every nested adapter.
     */
    private final String walletName, walletAccountId;
    private String filterWallet;

    /**
     * Keys are long localized date labels; values keep the transactions' input order.
     */
    private Map<String, List<Transaction>> transactionsByDate;
    /**
     * Labels in display order; each one is a key in transactionsByDate.
     */
    private List<String> dates;

    public PreviousTransactionHistoryAdapter(Context context, String walletName, String walletAccountId, List<Transaction> transactions, String filterWallet) {
        this.context = context;
        this.walletName = walletName;
        this.walletAccountId = walletAccountId;
        this.transactions = transactions;
        this.filterWallet = filterWallet;

        splitTransactions();
    }

    /**
     * Replaces the whole list, regroups it and redraws every row.
     */
    public void refresh(List<Transaction> txs) {
        Log.d(TAG, "Refreshing transactions with new list: " + txs);
        this.transactions = txs;
        splitTransactions();
        notifyDataSetChanged();

    }

    private void splitTransactions() {
        this.transactionsByDate = new HashMap<>();

        Set<LocalDate> dateTx = new HashSet<>();

        for(Transaction tx : this.transactions) {
            // skip if asset doesn't exist
            if(tx.toAsset() == null){
                continue;
            }

            // The set keeps one LocalDate per day, so several transactions on one day give a
            // single row.
            dateTx.add(tx.getCreatedAtLocal().toLocalDate());

            // This key must match the label built for the same date below; both use the long
            // localized date format.
            String dateLabel = tx.getCreatedAtLocal().format(DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG));
            Log.d(TAG, "Transaction date extracted to local as "+dateLabel);
            List<Transaction> range = transactionsByDate.getOrDefault(dateLabel, null);
            if(range == null) {
                range = new ArrayList<>();
                transactionsByDate.put(dateLabel, range);
            }

            range.add(tx);
        }

        // Transactions from three distinct days, in any input order, yield three labels with the
        // latest day first.
        dates = Stream.of(dateTx.toArray(new LocalDate[0]))
                .sorted(localDateComparator)
                .map(entry -> entry.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG)))
                .collect(Collectors.toList());

        Log.d(TAG, String.format("Found %s unique dates in the transaction list.", dates));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.previous_transaction_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String dateString = dates.get(position);

        List<Transaction> txForDate = transactionsByDate.get(dateString);

        holder.lblDate.setText(dateString);

        // A fresh layout manager and nested adapter are made per bind, since a recycled row may
        // have held another day.
        RecyclerView.LayoutManager transactionManager = new LinearLayoutManager(this.context);
        holder.transactionsRv.setHasFixedSize(true);
        holder.transactionsRv.setNestedScrollingEnabled(false);
        holder.transactionsRv.setLayoutManager(transactionManager);
        holder.transactionsRv.setItemAnimator(new DefaultItemAnimator());
        TransactionsAdapter transactionsAdapter = new TransactionsAdapter(context, walletName, walletAccountId, txForDate);
        holder.transactionsRv.setAdapter(transactionsAdapter);
    }

    @Override
    public int getItemCount() {
        // One row per distinct day, not per transaction.
        return dates.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final RecyclerView transactionsRv;
        private final TextView lblDate;


        public ViewHolder(View view) {
            super(view);

            this.transactionsRv = view.findViewById(R.id.transactionsRv);
            this.lblDate = view.findViewById(R.id.lblDate);
        }
    }
}
