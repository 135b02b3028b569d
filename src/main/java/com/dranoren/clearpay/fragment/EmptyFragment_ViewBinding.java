/*
 * Binding for EmptyFragment: the constructor finds fragmentLayout in the inflated view and sets it
 * on the fragment, and unbind nulls it.
 */
package com.dranoren.clearpay.fragment;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranoren.clearpay.R;

public class EmptyFragment_ViewBinding implements Unbinder {
    private EmptyFragment target;

    public EmptyFragment_ViewBinding(EmptyFragment target, View source) {
        this.target = target;

        // Throws if the view is absent or not a ConstraintLayout.
        target.fragmentLayout = Utils.findRequiredViewAsType(source, R.id.fragmentLayout, "field 'fragmentLayout'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        EmptyFragment target = this.target;
        // target is nulled below, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.fragmentLayout = null;
    }
}
