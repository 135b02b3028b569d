/*
 * Shows the wallet's ether transactions, newest first, in a RecyclerView paged twenty at a time,
 * reusing the ERC-20 history adapter with a fixed ETH label. onCreateView must run first to create
 * the view binding, the TransactionViewModel and the pager handlers. setup subscribes to the view
 * model's stream for the wallet address on an io thread and passes each list, on the main thread,
 * to bindTransactionUi, which filters and sorts it, stores it with its count and refreshes the
 * adapter. The next and previous labels step page and re-slice the stored list; onStop cancels the
 * subscription.
 */
package com.dranoren.clearpay.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranoren.clearpay.R;
import com.dranoren.clearpay.activity.BaseActivity;
import com.dranoren.clearpay.activity.ShopActivity;
import com.dranoren.clearpay.adapter.PreviousERC20TransactionHistoryAdapter;
import com.dranoren.clearpay.crypto.ERC20Token;
import com.dranoren.clearpay.databinding.FragmentRecentTransactionBinding;
import com.dranoren.clearpay.db.Injection;
import com.dranoren.clearpay.model.TransactionViewModel;
import com.dranoren.clearpay.model.ViewModelFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jfyg.data.Tx;

import org.web3j.crypto.Credentials;

public class EthTransactionFragment extends BaseFragment {
    private static final String TAG = "EthTransactionFragment";
    private BaseActivity parent;
    /**
     * Owns the setup subscription; onStop clears it and the container can take a new one.
     */
    private final CompositeDisposable disposable = new CompositeDisposable();
    private TransactionViewModel viewModel;
    /**
     * Set once setup subscribes and reset in onStop, so each start subscribes at most once.
     */
    private boolean watcherConfigured = false;
    /**
     * Guards wireUpPagers so listeners are attached only once.
     */
    private boolean wired = false;
    /**
     * Count of the last filtered list, which drives page totals and slice ends.
     */
    private int totalTransactions = 0;
    private static final int PAGE_SIZE = 20;
    /**
     * One-based page that survives new emissions.
     */
    private int page = 1;
    private FragmentRecentTransactionBinding binding;
    /**
     * Stays null without a host activity, in which case page labels are not updated on bind.
     */
    private Handler uiExecutor = null;
    private List<Tx> transactions;
    private PreviousERC20TransactionHistoryAdapter erc20TransactionHistoryAdapter;
    private RecyclerView previousTransactionHistoryRv;

    /**
     * Ascending by timestamp; reversed in the filter for newest first.
     */
    private final Comparator<Tx> createdAtComparator = Comparator.comparing(p -> p.getTimeStamp());

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        binding = FragmentRecentTransactionBinding.inflate(inflater, container, false);
        View rootView = binding.getRoot();

        parent = (BaseActivity) getActivity();
        if (parent == null) {
            Log.w(TAG, "This view fragment has no parent activity.");
        } else {
            // Uses the main looper so posted label changes happen on the UI thread.
            uiExecutor = new Handler(getActivity().getMainLooper());
        }

        final ViewModelFactory factory =
                Injection.provideViewModelFactory(parent.getApplicationContext(), TransactionViewModel.class);
        // Fragment-scoped, so a configuration change returns the same view model.
        viewModel = new ViewModelProvider(this, factory).get(TransactionViewModel.class);

        // Depends on binding from above; the handlers read the page state only when clicked.
        wireUpPagers();

        final LinearLayoutManager previousLayoutManager = new LinearLayoutManager(parent.getApplicationContext());
        previousTransactionHistoryRv = rootView.findViewById(R.id.previousTransactionHistoryRv);
        // The RecyclerView does not resize itself when items change.
        previousTransactionHistoryRv.setHasFixedSize(true);
        // Any enclosing scroll container scrolls the list as a whole.
        previousTransactionHistoryRv.setNestedScrollingEnabled(false);
        previousTransactionHistoryRv.setLayoutManager(previousLayoutManager);

        final DefaultItemAnimator previousItemAnimator = new DefaultItemAnimator();
        previousTransactionHistoryRv.setItemAnimator(previousItemAnimator);

