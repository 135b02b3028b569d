/*
 * Fills BetaActivity's button field from a view tree and clears it on unbind. The target reference
 * is dropped on unbind, which makes the binding single-use.
 */
package com.dranoren.clearpay.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranoren.clearpay.R;

public class BetaActivity_ViewBinding implements Unbinder {
  private BetaActivity target;

  public BetaActivity_ViewBinding(BetaActivity target) {
    // Without an explicit root, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public BetaActivity_ViewBinding(BetaActivity target, View source) {
    this.target = target;

    target.rlContinueButton = Utils.findRequiredViewAsType(source, R.id.rlContinueButton, "field 'rlContinueButton'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    BetaActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlContinueButton = null;
  }
}
