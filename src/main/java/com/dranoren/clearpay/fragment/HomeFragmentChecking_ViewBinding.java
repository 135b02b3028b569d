/*
 * Connects HomeFragmentChecking's view fields to their views. The constructor finds each required
 * view by ID in the inflated layout and assigns it, typed as the field declares. unbind sets all
 * six fields back to null.
 */
package com.dranoren.clearpay.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranoren.clearpay.R;

public class HomeFragmentChecking_ViewBinding implements Unbinder {
  private HomeFragmentChecking target;

  public HomeFragmentChecking_ViewBinding(HomeFragmentChecking target, View source) {
    this.target = target;

    target.menuBtn = Utils.findRequiredViewAsType(source, R.id.menuBtn, "field 'menuBtn'", ImageView.class);
    target.addBtn = Utils.findRequiredViewAsType(source, R.id.addBtn, "field 'addBtn'", ImageView.class);
    target.clearLogo = Utils.findRequiredViewAsType(source, R.id.clearLogo, "field 'clearLogo'", AppCompatImageView.class);
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tvAmount, "field 'tvAmount'", TextView.class);
    target.circular_progress = Utils.findRequiredViewAsType(source, R.id.circular_progress, "field 'circular_progress'", CircularProgressIndicator.class);
    target.fragmentLayout = Utils.findRequiredViewAsType(source, R.id.fragmentLayout, "field 'fragmentLayout'", NestedScrollView.class);
  }

  @Override
  public void unbind() {
    HomeFragmentChecking target = this.target;
    // Unbinding twice throws, because the first call drops the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuBtn = null;
    target.addBtn = null;
    target.clearLogo = null;
    target.tvAmount = null;
    target.circular_progress = null;
    target.fragmentLayout = null;
  }
}
