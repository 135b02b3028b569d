/*
 * Shows the wallet's transfers of one ERC-20 token, newest first, in a RecyclerView paged twenty
 * at a time. onCreateView must run first, since it creates the view binding, the
 * TransactionViewModel and the pager click handlers. setup then subscribes to the view model's
 * transaction stream on an io thread and hands each emitted list, on the main thread, to
 * bindTransactionUi. That method filters and sorts the list, keeps it with its count in fields,
 * and gives the adapter a page slice. The next and previous labels change page and re-slice that
 * stored list; onStop cancels the subscription.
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

import jfyg.data.ERC20Token;

import org.web3j.crypto.Credentials;

public class Erc20TransactionFragment extends BaseFragment {
    private static final String TAG = "Erc20TransactionFragment";
    private BaseActivity parent;
    /**
     * Holds the subscription made in setup; clear in onStop cancels it but leaves the container
     * usable for the next setup.
     */
    private final CompositeDisposable disposable = new CompositeDisposable();
    private TransactionViewModel viewModel;
    /**
     * True while a setup subscription is live, so repeated setup calls do not subscribe twice.
     */
    private boolean watcherConfigured = false;
    /**
     * Stops wireUpPagers from attaching click listeners more than once.
     */
    private boolean wired = false;
    /**
     * Size of the last filtered list; page counts and slice bounds are computed from it.
     */
    private int totalTransactions = 0;
    private static final int PAGE_SIZE = 20;
    /**
     * One-based current page; a newly emitted list does not reset it.
     */
    private int page = 1;
    private FragmentRecentTransactionBinding binding;
    /**
     * Left null when there is no host activity, and then bind skips the page labels.
     */
    private Handler uiExecutor = null;
    private List<ERC20Token> transactions;
    private PreviousERC20TransactionHistoryAdapter erc20TransactionHistoryAdapter;
    private RecyclerView previousTransactionHistoryRv;
    /**
     * Defaults used until setup supplies the real symbol and asset code.
     */
    private String tokenSymbol = "CLEAR";
    private String tokenAssetCode = "CLEAR Token";

    /**
     * Orders by timestamp ascending; the filter reverses it to put newest first.
     */
    private final Comparator<ERC20Token> createdAtComparator = Comparator.comparing(p -> p.getTimeStamp());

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
            // Built on the main looper so posted label updates run on the UI thread.
            uiExecutor = new Handler(getActivity().getMainLooper());
        }

        final ViewModelFactory factory =
                Injection.provideViewModelFactory(parent.getApplicationContext(), TransactionViewModel.class);
        // Scoped to this fragment, so the same view model comes back across configuration changes.
        viewModel = new ViewModelProvider(this, factory).get(TransactionViewModel.class);

        // Needs binding, set above; the handlers read page and the stored list only when clicked.
        wireUpPagers();

        final LinearLayoutManager previousLayoutManager = new LinearLayoutManager(parent.getApplicationContext());
        previousTransactionHistoryRv = rootView.findViewById(R.id.previousTransactionHistoryRv);
        // Lets the RecyclerView skip resizing itself when its items change.
        previousTransactionHistoryRv.setHasFixedSize(true);
        // Scrolling is left to any enclosing scroll container.
        previousTransactionHistoryRv.setNestedScrollingEnabled(false);
        previousTransactionHistoryRv.setLayoutManager(previousLayoutManager);

        final DefaultItemAnimator previousItemAnimator = new DefaultItemAnimator();
        previousTransactionHistoryRv.setItemAnimator(previousItemAnimator);

        return rootView;
    }

    /**
     * Runs on the main thread for each emitted list. Example: 45 matching items give a count of 45
     * and three pages; the first call shows items 0 to 19, and a later call while on page 3 shows
     * 40 to 44.
     */
    private void bindTransactionUi(final List<ERC20Token> transactions) {
        // contactWallet is a static field; when it is null, no transaction is dropped.
        final List<ERC20Token> filteredTransactions = filterTransactions(transactions, BaseActivity.contactWallet);

        Log.d(TAG, String.format("Binding transaction UI with %s; size = %d", filteredTransactions, filteredTransactions.size()));
        totalTransactions = filteredTransactions.size();
        this.transactions = filteredTransactions;

        // Set the label to show the page and total pages.
        if (totalTransactions > PAGE_SIZE && uiExecutor != null) {
            uiExecutor.post(() -> {
                final int totalPages = getTotalPages();
                binding.lblPageCount.setText(String.format(parent.getString(R.string.pageXofY), page, totalPages));
                binding.lblNextPage.setVisibility(View.VISIBLE);

                // Previous is shown here but never hidden; the click handlers do that.
                if (page > 1) binding.lblPreviousPage.setVisibility(View.VISIBLE);
                binding.lblPageCount.setVisibility(View.VISIBLE);
            });
        }

        // The first adapter always gets the first page, whatever page is set.
        if (erc20TransactionHistoryAdapter == null) {
            erc20TransactionHistoryAdapter = new PreviousERC20TransactionHistoryAdapter(
                    parent,
                    (totalTransactions > PAGE_SIZE) ?
                            filteredTransactions.subList(0, PAGE_SIZE) : filteredTransactions,
                    tokenAssetCode, tokenSymbol);
            previousTransactionHistoryRv.setAdapter(erc20TransactionHistoryAdapter);
        } else {
            // Later binds pass the slice for the current page.
            final int from = Math.min((page - 1) * PAGE_SIZE, totalTransactions);
            erc20TransactionHistoryAdapter.refresh(filteredTransactions.subList(from, Math.min(page * PAGE_SIZE, totalTransactions)), tokenSymbol);
        }
    }

    /**
     * Returns the list sorted newest first, keeping only transactions whose counterparty is
     * filterBy when a filter is given.
     */
    private List<ERC20Token> filterTransactions(final List<ERC20Token> transactions, final String filterBy) {
        if (filterBy == null) {
            // Without a filter the caller's list is sorted in place and returned as is.
            transactions.sort(Collections.reverseOrder(createdAtComparator));
            return transactions;
        }
        List<ERC20Token> filteredList = new ArrayList<>();
        for (ERC20Token transaction : transactions) {
            // The counterparty is the sender when the wallet's account id is the recipient,
            // otherwise the recipient; e.g. with account A, a transfer from B to A yields B.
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
     * Handlers move page through pageForward and pageBack, then update the label and which arrows
     * show.
     */
    private void wireUpPagers() {
        if (wired) {
            return;
        }
        binding.lblNextPage.setOnClickListener(v -> {
            if (pageForward()) {
                final int totalPages = getTotalPages();
                binding.lblPageCount.setText(String.format(parent.getString(R.string.pageXofY), page, totalPages));

                // Nothing lies past the last page, so next hides.
                if (page == totalPages) {
                    binding.lblNextPage.setVisibility(View.INVISIBLE);
                }

                if (page > 1) {
                    binding.lblPreviousPage.setVisibility(View.VISIBLE);
                }
            } else {
                // pageForward refused, so the current page is already the last.
                binding.lblNextPage.setVisibility(View.INVISIBLE);
            }
        });
        binding.lblPreviousPage.setOnClickListener(v -> {
            if (pageBack()) {
                final int totalPages = getTotalPages();
                binding.lblPageCount.setText(String.format(parent.getString(R.string.pageXofY), page, totalPages));

                // On the first page previous hides.
                if (page == 1) {
                    binding.lblPreviousPage.setVisibility(View.INVISIBLE);
                }

                // After stepping back, any page short of the last can go forward again.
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
     * Advances one page when one exists and shows its slice; the last page ends at the count so it
     * may be short, e.g. 45 items on page 3 show indices 40 to 44.
     */
    private boolean pageForward() {
        final int totalPages = getTotalPages();
        if (page + 1 <= totalPages) {
            page = page + 1;

            if (page == 1) {
                erc20TransactionHistoryAdapter.refresh(transactions.subList(0, PAGE_SIZE), tokenSymbol);
            } else if (page == totalPages) {
                erc20TransactionHistoryAdapter.refresh(transactions.subList((page - 1) * PAGE_SIZE, totalTransactions), tokenSymbol);
            } else {
                erc20TransactionHistoryAdapter.refresh(transactions.subList((page - 1) * PAGE_SIZE, page * PAGE_SIZE), tokenSymbol);
            }

            return true;
        }

        return false;
    }

    /**
     * Steps back one page; every page before the last is full, so its slice ends at page times
     * PAGE_SIZE.
     */
    private boolean pageBack() {
        if (page > 1) {
            page = page - 1;
            if (page == 1) {
                erc20TransactionHistoryAdapter.refresh(transactions.subList(0, PAGE_SIZE), tokenSymbol);
            } else {
                erc20TransactionHistoryAdapter.refresh(transactions.subList((page - 1) * PAGE_SIZE, page * PAGE_SIZE), tokenSymbol);
            }

            return true;
        }

        return false;
    }

    private int getTotalPages() {
        // Ceiling of count over PAGE_SIZE: 40 gives 2, 41 gives 3 and 0 gives 0.
        return (int) (Math.ceil(((float) totalTransactions / PAGE_SIZE)));
    }

    /**
     * Must run after onCreateView, since viewModel is created there; the query starts on the first
     * call and again after onStop, so until then later symbols only change the labels.
     */
    public void setup(String tokenSymbol, String tokenAssetCode) {
        // Falls back to the host activity when onCreateView saw none; the cast expects a
        // ShopActivity.
        if (parent == null) {
            parent = (ShopActivity) getActivity();
        }
        this.tokenSymbol = tokenSymbol;
        this.tokenAssetCode = tokenAssetCode;
        if (!watcherConfigured) {
            // The full name picks the app's crypto ERC20Token, which supplies the wallet
            // credentials, over the imported jfyg record type.
            com.dranoren.clearpay.crypto.ERC20Token erc20Token = new com.dranoren.clearpay.crypto.ERC20Token();
            Credentials credentials = erc20Token.getCredentials(getContext());
            // The address picks whose transfers load; stream errors are only logged and leave the
            // shown list as it was.
            disposable.add(
                    viewModel.loadAllErc20Transactions(credentials.getAddress(), tokenSymbol)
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
        // Drops the subscription and resets watcherConfigured, so setup subscribes again.
        disposable.clear();
        watcherConfigured = false;
    }

    @Override
    public void refresh() {
        // Adds nothing to the base behaviour; the list updates through the subscription.
        super.refresh();
    }
}
