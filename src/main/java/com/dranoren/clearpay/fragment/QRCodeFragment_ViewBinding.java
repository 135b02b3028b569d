/*
 * Fills QRCodeFragment's three view fields and clears them again. The constructor looks up each id
 * in the source view and casts it, throwing if a view is missing or has the wrong type; unbind()
 * sets the fields back to null.
 */
package com.dranoren.clearpay.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranoren.clearpay.R;

public class QRCodeFragment_ViewBinding implements Unbinder
{
    private QRCodeFragment target;

    public QRCodeFragment_ViewBinding(QRCodeFragment target, View source)
    {
        this.target = target;

        target.tabReceive = Utils.findRequiredViewAsType(source, R.id.tabReceive, "field 'tabReceive'", TextView.class);
        target.tabSend = Utils.findRequiredViewAsType(source, R.id.tabSend, "field 'tabSend'", TextView.class);
        target.tvAction = Utils.findRequiredViewAsType(source, R.id.tvAction, "field 'tvAction'", TextView.class);
    }

    @Override
    public void unbind()
    {
        QRCodeFragment target = this.target;
        // target is cleared on the first call, so a second unbind() throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabReceive = null;
        target.tabSend = null;
        target.tvAction = null;
    }
}
