/*
 * Binds the activity_update_rewards_pk layout to typed fields, so callers reach its twelve named
 * views without doing their own lookups. Either inflate overload builds the view tree and hands
 * its root to bind. bind looks up every view by id in a fixed order and constructs the object only
 * once all of them are found. The first id that yields no view stops the lookup and ends in a
 * NullPointerException naming that id, so a binding never holds a null field. The root view must
 * be a LinearLayout, because bind casts it to that type.
 */
package com.dranoren.clearpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearpay.R;

public final class ActivityUpdateRewardsPkBinding implements ViewBinding {
  /**
   * Outermost view of the inflated layout. It is private and reached through getRoot, while the
   * view fields below are public and final so callers read them directly.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final AppCompatImageView imgAddDevice;

  @NonNull
  public final AppCompatImageView imgAddPerson;

  @NonNull
  public final RelativeLayout layoutOpenClearUnited;

  @NonNull
  public final RelativeLayout layoutScanQr;

  @NonNull
  public final LinearLayout layoutSetupSteps;

  @NonNull
  public final RelativeLayout layoutStepThree;

  @NonNull
  public final TextView lblChooseWallet;

  @NonNull
  public final TextView lblRewardsHeading;

  @NonNull
  public final TextView lblSelectedWalletPK;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvChooseWallet;

  /**
   * Private, so bind is the only way to create an instance, which means every argument has already
   * been checked for null.
   */
  private ActivityUpdateRewardsPkBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView image, @NonNull AppCompatImageView imgAddDevice,
      @NonNull AppCompatImageView imgAddPerson, @NonNull RelativeLayout layoutOpenClearUnited,
      @NonNull RelativeLayout layoutScanQr, @NonNull LinearLayout layoutSetupSteps,
      @NonNull RelativeLayout layoutStepThree, @NonNull TextView lblChooseWallet,
      @NonNull TextView lblRewardsHeading, @NonNull TextView lblSelectedWalletPK,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView rvChooseWallet) {
    this.rootView = rootView;
    this.image = image;
    this.imgAddDevice = imgAddDevice;
    this.imgAddPerson = imgAddPerson;
    this.layoutOpenClearUnited = layoutOpenClearUnited;
    this.layoutScanQr = layoutScanQr;
    this.layoutSetupSteps = layoutSetupSteps;
    this.layoutStepThree = layoutStepThree;
    this.lblChooseWallet = lblChooseWallet;
    this.lblRewardsHeading = lblRewardsHeading;
    this.lblSelectedWalletPK = lblSelectedWalletPK;
    this.progressBar = progressBar;
    this.rvChooseWallet = rvChooseWallet;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUpdateRewardsPkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUpdateRewardsPkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are built for it. Passing false keeps
    // the inflater from attaching, and attaching is done by hand below. If attachToParent is true,
    // parent must not be null, or addView throws.
    View root = inflater.inflate(R.layout.activity_update_rewards_pk, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUpdateRewardsPkBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id in id before searching, so when a view is missing the break leaves
    // id holding exactly the failing one. findViewById on the root matches the root itself as well
    // as any descendant.
    missingId: {
      id = R.id.image;
      AppCompatImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.imgAddDevice;
      AppCompatImageView imgAddDevice = rootView.findViewById(id);
      if (imgAddDevice == null) {
        break missingId;
      }

      id = R.id.imgAddPerson;
      AppCompatImageView imgAddPerson = rootView.findViewById(id);
      if (imgAddPerson == null) {
        break missingId;
      }

      id = R.id.layoutOpenClearUnited;
      RelativeLayout layoutOpenClearUnited = rootView.findViewById(id);
      if (layoutOpenClearUnited == null) {
        break missingId;
      }

      id = R.id.layoutScanQr;
      RelativeLayout layoutScanQr = rootView.findViewById(id);
      if (layoutScanQr == null) {
        break missingId;
      }

      id = R.id.layoutSetupSteps;
      LinearLayout layoutSetupSteps = rootView.findViewById(id);
      if (layoutSetupSteps == null) {
        break missingId;
      }

      id = R.id.layoutStepThree;
      RelativeLayout layoutStepThree = rootView.findViewById(id);
      if (layoutStepThree == null) {
        break missingId;
      }

      id = R.id.lblChooseWallet;
      TextView lblChooseWallet = rootView.findViewById(id);
      if (lblChooseWallet == null) {
        break missingId;
      }

      id = R.id.lblRewardsHeading;
      TextView lblRewardsHeading = rootView.findViewById(id);
      if (lblRewardsHeading == null) {
        break missingId;
      }

      id = R.id.lblSelectedWalletPK;
      TextView lblSelectedWalletPK = rootView.findViewById(id);
      if (lblSelectedWalletPK == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvChooseWallet;
      RecyclerView rvChooseWallet = rootView.findViewById(id);
      if (rvChooseWallet == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded. The cast throws ClassCastException if bind
      // was given a view whose root is not a LinearLayout.
      return new ActivityUpdateRewardsPkBinding((LinearLayout) rootView, image, imgAddDevice,
          imgAddPerson, layoutOpenClearUnited, layoutScanQr, layoutSetupSteps, layoutStepThree,
          lblChooseWallet, lblRewardsHeading, lblSelectedWalletPK, progressBar, rvChooseWallet);
    }
    // Reached only by a break. Example: if image and imgAddDevice are found but imgAddPerson is
    // not, id still holds R.id.imgAddPerson. The message then ends with its resource name, of the
    // form package:id/entry, rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
