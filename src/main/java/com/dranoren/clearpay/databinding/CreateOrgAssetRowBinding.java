/*
 * Wraps an inflated create_org_asset_row layout, holding its ConstraintLayout root and four child
 * views found by id. A caller either goes through inflate, which builds the view tree and hands
 * its root to bind, or passes an existing root straight to bind, as a parent binding does for an
 * included row. bind resolves the children in a fixed order and throws a NullPointerException
 * naming the first id it cannot find, so a built instance never holds a null view.
 */
package com.dranoren.clearpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearpay.R;

public final class CreateOrgAssetRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView imgLogo;

  @NonNull
  public final TextView lblAssetName;

  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final LinearLayout view11;

  private CreateOrgAssetRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView imgLogo, @NonNull TextView lblAssetName,
      @NonNull RelativeLayout relativeLayout, @NonNull LinearLayout view11) {
    this.rootView = rootView;
    this.imgLogo = imgLogo;
    this.lblAssetName = lblAssetName;
    this.relativeLayout = relativeLayout;
    this.view11 = view11;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateOrgAssetRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateOrgAssetRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater take layout params from parent
    // without adding the view. Attaching happens just below, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.create_org_asset_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateOrgAssetRowBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Example: if imgLogo and lblAssetName resolve but relative_layout does not, id still holds
    // R.id.relative_layout when the break runs, and the message names that entry.
    missingId: {
      id = R.id.imgLogo;
      AppCompatImageView imgLogo = rootView.findViewById(id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.lblAssetName;
      TextView lblAssetName = rootView.findViewById(id);
      if (lblAssetName == null) {
        break missingId;
      }

      id = R.id.relative_layout;
      RelativeLayout relativeLayout = rootView.findViewById(id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = R.id.view11;
      LinearLayout view11 = rootView.findViewById(id);
      if (view11 == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; a root of any other type raises
      // ClassCastException here.
      return new CreateOrgAssetRowBinding((ConstraintLayout) rootView, imgLogo, lblAssetName,
          relativeLayout, view11);
    }
    // Only the first missing id is reported, even when several views are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
