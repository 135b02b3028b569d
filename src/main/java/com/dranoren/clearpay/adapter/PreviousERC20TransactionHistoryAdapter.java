/*
 * Groups blockchain transactions by the local calendar day they occurred and shows one row per
 * day, newest day first. Each row holds a nested list of that day's transactions. It works in one
 * of two modes, picked by whether tokenSymbol is null: plain Tx records or ERC20Token transfer
 * records. splitTransactions rebuilds the per-day map and the ordered list of day labels from the
 * current list. It runs from each constructor and each refresh, and the row count and binding read
 * only what it built. Binding looks up a row's label in the map and hands that day's list to a new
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

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import jfyg.data.ERC20Token;
import jfyg.data.Tx;

/**
 * Displays previous transactions grouped by the day on which they occurred.
 */
public class PreviousERC20TransactionHistoryAdapter extends RecyclerView.Adapter<PreviousERC20TransactionHistoryAdapter.ViewHolder> {

    private final String TAG = "PreviousTransactionHistoryAdapter";

    /**
     * Orders dates newest first by comparing epoch days in reverse.
     */
    private static final Comparator<LocalDate> localDateComparator = Comparator
            .comparing((LocalDate date) -> date.toEpochDay())
            .reversed();

    private final Context context;
    /**
     * Source list for Tx mode; it stays null when the ERC20 constructor is used.
     */
    private List<Tx> transactions;
    /**
     * Source list for ERC20 mode; it stays null when the Tx constructor is used.
     */
    private List<ERC20Token> erc20Transactions;
    private final String assetCode;
    /**
     * Mode switch: null selects Tx records and any other value selects ERC20 records.
     * splitTransactions and onBindViewHolder both branch on it.
     */
    private String tokenSymbol;

    /**
     * Maps a long localized date label to that day's Tx records. It is rebuilt, not updated, on
     * each split.
     */
    private Map<String, List<Tx>> transactionsByDate;
    private Map<String, List<ERC20Token>> erc20TransactionsByDate;
    /**
     * Day labels in display order. Adapter position n shows dates.get(n), and each entry is also a
     * key of the map for the current mode.
     */
    private List<String> dates;

    /**
     * Tx mode: tokenSymbol stays null.
     */
    public PreviousERC20TransactionHistoryAdapter(Context context, List<Tx> transactions, String assetCode) {
        this.context = context;
        this.transactions = transactions;
        this.assetCode = assetCode;

        splitTransactions();
    }

    /**
     * ERC20 mode: a non-null tokenSymbol makes splitTransactions and binding use
     * erc20Transactions.
     */
    public PreviousERC20TransactionHistoryAdapter(Context context, List<ERC20Token> erc20Transactions, String assetCode, String tokenSymbol) {
        this.context = context;
        this.erc20Transactions = erc20Transactions;
        this.assetCode = assetCode;
        this.tokenSymbol = tokenSymbol;

        splitTransactions();
    }

    /**
     * Replaces the Tx list but leaves tokenSymbol unchanged, so the mode chosen at construction
     * stays.
     */
    public void refresh(List<Tx> txs) {
        Log.d(TAG, "Refreshing transactions with new list: " + txs);
        this.transactions = txs;
        splitTransactions();
        notifyDataSetChanged();
    }

    /**
     * Replaces the ERC20 list and the symbol; a non-null symbol keeps ERC20 mode.
     */
    public void refresh(List<ERC20Token> txs, String tokenSymbol) {
        Log.d(TAG, "Refreshing transactions with new list: " + txs);
        this.tokenSymbol = tokenSymbol;
        this.erc20Transactions = txs;
        splitTransactions();
        notifyDataSetChanged();
    }

    private void splitTransactions() {

        // Collects each distinct local date once. The set removes duplicates, so three
        // transactions on one day give one row.
        Set<LocalDate> dateTx = new HashSet<>();

        if(tokenSymbol == null) {
            this.transactionsByDate = new HashMap<>();

            for(Tx tx : this.transactions) {
                // The timestamp is a string of epoch seconds, and Long.parseLong throws on
                // non-numeric text. It is placed in the device's default time zone, so transfers
                // at 23:30 and 00:30 local time fall on different rows even if they share a UTC
                // day.
                LocalDateTime txDate = LocalDateTime.ofInstant(
                        Instant.ofEpochSecond(Long.parseLong(tx.getTimeStamp())),
                        TimeZone.getDefault().toZoneId());

                dateTx.add(LocalDate.from(txDate));

                String dateLabel = DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG).format(txDate);
                Log.d(TAG, "Transaction date extracted to local as "+dateLabel);
                // Same-day transactions accumulate in the list first created for that label and
                // keep their input order.
                List<Tx> range = transactionsByDate.getOrDefault(dateLabel, null);
                if(range == null) {
                    range = new ArrayList<>();
                    transactionsByDate.put(dateLabel, range);
                }

                range.add(tx);
            }
        } else {
            this.erc20TransactionsByDate = new HashMap<>();

            for(ERC20Token tx : this.erc20Transactions) {
                LocalDateTime txDate = LocalDateTime.ofInstant(
                        Instant.ofEpochSecond(Long.parseLong(tx.getTimeStamp())),
                        TimeZone.getDefault().toZoneId());

                dateTx.add(LocalDate.from(txDate));

                String dateLabel = DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG).format(txDate);
                Log.d(TAG, "Transaction date extracted to local as "+dateLabel);
                List<ERC20Token> range = erc20TransactionsByDate.getOrDefault(dateLabel, null);
                if(range == null) {
                    range = new ArrayList<>();
                    erc20TransactionsByDate.put(dateLabel, range);
                }

                range.add(tx);
            }
        }

        // Sorts the distinct dates newest first and formats each with the same long localized
        // formatter used for the map keys, so every label here matches a key.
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
        // The position indexes into the sorted labels, so row 0 is the most recent day.
        String dateString = dates.get(position);

        if(tokenSymbol == null) {
            List<Tx> txForDate = transactionsByDate.get(dateString);

            holder.lblDate.setText(dateString);

            // A new layout manager and nested adapter are made on every bind, since a recycled row
            // may have shown another day.
            RecyclerView.LayoutManager transactionManager = new LinearLayoutManager(this.context);
            holder.transactionsRv.setHasFixedSize(true);
            holder.transactionsRv.setNestedScrollingEnabled(false);
            holder.transactionsRv.setLayoutManager(transactionManager);
            holder.transactionsRv.setItemAnimator(new DefaultItemAnimator());
            TransactionsAdapter transactionsAdapter = new TransactionsAdapter(context, txForDate, assetCode);
            holder.transactionsRv.setAdapter(transactionsAdapter);
        } else {
            List<ERC20Token> txForDate = erc20TransactionsByDate.get(dateString);

            holder.lblDate.setText(dateString);

            RecyclerView.LayoutManager transactionManager = new LinearLayoutManager(this.context);
            holder.transactionsRv.setHasFixedSize(true);
            holder.transactionsRv.setNestedScrollingEnabled(false);
            holder.transactionsRv.setLayoutManager(transactionManager);
            holder.transactionsRv.setItemAnimator(new DefaultItemAnimator());
            TransactionsAdapter transactionsAdapter = new TransactionsAdapter(context, txForDate, assetCode, "CLEAR");
            holder.transactionsRv.setAdapter(transactionsAdapter);
        }
    }

    @Override
    public int getItemCount() {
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
