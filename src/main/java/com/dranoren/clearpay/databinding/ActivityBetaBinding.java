/*
 * Binds the five required views of the activity_beta layout, whose root is a ConstraintLayout,
 * into final fields. inflate builds the tree and passes its root to bind. bind checks each view in
 * a fixed order, wraps the toolbar view in its own LayoutAppBarWhiteBinding, and throws a
 * NullPointerException naming the first ID it cannot find.
 */
package com.dranoren.clearpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearpay.R;

public final class ActivityBetaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final TextView lblBetaInfo;

  @NonNull
  public final TextView lblRealMoney;

  @NonNull
  public final RelativeLayout rlContinueButton;

  @NonNull
  public final LayoutAppBarWhiteBinding toolbarLayout;

  private ActivityBetaBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageView3,
      @NonNull TextView lblBetaInfo, @NonNull TextView lblRealMoney,
      @NonNull RelativeLayout rlContinueButton, @NonNull LayoutAppBarWhiteBinding toolbarLayout) {
    this.rootView = rootView;
    this.imageView3 = imageView3;
    this.lblBetaInfo = lblBetaInfo;
    this.lblRealMoney = lblRealMoney;
    this.rlContinueButton = rlContinueButton;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBetaBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container, so the returned root is detached and gets no parent layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBetaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, is used only for layout parameters; attaching is left to the addView
    // call, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_beta, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBetaBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so breaking out of this block leaves it at the first
    // missing view; for a layout missing only lblRealMoney, imageView3 and lblBetaInfo are found
    // and id ends as R.id.lblRealMoney.
    missingId: {
      id = R.id.imageView3;
      ImageView imageView3 = (ImageView) rootView.findViewById(id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.lblBetaInfo;
      TextView lblBetaInfo = (TextView) rootView.findViewById(id);
      if (lblBetaInfo == null) {
        break missingId;
      }

      id = R.id.lblRealMoney;
      TextView lblRealMoney = (TextView) rootView.findViewById(id);
      if (lblRealMoney == null) {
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
      // The toolbar View found above is passed whole to its own binding class instead of being
      // cast.
      LayoutAppBarWhiteBinding binding_toolbarLayout = LayoutAppBarWhiteBinding.bind(toolbarLayout);

      return new ActivityBetaBinding((ConstraintLayout) rootView, imageView3, lblBetaInfo,
          lblRealMoney, rlContinueButton, binding_toolbarLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break; getResourceName turns the int ID into a readable name for the
    // message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
