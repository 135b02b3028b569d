/*
 * Looks up each of the twenty views by id under a root view, casts it to the class of the matching
 * activity field and stores it there. unbind later sets the same fields back to null. The two
 * constructors differ only in where the search starts: the one-argument form uses the activity's
 * whole window. A binding is unbound once, and a second unbind throws.
 */
package com.dranoren.clearpay.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranoren.clearpay.R;

/**
 * Binds the views of SendActivity's layout to its fields. Every view is required, so a layout
 * missing one of these ids fails at bind time.
 */
public class SendActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind, so a null here is how a repeated unbind is
     * detected.
     */
    private SendActivity target;

    @UiThread
    public SendActivity_ViewBinding(SendActivity target) {
        // The decor view is the window's root, so any id in the activity's content view is found.
        // The content view therefore has to be set before this runs, or every lookup fails.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SendActivity_ViewBinding(SendActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view is not of the given class; the quoted
        // text names the field in that error. The fields are filled in this order, so a failure
        // partway leaves the earlier fields set and the later ones untouched.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.tvBLabel = Utils.findRequiredViewAsType(source, R.id.tvBLabel, "field 'tvBLabel'", TextView.class);
        target.tvClrLabel = Utils.findRequiredViewAsType(source, R.id.tvClrLabel, "field 'tvClrLabel'", TextView.class);
        target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tvBalance, "field 'tvBalance'", TextView.class);
        target.tvUsdValue = Utils.findRequiredViewAsType(source, R.id.tvUsdValue, "field 'tvUsdValue'", TextView.class);
        target.tvUsdLabel = Utils.findRequiredViewAsType(source, R.id.tvUsdLabel, "field 'tvUsdLabel'", TextView.class);
        // Bound as an EditText, so the view under this id must be an editable text field and not a
        // plain TextView.
        target.tvCLRAmount = Utils.findRequiredViewAsType(source, R.id.tvCLRAmount, "field 'tvCLRAmount'", EditText.class);
        target.imgContactLogo = Utils.findRequiredViewAsType(source, R.id.imgContactLogo, "field 'imgContactLogo'", ImageView.class);
        target.lblSelectedContactName = Utils.findRequiredViewAsType(source, R.id.lblSelectedContactName, "field 'lblSelectedContactName'", TextView.class);
        target.lblScannedPK = Utils.findRequiredViewAsType(source, R.id.lblScannedPK, "field 'lblScannedPK'", TextView.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
        target.imgArrow = Utils.findRequiredViewAsType(source, R.id.imgArrow, "field 'imgArrow'", ImageView.class);
        target.tvAction = Utils.findRequiredViewAsType(source, R.id.tvAction, "field 'tvAction'", TextView.class);
        target.memoView = Utils.findRequiredViewAsType(source, R.id.memoView, "field 'memoView'", LinearLayout.class);
        target.tvMemo = Utils.findRequiredViewAsType(source, R.id.tvMemo, "field 'tvMemo'", TextView.class);
        target.tvAdvanceMemo = Utils.findRequiredViewAsType(source, R.id.tvAdvanceMemo, "field 'tvAdvanceMemo'", TextView.class);
        target.addressView = Utils.findRequiredViewAsType(source, R.id.addressView, "field 'addressView'", LinearLayout.class);
        target.lockIssuerCheckBox = Utils.findRequiredViewAsType(source, R.id.lockIssuerCheckBox, "field 'lockIssuerCheckBox'", CheckBox.class);
        target.vwScanPK = Utils.findRequiredViewAsType(source, R.id.vwScanPK, "field 'vwScanPK'", ImageView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        // The target is read into a local and the field is nulled before any field is cleared. A
        // second call therefore sees null and throws instead of clearing twice.
        SendActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping these references means the activity object no longer keeps the old layout's
        // views reachable.
        target.tvTitle = null;
        target.tvBLabel = null;
        target.tvClrLabel = null;
        target.tvBalance = null;
        target.tvUsdValue = null;
        target.tvUsdLabel = null;
        target.tvCLRAmount = null;
        target.imgContactLogo = null;
        target.lblSelectedContactName = null;
        target.lblScannedPK = null;
        target.ivBack = null;
        target.imgArrow = null;
        target.tvAction = null;
        target.memoView = null;
        target.tvMemo = null;
        target.tvAdvanceMemo = null;
        target.addressView = null;
        target.lockIssuerCheckBox = null;
        target.vwScanPK = null;
        target.progressBar = null;
    }
}
