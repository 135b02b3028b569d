/*
 * Wires an ExchangeActivity to its layout by finding twenty-two views by resource ID and storing
 * each in the activity's matching field, then clears those same fields on unbind. The one-argument
 * constructor uses the window's decor view as the lookup root and passes it to the two-argument
 * constructor, which does every lookup. A binding can be unbound only once, because unbind nulls
 * the stored target before it clears the fields.
 */
package com.dranoren.clearpay.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranoren.clearpay.R;

public class ExchangeActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled; it becomes null after unbind, which is how a second
     * unbind is detected.
     */
    private ExchangeActivity target;

    @UiThread
    public ExchangeActivity_ViewBinding(ExchangeActivity target) {
        // The decor view is the window's root, so any view added through setContentView can be
        // found under it; the content must already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ExchangeActivity_ViewBinding(ExchangeActivity target, View source) {
        // Each lookup below throws, naming the field, when its ID is absent under source or the
        // view cannot be cast to the given class, so a layout missing any of these IDs fails at
        // bind time instead of leaving a null field.
        this.target = target;

        target.tabMin = Utils.findRequiredViewAsType(source, R.id.tabMin, "field 'tabMin'", TextView.class);
        target.tabMax = Utils.findRequiredViewAsType(source, R.id.tabMax, "field 'tabMax'", TextView.class);
        target.tabHalf = Utils.findRequiredViewAsType(source, R.id.tabHalf, "field 'tabHalf'", TextView.class);
        target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tvBalance, "field 'tvBalance'", TextView.class);
        target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tvLabel, "field 'tvLabel'", TextView.class);
        target.tvBLabel = Utils.findRequiredViewAsType(source, R.id.tvBLabel, "field 'tvBLabel'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.tvTargetLabel = Utils.findRequiredViewAsType(source, R.id.tvTargetLabel, "field 'tvTargetLabel'", TextView.class);
        target.tvBtcAmount = Utils.findRequiredViewAsType(source, R.id.tvBtcAmount, "field 'tvBtcAmount'", TextView.class);
        target.tvClrAmount = Utils.findRequiredViewAsType(source, R.id.tvClrAmount, "field 'tvClrAmount'", TextView.class);
        target.etSourceAmount = Utils.findRequiredViewAsType(source, R.id.etSourceAmount, "field 'etSourceAmount'", TextView.class);
        target.tvReceivingV1 = Utils.findRequiredViewAsType(source, R.id.tvReceivingV1, "field 'tvReceivingV1'", TextView.class);
        target.tvReceivingV2 = Utils.findRequiredViewAsType(source, R.id.tvReceivingV2, "field 'tvReceivingV2'", TextView.class);
        target.tvSourceLabel = Utils.findRequiredViewAsType(source, R.id.tvSourceLabel, "field 'tvSourceLabel'", TextView.class);
        target.tvLabel1 = Utils.findRequiredViewAsType(source, R.id.tvLabel1, "field 'tvLabel1'", TextView.class);
        target.tvAction = Utils.findRequiredViewAsType(source, R.id.tvAction, "field 'tvAction'", TextView.class);
        target.tvNoOffers = Utils.findRequiredViewAsType(source, R.id.tvNoOffers, "field 'tvNoOffers'", TextView.class);
        // This is the only AppCompatEditText lookup; etSourceAmount above is bound as a plain
        // TextView, and each field's declared type must accept the class passed here.
        target.etTargetAmount = Utils.findRequiredViewAsType(source, R.id.etTargetAmount, "field 'etTargetAmount'", AppCompatEditText.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.vwAssetButtons = Utils.findRequiredViewAsType(source, R.id.vwAssetButtons, "field 'vwAssetButtons'", LinearLayout.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
        target.imgExchange = Utils.findRequiredViewAsType(source, R.id.imgExchange, "field 'imgExchange'", AppCompatImageView.class);
    }

    @Override
    public void unbind() {
        ExchangeActivity target = this.target;
        // A second call finds target null and throws, so each binding can be used once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling the stored reference marks the binding as used, while the local copy keeps the
        // activity reachable for the resets below.
        this.target = null;

        // Every field assigned in the constructor is reset here, so the activity holds no view
        // references after unbind; a field added to one list has to be added to the other.
        target.tabMin = null;
        target.tabMax = null;
        target.tabHalf = null;
        target.tvBalance = null;
        target.tvLabel = null;
        target.tvBLabel = null;
        target.tvTitle = null;
        target.tvTargetLabel = null;
        target.tvBtcAmount = null;
        target.tvClrAmount = null;
        target.etSourceAmount = null;
        target.tvReceivingV1 = null;
        target.tvReceivingV2 = null;
        target.tvSourceLabel = null;
        target.tvLabel1 = null;
        target.tvAction = null;
        target.tvNoOffers = null;
        target.etTargetAmount = null;
        target.progressBar = null;
        target.vwAssetButtons = null;
        target.ivBack = null;
        target.imgExchange = null;
    }
}
