/*
 * Presents an asset list inside a bottom sheet by handing its work to an AssetListFragmentOps that
 * it owns. onCreateView gives ops this fragment before asking it for the view. Handler, selector,
 * refresh and tag calls are passed on, and the overridden ones let the base class act first. setup
 * always supplies a one-element list holding null, together with the caller's client and mode.
 */
package com.dranoren.clearpay.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranoren.clearpay.adapter.TokenValueAdapter;
import com.dranoren.clearpay.crypto.IStellarRemoteErrorHandler;
import com.dranoren.clearpay.crypto.StellarClient;
import com.dranoren.clearpay.helper.IAssetSelector;
import com.dranoren.clearpay.helper.IProgressHandler;

import java.util.ArrayList;
import java.util.List;

import org.stellar.sdk.Asset;

public class AssetListBottomSheetFragment extends BottomSheetBaseFragment {
    private final static String TAG = "AssetListBottomSheetFragment";

    private final AssetListFragmentOps ops = new AssetListFragmentOps();

    public static AssetListBottomSheetFragment newInstance() {
        return new AssetListBottomSheetFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // setSelf comes first so ops knows its host fragment when it builds the view.
        ops.setSelf(this);
        return ops.onCreateView(inflater, container, savedInstanceState);
    }

    public void setSearchBoxText(int id) {
        ops.setSearchBoxText(id);
    }

    public void setAssetSelector(IAssetSelector a) {
        ops.setAssetSelector(a);
    }

    public void setup(StellarClient con, TokenValueAdapter.ListMode mode) {
        List<Asset> al = new ArrayList<Asset>();
        // The list passed on is not empty: its single entry is null rather than an Asset.
        al.add(null);
        ops.setup(con, mode, al);
    }

    @Override
    public void setProgressHandler(IProgressHandler p) {
        super.setProgressHandler(p);
        ops.setProgressHandler(p);
    }

    @Override
    public void setErrorHandler(IStellarRemoteErrorHandler e) {
        super.setErrorHandler(e);
        ops.setErrorHandler(e);
    }

    @Override
    public void refresh() {
        // The base class refreshes before ops, matching the order used for the handlers.
        super.refresh();
        ops.refresh();
    }

    @Override
    public String getUniqueTag() {
        return ops.getUniqueTag();
    }
}
