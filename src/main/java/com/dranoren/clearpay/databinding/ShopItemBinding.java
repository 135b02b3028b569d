/*
 * Binds the shop_item layout: a LinearLayout root holding a logo image and four text views. Both
 * inflate overloads end in bind. bind finds the five children by ID in a fixed order and returns a
 * binding only when every one exists; otherwise it throws, naming the first one missing.
 */
package com.dranoren.clearpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearpay.R;

/**
 * ViewBinding implementation for {@code shop_item.xml} layout.
 */
public final class ShopItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView logo;

  @NonNull
  public final TextView tvAction;

  @NonNull
  public final TextView tvActionValue;

  @NonNull
  public final TextView tvAmount1;

  @NonNull
  public final TextView tvAmount2;

  /**
   * Only bind calls this, once all five lookups have returned non-null views.
   */
  private ShopItemBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageView logo,
      @NonNull TextView tvAction, @NonNull TextView tvActionValue, @NonNull TextView tvAmount1,
      @NonNull TextView tvAmount2) {
    this.rootView = rootView;
    this.logo = logo;
    this.tvAction = tvAction;
    this.tvActionValue = tvActionValue;
    this.tvAmount1 = tvAmount1;
    this.tvAmount2 = tvAmount2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShopItemBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means nothing is attached and the root's layout parameters are not resolved
    // against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShopItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passes false so the inflater returns the item root rather than parent. parent only supplies
    // layout parameters here, and addView below does the attaching.
    View root = inflater.inflate(R.layout.shop_item, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent fails at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShopItemBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its ID.
    int id;
    // Because id is set before each lookup, a missing view is reported by its own ID. For example,
    // if tvAmount1 and tvAmount2 are both absent, the search stops at tvAmount1 and the message
    // names it.
    missingId: {
      id = R.id.logo;
      AppCompatImageView logo = rootView.findViewById(id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.tvAction;
      TextView tvAction = rootView.findViewById(id);
      if (tvAction == null) {
        break missingId;
      }

      id = R.id.tvActionValue;
      TextView tvActionValue = rootView.findViewById(id);
      if (tvActionValue == null) {
        break missingId;
      }

      id = R.id.tvAmount1;
      TextView tvAmount1 = rootView.findViewById(id);
      if (tvAmount1 == null) {
        break missingId;
      }

      id = R.id.tvAmount2;
      TextView tvAmount2 = rootView.findViewById(id);
      if (tvAmount2 == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a LinearLayout.
      return new ShopItemBinding((LinearLayout) rootView, logo, tvAction, tvActionValue, tvAmount1,
          tvAmount2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
