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
import com.dranoren.clearpay.adapter.PreviousTransactionHistoryAdapter;
import com.dranoren.clearpay.crypto.OrgCurrency;
import com.dranoren.clearpay.crypto.StellarClient;
import com.dranoren.clearpay.databinding.FragmentRecentTransactionBinding;
import com.dranoren.clearpay.db.Injection;
import com.dranoren.clearpay.db.Transaction;
import com.dranoren.clearpay.helper.ITransactionHandler;
import com.dranoren.clearpay.model.TransactionViewModel;
import com.dranoren.clearpay.model.ViewModelFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.Month;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

/**
 * Shows transaction history from the local database in pages of PAGE_SIZE, sorted newest first and
 * optionally limited to BaseActivity.contactWallet. setup() must be called to start loading.
 */
public class TransactionFragment extends BaseFragment implements ITransactionHandler
{
    private static final String TAG = "TransactionFragment";
    private final CompositeDisposable disposable = new CompositeDisposable();
    private RecyclerView previousTransactionHistoryRv;
    private PreviousTransactionHistoryAdapter transactionHistoryAdapter;
    private TransactionViewModel viewModel;
    private BaseActivity parent;
    private final Comparator<Transaction> createdAtComparator;
    private List<Transaction> transactions;
    /**
     * Set once the database subscription is made. It is reset in onStop when the disposable is
     * cleared, so setup() subscribes again.
     */
    private boolean watcherConfigured = false;
    private FragmentRecentTransactionBinding binding;
    /**
     * Guards against attaching the pager click listeners a second time.
     */
    private boolean wired = false;
    private int totalTransactions = 0;
    /**
     * The current page is 1-based and stays between 1 and getTotalPages() when the page buttons
     * are used.
     */
    private int page = 1;
    private static final int PAGE_SIZE = 20;
    private Handler uiExecutor = null;

    public TransactionFragment()
    {
        // Orders transactions by creation time.
        createdAtComparator = Comparator.comparing(Transaction::getCreatedAt);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        binding = FragmentRecentTransactionBinding.inflate(inflater, container, false);
        View rootView = binding.getRoot();

        parent = (BaseActivity) getActivity();

        // Check if transaction fragment has attached activity
        if (parent == null)
        {
            Log.w(TAG, "This view fragment has no parent activity.");
        }
        else
        {
            uiExecutor = new Handler(getActivity().getMainLooper());
        }

        // View model backed by the local database.
        final ViewModelFactory factory = Injection.provideViewModelFactory(parent.getApplicationContext(), TransactionViewModel.class);
        viewModel = new ViewModelProvider(this, factory).get(TransactionViewModel.class);

        wireUpPagers();

        // Transaction history list; the adapter is set once data arrives.
        final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(parent.getApplicationContext());
        previousTransactionHistoryRv = rootView.findViewById(R.id.previousTransactionHistoryRv);
        previousTransactionHistoryRv.setHasFixedSize(true);
        previousTransactionHistoryRv.setNestedScrollingEnabled(false);
        previousTransactionHistoryRv.setLayoutManager(layoutManager);
        previousTransactionHistoryRv.setItemAnimator(new DefaultItemAnimator());

        return rootView;
    }

