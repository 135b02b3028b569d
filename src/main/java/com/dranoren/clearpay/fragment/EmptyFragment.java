/*
 * Blank screen for a DashboardActivity: onCreateView inflates the fragment_empty layout, has
 * ButterKnife fill fragmentLayout from it, and keeps the host activity as parent.
 */
package com.dranoren.clearpay.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranoren.clearpay.R;
import com.dranoren.clearpay.activity.DashboardActivity;

public class EmptyFragment extends BaseFragment {
    private static final String TAG = "EmptyFragment";
    private DashboardActivity parent;
    @BindView(R.id.fragmentLayout)
    ConstraintLayout fragmentLayout;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.fragment_empty, container, false);
        // Must follow the inflate, since binding looks up views inside rootView.
        ButterKnife.bind(this, rootView);

        // The cast throws if the host is not a DashboardActivity.
        parent = (DashboardActivity) getActivity();
        setupListeners();

        return rootView;
    }

    /**
     * Empty, so no view reacts to input.
     */
    private void setupListeners() {
    }

}
