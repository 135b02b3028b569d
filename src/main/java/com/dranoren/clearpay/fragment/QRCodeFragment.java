/*
 * Switches between a receive tab and a send tab. The selected tab gets a rounded background, and
 * its label is copied into the action text. The three views are bound by ButterKnife in
 * onCreateView, so click listeners are attached afterwards in onViewCreated, and the receive tab
 * starts selected.
 */
package com.dranoren.clearpay.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranoren.clearpay.R;

public class QRCodeFragment extends BaseFragment
{
    private static final String TAG = "QRCodeFragment";
    @BindView(R.id.tabReceive) TextView tabReceive;
    @BindView(R.id.tabSend) TextView tabSend;
    @BindView(R.id.tvAction) TextView tvAction;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_qrcode, container, false);
        // Fills the @BindView fields; they stay null until this runs.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        tabReceive.setOnClickListener(view1 -> selectReceiveTab());

        tabSend.setOnClickListener(view1 -> selectSendTab());

        selectReceiveTab();
    }

    private void selectReceiveTab()
    {
        tabReceive.setBackgroundResource(R.drawable.round_tab_item_bg);
        // Resource id 0 clears the background, so only one tab is highlighted at a time.
        tabSend.setBackgroundResource(0);
        tvAction.setText(tabReceive.getText());
    }

    private void selectSendTab()
    {
        tabSend.setBackgroundResource(R.drawable.round_tab_item_bg);
        tabReceive.setBackgroundResource(0);
        tvAction.setText(tabSend.getText());
    }
}