    /**
     * Called on the main thread every time the database emits. The adapter is created from the
     * first page on the first call; later calls pass the current page to refresh().
     */
    private void bindTransactionUi(final List<Transaction> t)
    {
        // Limit to transactions with the selected contact, if any.
        final List<Transaction> transactions = filterTransactions(t, BaseActivity.contactWallet);

        Log.d(TAG, String.format("Binding transaction UI with %s; size = %d", transactions, transactions.size()));

        // The total and the stored list drive the page slicing in pageForward and pageBack, so
        // both must hold the filtered list, not the raw one.
        totalTransactions = transactions.size();

        this.transactions = transactions;

        // Show the paging controls when there is more than one page.
        if (totalTransactions > PAGE_SIZE)
        {
            if (uiExecutor != null)
            {
                // The header update is posted to the main looper. When uiExecutor is null because
                // there is no parent, the paging controls stay hidden.
                uiExecutor.post(() ->
                {
                    final int pages = getTotalPages();

                    binding.lblPageCount.setText(String.format(parent.getString(R.string.pageXofY), page, pages));
                    binding.lblNextPage.setVisibility(View.VISIBLE);

                    if (page > 1)
                    {
                        binding.lblPreviousPage.setVisibility(View.VISIBLE);
                    }

                    binding.lblPageCount.setVisibility(View.VISIBLE);
                });
            }
        }

        if (transactionHistoryAdapter == null)
        {
            final List<Transaction> page;

            if (totalTransactions > PAGE_SIZE)
            {
                // This is a view over the list, not a copy, so later sorting or changes to
                // transactions show through it.
                page = transactions.subList(0, PAGE_SIZE);
            }
            else
            {
                page = transactions;
            }

            transactionHistoryAdapter = new PreviousTransactionHistoryAdapter(
                    parent,
                    parent.getWallet().getWalletName(),
                    parent.getWallet().getAccountId(),
                    page,
                    BaseActivity.contactWallet);

            previousTransactionHistoryRv.setAdapter(transactionHistoryAdapter);
        }
        else
        {
            final int from = Math.min((page - 1) * PAGE_SIZE, totalTransactions);
            transactionHistoryAdapter.refresh(transactions.subList(from, Math.min(page * PAGE_SIZE, totalTransactions)));
        }
    }

    /**
     * With no contact, returns the given list; otherwise only the transactions
     * exchanged with that contact. Either way the result is sorted newest first.
     */
    private List<Transaction> filterTransactions(final List<Transaction> transactions, final String contactWallet)
    {
        if (contactWallet == null)
        {
            transactions.sort(Collections.reverseOrder(createdAtComparator));
            return transactions;
        }
        else
        {
            final List<Transaction> transactedTo = new ArrayList<>();

            for (Transaction t : transactions)
            {
                // Incoming: keep only if the contact sent it
                if (t.getTo().equals(parent.getWallet().getAccountId()))
                {
                    if (!t.getFrom().equals(contactWallet))
                    {
                        continue;
                    }
                }
                else
                {
                    // Outgoing: keep only if sent to the contact
                    if (!t.getTo().equals(contactWallet))
                    {
                        continue;
                    }
                }

                transactedTo.add(t);
            }

            transactedTo.sort(Collections.reverseOrder(createdAtComparator));

            return transactedTo;
        }
    }

