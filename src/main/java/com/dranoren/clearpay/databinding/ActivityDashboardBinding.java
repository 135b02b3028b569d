/*
 * Gives typed access to the views of the dashboard layout, whose root is a RelativeLayout. Both
 * inflate methods end in bind, which looks up the bottom tab bar, the container, four guidelines,
 * the progress views, the five tab icons and the swipe-refresh view by ID. It then passes them to
 * the private constructor. The root is also exposed a second time as dashboardLayout. Any missing
 * child makes bind throw instead of returning, so every public field of a returned instance is
 * non-null.
 */
package com.dranoren.clearpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearpay.R;

public final class ActivityDashboardBinding implements ViewBinding {
  /**
   * Exposed through getRoot as a RelativeLayout; the same object is also stored in
   * dashboardLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout bottomTab;

  @NonNull
  public final FrameLayout container;

  /**
   * Same object as rootView; bind takes it from the root itself, not from a child lookup.
   */
  @NonNull
  public final RelativeLayout dashboardLayout;

  @NonNull
  public final Guideline g1;

  @NonNull
  public final Guideline g2;

  @NonNull
  public final Guideline g3;

  @NonNull
  public final Guideline g4;

  @NonNull
  public final TextView lblProgressLabel;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AppCompatImageView tabHome;

  @NonNull
  public final AppCompatImageView tabQR;

  @NonNull
  public final AppCompatImageView tabStar;

  @NonNull
  public final AppCompatImageView tabUser;

  @NonNull
  public final AppCompatImageView tabWallet;

  @NonNull
  public final SwipeRefreshLayout vwSwipeRefresh;

  /**
   * Called only from bind once every lookup has passed; rootView and dashboardLayout arrive as the
   * same reference.
   */
  private ActivityDashboardBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout bottomTab, @NonNull FrameLayout container,
      @NonNull RelativeLayout dashboardLayout, @NonNull Guideline g1, @NonNull Guideline g2,
      @NonNull Guideline g3, @NonNull Guideline g4, @NonNull TextView lblProgressLabel,
      @NonNull ProgressBar progressBar, @NonNull AppCompatImageView tabHome,
      @NonNull AppCompatImageView tabQR, @NonNull AppCompatImageView tabStar,
      @NonNull AppCompatImageView tabUser, @NonNull AppCompatImageView tabWallet,
      @NonNull SwipeRefreshLayout vwSwipeRefresh) {
    this.rootView = rootView;
    this.bottomTab = bottomTab;
    this.container = container;
    this.dashboardLayout = dashboardLayout;
    this.g1 = g1;
    this.g2 = g2;
    this.g3 = g3;
    this.g4 = g4;
    this.lblProgressLabel = lblProgressLabel;
    this.progressBar = progressBar;
    this.tabHome = tabHome;
    this.tabQR = tabQR;
    this.tabStar = tabStar;
    this.tabUser = tabUser;
    this.tabWallet = tabWallet;
    this.vwSwipeRefresh = vwSwipeRefresh;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root's layout parameters are not built against a container, so the
    // caller must attach the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach; parent only supplies layout parameters, and the manual
    // addView below does the attaching. A null parent with attachToParent true would reach addView
    // on null, so parent is required whenever attaching.
    View root = inflater.inflate(R.layout.activity_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDashboardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id is updated before each lookup so that, on a break, the exception names the view that
      // failed; with several missing, only the first in this order is reported.
      id = R.id.bottomTab;
      ConstraintLayout bottomTab = rootView.findViewById(id);
      if (bottomTab == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      // The root carries this ID, so no search or null check is needed. The cast runs before the
      // guideline lookups, so a root of another type fails here with ClassCastException even if
      // later views are also missing.
      RelativeLayout dashboardLayout = (RelativeLayout) rootView;

      id = R.id.g1;
      Guideline g1 = rootView.findViewById(id);
      if (g1 == null) {
        break missingId;
      }

      id = R.id.g2;
      Guideline g2 = rootView.findViewById(id);
      if (g2 == null) {
        break missingId;
      }

      id = R.id.g3;
      Guideline g3 = rootView.findViewById(id);
      if (g3 == null) {
        break missingId;
      }

      id = R.id.g4;
      Guideline g4 = rootView.findViewById(id);
      if (g4 == null) {
        break missingId;
      }

      id = R.id.lblProgressLabel;
      TextView lblProgressLabel = rootView.findViewById(id);
      if (lblProgressLabel == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tabHome;
      AppCompatImageView tabHome = rootView.findViewById(id);
      if (tabHome == null) {
        break missingId;
      }

      id = R.id.tabQR;
      AppCompatImageView tabQR = rootView.findViewById(id);
      if (tabQR == null) {
        break missingId;
      }

      id = R.id.tabStar;
      AppCompatImageView tabStar = rootView.findViewById(id);
      if (tabStar == null) {
        break missingId;
      }

      id = R.id.tabUser;
      AppCompatImageView tabUser = rootView.findViewById(id);
      if (tabUser == null) {
        break missingId;
      }

      id = R.id.tabWallet;
      AppCompatImageView tabWallet = rootView.findViewById(id);
      if (tabWallet == null) {
        break missingId;
      }

      id = R.id.vwSwipeRefresh;
      SwipeRefreshLayout vwSwipeRefresh = rootView.findViewById(id);
      if (vwSwipeRefresh == null) {
        break missingId;
      }

      // rootView is cast again here, so the constructor's first and fourth arguments are the same
      // RelativeLayout.
      return new ActivityDashboardBinding((RelativeLayout) rootView, bottomTab, container,
          dashboardLayout, g1, g2, g3, g4, lblProgressLabel, progressBar, tabHome, tabQR, tabStar,
          tabUser, tabWallet, vwSwipeRefresh);
    }
    // Reached only by breaking out of the block, with id still holding the failed lookup; the
    // resource name makes the message readable instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
