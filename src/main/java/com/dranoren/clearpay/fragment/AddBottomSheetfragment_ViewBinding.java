/*
 * Connects AddBottomSheetfragment to its inflated layout. For each of the three required rows, the
 * constructor finds the view in source, casts it into the fragment's field, keeps it in a private
 * field and attaches a debouncing listener that forwards to onViewClicked. unbind reverses this
 * once, clearing the fragment's fields and detaching each listener.
 */
package com.dranoren.clearpay.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranoren.clearpay.R;

public class AddBottomSheetfragment_ViewBinding implements Unbinder {
    /**
     * Serves as the bound flag: it is non-null from construction until unbind.
     */
    private AddBottomSheetfragment target;

    private View view7f0a023f;

    private View view7f0a00a1;

    private View view7f0a01ee;

    public AddBottomSheetfragment_ViewBinding(final AddBottomSheetfragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent from source, naming the field and method
        // in its message; castView throws when the view is not a RelativeLayout.
        view = Utils.findRequiredView(source, R.id.scanCodeView, "field 'scanCodeView' and method 'onViewClicked'");
        target.scanCodeView = Utils.castView(view, R.id.scanCodeView, "field 'scanCodeView'", RelativeLayout.class);
        view7f0a023f = view;
        // DebouncingOnClickListener ignores a click that follows a handled one too closely, so a
        // quick double tap reaches onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.connectBankView, "field 'connectBankView' and method 'onViewClicked'");
        target.connectBankView = Utils.castView(view, R.id.connectBankView, "field 'connectBankView'", RelativeLayout.class);
        view7f0a00a1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.newWalletView, "field 'newWalletView' and method 'onViewClicked'");
        target.newWalletView = Utils.castView(view, R.id.newWalletView, "field 'newWalletView'", RelativeLayout.class);
        view7f0a01ee = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        AddBottomSheetfragment target = this.target;
        // A second call throws here because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.scanCodeView = null;
        target.connectBankView = null;
        target.newWalletView = null;

        // Removing the listener drops the anonymous class that holds target, so the view no longer
        // keeps the fragment reachable.
        view7f0a023f.setOnClickListener(null);
        view7f0a023f = null;
        view7f0a00a1.setOnClickListener(null);
        view7f0a00a1 = null;
        view7f0a01ee.setOnClickListener(null);
        view7f0a01ee = null;
    }
}
