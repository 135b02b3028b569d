/*
 * Binds activity_kyc_info to its root ConstraintLayout, six plain child views and one nested
 * binding for the toolbar. inflate produces the tree and hands it to bind. bind finds each id in
 * order and throws, naming the first absent one. For toolbarLayout, bind wraps the found view in a
 * LayoutAppBarWhiteBinding before constructing the object.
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

public final class ActivityKycInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final TextView lblProgressLabel;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout rlCancelButton;

  @NonNull
  public final RelativeLayout rlContinueButton;

  @NonNull
  public final TextView textView3;

  /**
   * Holds a binding object rather than a View; it is built in bind from the view with id
   * toolbarLayout.
   */
  @NonNull
  public final LayoutAppBarWhiteBinding toolbarLayout;

  /**
   * Private, so that instances come only from bind after every lookup and the nested bind have
   * succeeded.
   */
  private ActivityKycInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView3, @NonNull TextView lblProgressLabel,
      @NonNull ProgressBar progressBar, @NonNull RelativeLayout rlCancelButton,
      @NonNull RelativeLayout rlContinueButton, @NonNull TextView textView3,
      @NonNull LayoutAppBarWhiteBinding toolbarLayout) {
    this.rootView = rootView;
    this.imageView3 = imageView3;
    this.lblProgressLabel = lblProgressLabel;
    this.progressBar = progressBar;
    this.rlCancelButton = rlCancelButton;
    this.rlContinueButton = rlContinueButton;
    this.textView3 = textView3;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityKycInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityKycInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching is left to the check below.
    View root = inflater.inflate(R.layout.activity_kyc_info, parent, false);
    // A true attachToParent with a null parent would fail at addView, so parent must be non-null
    // in that case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityKycInfoBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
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

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rlCancelButton;
      RelativeLayout rlCancelButton = rootView.findViewById(id);
      if (rlCancelButton == null) {
        break missingId;
      }

      id = R.id.rlContinueButton;
      RelativeLayout rlContinueButton = rootView.findViewById(id);
      if (rlContinueButton == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = rootView.findViewById(id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      // Looked up as a plain View, so a view of any class with this id passes the null check here.
      View toolbarLayout = rootView.findViewById(id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // Runs only once the toolbar view is known to be non-null; any exception thrown inside
      // LayoutAppBarWhiteBinding.bind is not caught here, so it propagates in place of the
      // missing-view message below.
      LayoutAppBarWhiteBinding binding_toolbarLayout = LayoutAppBarWhiteBinding.bind(toolbarLayout);

      // The cast requires a ConstraintLayout root; another root class throws ClassCastException
      // after all lookups pass.
      return new ActivityKycInfoBinding((ConstraintLayout) rootView, imageView3, lblProgressLabel,
          progressBar, rlCancelButton, rlContinueButton, textView3, binding_toolbarLayout);
    }
    // Reached only by a break, so id names the first of the seven lookups that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
