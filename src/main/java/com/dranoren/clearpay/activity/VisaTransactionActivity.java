/*
 * Shows one stored Visa transfer, looked up by the accounting id passed in the launching intent.
 * onCreate sets up the toolbar, the details list and the progress indicator, and reads the id.
 * Each onResume then asks triggerDetailLoad for a reload, which runs at most once per 2.5 seconds.
 * bindTransactionHeader loads the record off the main thread, fills the amount and currency
 * labels, and turns the record into label/value rows for LabelValueAdapter. It reports start,
 * completion or failure to ProgressHandler under one task key. Other screens open it through
 * buildViewTransactionIntent, so the id lands under the key onCreate reads.
 */
package com.dranoren.clearpay.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranoren.clearpay.R;
import com.dranoren.clearpay.adapter.LabelValueAdapter;
import com.dranoren.clearpay.databinding.ActivityVisaTransactionBinding;
import com.dranoren.clearpay.db.Injection;
import com.dranoren.clearpay.db.VisaTransfer;
import com.dranoren.clearpay.helper.ProgressHandler;
import com.dranoren.clearpay.model.LabelValueModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Displays previous Visa transaction details.
 */
public class VisaTransactionActivity extends BaseActivity {

    private static final String TAG = "VisaTransactionActivity";

    /**
     * Intent extra key shared by buildViewTransactionIntent, which writes it, and onCreate, which
     * reads it; both must use this same constant.
     */
    private static final String ACCOUNTING_ID_EXTRA = "accountingId";
    /**
     * Task key that ties the onTaskStarted call to its matching completion or failure report in
     * ProgressHandler.
     */
    private static final String LOAD_DETAILS_TASK = "visa/details";

    private ActivityVisaTransactionBinding binding;
    /**
     * Created on the first successful load and reused afterwards, so later loads refresh the rows
     * instead of replacing the adapter.
     */
    private LabelValueAdapter labelValueAdapter = null;
    private String accountingId;

    private ProgressHandler progressHandler;

    /**
     * Lock guarding the read and update of lastLoadTime in triggerDetailLoad.
     */
    private final Object syncTransactionLoad = new Object();

    /**
     * Epoch millis of the last load started. Zero makes the first check pass, since current epoch
     * millis are far above 2500.
     */
    private long lastLoadTime = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initialise binding
        this.binding = ActivityVisaTransactionBinding.inflate(getLayoutInflater());
        // set the view from the binding
        setContentView(binding.getRoot());

        // initialise toolbar
        toolbar();
        hideDisplayTitle();

        binding.toolbarLayout.toolbarTitle.setText(R.string.transactionHeading);
        binding.toolbarLayout.toolbarTitle.setVisibility(View.VISIBLE);

        // Initialize lists
        RecyclerView.LayoutManager transactionManager = new LinearLayoutManager(this);
        binding.transactionRv.setHasFixedSize(true);
        binding.transactionRv.setNestedScrollingEnabled(false);
        binding.transactionRv.setLayoutManager(transactionManager);
        binding.transactionRv.setItemAnimator(new DefaultItemAnimator());

        this.progressHandler = new ProgressHandler(
                this,
                binding.lblProgressLabel,
                binding.progressBar
        );

        // Read here and used by every later load. onResume, which triggers the load, runs after
        // onCreate, so the id is set by then. It is null if the extra was absent.
        this.accountingId = getIntent().getStringExtra(ACCOUNTING_ID_EXTRA);
    }

    /**
     * Throttles loads. A load at 10000 ms sets lastLoadTime to 10000; a resume at 12000 ms (gap
     * 2000) is skipped, and one at 13000 ms (gap 3000) loads again. The gap must be strictly
     * greater than 2500.
     */
    private void triggerDetailLoad() {
        synchronized (syncTransactionLoad) {
            if (Instant.now().toEpochMilli() - lastLoadTime > 2500L) {
                bindTransactionHeader();
                // The stamp marks when the load was started, not when it finished, because
                // bindTransactionHeader only subscribes and returns.
                lastLoadTime = Instant.now().toEpochMilli();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        triggerDetailLoad();
    }

    private void bindTransactionHeader() {
        this.progressHandler.onTaskStarted(LOAD_DETAILS_TASK, getString(R.string.transactionLoadTaskDescription));

        // The query runs on the io scheduler. delay then holds each result 500 ms and emits it on
        // the main thread, which is what lets the callbacks below touch views.
        Disposable transactionDisposable = Injection.provideVisaTransferDataSource(this)
                .loadVisaTransaction(this.accountingId)
                .subscribeOn(Schedulers.io())
                .delay(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(transaction -> {
                    Log.d(TAG, "Retrieved transaction from local database: " + transaction);
                    binding.lblAmount.setText(transaction.getFormattedAmount());
                    binding.lblAssetCode.setText(transaction.getCurrency());

                    // The first result creates and attaches the adapter; later results replace its
                    // list.
                    if (labelValueAdapter == null) {
                        labelValueAdapter = new LabelValueAdapter(this, extractTransactionDetail(transaction));
                        binding.transactionRv.setAdapter(labelValueAdapter);
                    } else {
                        labelValueAdapter.refresh(extractTransactionDetail(transaction));
                    }

                    progressHandler.onTaskCompleted(LOAD_DETAILS_TASK);
                }, error -> progressHandler.onTaskFailure(LOAD_DETAILS_TASK, error));
        // Posted on the current thread's looper, which is the main one since this runs from
        // onResume. After two seconds the subscription is disposed, so any result or error not yet
        // delivered is dropped and neither progress callback runs for it.
        new Handler().postDelayed(() -> {
            if (!transactionDisposable.isDisposed()) {
                transactionDisposable.dispose();
            }
        }, 2000L);
    }

    /**
     * Builds six rows in a fixed display order: account id, public id, DID, memo, creation time,
     * and status as its enum constant name.
     */
    private List<LabelValueModel> extractTransactionDetail(VisaTransfer transaction) {
        List<LabelValueModel> details = new ArrayList<>();

        details.add(new LabelValueModel(R.string.visaAccountId, transaction.getAccountingId()));
        details.add(new LabelValueModel(R.string.transactionVisaPublicId, transaction.getPublicId()));
        details.add(new LabelValueModel(R.string.visaDid, transaction.getDid()));
        details.add(new LabelValueModel(R.string.transactionMemo, transaction.getMemo()));
        details.add(new LabelValueModel(R.string.visaAuthDate, transaction.getCreatedAtLocal().toString()));
        details.add(new LabelValueModel(R.string.transactionVisaStatus, transaction.getStatus().name()));

        return details;
    }

    /**
     * Callers use this to open the screen; it stores the id under the extra key that onCreate
     * reads.
     */
    public static Intent buildViewTransactionIntent(Context context, String accountingId) {
        Intent intent = new Intent(context, VisaTransactionActivity.class);

        intent.putExtra(ACCOUNTING_ID_EXTRA, accountingId);

        return intent;
    }
}
