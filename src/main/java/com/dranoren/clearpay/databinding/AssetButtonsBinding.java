/*
 * Exposes the asset_buttons layout, a LinearLayout of five RelativeLayout buttons and five images,
 * through final typed fields. The inflate overloads produce the view tree and pass its root to
 * bind. bind resolves the ten ids in declaration order and constructs the binding only when all of
 * them exist. The first missing id stops the sequence and is reported by resource name in a
 * NullPointerException.
 */
package com.dranoren.clearpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearpay.R;

public final class AssetButtonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as AppCompatImageView while the other four images are plain ImageView. A view of
   * another type at this id makes the assignment in bind throw ClassCastException.
   */
  @NonNull
  public final AppCompatImageView imgBuyAsset;

  @NonNull
  public final ImageView imgPayAsset;

  @NonNull
  public final ImageView imgReceiveAsset;

  @NonNull
  public final ImageView imgSellAsset;

  @NonNull
  public final ImageView imgTransactions;

  @NonNull
  public final RelativeLayout vwBuyButton;

  @NonNull
  public final RelativeLayout vwChargeButton;

  @NonNull
  public final RelativeLayout vwHistory;

  @NonNull
  public final RelativeLayout vwPayButton;

  @NonNull
  public final RelativeLayout vwSellButton;

  /**
   * Only bind calls this, after confirming each view is non-null.
   */
  private AssetButtonsBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView imgBuyAsset, @NonNull ImageView imgPayAsset,
      @NonNull ImageView imgReceiveAsset, @NonNull ImageView imgSellAsset,
      @NonNull ImageView imgTransactions, @NonNull RelativeLayout vwBuyButton,
      @NonNull RelativeLayout vwChargeButton, @NonNull RelativeLayout vwHistory,
      @NonNull RelativeLayout vwPayButton, @NonNull RelativeLayout vwSellButton) {
    this.rootView = rootView;
    this.imgBuyAsset = imgBuyAsset;
    this.imgPayAsset = imgPayAsset;
    this.imgReceiveAsset = imgReceiveAsset;
    this.imgSellAsset = imgSellAsset;
    this.imgTransactions = imgTransactions;
    this.vwBuyButton = vwBuyButton;
    this.vwChargeButton = vwChargeButton;
    this.vwHistory = vwHistory;
    this.vwPayButton = vwPayButton;
    this.vwSellButton = vwSellButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AssetButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AssetButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent builds the root's layout params for it without attaching. addView then
    // attaches only on request, so a null parent with attachToParent true throws.
    View root = inflater.inflate(R.layout.asset_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AssetButtonsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before each findViewById call, so after a break it holds the id that
    // returned null, for the error below.
    missingId: {
      id = R.id.imgBuyAsset;
      AppCompatImageView imgBuyAsset = rootView.findViewById(id);
      if (imgBuyAsset == null) {
        break missingId;
      }

      id = R.id.imgPayAsset;
      ImageView imgPayAsset = rootView.findViewById(id);
      if (imgPayAsset == null) {
        break missingId;
      }

      id = R.id.imgReceiveAsset;
      ImageView imgReceiveAsset = rootView.findViewById(id);
      if (imgReceiveAsset == null) {
        break missingId;
      }

      id = R.id.imgSellAsset;
      ImageView imgSellAsset = rootView.findViewById(id);
      if (imgSellAsset == null) {
        break missingId;
      }

      id = R.id.imgTransactions;
      ImageView imgTransactions = rootView.findViewById(id);
      if (imgTransactions == null) {
        break missingId;
      }

      id = R.id.vwBuyButton;
      RelativeLayout vwBuyButton = rootView.findViewById(id);
      if (vwBuyButton == null) {
        break missingId;
      }

      id = R.id.vwChargeButton;
      RelativeLayout vwChargeButton = rootView.findViewById(id);
      if (vwChargeButton == null) {
        break missingId;
      }

      id = R.id.vwHistory;
      RelativeLayout vwHistory = rootView.findViewById(id);
      if (vwHistory == null) {
        break missingId;
      }

      id = R.id.vwPayButton;
      RelativeLayout vwPayButton = rootView.findViewById(id);
      if (vwPayButton == null) {
        break missingId;
      }

      id = R.id.vwSellButton;
      RelativeLayout vwSellButton = rootView.findViewById(id);
      if (vwSellButton == null) {
        break missingId;
      }

      // Reached only if all ten lookups returned views. The root must be a LinearLayout for the
      // cast to succeed.
      return new AssetButtonsBinding((LinearLayout) rootView, imgBuyAsset, imgPayAsset,
          imgReceiveAsset, imgSellAsset, imgTransactions, vwBuyButton, vwChargeButton, vwHistory,
          vwPayButton, vwSellButton);
    }
    // Example: if vwHistory is absent, the seven lookups before it pass and the eighth breaks.
    // vwPayButton and vwSellButton are never checked, so only vwHistory is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
