/*
 * Wraps an AssetListFragmentOps in a regular fragment. The list mode is fixed at construction, and
 * view creation, heading, selector, setup, handler, refresh and tag calls are forwarded to ops.
 * onCreateView registers this fragment with ops before building the view. setup passes the
 * caller's client and asset list along with the stored mode, and cardHasBalance answers from ops.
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

import java.util.List;

import org.stellar.sdk.Asset;

/**
 *  A fragment wrapper for @see AssetListFragmentOps
 */
public class AssetListFragment extends BaseFragment {

    private final static String TAG = "AssetListFragment";
    /**
     * Final and set only by a constructor; it is null when the no-argument constructor was used,
     * and setup then passes null on to ops.
     */
    private final TokenValueAdapter.ListMode mode;
    private final AssetListFragmentOps ops = new AssetListFragmentOps();

    public AssetListFragment(TokenValueAdapter.ListMode m) {
        mode = m;
    }

    /**
     * The fragment manager restores a list with this one, without a mode; its host puts a new
     * list in its place.
     */
    public AssetListFragment() {
        this(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Must run before ops.onCreateView so that ops builds the view for this fragment.
        ops.setSelf(this);
        return ops.onCreateView(inflater, container, savedInstanceState);
    }

    public boolean cardHasBalance() {
        return ops.cardHasBalance();
    }

    public void setAssetSelector(IAssetSelector a) {
        ops.setAssetSelector(a);
    }

    public void setUseHeading(String s) {
        ops.setHeading(s);
    }

    public void setUseHeading(int id) {
        ops.setHeading(id);
    }

    public void setup(StellarClient con, List<Asset> al) {
        // The mode comes from construction rather than from the caller, unlike the bottom sheet's
        // setup.
        ops.setup(con, mode, al);
    }

    @Override
    public void setProgressHandler(IProgressHandler p) {
        // Both the base class and ops receive the handler, the base class first.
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
        super.refresh();
        ops.refresh();
    }

    @Override
    public String getUniqueTag() {
        return ops.getUniqueTag();
    }
}
