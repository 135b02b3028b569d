/*
 * Shows a bottom sheet whose layout is inflated in onCreateView and bound to three rows, each
 * routed through onViewClicked. Only the scan row acts: it starts ScanQRCodeActivity from the host
 * activity and then dismisses the sheet, while the other two rows fall through with no effect.
 * newInstance builds an instance with no arguments.
 */
package com.dranoren.clearpay.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dranoren.clearpay.R;
import com.dranoren.clearpay.activity.ScanQRCodeActivity;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * A bottom sheet offering to scan a code, connect a bank or create a new wallet.
 */
public class AddBottomSheetfragment extends BottomSheetDialogFragment {
    public static final String TAG = "AddBottomSheetfragment=> ";
    @BindView(R.id.scanCodeView)
    RelativeLayout scanCodeView;
    @BindView(R.id.connectBankView)
    RelativeLayout connectBankView;
    @BindView(R.id.newWalletView)
    RelativeLayout newWalletView;

    public AddBottomSheetfragment() {
        // Required empty public constructor
    }

    public static AddBottomSheetfragment newInstance() {
        AddBottomSheetfragment fragment = new AddBottomSheetfragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_bottom_sheet, container, false);
        // Binding must follow inflation so the three fields and the click handler attach to this
        // sheet's views; the returned Unbinder is not kept.
        ButterKnife.bind(this, view);
        return view;
    }


    @OnClick({R.id.scanCodeView, R.id.connectBankView, R.id.newWalletView})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.scanCodeView:
                Intent intent = new Intent(getActivity(),ScanQRCodeActivity.class);
                startActivity(intent);
                // The sheet is closed right after the scanner is launched, so it does not stay
                // over the host.
                dismiss();
                break;
            case R.id.connectBankView:
                break;
            case R.id.newWalletView:
                break;
        }
    }
}
