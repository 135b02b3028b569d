/*
 * Binds the wallet_item_radio layout, a row with an avatar image, a name and a radio button, to
 * typed fields. Inflating goes through bind, which finds the three children by id and throws if
 * one is missing. The layoutWalletItem field is not looked up; it reuses the root view.
 */
package com.dranoren.clearpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearpay.R;

public final class WalletItemRadioBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView avatarIV;

  @NonNull
  public final ConstraintLayout layoutWalletItem;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final RadioButton radio;

  private WalletItemRadioBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView avatarIV,
      @NonNull ConstraintLayout layoutWalletItem, @NonNull TextView nameTv,
      @NonNull RadioButton radio) {
    this.rootView = rootView;
    this.avatarIV = avatarIV;
    this.layoutWalletItem = layoutWalletItem;
    this.nameTv = nameTv;
    this.radio = radio;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WalletItemRadioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WalletItemRadioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching is wanted, so the binding is built from the
    // inflated root itself rather than from the parent the inflater would otherwise return.
    View root = inflater.inflate(R.layout.wallet_item_radio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WalletItemRadioBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The avatar is checked first, so a layout that lacks it fails on avatarIV before any other
      // check.
      id = R.id.avatarIV;
      ImageView avatarIV = rootView.findViewById(id);
      if (avatarIV == null) {
        break missingId;
      }

      // The root layout itself is the wallet item layout.
      ConstraintLayout layoutWalletItem = (ConstraintLayout) rootView;

      // layoutWalletItem had no lookup, so its id can never show up in the missing-view message;
      // only avatarIV, nameTv or radio can.
      id = R.id.nameTv;
      TextView nameTv = rootView.findViewById(id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.radio;
      RadioButton radio = rootView.findViewById(id);
      if (radio == null) {
        break missingId;
      }

      // rootView is passed twice, so getRoot() and layoutWalletItem return the same
      // ConstraintLayout object.
      return new WalletItemRadioBinding((ConstraintLayout) rootView, avatarIV, layoutWalletItem,
          nameTv, radio);
    }
    // id names whichever of the three searched views was found missing first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