        return rootView;
    }

    /**
     * Runs on the main thread per emitted list. Example: 30 matching items give a count of 30 and
     * two pages; the first call shows items 0 to 19.
     */
    private void bindTransactionUi(final List<Tx> transactions) {
        // contactWallet is static; when it is null, every transaction is kept.
        final List<Tx> filteredTransactions = filterTransactions(transactions, BaseActivity.contactWallet);

        Log.d(TAG, String.format("Binding transaction UI with %s; size = %d", filteredTransactions, filteredTransactions.size()));
        totalTransactions = filteredTransactions.size();
        this.transactions = filteredTransactions;

        // Set the label to show the page and total pages.
        if (totalTransactions > PAGE_SIZE && uiExecutor != null) {
            uiExecutor.post(() -> {
                final int totalPages = getTotalPages();
                binding.lblPageCount.setText(String.format(parent.getString(R.string.pageXofY), page, totalPages));
                binding.lblNextPage.setVisibility(View.VISIBLE);

                // Previous is only ever shown here; hiding is left to the click handlers.
                if (page > 1) binding.lblPreviousPage.setVisibility(View.VISIBLE);
                binding.lblPageCount.setVisibility(View.VISIBLE);
            });
        }

        // The first adapter always receives the first page, whatever page holds.
        if (erc20TransactionHistoryAdapter == null) {
            erc20TransactionHistoryAdapter = new PreviousERC20TransactionHistoryAdapter(
                    parent,
                    (totalTransactions > PAGE_SIZE) ?
                            filteredTransactions.subList(0, PAGE_SIZE) : filteredTransactions,
                    "ETH");
            previousTransactionHistoryRv.setAdapter(erc20TransactionHistoryAdapter);
        } else {
            // Later updates pass only the current page when there are more than 20 items.
            erc20TransactionHistoryAdapter.refresh((totalTransactions > PAGE_SIZE) ?
                    filteredTransactions.subList(Math.min((page - 1) * PAGE_SIZE, totalTransactions),
                            Math.min(page * PAGE_SIZE, totalTransactions)) : filteredTransactions);
        }
    }

    /**
     * Sorts newest first and, when filterBy is set, keeps only transactions whose counterparty
     * equals it.
     */
    private List<Tx> filterTransactions(final List<Tx> transactions, final String filterBy) {
        if (filterBy == null) {
            // With no filter the caller's own list is sorted in place and returned.
            transactions.sort(Collections.reverseOrder(createdAtComparator));
            return transactions;
        }
        List<Tx> filteredList = new ArrayList<>();
        for (Tx transaction : transactions) {
            // Counterparty is the sender when the wallet's account id is the recipient, else the
            // recipient; with account A, a send from A to C yields C.
            final String sourceOrDestination = (transaction.getTransactionTo().equals(parent.getWallet().getAccountId())) ?
                    transaction.getTransactionFrom() : transaction.getTransactionTo();

            if (sourceOrDestination.equals(filterBy)) {
                filteredList.add(transaction);
            }
        }
        filteredList.sort(Collections.reverseOrder(createdAtComparator));

        return filteredList;
    }

    /**
     * Handlers step page through pageForward and pageBack, then redraw the label and arrow
     * visibility.
     */
    private void wireUpPagers() {
        if (wired) {
            return;
        }
        binding.lblNextPage.setOnClickListener(v -> {
            if (pageForward()) {
                final int totalPages = getTotalPages();
                binding.lblPageCount.setText(String.format(parent.getString(R.string.pageXofY), page, totalPages));

                // On the last page next hides.
                if (page == totalPages) {
                    binding.lblNextPage.setVisibility(View.INVISIBLE);
                }

                if (page > 1) {
                    binding.lblPreviousPage.setVisibility(View.VISIBLE);
                }
            } else {
                // pageForward refused because the page is already the last.
                binding.lblNextPage.setVisibility(View.INVISIBLE);
            }
        });
        binding.lblPreviousPage.setOnClickListener(v -> {
            if (pageBack()) {
                final int totalPages = getTotalPages();
                binding.lblPageCount.setText(String.format(parent.getString(R.string.pageXofY), page, totalPages));

                // Back on the first page, previous hides.
                if (page == 1) {
                    binding.lblPreviousPage.setVisibility(View.INVISIBLE);
                }

                // Any page short of the last can go forward again.
                if (page < totalPages) {
                    binding.lblNextPage.setVisibility(View.VISIBLE);
                }
            } else {
                binding.lblPreviousPage.setVisibility(View.INVISIBLE);
            }
        });

        wired = true;
    }

    /**
     * Moves forward when a later page exists; the last slice stops at the count, e.g. 30 items on
     * page 2 show indices 20 to 29.
     */
    private boolean pageForward() {
        final int totalPages = getTotalPages();
        if (page + 1 <= totalPages) {
            page = page + 1;

            if (page == 1) {
                erc20TransactionHistoryAdapter.refresh(transactions.subList(0, PAGE_SIZE));
            } else if (page == totalPages) {
                erc20TransactionHistoryAdapter.refresh(transactions.subList((page - 1) * PAGE_SIZE, totalTransactions));
            } else {
                erc20TransactionHistoryAdapter.refresh(transactions.subList((page - 1) * PAGE_SIZE, page * PAGE_SIZE));
            }

            return true;
        }

        return false;
    }

    /**
     * Moves back one page; pages before the last are full, so their slice ends at page times
     * PAGE_SIZE.
     */
    private boolean pageBack() {
        if (page > 1) {
            page = page - 1;
            if (page == 1) {
                erc20TransactionHistoryAdapter.refresh(transactions.subList(0, PAGE_SIZE));
            } else {
                erc20TransactionHistoryAdapter.refresh(transactions.subList((page - 1) * PAGE_SIZE, page * PAGE_SIZE));
            }

            return true;
        }

        return false;
    }

    private int getTotalPages() {
        // Rounds up: 20 gives 1, 21 gives 2, 0 gives 0.
        return (int) (Math.ceil(((float) totalTransactions / PAGE_SIZE)));
    }

    /**
     * Needs viewModel from onCreateView; it subscribes once per start (onStop resets it), keyed by
     * the credentials' address.
     */
    public void setup() {
        // Uses the host activity when onCreateView had none; the cast expects a ShopActivity.
        if (parent == null) {
            parent = (ShopActivity) getActivity();
        }

        if (!watcherConfigured) {
            // This is the app's crypto ERC20Token, used here only to obtain the wallet
            // credentials.
            ERC20Token erc20Token = new ERC20Token();
            Credentials credentials = erc20Token.getCredentials(getContext());
            // Errors from the stream are only logged and leave the shown list unchanged.
            disposable.add(
                    viewModel.loadAllEthTransactions(credentials.getAddress())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(transactions -> bindTransactionUi(transactions),
                                    e -> Log.e(TAG, "Error retrieving transactions list from database.", e))
            );

            watcherConfigured = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the subscription and resets watcherConfigured, so setup will resubscribe.
        disposable.clear();
        watcherConfigured = false;
    }

    @Override
    public void refresh() {
        // Only the base behaviour; new lists arrive through the subscription.
        super.refresh();
    }
}
