/*
 * Binds the views of the fragment_home_checking layout to typed final fields. Both inflate methods
 * end in bind, and a caller may also pass an already inflated view to bind directly. bind looks up
 * each required id under the root and stops at the first one that is absent, throwing with that
 * id's resource name. Otherwise it passes every view to the private constructor, so a built
 * instance never holds a null field.
 */
package com.dranoren.clearpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import com.dranoren.clearpay.R;

public final class FragmentHomeCheckingBinding implements ViewBinding {
  /**
   * The view given to bind; getRoot returns it, and fragmentLayout refers to this same object.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final AppCompatImageView addBtn;

  /**
   * A plain FrameLayout here, while the savings binding declares the same id as a
   * FragmentContainerView.
   */
  @NonNull
  public final FrameLayout assetListFragmentContainer;

  @NonNull
  public final CircularProgressIndicator circularProgress;

  @NonNull
  public final AppCompatImageView clearLogo;

  /**
   * Not looked up by id: bind sets it to the root itself, cast to NestedScrollView.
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
   * Private, so bind is the only way to build an instance; it stores each argument as given and
   * checks nothing, because bind has already rejected nulls.
   */
  private FragmentHomeCheckingBinding(@NonNull NestedScrollView rootView,
      @NonNull AppCompatImageView addBtn, @NonNull FrameLayout assetListFragmentContainer,
      @NonNull CircularProgressIndicator circularProgress, @NonNull AppCompatImageView clearLogo,
      @NonNull NestedScrollView fragmentLayout, @NonNull Guideline g1, @NonNull Guideline g2,
      @NonNull Guideline g4, @NonNull AppCompatImageView menuBtn, @NonNull TextView seeAllLbl,
      @NonNull AppCompatImageView tabCred, @NonNull AppCompatImageView tabReputation,
      @NonNull AppCompatImageView tabSave, @NonNull AppCompatImageView tabShop,
      @NonNull TextView tvAmount, @NonNull TextView tvTitle, @NonNull TextView txtLabel,
      @NonNull RelativeLayout view1, @NonNull RelativeLayout view2, @NonNull ConstraintLayout view3) {
    this.rootView = rootView;
    this.addBtn = addBtn;
    this.assetListFragmentContainer = assetListFragmentContainer;
    this.circularProgress = circularProgress;
    this.clearLogo = clearLogo;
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
   * Calls the three-argument form with a null parent and attachToParent false, so the returned
   * root is not placed in any view tree.
   */
  @NonNull
  public static FragmentHomeCheckingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; with true, parent.addView is called
   * directly and a null parent throws NullPointerException.
   */
  @NonNull
  public static FragmentHomeCheckingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. parent is passed only so the root gets layout
    // parameters for that parent type, and any attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_home_checking, parent, false);
    // Attaching after inflating keeps the returned root as the layout's own NestedScrollView,
    // whereas an inflater told to attach returns the parent instead.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view that contains the required ids, whether or not it came from inflate; the root
   * must be a NestedScrollView, or the cast below throws ClassCastException.
   */
  @NonNull
  public static FragmentHomeCheckingBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // Each failed lookup breaks out of this labeled block and skips the return, so control falls
    // to the throw with id still naming the view that was not found.
    missingId: {
      // id is set before each lookup so that a break reports the right view. Because views are
      // checked in this order, if both addBtn and clearLogo were missing only addBtn would be
      // reported.
      id = R.id.addBtn;
      AppCompatImageView addBtn = rootView.findViewById(id);
      if (addBtn == null) {
        break missingId;
      }

      id = R.id.assetListFragmentContainer;
      FrameLayout assetListFragmentContainer = rootView.findViewById(id);
      if (assetListFragmentContainer == null) {
        break missingId;
      }

      id = R.id.circular_progress;
      CircularProgressIndicator circularProgress = rootView.findViewById(id);
      if (circularProgress == null) {
        break missingId;
      }

      id = R.id.clearLogo;
      AppCompatImageView clearLogo = rootView.findViewById(id);
      if (clearLogo == null) {
        break missingId;
      }

      // No lookup or null check is needed here, and id keeps its last value. A root of the wrong
      // type fails with ClassCastException only after the four lookups above have passed.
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

      // Reached only when all nineteen lookups succeeded; the root is passed twice, once as
      // rootView and once as fragmentLayout.
      return new FragmentHomeCheckingBinding((NestedScrollView) rootView, addBtn,
          assetListFragmentContainer, circularProgress, clearLogo, fragmentLayout, g1, g2, g4,
          menuBtn, seeAllLbl, tabCred, tabReputation, tabSave, tabShop, tvAmount, tvTitle, txtLabel,
          view1, view2, view3);
    }
    // Converts the numeric id into its full resource name, in package:type/entry form, so the
    // message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view ends binding with this exception instead of a partly filled binding, so the
    // layout must contain every id checked above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
