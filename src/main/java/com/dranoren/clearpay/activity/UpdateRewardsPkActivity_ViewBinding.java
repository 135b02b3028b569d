/*
 * Stores six views found by id on the activity's fields and attaches one click handler to each of
 * the two step rows. Both handlers call the same activity method and pass the tapped view, so the
 * method tells the rows apart by the view it receives. The two rows are also kept in this object's
 * own fields, because unbind clears the activity's fields first and still has to detach the
 * listeners afterwards. As with the other bindings, unbind works only once.
 */
package com.dranoren.clearpay.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranoren.clearpay.R;

/**
 * Binds the views of UpdateRewardsPkActivity's layout to its fields and routes taps on the two
 * step rows to onViewClicked. Every view is required.
 */
public class UpdateRewardsPkActivity_ViewBinding implements Unbinder {
    private UpdateRewardsPkActivity target;

    /**
     * Kept apart from the activity's field so unbind can remove the listener after that field has
     * been nulled.
     */
    private View viewLayoutOpenClearUnited;

    private View viewLayoutScanQr;

    @UiThread
    public UpdateRewardsPkActivity_ViewBinding(UpdateRewardsPkActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UpdateRewardsPkActivity_ViewBinding(final UpdateRewardsPkActivity target, View source) {
        this.target = target;

        // Reused for each clickable view. It is found as a plain View and then cast, so the error
        // text can name both the field and the method that need it.
        View view;
        target.rvChooseWallet = Utils.findRequiredViewAsType(source, R.id.rvChooseWallet, "field 'rvChooseWallet'", RecyclerView.class);
        target.lblSelectedWalletPK = Utils.findRequiredViewAsType(source, R.id.lblSelectedWalletPK, "field 'lblSelectedWalletPK'", TextView.class);
        target.layoutSetupSteps = Utils.findRequiredViewAsType(source, R.id.layoutSetupSteps, "field 'layoutSetupSteps'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.layoutOpenClearUnited, "field 'layoutOpenClearUnited' and method 'onViewClicked'");
        target.layoutOpenClearUnited = Utils.castView(view, R.id.layoutOpenClearUnited, "field 'layoutOpenClearUnited'", RelativeLayout.class);
        viewLayoutOpenClearUnited = view;
        // DebouncingOnClickListener drops taps that arrive in quick succession, so a fast double
        // tap reaches onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // target is a final parameter so the anonymous listener can capture it; the
                // handler gets the tapped row as its argument.
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layoutScanQr, "field 'layoutScanQr' and method 'onViewClicked'");
        target.layoutScanQr = Utils.castView(view, R.id.layoutScanQr, "field 'layoutScanQr'", RelativeLayout.class);
        viewLayoutScanQr = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        UpdateRewardsPkActivity target = this.target;
        // A null target means unbind has already run. The field is nulled at once so this check
        // catches any later call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvChooseWallet = null;
        target.lblSelectedWalletPK = null;
        target.layoutSetupSteps = null;
        target.layoutOpenClearUnited = null;
        target.layoutScanQr = null;
        target.progressBar = null;

        // Removing the listeners stops the rows from reaching the activity through the captured
        // target.
        viewLayoutOpenClearUnited.setOnClickListener(null);
        viewLayoutOpenClearUnited = null;
        viewLayoutScanQr.setOnClickListener(null);
        viewLayoutScanQr = null;
    }
}