    /**
     * Sets up the next and previous page buttons once.
     */
    private void wireUpPagers()
    {
        if (wired)
        {
            return;
        }

        binding.lblNextPage.setOnClickListener(view ->
        {
            if (pageForward())
            {
                final int pages = getTotalPages();

                binding.lblPageCount.setText(String.format(parent.getString(R.string.pageXofY), page, pages));
                // If the new page we're on is the last one, then turn off the "next page" button
                if (page == pages)
                {
                    binding.lblNextPage.setVisibility(View.INVISIBLE);
                }
                // If we are now on page 2 or on a page greater than 2, enable the "previous" button
                if (page > 1)
                {
                    binding.lblPreviousPage.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                // No next page, so hide the next page button.
                binding.lblNextPage.setVisibility(View.INVISIBLE);
            }
        });

        binding.lblPreviousPage.setOnClickListener(view ->
        {
            if (pageBack())
            {
                final int pages = getTotalPages();

                binding.lblPageCount.setText(String.format(parent.getString(R.string.pageXofY), page, pages));
                // If the new page we're on is the first one, then turn off the "previous page" button
                if (page == 1)
                {
                    binding.lblPreviousPage.setVisibility(View.INVISIBLE);
                }
                // If we are now on page pages - 1 or less, enable "next" button
                if (page < pages)
                {
                    binding.lblNextPage.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                // No previous page, so hide the previous page button.
                binding.lblPreviousPage.setVisibility(View.INVISIBLE);
            }
        });

        wired = true;
    }

    /**
     * Moves to the next page and refreshes the adapter with that slice. It returns false when
     * already on the last page. For example, with 45 transactions, page 3 shows items 40 to 44.
     */
    private boolean pageForward()
    {
        final int pages = getTotalPages();

        if (page + 1 > pages)
        {
            // Page is outside range
            return false;
        }
        else
        {
            page++;
            // After page++, page is at least 2, so this branch is never taken.
            if (page == 1)
            {
                transactionHistoryAdapter.refresh(transactions.subList(0, PAGE_SIZE));
            }
            else if (page == pages)
            {
                // Last page may be partial
                transactionHistoryAdapter.refresh(transactions.subList((page - 1) * PAGE_SIZE, totalTransactions));
            }
            else
            {
                // Only a page before the last one is full, so page * PAGE_SIZE stays within
                // totalTransactions.
                transactionHistoryAdapter.refresh(transactions.subList((page - 1) * PAGE_SIZE, page * PAGE_SIZE));
            }

            return true;
        }
    }

    private boolean pageBack()
    {
        // Pages 1 and lower cannot go back.
        if (page <= 1)
        {
            // Already on the first page
            return false;
        }
        else
        {
            page--;
            if (page == 1)
            {
                // Page 1 is only reached when there is more than one page, so the list has more
                // than PAGE_SIZE items and the slice is in range.
                transactionHistoryAdapter.refresh(transactions.subList(0, PAGE_SIZE));
            }
            else
            {
                transactionHistoryAdapter.refresh(transactions.subList((page - 1) * PAGE_SIZE, page * PAGE_SIZE));
            }

            return true;
        }
    }

    /**
     * Rounds up. For example, 45 transactions with a PAGE_SIZE of 20 give 3 pages, and 0
     * transactions give 0 pages.
     */
    private int getTotalPages()
    {
        return (int) Math.ceil((float) totalTransactions / PAGE_SIZE);
    }

    /**
     * Starts a single database subscription that feeds bindTransactionUi. It must run after
     * onCreateView, because viewModel is created there.
     */
    public void setup()
    {
        // Check if transaction fragment has attached activity
        if (parent == null)
        {
            parent = (ShopActivity) getActivity();
        }

        // Subscribe to the database only once
        if (!watcherConfigured)
        {
            // Query range: from a fixed start date on (UTC).
            // Transactions created before this fixed start time are not loaded.
            final LocalDate firstDay = LocalDate.of(2020, Month.MARCH, 20);
            final LocalTime startTime = LocalTime.of(15, 0);
            final LocalDateTime since = LocalDateTime.of(firstDay, startTime);
            // The subscription stays live, so the range has no end: transactions stored later
            // show too.
            final LocalDateTime until = LocalDateTime.MAX;

            // This is only used in the log message below; the query is not limited to this number.
            final int transactionDepth = PAGE_SIZE;

            Log.d(TAG, String.format("Grabbing asset code from %s; searching for top %d", parent, transactionDepth));

            final String code = parent.getAssetString();

            final TransactionFragment frag = this;

            disposable.add(viewModel.loadRecentTransactions(parent.getWallet().getWalletName(), code, since, until)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            frag::bindTransactionUi,
                            throwable -> Log.e(TAG, "Error retrieving transactions list from database.", throwable)));

            watcherConfigured = true;
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();

        // Stop receiving database updates
        disposable.clear();
        watcherConfigured = false;
    }

    @Override
    public void refresh()
    {
        super.refresh();
    }

    @Override
    public void onAssetChanged(OrgCurrency currency)
    {
        Log.d(TAG, String.format("onAssetChanged fired with %s and %s", currency.getIssuer(), currency.getCode()));
    }

    @Override
    public void doTransaction(Function<Boolean, Void> whenComplete)
    {
        Log.i(TAG, "Executing transaction async in fragment.");
    }

    @Override
    public void onAmountChanged(double amount)
    {
        Log.d(TAG, String.format("onAmountChanged fired with %.2f", amount));
    }

    @Override
    public String getConfirmationMessage(final StellarClient client)
    {
        return null;
    }

    @Override
    public String getTaskDescription()
    {
        return null;
    }

    @Override
    public Throwable getTaskFailureError()
    {
        return null;
    }

    @Override
    public String getTaskName()
    {
        return null;
    }

}
