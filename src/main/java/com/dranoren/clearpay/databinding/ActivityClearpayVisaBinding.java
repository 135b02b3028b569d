/*
 * Binds the activity_clearpay_visa layout, a RelativeLayout root, to eighteen required views,
 * including a seek bar, an amount EditText, a confirm button and a NestedScrollView; the toolbar
 * among them is held as a nested LayoutAppBarWhiteBinding. inflate creates the view tree and
 * passes its root to bind. bind finds each view by ID in field order, casts it to its field type
 * and passes them all to the private constructor. If any ID is not found, bind throws a
 * NullPointerException naming that ID, so an instance never has an unset field.
 */
package com.dranoren.clearpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearpay.R;

public final class ActivityClearpayVisaBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatSeekBar amountSeekbar;

  @NonNull
  public final AppCompatButton btnConfirm;

  @NonNull
  public final FrameLayout fragContainer;

  @NonNull
  public final ImageView imgPayAsset;

  @NonNull
  public final ImageView imgTransactions;

  @NonNull
  public final ConstraintLayout layout1;

  @NonNull
  public final ConstraintLayout layoutAssetDetail;

  @NonNull
  public final TextView lblAssetCode;

  @NonNull
  public final TextView lblAssetDivider;

  @NonNull
  public final TextView lblCurrentBalance;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LayoutAppBarWhiteBinding toolbarLayout;

  @NonNull
  public final EditText txtAmount;

  /**
   * Typed as plain View, so bind accepts any kind of view under this ID without a cast.
   */
  @NonNull
  public final View view;

  /**
   * Also a plain View; bind does not cast it, so its class is not checked.
   */
  @NonNull
  public final View vwDivider;

  @NonNull
  public final RelativeLayout vwHistory;

  @NonNull
  public final RelativeLayout vwPayButton;

  @NonNull
  public final NestedScrollView vwScrollbar;

  /**
   * Receives views that bind has already found and checked; nothing is looked up or validated
   * here.
   */
  private ActivityClearpayVisaBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatSeekBar amountSeekbar, @NonNull AppCompatButton btnConfirm,
      @NonNull FrameLayout fragContainer, @NonNull ImageView imgPayAsset,
      @NonNull ImageView imgTransactions, @NonNull ConstraintLayout layout1,
      @NonNull ConstraintLayout layoutAssetDetail, @NonNull TextView lblAssetCode,
      @NonNull TextView lblAssetDivider, @NonNull TextView lblCurrentBalance,
      @NonNull ProgressBar progressBar, @NonNull LayoutAppBarWhiteBinding toolbarLayout,
      @NonNull EditText txtAmount, @NonNull View view, @NonNull View vwDivider,
      @NonNull RelativeLayout vwHistory, @NonNull RelativeLayout vwPayButton,
      @NonNull NestedScrollView vwScrollbar) {
    this.rootView = rootView;
    this.amountSeekbar = amountSeekbar;
    this.btnConfirm = btnConfirm;
    this.fragContainer = fragContainer;
    this.imgPayAsset = imgPayAsset;
    this.imgTransactions = imgTransactions;
    this.layout1 = layout1;
    this.layoutAssetDetail = layoutAssetDetail;
    this.lblAssetCode = lblAssetCode;
    this.lblAssetDivider = lblAssetDivider;
    this.lblCurrentBalance = lblCurrentBalance;
    this.progressBar = progressBar;
    this.toolbarLayout = toolbarLayout;
    this.txtAmount = txtAmount;
    this.view = view;
    this.vwDivider = vwDivider;
    this.vwHistory = vwHistory;
    this.vwPayButton = vwPayButton;
    this.vwScrollbar = vwScrollbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityClearpayVisaBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the root detached and without layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityClearpayVisaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even with a parent; the parent only supplies layout parameters, and
    // the root is added by addView only when attachToParent is true, which then requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_clearpay_visa, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityClearpayVisaBinding bind(@NonNull View rootView) {
    int id;
    // Setting id before each search means a break leaves the first missing view's ID in it; with
    // txtAmount and vwHistory both absent, the txtAmount check breaks first and vwHistory is never
    // searched.
    missingId: {
      id = R.id.amountSeekbar;
      // findViewById also matches the root and any descendant; a match of another class fails this
      // cast with ClassCastException, not the missing-view exception.
      AppCompatSeekBar amountSeekbar = (AppCompatSeekBar) rootView.findViewById(id);
      if (amountSeekbar == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      AppCompatButton btnConfirm = (AppCompatButton) rootView.findViewById(id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.fragContainer;
      FrameLayout fragContainer = (FrameLayout) rootView.findViewById(id);
      if (fragContainer == null) {
        break missingId;
      }

      id = R.id.imgPayAsset;
      ImageView imgPayAsset = (ImageView) rootView.findViewById(id);
      if (imgPayAsset == null) {
        break missingId;
      }

      id = R.id.imgTransactions;
      ImageView imgTransactions = (ImageView) rootView.findViewById(id);
      if (imgTransactions == null) {
        break missingId;
      }

      id = R.id.layout1;
      ConstraintLayout layout1 = (ConstraintLayout) rootView.findViewById(id);
      if (layout1 == null) {
        break missingId;
      }

      id = R.id.layoutAssetDetail;
      ConstraintLayout layoutAssetDetail = (ConstraintLayout) rootView.findViewById(id);
      if (layoutAssetDetail == null) {
        break missingId;
      }

      id = R.id.lblAssetCode;
      TextView lblAssetCode = (TextView) rootView.findViewById(id);
      if (lblAssetCode == null) {
        break missingId;
      }

      id = R.id.lblAssetDivider;
      TextView lblAssetDivider = (TextView) rootView.findViewById(id);
      if (lblAssetDivider == null) {
        break missingId;
      }

      id = R.id.lblCurrentBalance;
      TextView lblCurrentBalance = (TextView) rootView.findViewById(id);
      if (lblCurrentBalance == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      View toolbarLayout = rootView.findViewById(id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // The toolbar is bound before the later lookups, so this nested bind runs even when a view
      // after it, such as txtAmount, is missing.
      LayoutAppBarWhiteBinding binding_toolbarLayout = LayoutAppBarWhiteBinding.bind(toolbarLayout);

      id = R.id.txtAmount;
      EditText txtAmount = (EditText) rootView.findViewById(id);
      if (txtAmount == null) {
        break missingId;
      }

      id = R.id.view;
      View view = rootView.findViewById(id);
      if (view == null) {
        break missingId;
      }

      id = R.id.vwDivider;
      View vwDivider = rootView.findViewById(id);
      if (vwDivider == null) {
        break missingId;
      }

      id = R.id.vwHistory;
      RelativeLayout vwHistory = (RelativeLayout) rootView.findViewById(id);
      if (vwHistory == null) {
        break missingId;
      }

      id = R.id.vwPayButton;
      RelativeLayout vwPayButton = (RelativeLayout) rootView.findViewById(id);
      if (vwPayButton == null) {
        break missingId;
      }

      id = R.id.vwScrollbar;
      NestedScrollView vwScrollbar = (NestedScrollView) rootView.findViewById(id);
      if (vwScrollbar == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after all eighteen lookups succeed; a root of
      // another type throws ClassCastException here.
      return new ActivityClearpayVisaBinding((RelativeLayout) rootView, amountSeekbar, btnConfirm,
          fragContainer, imgPayAsset, imgTransactions, layout1, layoutAssetDetail, lblAssetCode,
          lblAssetDivider, lblCurrentBalance, progressBar, binding_toolbarLayout, txtAmount, view,
          vwDivider, vwHistory, vwPayButton, vwScrollbar);
    }
    // getResourceName turns the int held in id into a package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so callers get either a fully bound object or this
    // exception; a missing amountSeekbar reads Missing required view with ID:
    // com.dranoren.clearpay:id/amountSeekbar.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
