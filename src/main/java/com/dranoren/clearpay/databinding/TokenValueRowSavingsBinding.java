/*
 * Binds the token_value_row_savings layout to typed fields under a ConstraintLayout root: two
 * images, an asset hint label, an asset name label, a balance label, a USD value label, a
 * ProgressBar and two nested layouts. inflate creates the tree and passes its root to bind. bind
 * looks up all nine children by ID in field order and constructs the binding only when every one
 * is found. It matches TokenValueRowBinding except for the extra lblAssetHint.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearpay.R;

/**
 * ViewBinding implementation for {@code token_value_row_savings.xml} layout.
 */
public final class TokenValueRowSavingsBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot with its ConstraintLayout type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView6;

  @NonNull
  public final AppCompatImageView imgLogo;

  @NonNull
  public final TextView lblAssetHint;

  @NonNull
  public final TextView lblAssetName;

  @NonNull
  public final AppCompatTextView lblBalance;

  @NonNull
  public final TextView lblUSDValue;

  @NonNull
  public final ProgressBar progressOffers;

  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final LinearLayout view11;

  /**
   * Only bind calls this, once all nine lookups have returned non-null views.
   */
  private TokenValueRowSavingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView6, @NonNull AppCompatImageView imgLogo,
      @NonNull TextView lblAssetHint, @NonNull TextView lblAssetName,
      @NonNull AppCompatTextView lblBalance, @NonNull TextView lblUSDValue,
      @NonNull ProgressBar progressOffers, @NonNull RelativeLayout relativeLayout,
      @NonNull LinearLayout view11) {
    this.rootView = rootView;
    this.imageView6 = imageView6;
    this.imgLogo = imgLogo;
    this.lblAssetHint = lblAssetHint;
    this.lblAssetName = lblAssetName;
    this.lblBalance = lblBalance;
    this.lblUSDValue = lblUSDValue;
    this.progressOffers = progressOffers;
    this.relativeLayout = relativeLayout;
    this.view11 = view11;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TokenValueRowSavingsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the row is not attached and its layout parameters are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TokenValueRowSavingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater returns the row root rather than parent, while parent, if
    // given, still supplies the root's layout parameters.
    View root = inflater.inflate(R.layout.token_value_row_savings, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TokenValueRowSavingsBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its ID.
    int id;
    // id is set before each lookup so that a break reports the view actually missing. For example,
    // if lblAssetHint is absent, the search stops at the third lookup and the message names
    // R.id.lblAssetHint.
    missingId: {
      id = R.id.imageView6;
      ImageView imageView6 = rootView.findViewById(id);
      if (imageView6 == null) {
        break missingId;
      }

      id = R.id.imgLogo;
      AppCompatImageView imgLogo = rootView.findViewById(id);
      if (imgLogo == null) {
        break missingId;
      }

      // Checked right after imgLogo, so a layout without this label fails even when all other
      // views are present.
      id = R.id.lblAssetHint;
      TextView lblAssetHint = rootView.findViewById(id);
      if (lblAssetHint == null) {
        break missingId;
      }

      id = R.id.lblAssetName;
      TextView lblAssetName = rootView.findViewById(id);
      if (lblAssetName == null) {
        break missingId;
      }

      id = R.id.lblBalance;
      AppCompatTextView lblBalance = rootView.findViewById(id);
      if (lblBalance == null) {
        break missingId;
      }

      id = R.id.lblUSDValue;
      TextView lblUSDValue = rootView.findViewById(id);
      if (lblUSDValue == null) {
        break missingId;
      }

      id = R.id.progressOffers;
      ProgressBar progressOffers = rootView.findViewById(id);
      if (progressOffers == null) {
        break missingId;
      }

      // The ID is R.id.relative_layout while the field is relativeLayout, so an error for this
      // view shows the underscored name.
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

      // Throws ClassCastException if the root passed to bind is not a ConstraintLayout.
      return new TokenValueRowSavingsBinding((ConstraintLayout) rootView, imageView6, imgLogo,
          lblAssetHint, lblAssetName, lblBalance, lblUSDValue, progressOffers, relativeLayout,
          view11);
    }
    // Converts the last ID tried, which is the missing one, into its full resource name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
