/*
 * Shows the savings total on the home screen with its own savings asset list, and opens the value
 * settings screen from the menu button. setBalance adds each reported amount into a static running
 * total, picks a number pattern and posts the text to the main thread. refresh resets that total
 * before the child list refreshes.
 */
package com.dranoren.clearpay.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;

import com.dranoren.clearpay.R;
import com.dranoren.clearpay.activity.DashboardActivity;
import com.dranoren.clearpay.activity.ValueSettingsActivity;
import com.dranoren.clearpay.adapter.TokenValueAdapter;
import com.dranoren.clearpay.databinding.FragmentHomeSavingsBinding;
import com.dranoren.clearpay.helper.Utils;

import io.reactivex.disposables.CompositeDisposable;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

public class HomeFragmentSavings extends BaseFragment {

    private static final String TAG = "HomeFragment";
    private static final AtomicReference<TokenValueAdapter.ListMode> mode = new AtomicReference<>();

    private FragmentHomeSavingsBinding binding;

    private final CompositeDisposable disposable = new CompositeDisposable();
    private DashboardActivity parent;
    private final AssetListSavingsFragment assetListSavings = new AssetListSavingsFragment();
    /**
     * Static, so every instance shares one running total; only refresh() clears it.
     */
    private static double balance = 0.00;
    private Handler uiExecutor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = FragmentHomeSavingsBinding.inflate(inflater, container, false);
        NestedScrollView view =  binding.getRoot();

        parent = (DashboardActivity) getActivity();

        if(getActivity() != null) {
            // Exists only if an activity was attached in onCreateView; setBalance posts through
            // it.
            uiExecutor = new Handler(getActivity().getMainLooper());
        }

        this.setupListeners();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Shows the ring as empty (0 of 100).
        binding.circularProgress.setProgress(0, 100);

        FragmentTransaction childTransaction = getChildFragmentManager().beginTransaction();
        childTransaction.replace(R.id.assetListFragmentContainer, assetListSavings, assetListSavings.getUniqueTag()).commit();
    }


    private void setupListeners() {
        binding.menuBtn.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), ValueSettingsActivity.class);
            startActivity(intent);
        });
    }

    /**
     * Adds before choosing the format. Amounts 0.3 then 0.4 show "0.7000", and a further 2 shows
     * "2.70" in an en-US locale.
     */
    public void setBalance(double savingsAmount) {
        DecimalFormat df = (DecimalFormat)
                NumberFormat.getInstance(Locale.getDefault());

        balance += savingsAmount;
        // Anything below 1, including zero and negatives, keeps four decimals.
        if (balance < 1.00) {
            df.applyPattern("#,#0.0000");
        } else {
            df.applyPattern("#,###,###,###.00");
        }

        uiExecutor.post(() -> {
            binding.tvAmount.setText(df.format(balance));
            Utils.refitText(binding.tvAmount, 15, 40);
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        disposable.clear();
    }

    @Override
    public void refresh() {
        super.refresh();
        // Clearing first means amounts added after this refresh start from zero instead of adding
        // to the old total.
        balance = 0.00;
        assetListSavings.refresh();
    }
}
