/*
 * Connects DashboardActivity's view fields to views found by id under a root view, and sets them
 * back to null on unbind. Each lookup requires the view to exist with the stated type. unbind
 * works only once, because it nulls target first, so a second call throws.
 */
package com.dranoren.clearpay.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranoren.clearpay.R;

public class DashboardActivity_ViewBinding implements Unbinder {
  private DashboardActivity target;

  @UiThread
  public DashboardActivity_ViewBinding(DashboardActivity target) {
    // Uses the activity window's decor view as the root for the id lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DashboardActivity_ViewBinding(DashboardActivity target, View source) {
    this.target = target;

    target.tabHome = Utils.findRequiredViewAsType(source, R.id.tabHome, "field 'tabHome'", ImageView.class);
    target.tabWallet = Utils.findRequiredViewAsType(source, R.id.tabWallet, "field 'tabWallet'", ImageView.class);
    target.tabQR = Utils.findRequiredViewAsType(source, R.id.tabQR, "field 'tabQR'", ImageView.class);
    target.tabUser = Utils.findRequiredViewAsType(source, R.id.tabUser, "field 'tabUser'", ImageView.class);
    target.tabStar = Utils.findRequiredViewAsType(source, R.id.tabStar, "field 'tabStar'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.lblProgressLabel = Utils.findRequiredViewAsType(source, R.id.lblProgressLabel, "field 'lblProgressLabel'", TextView.class);
    target.vwSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.vwSwipeRefresh, "field 'vwSwipeRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DashboardActivity target = this.target;
    // A null target means the views were already unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabHome = null;
    target.tabWallet = null;
    target.tabQR = null;
    target.tabUser = null;
    target.tabStar = null;
    target.progressBar = null;
    target.lblProgressLabel = null;
    target.vwSwipeRefresh = null;
  }
}
