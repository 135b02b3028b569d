/*
 * Binds the activity_card_info layout, a ConstraintLayout root, to seven required views, one of
 * which is the toolbar held as a nested LayoutAppBarWhiteBinding. Either inflate overload inflates
 * the layout and calls bind on its root. bind looks up each view by ID in a fixed order and builds
 * the binding only when all are present; otherwise it throws a NullPointerException naming the
 * first missing ID.
 */
package com.dranoren.clearpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearpay.R;

public final class ActivityCardInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final TextView lblCurrentStatus;

  @NonNull
  public final TextView lblInfoLabel;

  @NonNull
  public final TextView lblProgressLabel;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout rlContinueButton;

  /**
   * A binding object, not a View: bind passes the found toolbar view to
   * LayoutAppBarWhiteBinding.bind and stores the result.
   */
  @NonNull
  public final LayoutAppBarWhiteBinding toolbarLayout;

  private ActivityCardInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView3, @NonNull TextView lblCurrentStatus,
      @NonNull TextView lblInfoLabel, @NonNull TextView lblProgressLabel,
      @NonNull ProgressBar progressBar, @NonNull RelativeLayout rlContinueButton,
      @NonNull LayoutAppBarWhiteBinding toolbarLayout) {
    this.rootView = rootView;
    this.imageView3 = imageView3;
    this.lblCurrentStatus = lblCurrentStatus;
    this.lblInfoLabel = lblInfoLabel;
    this.lblProgressLabel = lblProgressLabel;
    this.progressBar = progressBar;
    this.rlContinueButton = rlContinueButton;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCardInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root comes back detached and without container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCardInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_card_info, parent, false);
    // Attaching is done here rather than by the inflater, and a true attachToParent requires a
    // non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCardInfoBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before searching, so after a break id names the view that was missing;
    // if lblInfoLabel is absent, imageView3 and lblCurrentStatus are found first and id is
    // R.id.lblInfoLabel.
    missingId: {
      id = R.id.imageView3;
      // A view found under this ID that is not an ImageView throws ClassCastException here rather
      // than the missing-view exception.
      ImageView imageView3 = (ImageView) rootView.findViewById(id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.lblCurrentStatus;
      TextView lblCurrentStatus = (TextView) rootView.findViewById(id);
      if (lblCurrentStatus == null) {
        break missingId;
      }

      id = R.id.lblInfoLabel;
      TextView lblInfoLabel = (TextView) rootView.findViewById(id);
      if (lblInfoLabel == null) {
        break missingId;
      }

      id = R.id.lblProgressLabel;
      TextView lblProgressLabel = (TextView) rootView.findViewById(id);
      if (lblProgressLabel == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rlContinueButton;
      RelativeLayout rlContinueButton = (RelativeLayout) rootView.findViewById(id);
      if (rlContinueButton == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      View toolbarLayout = rootView.findViewById(id);
      if (toolbarLayout == null) {
        break missingId;
      }
      LayoutAppBarWhiteBinding binding_toolbarLayout = LayoutAppBarWhiteBinding.bind(toolbarLayout);

      // The root is cast to ConstraintLayout last, after all children are found.
      return new ActivityCardInfoBinding((ConstraintLayout) rootView, imageView3, lblCurrentStatus,
          lblInfoLabel, lblProgressLabel, progressBar, rlContinueButton, binding_toolbarLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
