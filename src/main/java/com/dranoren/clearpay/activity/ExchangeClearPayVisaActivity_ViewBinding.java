/*
 * Binds eleven views of the ExchangeClearPayVisaActivity layout into that activity's annotated
 * fields and clears them again on unbind, in the same way as the exchange screen's binding. The
 * one-argument constructor uses the window's decor view as the lookup root. unbind throws on a
 * second call because it nulls the stored target first.
 */
package com.dranoren.clearpay.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranoren.clearpay.R;

public class ExchangeClearPayVisaActivity_ViewBinding implements Unbinder {
    private ExchangeClearPayVisaActivity target;

    @UiThread
    public ExchangeClearPayVisaActivity_ViewBinding(ExchangeClearPayVisaActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ExchangeClearPayVisaActivity_ViewBinding(ExchangeClearPayVisaActivity target, View source) {
        // Each lookup throws when its ID is missing under source or the view cannot be cast to the
        // given class, so these IDs must exist in the layout that is inflated before binding.
        this.target = target;

        target.tabMin = Utils.findRequiredViewAsType(source, R.id.tabMin, "field 'tabMin'", TextView.class);
        target.tabMax = Utils.findRequiredViewAsType(source, R.id.tabMax, "field 'tabMax'", TextView.class);
        target.tabHalf = Utils.findRequiredViewAsType(source, R.id.tabHalf, "field 'tabHalf'", TextView.class);
        target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tvBalance, "field 'tvBalance'", TextView.class);
        target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tvLabel, "field 'tvLabel'", TextView.class);
        target.tvAction = Utils.findRequiredViewAsType(source, R.id.tvAction, "field 'tvAction'", TextView.class);
        target.tvUsdAmount = Utils.findRequiredViewAsType(source, R.id.tvUsdAmount, "field 'tvUsdAmount'", TextView.class);
        target.tvReceivingV2 = Utils.findRequiredViewAsType(source, R.id.tvReceivingV2, "field 'tvReceivingV2'", TextView.class);
        target.etAmount = Utils.findRequiredViewAsType(source, R.id.etAmount, "field 'etAmount'", AppCompatEditText.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
    }

    @Override
    public void unbind() {
        ExchangeClearPayVisaActivity target = this.target;
        // A null target here means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // These resets match the constructor's assignments one for one, leaving the activity
        // without any view references.
        target.tabMin = null;
        target.tabMax = null;
        target.tabHalf = null;
        target.tvBalance = null;
        target.tvLabel = null;
        target.tvAction = null;
        target.tvUsdAmount = null;
        target.tvReceivingV2 = null;
        target.etAmount = null;
        target.progressBar = null;
        target.ivBack = null;
    }
}
