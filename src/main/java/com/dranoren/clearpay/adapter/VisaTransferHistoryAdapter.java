/*
 * Groups card transfers by the local calendar day they were created on and shows one row per day,
 * newest day first. Each row has a date header and a nested list driven by a VisaTransferAdapter
 * for that day's transfers. splitVisaTransfers rebuilds both the date-to-transfers map and the
 * ordered date list. The constructor and refresh call it before any binding, and refresh then
 * calls notifyDataSetChanged so the list redraws from the regrouped data.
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
import com.dranoren.clearpay.db.VisaTransfer;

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

public class VisaTransferHistoryAdapter extends RecyclerView.Adapter<VisaTransferHistoryAdapter.ViewHolder> {

    private final String TAG = VisaTransferHistoryAdapter.class.getSimpleName();
    final private Context context;
    /**
     * Replaced by refresh; the grouping fields below are derived from it and must be rebuilt
     * whenever it changes.
     */
    private List<VisaTransfer> transfers;

    /**
     * Keys are the long localized date text also shown in each header. Lookups in onBindViewHolder
     * work only because dates is formatted with the same formatter.
     */
    private Map<String, List<VisaTransfer>> visaTransfersByDate;
    private List<String> dates;

    /**
     * Compares by epoch day, reversed, so later days sort first: epoch days 19000 and 19002 come
     * out as 19002, then 19000.
     */
    private final Comparator<LocalDate> localDateComparator = Comparator.comparing((LocalDate localDate) -> localDate.toEpochDay()).reversed();

    public VisaTransferHistoryAdapter(Context context, List<VisaTransfer> transfers) {
        this.context = context;
        this.transfers = transfers;
        splitVisaTransfers();
    }

    /**
     * Regrouping has to happen before notifyDataSetChanged, because binding reads dates and
     * visaTransfersByDate.
     */
    public void refresh(List<VisaTransfer> transfers) {
        Log.d(TAG, "Refreshing VisaTransfers with new list: " + transfers);
        this.transfers = transfers;
        splitVisaTransfers();
        this.notifyDataSetChanged();
    }

    private void splitVisaTransfers() {
        // A fresh map on each call keeps groups from a previous list from surviving a refresh.
        visaTransfersByDate = new HashMap<>();
        Set<LocalDate> uniqueDatesAsSet = new HashSet<>();

        // Split the transactions by unique date
        for (VisaTransfer transfer : transfers) {
            // Grouping uses only the local calendar day of the creation time; the time of day is
            // dropped.
            LocalDate localDate = transfer.getCreatedAtLocal().toLocalDate();

            uniqueDatesAsSet.add(localDate);

            String actualDate = transfer.getCreatedAtLocal().format(
                    DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG));
            Log.d(TAG, "VisaTransfer date extracted to local as " + actualDate);

            // A group is created the first time its date is seen, and transfers keep their input
            // order within a group.
            List<VisaTransfer> transactionsGroupedByDate = visaTransfersByDate.getOrDefault(actualDate, null);

            if (transactionsGroupedByDate == null) {
                transactionsGroupedByDate = new ArrayList<>();
                visaTransfersByDate.put(actualDate, transactionsGroupedByDate);
            }
            transactionsGroupedByDate.add(transfer);
        }

        // Sorting works on LocalDate values rather than the formatted strings, because long-style
        // date text does not sort chronologically.
        LocalDate[] uniqueDateArray = uniqueDatesAsSet.toArray(new LocalDate[0]);
        this.dates = Stream.of(uniqueDateArray)
                .sorted(localDateComparator)
                .map(localDate -> localDate.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG)))
                .collect(Collectors.toList());
        Log.d(TAG, String.format("Found %s unique dates in the VisaTransfer list.", dates));
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.previous_transaction_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final String date = dates.get(position);
        final List<VisaTransfer> visaTransfersWithDate = visaTransfersByDate.get(date);

        holder.lblDate.setText(date);

        // A new layout manager and inner adapter are built on every bind, so a recycled row only
        // ever shows the list for its current date.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        holder.transactionsRv.setHasFixedSize(true);
        // With nested scrolling off, the inner list moves with the outer one instead of scrolling
        // on its own.
        holder.transactionsRv.setNestedScrollingEnabled(false);
        holder.transactionsRv.setLayoutManager(linearLayoutManager);
        holder.transactionsRv.setItemAnimator(new DefaultItemAnimator());

        VisaTransferAdapter transactionsAdapter = new VisaTransferAdapter(context, visaTransfersWithDate);
        holder.transactionsRv.setAdapter(transactionsAdapter);
    }

    @Override
    public int getItemCount() {
        // One row per distinct day, not per transfer; the constructor has already filled dates, so
        // it is never null here.
        return this.dates.size();
    }

    /**
     * Static because it needs nothing from the adapter instance.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final RecyclerView transactionsRv;
        private final TextView lblDate;

        public ViewHolder(View view) {
            super(view);
            transactionsRv = view.findViewById(R.id.transactionsRv);
            lblDate = view.findViewById(R.id.lblDate);
        }
    }
}
