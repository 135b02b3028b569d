/*
 * Looks up the views of the activity_asset_detail layout once and holds them in final fields, so
 * callers reach each view through a typed field instead of repeated findViewById calls. Either
 * inflate overload builds the view tree and hands its root to bind. bind finds every required
 * child in a fixed order, casts it to its field type and passes all of them to the private
 * constructor. A missing view stops bind with a NullPointerException that names the first absent
 * ID, so an instance only exists when every field is filled.
 */
package com.dranoren.clearpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearpay.R;

/**
 * The constructor is private, so bind is the only way to get an instance, and every field is final
 * and set once there.
 */
public final class ActivityAssetDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgAssetLogo;

  @NonNull
  public final ImageView imgBuy;

  @NonNull
  public final ImageView imgOrgLogo;

  @NonNull
  public final ImageView imgVisit;

  @NonNull
  public final ImageView imgWatch;

  @NonNull
  public final RelativeLayout layoutProgress;

  @NonNull
  public final NestedScrollView layoutScroll;

  @NonNull
  public final TextView lblAssetCode;

  @NonNull
  public final TextView lblBuy;

  @NonNull
  public final TextView lblBy;

  @NonNull
  public final TextView lblProgressLabel;

  @NonNull
  public final TextView lblVisit;

  @NonNull
  public final TextView lblWatch;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvAssetDetails;

  /**
   * Holds the binding object for the app bar rather than its raw View, so callers reach the bar
   * through that binding.
   */
  @NonNull
  public final LayoutAppBarWhiteBinding toolbarLayout;

  @NonNull
  public final RelativeLayout vwBuyAsset;

  @NonNull
  public final RelativeLayout vwVisit;

  @NonNull
  public final RelativeLayout vwWatchAsset;

  private ActivityAssetDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgAssetLogo, @NonNull ImageView imgBuy, @NonNull ImageView imgOrgLogo,
      @NonNull ImageView imgVisit, @NonNull ImageView imgWatch,
      @NonNull RelativeLayout layoutProgress, @NonNull NestedScrollView layoutScroll,
      @NonNull TextView lblAssetCode, @NonNull TextView lblBuy, @NonNull TextView lblBy,
      @NonNull TextView lblProgressLabel, @NonNull TextView lblVisit, @NonNull TextView lblWatch,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView rvAssetDetails,
      @NonNull LayoutAppBarWhiteBinding toolbarLayout, @NonNull RelativeLayout vwBuyAsset,
      @NonNull RelativeLayout vwVisit, @NonNull RelativeLayout vwWatchAsset) {
    this.rootView = rootView;
    this.imgAssetLogo = imgAssetLogo;
    this.imgBuy = imgBuy;
    this.imgOrgLogo = imgOrgLogo;
    this.imgVisit = imgVisit;
    this.imgWatch = imgWatch;
    this.layoutProgress = layoutProgress;
    this.layoutScroll = layoutScroll;
    this.lblAssetCode = lblAssetCode;
    this.lblBuy = lblBuy;
    this.lblBy = lblBy;
    this.lblProgressLabel = lblProgressLabel;
    this.lblVisit = lblVisit;
    this.lblWatch = lblWatch;
    this.progressBar = progressBar;
    this.rvAssetDetails = rvAssetDetails;
    this.toolbarLayout = toolbarLayout;
    this.vwBuyAsset = vwBuyAsset;
    this.vwVisit = vwVisit;
    this.vwWatchAsset = vwWatchAsset;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAssetDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent leaves the root detached and without layout parameters from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAssetDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here: a given parent only supplies layout parameters to the
    // root, and attaching, when asked for, is done by the addView below.
    View root = inflater.inflate(R.layout.activity_asset_detail, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAssetDetailBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before calling findViewById, so a break out of this labeled block leaves
    // id holding the ID that was not found, for the code after the block to name. Only the first
    // missing view is reported: if both lblBuy and vwVisit were absent, the lblBuy check breaks
    // first and vwVisit is never looked up.
    missingId: {
      id = R.id.imgAssetLogo;
      // findViewById searches the root and its descendants; a view found under this ID but of
      // another class throws ClassCastException at the cast instead of reaching the null check.
      ImageView imgAssetLogo = (ImageView) rootView.findViewById(id);
      if (imgAssetLogo == null) {
        break missingId;
      }

      id = R.id.imgBuy;
      ImageView imgBuy = (ImageView) rootView.findViewById(id);
      if (imgBuy == null) {
        break missingId;
      }

      id = R.id.imgOrgLogo;
      ImageView imgOrgLogo = (ImageView) rootView.findViewById(id);
      if (imgOrgLogo == null) {
        break missingId;
      }

      id = R.id.imgVisit;
      ImageView imgVisit = (ImageView) rootView.findViewById(id);
      if (imgVisit == null) {
        break missingId;
      }

      id = R.id.imgWatch;
      ImageView imgWatch = (ImageView) rootView.findViewById(id);
      if (imgWatch == null) {
        break missingId;
      }

      id = R.id.layoutProgress;
      RelativeLayout layoutProgress = (RelativeLayout) rootView.findViewById(id);
      if (layoutProgress == null) {
        break missingId;
      }

      id = R.id.layoutScroll;
      NestedScrollView layoutScroll = (NestedScrollView) rootView.findViewById(id);
      if (layoutScroll == null) {
        break missingId;
      }

      id = R.id.lblAssetCode;
      TextView lblAssetCode = (TextView) rootView.findViewById(id);
      if (lblAssetCode == null) {
        break missingId;
      }

      id = R.id.lblBuy;
      TextView lblBuy = (TextView) rootView.findViewById(id);
      if (lblBuy == null) {
        break missingId;
      }

      id = R.id.lblBy;
      TextView lblBy = (TextView) rootView.findViewById(id);
      if (lblBy == null) {
        break missingId;
      }

      id = R.id.lblProgressLabel;
      TextView lblProgressLabel = (TextView) rootView.findViewById(id);
      if (lblProgressLabel == null) {
        break missingId;
      }

      id = R.id.lblVisit;
      TextView lblVisit = (TextView) rootView.findViewById(id);
      if (lblVisit == null) {
        break missingId;
      }

      id = R.id.lblWatch;
      TextView lblWatch = (TextView) rootView.findViewById(id);
      if (lblWatch == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvAssetDetails;
      RecyclerView rvAssetDetails = (RecyclerView) rootView.findViewById(id);
      if (rvAssetDetails == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      // Kept as a plain View with no cast, because it is only passed on to
      // LayoutAppBarWhiteBinding.bind, which takes a View.
      View toolbarLayout = rootView.findViewById(id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // This nested bind runs before the remaining lookups, so it has already happened when a
      // later view such as vwBuyAsset turns out to be missing.
      LayoutAppBarWhiteBinding binding_toolbarLayout = LayoutAppBarWhiteBinding.bind(toolbarLayout);

      id = R.id.vwBuyAsset;
      RelativeLayout vwBuyAsset = (RelativeLayout) rootView.findViewById(id);
      if (vwBuyAsset == null) {
        break missingId;
      }

      id = R.id.vwVisit;
      RelativeLayout vwVisit = (RelativeLayout) rootView.findViewById(id);
      if (vwVisit == null) {
        break missingId;
      }

      id = R.id.vwWatchAsset;
      RelativeLayout vwWatchAsset = (RelativeLayout) rootView.findViewById(id);
      if (vwWatchAsset == null) {
        break missingId;
      }

      // The root is cast last, so a root that is not a LinearLayout throws ClassCastException only
      // after every child lookup succeeded.
      return new ActivityAssetDetailBinding((LinearLayout) rootView, imgAssetLogo, imgBuy,
          imgOrgLogo, imgVisit, imgWatch, layoutProgress, layoutScroll, lblAssetCode, lblBuy, lblBy,
          lblProgressLabel, lblVisit, lblWatch, progressBar, rvAssetDetails, binding_toolbarLayout,
          vwBuyAsset, vwVisit, vwWatchAsset);
    }
    // The resource name, such as "com.dranoren.clearpay:id/imgBuy", makes the failure point at the
    // exact view that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null means callers always get a fully bound object or an
    // exception; a missing lblWatch gives the message Missing required view with ID:
    // com.dranoren.clearpay:id/lblWatch.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
