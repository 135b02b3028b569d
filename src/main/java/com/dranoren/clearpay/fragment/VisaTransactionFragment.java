/*
 * Shows the device's recent Visa transfers, read from the local database, in a RecyclerView.
 * onCreateView gets the view model and sets up the list with no adapter yet. setup() must run
 * after onCreateView because it uses that view model. It subscribes to the newest 20 transfers for
 * the app key's id, runs the query on the I/O scheduler and delivers each emitted list on the main
 * thread to bindTransactionUi. onStop clears the subscription and resets the guard flag, so the
 * next setup() subscribes again.
 */
package com.dranoren.clearpay.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranoren.clearpay.BaseApplication;
import com.dranoren.clearpay.R;
import com.dranoren.clearpay.activity.ShopActivity;
import com.dranoren.clearpay.adapter.VisaTransferHistoryAdapter;
import com.dranoren.clearpay.db.Injection;
import com.dranoren.clearpay.db.VisaTransfer;
import com.dranoren.clearpay.model.ViewModelFactory;
import com.dranoren.clearpay.model.VisaTransferViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class VisaTransactionFragment extends BaseFragment {
    private static final String TAG = "VisaTransferFragment";

    private ShopActivity parent;

    RecyclerView previousTransactionHistoryRv;

    private VisaTransferViewModel viewModel;
    private VisaTransferHistoryAdapter transactionHistoryAdapter;
    private final CompositeDisposable disposable = new CompositeDisposable();
    private static final int TRANSACTION_LIST_LIMIT = 20;

    /**
     * Guards against a second subscription between setup() and onStop; it stays true after a
     * stream error until onStop resets it.
     */
    private boolean watcherConfigured = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recent_transaction, container, false);

        // The host must be a ShopActivity or this cast throws; a null host is only logged, and
        // setup() looks it up again.
        parent = (ShopActivity) this.getActivity();
        if (parent == null) {
            Log.w(TAG, "This view fragment has no parent activity.");
        }

        // Obtain the shared Model from its factory
        ViewModelFactory factory = Injection.provideViewModelFactory(parent, VisaTransferViewModel.class);
        // Scoped to this fragment, so the provider returns the same view model instance while the
        // fragment's scope lives.
        viewModel = new ViewModelProvider(this, factory).get(VisaTransferViewModel.class);

        LinearLayoutManager layoutManager = new LinearLayoutManager(parent);

        previousTransactionHistoryRv = view.findViewById(R.id.previousTransactionHistoryRv);
        previousTransactionHistoryRv.setHasFixedSize(true);
        previousTransactionHistoryRv.setNestedScrollingEnabled(false);
        previousTransactionHistoryRv.setLayoutManager(layoutManager);
        previousTransactionHistoryRv.setItemAnimator(new DefaultItemAnimator());

        return view;
    }

    /**
     * The first emission creates the adapter and later ones refresh it in place. setAdapter runs
     * only when the RecyclerView holds another adapter, which also reattaches the existing adapter
     * to a RecyclerView made by a later onCreateView.
     */
    private void bindTransactionUi(List<VisaTransfer> transactions) {
        Log.d(TAG, String.format("Binding transaction UI with %s; size = %d", transactions, transactions.size()));
        if (transactionHistoryAdapter == null) {
            transactionHistoryAdapter = new VisaTransferHistoryAdapter(parent, transactions);
        } else {
            transactionHistoryAdapter.refresh(transactions);
        }
        if (previousTransactionHistoryRv.getAdapter() != transactionHistoryAdapter) {
            previousTransactionHistoryRv.setAdapter(transactionHistoryAdapter);
        }
    }

    public void setup() {
        if (parent == null) {
            parent = (ShopActivity) this.getActivity();
        }

        // Watch for changes to the Visa transfer transaction data in the database
        if (!watcherConfigured) {
            Log.d(TAG, String.format("Searching for top %d", TRANSACTION_LIST_LIMIT));
            BaseApplication app = BaseApplication.getInstance();
            // An error is only logged and ends this subscription; no list is bound for it.
            disposable.add(viewModel.loadTopRecentVisaTransactions(app.getAppKeys().getDid(), TRANSACTION_LIST_LIMIT)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::bindTransactionUi,
                            error -> Log.e(TAG, "Error retrieving transactions list from database.", error)));
            // Reset by onStop when it clears the subscription, so calling setup() again will
            // resubscribe.
            watcherConfigured = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // clear() disposes current subscriptions but leaves the CompositeDisposable usable, which
        // setup() needs in order to add a new one.
        disposable.clear();
        watcherConfigured = false;
    }

    @Override
    public void refresh() {
        super.refresh();
    }
}
