/*
 * Lists the cached wallets as radio rows for UpdateRewardsPkActivity and tracks one selected
 * wallet. The constructor copies the wallet set from WalletCache into a list. Binding picks the
 * default wallet as the first selection, and a tap on a row replaces it. Each change is reported
 * to the activity through onWalletSelected, and getSelectedWallet returns the current choice.
 */
package com.dranoren.clearpay.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dranoren.clearpay.R;
import com.dranoren.clearpay.activity.UpdateRewardsPkActivity;
import com.dranoren.clearpay.crypto.Wallet;
import com.dranoren.clearpay.crypto.WalletCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ChooseWalletAdapter extends RecyclerView.Adapter<ChooseWalletAdapter.ViewHolder> {

    private final String TAG = ChooseWalletAdapter.class.getSimpleName();

    /**
     * Row order follows the iteration order of the cached set and stays fixed for the life of this
     * adapter.
     */
    private List<Wallet> wallets = new ArrayList<>();

    /**
     * Null until the default wallet's row is bound or a row is tapped. It is compared by
     * reference, not by equals, when deciding which row to check.
     */
    private Wallet selectedWallet = null;

    private final UpdateRewardsPkActivity context;

    public ChooseWalletAdapter(UpdateRewardsPkActivity context) {
        this.context = context;
        Set<Wallet> walletSet = WalletCache.getInstance(context).getWallets();
        // A null set leaves the list empty, giving zero rows.
        if (walletSet != null) {
            wallets.addAll(walletSet);
        }
    }

    /**
     * Returns null if no wallet is the default and none has been tapped, or if the default
     * wallet's row has not yet been bound.
     */
    public Wallet getSelectedWallet() {
        return selectedWallet;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_item_radio, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Until a wallet is chosen, the default wallet becomes the selection when it is bound, and
        // the activity is notified. A row shows checked when it holds the selection.
        if (wallets != null && wallets.size() > 0) {
            Wallet wallet = wallets.get(position);
            holder.nameTv.setText(wallet.getName());
            if (selectedWallet == null && wallet.isDefault()) {
                selectedWallet = wallet;
                context.onWalletSelected(selectedWallet);
            }
            // Reference comparison means only the exact instance held in selectedWallet shows
            // checked; every other rebound row is unchecked.
            holder.checkbox.setChecked(wallet == selectedWallet);
        }
    }

    @Override
    public int getItemCount() {
        return wallets.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private CompoundButton checkbox;
        private TextView nameTv;

        public ViewHolder(View view) {
            super(view);

            checkbox = view.findViewById(R.id.radio);
            nameTv = view.findViewById(R.id.nameTv);

            ConstraintLayout layoutWalletItem = view.findViewById(R.id.layoutWalletItem);
            // A tap on the row marks it checked and reports it; rebinding unchecks the other rows.
            layoutWalletItem.setOnClickListener((View clickedView) -> {
                checkbox.setChecked(true);
                // The adapter position maps the tapped row back to its wallet in the list.
                selectedWallet = wallets.get(getAdapterPosition());
                context.onWalletSelected(selectedWallet);
                notifyDataSetChanged();
            });
        }
    }


}
