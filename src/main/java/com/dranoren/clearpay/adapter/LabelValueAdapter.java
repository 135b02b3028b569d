/*
 * Shows a list of label/value rows and, on a tap, runs the row's action: copy the value, compose
 * an email, open a link, open the dialer or start a web search. The list is set at construction
 * and replaced wholesale by refresh, which rebinds every row. Each view holder remembers the model
 * last bound to it, so its click listener knows which row and action it holds. Most actions start
 * their intent by posting to a Handler on the context's main looper.
 */
package com.dranoren.clearpay.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranoren.clearpay.BaseApplication;
import com.dranoren.clearpay.R;
import com.dranoren.clearpay.model.LabelValueModel;

import java.util.List;

/**
 * Displays detailed information in a label and value pair.
 */
public class LabelValueAdapter extends RecyclerView.Adapter<LabelValueAdapter.ViewHolder> {

    private final String TAG = "TransactionAdapter";

    private final Context context;
    /**
     * Replaced by refresh, not copied; the adapter reads whatever list it was last given.
     */
    private List<LabelValueModel> detailsList;

    public LabelValueAdapter(Context context, List<LabelValueModel> details) {
        this.context = context;
        this.detailsList = details;

        Log.d(TAG, "Transaction detail initialized with " + details);
    }

    /**
     * Swaps the whole list and redraws every row, with no per-item diffing.
     */
    public void refresh(List<LabelValueModel> details) {
        this.detailsList = details;
        notifyDataSetChanged();
        Log.d(TAG, "Transaction detail refreshed with " + details);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Guards a position beyond the list, which leaves the row's previous text in place.
        if (detailsList == null || detailsList.size() <= position) {
            // detail isn't ready yet
            return;
        }

        LabelValueModel item = detailsList.get(position);

        holder.lblLabel.setText(item.getLabel());
        holder.lblValue.setText(item.getValue());
        // Kept so the click listener, which is set once in the constructor, acts on the row bound
        // now rather than on the first one.
        holder.model = item;
    }

    @Override
    public int getItemCount() {
        return detailsList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView lblLabel, lblValue;

        LabelValueModel model;

        public ViewHolder(View view) {
            super(view);

            lblLabel = view.findViewById(R.id.lblLabel);
            lblValue = view.findViewById(R.id.lblValue);

            view.setOnClickListener(_view -> {
                // Dispatches on the bound row's action; an action that matches none of these cases
                // does nothing.
                switch (model.getAction()) {
                    case copy:
                        copyToClipboard(model);
                        break;
                    case email:
                        sendEmail(model);
                        break;
                    case visit:
                        visitUrl(model);
                        break;
                    case call:
                        callNumber(model);
                        break;
                    case search:
                        internetSearch(model);
                        break;
                }
            });
        }
    }

    private void copyToClipboard(LabelValueModel model) {

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // The row's label doubles as the clip's description.
            ClipData clip = ClipData.newPlainText(model.getLabel(), model.getValue());
            clipboard.setPrimaryClip(clip);

            // The outcome is reported by toast either way; a null clipboard service means nothing
            // was copied.
            BaseApplication.getInstance().threadSafeToast(context.getString(R.string.copiedToClipboard));
        } else {
            BaseApplication.getInstance().threadSafeToast(context.getString(R.string.copiedToClipboardFailed));
        }
    }

    private void visitUrl(LabelValueModel model) {
        Handler handler = new Handler(context.getMainLooper());
        handler.post(() -> {
            // Opens the row's Uri with whichever app handles ACTION_VIEW for it.
            Intent myIntent = new Intent(Intent.ACTION_VIEW, model.getUri());
            context.startActivity(myIntent);
        });
    }

    private void sendEmail(LabelValueModel model) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        // The bare mailto: data limits the choice to email apps; the recipient comes from the
        // extra below.
        emailIntent.setData(Uri.parse("mailto:"));
        // EXTRA_EMAIL is given a String array holding the single address.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{model.getValue()});
        // The subject is the localized format string with the row's extra filled in.
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, String.format(context.getString(R.string.assetDetailsEmailSubject), model.getExtra()));
        // Starts only when some app can handle the intent; otherwise the tap has no effect.
        if (emailIntent.resolveActivity(context.getPackageManager()) != null) {
            Handler handler = new Handler(context.getMainLooper());
            handler.post(() -> context.startActivity(emailIntent));
        }
    }

    private void callNumber(LabelValueModel model) {
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", model.getValue(), null));
        Handler handler = new Handler(context.getMainLooper());
        handler.post(() -> context.startActivity(phoneIntent));
    }

    private void internetSearch(LabelValueModel model) {
        // Turns a comma-separated extra into a plus-joined query, so "gold,price" becomes
        // "gold+price". Other characters go into the query as they are.
        String queryString = String.join("+", model.getExtra().split(","));
        Uri uri = Uri.parse(String.format("https://duckduckgo.com/?q=%s", queryString));
        Handler handler = new Handler(context.getMainLooper());
        handler.post(() -> {
            Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(myIntent);
        });

    }
}
