/*
 * Binds the views of the fragment_home_savings layout to typed final fields, following the same
 * inflate, bind and constructor path as the checking binding. The view set differs: there is no
 * add button or logo, and the asset list container is a FragmentContainerView. bind stops at the
 * first absent id and throws with its name. When every lookup succeeds, it builds an instance
 * whose fields are all non-null.
 */
package com.dranoren.clearpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import com.dranoren.clearpay.R;

public final class FragmentHomeSavingsBinding implements ViewBinding {
  /**
   * Holds the view passed to bind; fragmentLayout points to the same object.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Typed as FragmentContainerView, so the layout must declare this id with that class; a
   * FrameLayout under the same id would fail the typed assignment with ClassCastException.
   */
  @NonNull
  public final FragmentContainerView assetListFragmentContainer;

  @NonNull
  public final CircularProgressIndicator circularProgress;

  /**
   * Filled from the root cast in bind rather than from a lookup, so it can never be a separate
   * child view.
   */
  @NonNull
  public final NestedScrollView fragmentLayout;

  @NonNull
  public final Guideline g1;

  @NonNull
  public final Guideline g2;

  @NonNull
  public final Guideline g4;

  @NonNull
  public final AppCompatImageView menuBtn;

  @NonNull
  public final TextView seeAllLbl;

  @NonNull
  public final AppCompatImageView tabCred;

  @NonNull
  public final AppCompatImageView tabReputation;

  @NonNull
  public final AppCompatImageView tabSave;

  @NonNull
  public final AppCompatImageView tabShop;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView txtLabel;

  @NonNull
  public final RelativeLayout view1;

  @NonNull
  public final RelativeLayout view2;

  @NonNull
  public final ConstraintLayout view3;

  /**
   * Reachable only through bind; each argument is stored unchanged, with no checks of its own.
   */
  private FragmentHomeSavingsBinding(@NonNull NestedScrollView rootView,
      @NonNull FragmentContainerView assetListFragmentContainer,
      @NonNull CircularProgressIndicator circularProgress, @NonNull NestedScrollView fragmentLayout,
      @NonNull Guideline g1, @NonNull Guideline g2, @NonNull Guideline g4,
      @NonNull AppCompatImageView menuBtn, @NonNull TextView seeAllLbl,
      @NonNull AppCompatImageView tabCred, @NonNull AppCompatImageView tabReputation,
      @NonNull AppCompatImageView tabSave, @NonNull AppCompatImageView tabShop,
      @NonNull TextView tvAmount, @NonNull TextView tvTitle, @NonNull TextView txtLabel,
      @NonNull RelativeLayout view1, @NonNull RelativeLayout view2, @NonNull ConstraintLayout view3) {
    this.rootView = rootView;
    this.assetListFragmentContainer = assetListFragmentContainer;
    this.circularProgress = circularProgress;
    this.fragmentLayout = fragmentLayout;
    this.g1 = g1;
    this.g2 = g2;
    this.g4 = g4;
    this.menuBtn = menuBtn;
    this.seeAllLbl = seeAllLbl;
    this.tabCred = tabCred;
    this.tabReputation = tabReputation;
    this.tabSave = tabSave;
    this.tabShop = tabShop;
    this.tvAmount = tvAmount;
    this.tvTitle = tvTitle;
    this.txtLabel = txtLabel;
    this.view1 = view1;
    this.view2 = view2;
    this.view3 = view3;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Leaves the root detached, with no parent, so the caller must add it to a view tree.
   */
  @NonNull
  public static FragmentHomeSavingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeSavingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false third argument keeps the inflater from attaching and makes it return the layout's
    // root; parent only supplies layout parameters.
    View root = inflater.inflate(R.layout.fragment_home_savings, parent, false);
    // Manual attaching happens only on request; a true flag with a null parent throws
    // NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a NestedScrollView and must contain all eighteen looked-up ids; otherwise it
   * throws NullPointerException or ClassCastException.
   */
  @NonNull
  public static FragmentHomeSavingsBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // Every null result breaks out of this labeled block, so the return inside it runs only when
    // every lookup succeeded.
    missingId: {
      // Assigning id before each findViewById is what lets the code after the block report which
      // view was missing; lookups run top to bottom and stop at the first miss.
      id = R.id.assetListFragmentContainer;
      FragmentContainerView assetListFragmentContainer = rootView.findViewById(id);
      if (assetListFragmentContainer == null) {
        break missingId;
      }

      id = R.id.circular_progress;
      CircularProgressIndicator circularProgress = rootView.findViewById(id);
      if (circularProgress == null) {
        break missingId;
      }

      // Casts the root directly, without changing id. If an earlier lookup has already failed, the
      // missing-view exception wins over a ClassCastException for a wrong root type.
      NestedScrollView fragmentLayout = (NestedScrollView) rootView;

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

      id = R.id.g4;
      Guideline g4 = rootView.findViewById(id);
      if (g4 == null) {
        break missingId;
      }

      id = R.id.menuBtn;
      AppCompatImageView menuBtn = rootView.findViewById(id);
      if (menuBtn == null) {
        break missingId;
      }

      id = R.id.seeAllLbl;
      TextView seeAllLbl = rootView.findViewById(id);
      if (seeAllLbl == null) {
        break missingId;
      }

      id = R.id.tabCred;
      AppCompatImageView tabCred = rootView.findViewById(id);
      if (tabCred == null) {
        break missingId;
      }

      id = R.id.tabReputation;
      AppCompatImageView tabReputation = rootView.findViewById(id);
      if (tabReputation == null) {
        break missingId;
      }

      id = R.id.tabSave;
      AppCompatImageView tabSave = rootView.findViewById(id);
      if (tabSave == null) {
        break missingId;
      }

      id = R.id.tabShop;
      AppCompatImageView tabShop = rootView.findViewById(id);
      if (tabShop == null) {
        break missingId;
      }

      id = R.id.tvAmount;
      TextView tvAmount = rootView.findViewById(id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.txtLabel;
      TextView txtLabel = rootView.findViewById(id);
      if (txtLabel == null) {
        break missingId;
      }

      id = R.id.view1;
      RelativeLayout view1 = rootView.findViewById(id);
      if (view1 == null) {
        break missingId;
      }

      id = R.id.view2;
      RelativeLayout view2 = rootView.findViewById(id);
      if (view2 == null) {
        break missingId;
      }

      id = R.id.view3;
      ConstraintLayout view3 = rootView.findViewById(id);
      if (view3 == null) {
        break missingId;
      }

      // The root object is passed both as rootView and as fragmentLayout.
      return new FragmentHomeSavingsBinding((NestedScrollView) rootView,
          assetListFragmentContainer, circularProgress, fragmentLayout, g1, g2, g4, menuBtn,
          seeAllLbl, tabCred, tabReputation, tabSave, tabShop, tvAmount, tvTitle, txtLabel, view1,
          view2, view3);
    }
    // id here is the last value assigned before the break, so it is the id of the first missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    // An exception here means the layout file lacks this id, so the layout and this class must
    // declare the same set of views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
