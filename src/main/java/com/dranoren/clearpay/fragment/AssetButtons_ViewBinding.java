/*
 * Connects an AssetButtons instance to the content view passed in. For each of the ten controls,
 * the constructor finds the required view in source, casts it to ImageView or RelativeLayout into
 * the matching AssetButtons field, and keeps it in a private view field. It then attaches a
 * debouncing listener that forwards the click to onViewClicked. unbind reverses this once: it
 * drops target, nulls the ten AssetButtons fields, then removes each listener and clears each kept
 * view. Calling unbind a second time throws IllegalStateException.
 */
package com.dranoren.clearpay.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranoren.clearpay.R;

public class AssetButtons_ViewBinding implements Unbinder {
    /**
     * Doubles as the bound flag: it is non-null between construction and unbind.
     */
    private AssetButtons target;

    /**
     * Each private View field pairs with one bound control, so unbind can still reach the view
     * after the AssetButtons fields are cleared.
     */
    private View view7f0a0336;

    private View view7f0a012b;

    private View view7f0a032c;

    private View view7f0a012c;

    private View view7f0a032b;

    private View view7f0a0120;

    private View view7f0a033a;

    private View view7f0a012e;

    private View view7f0a0332;

    private View view7f0a0133;

    public AssetButtons_ViewBinding(final AssetButtons target, View source) {
        this.target = target;

        View view;
        // Every lookup must succeed or the constructor throws, so the order of lookups only
        // decides which missing id is reported first; each row is handled before its image.
        view = Utils.findRequiredView(source, R.id.vwPayButton, "field 'vwPayButton' and method 'onViewClicked'");
        target.vwPayButton = Utils.castView(view, R.id.vwPayButton, "field 'vwPayButton'", RelativeLayout.class);
        view7f0a0336 = view;
        // DebouncingOnClickListener ignores a click that follows a handled one too closely, so
        // rapid taps reach onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.imgPayAsset, "field 'imgPayAsset' and method 'onViewClicked'");
        target.imgPayAsset = Utils.castView(view, R.id.imgPayAsset, "field 'imgPayAsset'", ImageView.class);
        view7f0a012b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.vwChargeButton, "field 'vwChargeButton' and method 'onViewClicked'");
        target.vwChargeButton = Utils.castView(view, R.id.vwChargeButton, "field 'vwChargeButton'", RelativeLayout.class);
        view7f0a032c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.imgReceiveAsset, "field 'imgReceiveAsset' and method 'onViewClicked'");
        target.imgReceiveAsset = Utils.castView(view, R.id.imgReceiveAsset, "field 'imgReceiveAsset'", ImageView.class);
        view7f0a012c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.vwBuyButton, "field 'vwBuyButton' and method 'onViewClicked'");
        target.vwBuyButton = Utils.castView(view, R.id.vwBuyButton, "field 'vwBuyButton'", RelativeLayout.class);
        view7f0a032b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // imgBuyAsset is the view whose picture loadAssetDetails replaces; it is bound and
        // clickable like the other images.
        view = Utils.findRequiredView(source, R.id.imgBuyAsset, "field 'imgBuyAsset' and method 'onViewClicked'");
        target.imgBuyAsset = Utils.castView(view, R.id.imgBuyAsset, "field 'imgBuyAsset'", ImageView.class);
        view7f0a0120 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.vwSellButton, "field 'vwSellButton' and method 'onViewClicked'");
        target.vwSellButton = Utils.castView(view, R.id.vwSellButton, "field 'vwSellButton'", RelativeLayout.class);
        view7f0a033a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.imgSellAsset, "field 'imgSellAsset' and method 'onViewClicked'");
        target.imgSellAsset = Utils.castView(view, R.id.imgSellAsset, "field 'imgSellAsset'", ImageView.class);
        view7f0a012e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The history row and imgTransactions below both lead to onListTransactions in
        // onViewClicked.
        view = Utils.findRequiredView(source, R.id.vwHistory, "field 'vwHistory' and method 'onViewClicked'");
        target.vwHistory = Utils.castView(view, R.id.vwHistory, "field 'vwHistory'", RelativeLayout.class);
        view7f0a0332 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.imgTransactions, "field 'imgTransactions' and method 'onViewClicked'");
        target.imgTransactions = Utils.castView(view, R.id.imgTransactions, "field 'imgTransactions'", ImageView.class);
        view7f0a0133 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        AssetButtons target = this.target;
        // The check comes before anything is touched, so a repeated call fails without changing
        // any state.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first so the bound flag is off before the remaining fields are released.
        this.target = null;

        // Nulling the AssetButtons fields lets its views be released with the layout; the private
        // copies below are still needed to remove the listeners.
        target.vwPayButton = null;
        target.imgPayAsset = null;
        target.vwChargeButton = null;
        target.imgReceiveAsset = null;
        target.vwBuyButton = null;
        target.imgBuyAsset = null;
        target.vwSellButton = null;
        target.imgSellAsset = null;
        target.vwHistory = null;
        target.imgTransactions = null;

        // Removing each listener drops the anonymous class that captured target, so the view no
        // longer keeps AssetButtons reachable.
        view7f0a0336.setOnClickListener(null);
        view7f0a0336 = null;
        view7f0a012b.setOnClickListener(null);
        view7f0a012b = null;
        view7f0a032c.setOnClickListener(null);
        view7f0a032c = null;
        view7f0a012c.setOnClickListener(null);
        view7f0a012c = null;
        view7f0a032b.setOnClickListener(null);
        view7f0a032b = null;
        view7f0a0120.setOnClickListener(null);
        view7f0a0120 = null;
        view7f0a033a.setOnClickListener(null);
        view7f0a033a = null;
        view7f0a012e.setOnClickListener(null);
        view7f0a012e = null;
        view7f0a0332.setOnClickListener(null);
        view7f0a0332 = null;
        view7f0a0133.setOnClickListener(null);
        view7f0a0133 = null;
    }
}
