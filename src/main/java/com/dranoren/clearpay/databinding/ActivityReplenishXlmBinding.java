/*
 * Wraps the replenish screen's layout, rooted at a ConstraintLayout, with typed references to
 * eight required child views plus a nested binding for the included toolbar. Both inflate
 * overloads inflate the layout without attaching, optionally add it to the parent, and hand the
 * tree to bind. bind resolves each child by id in turn and throws on the first missing one. The
 * toolbar child is found as a plain View and then passed to LayoutAppBarWhiteBinding.bind, which
 * runs only after every other child here has been found.
 */
package com.dranoren.clearpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearpay.R;

public final class ActivityReplenishXlmBinding implements ViewBinding {
  /**
   * Root of the tree, returned by getRoot; bind casts the looked-up root to ConstraintLayout
   * before storing it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout fragContainer;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final TextView lblProgressLabel;

  @NonNull
  public final TextView lblReplenishInfo;

  @NonNull
  public final TextView lblReplenishWarning;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout rlBuyXLM;

  @NonNull
  public final RelativeLayout rlCancelButton;

  /**
   * Holds a binding object for the included toolbar rather than a view, so the toolbar's own
   * children are reached through it.
   */
  @NonNull
  public final LayoutAppBarWhiteBinding toolbarLayout;

  private ActivityReplenishXlmBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout fragContainer, @NonNull ImageView imageView3,
      @NonNull TextView lblProgressLabel, @NonNull TextView lblReplenishInfo,
      @NonNull TextView lblReplenishWarning, @NonNull ProgressBar progressBar,
      @NonNull RelativeLayout rlBuyXLM, @NonNull RelativeLayout rlCancelButton,
      @NonNull LayoutAppBarWhiteBinding toolbarLayout) {
    this.rootView = rootView;
    this.fragContainer = fragContainer;
    this.imageView3 = imageView3;
    this.lblProgressLabel = lblProgressLabel;
    this.lblReplenishInfo = lblReplenishInfo;
    this.lblReplenishWarning = lblReplenishWarning;
    this.progressBar = progressBar;
    this.rlBuyXLM = rlBuyXLM;
    this.rlCancelButton = rlCancelButton;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReplenishXlmBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReplenishXlmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always refused here and done by hand below, while a non-null parent still
    // supplies layout params; with attachToParent true and a null parent, parent.addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_replenish_xlm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReplenishXlmBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after a break it names the first view not found.
    int id;
    missingId: {
      id = R.id.fragContainer;
      FrameLayout fragContainer = rootView.findViewById(id);
      if (fragContainer == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = rootView.findViewById(id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.lblProgressLabel;
      TextView lblProgressLabel = rootView.findViewById(id);
      if (lblProgressLabel == null) {
        break missingId;
      }

      id = R.id.lblReplenishInfo;
      TextView lblReplenishInfo = rootView.findViewById(id);
      if (lblReplenishInfo == null) {
        break missingId;
      }

      id = R.id.lblReplenishWarning;
      TextView lblReplenishWarning = rootView.findViewById(id);
      if (lblReplenishWarning == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rlBuyXLM;
      RelativeLayout rlBuyXLM = rootView.findViewById(id);
      if (rlBuyXLM == null) {
        break missingId;
      }

      id = R.id.rlCancelButton;
      RelativeLayout rlCancelButton = rootView.findViewById(id);
      if (rlCancelButton == null) {
        break missingId;
      }

      // Looked up as a plain View because the binding below wraps it; only its presence under
      // rootView is checked here.
      id = R.id.toolbarLayout;
      View toolbarLayout = rootView.findViewById(id);
      if (toolbarLayout == null) {
        break missingId;
      }
      LayoutAppBarWhiteBinding binding_toolbarLayout = LayoutAppBarWhiteBinding.bind(toolbarLayout);

      // Reached only after all nine lookups succeed; the cast requires the layout root to be a
      // ConstraintLayout and throws ClassCastException otherwise.
      return new ActivityReplenishXlmBinding((ConstraintLayout) rootView, fragContainer, imageView3,
          lblProgressLabel, lblReplenishInfo, lblReplenishWarning, progressBar, rlBuyXLM,
          rlCancelButton, binding_toolbarLayout);
    }
    // For example, if progressBar is absent, the five views before it were found, id still equals
    // R.id.progressBar, and the message ends with its resource name in the form
    // package:id/progressBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
