/*
 * Gives typed access to the views of the send screen's layout, either by inflating
 * R.layout.activity_send or by binding a view tree that already exists. Both inflate overloads end
 * in bind, which looks up each required child by id in a fixed order. It calls the private
 * constructor only when every lookup succeeds, and otherwise throws, naming the first id it could
 * not find. The root is cast to ScrollView, so that layout must have a ScrollView at its top.
 */
package com.dranoren.clearpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearpay.R;

public final class ActivitySendBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it holds the view passed to bind, cast to
   * ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Every public view field is final and cannot be null once built, because bind refuses to
   * construct the binding when any lookup returns null, so callers need no null checks.
   */
  @NonNull
  public final LinearLayout addressView;

  @NonNull
  public final View g1;

  @NonNull
  public final Guideline g2;

  @NonNull
  public final AppCompatImageView imgArrow;

  @NonNull
  public final AppCompatImageView imgContactLogo;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatEditText lblScannedPK;

  @NonNull
  public final TextView lblSelectedContactName;

  @NonNull
  public final CheckBox lockIssuerCheckBox;

  @NonNull
  public final LinearLayout memoView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvAction;

  @NonNull
  public final AppCompatTextView tvAdvanceMemo;

  @NonNull
  public final TextView tvBLabel;

  @NonNull
  public final TextView tvBalance;

  @NonNull
  public final AppCompatEditText tvCLRAmount;

  @NonNull
  public final AppCompatTextView tvClrLabel;

  @NonNull
  public final TextView tvLabel;

  @NonNull
  public final AppCompatEditText tvMemo;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final AppCompatTextView tvUsdLabel;

  @NonNull
  public final AppCompatTextView tvUsdValue;

  @NonNull
  public final View viewLine;

  @NonNull
  public final AppCompatImageView vwScanPK;

  /**
   * Does no checks of its own; bind is its only caller and reaches it only after finding every
   * view, so no partially filled binding can exist.
   */
  private ActivitySendBinding(@NonNull ScrollView rootView, @NonNull LinearLayout addressView,
      @NonNull View g1, @NonNull Guideline g2, @NonNull AppCompatImageView imgArrow,
      @NonNull AppCompatImageView imgContactLogo, @NonNull AppCompatImageView ivBack,
      @NonNull AppCompatEditText lblScannedPK, @NonNull TextView lblSelectedContactName,
      @NonNull CheckBox lockIssuerCheckBox, @NonNull LinearLayout memoView,
      @NonNull ProgressBar progressBar, @NonNull TextView tvAction,
      @NonNull AppCompatTextView tvAdvanceMemo, @NonNull TextView tvBLabel,
      @NonNull TextView tvBalance, @NonNull AppCompatEditText tvCLRAmount,
      @NonNull AppCompatTextView tvClrLabel, @NonNull TextView tvLabel,
      @NonNull AppCompatEditText tvMemo, @NonNull TextView tvTitle,
      @NonNull AppCompatTextView tvUsdLabel, @NonNull AppCompatTextView tvUsdValue,
      @NonNull View viewLine, @NonNull AppCompatImageView vwScanPK) {
    this.rootView = rootView;
    this.addressView = addressView;
    this.g1 = g1;
    this.g2 = g2;
    this.imgArrow = imgArrow;
    this.imgContactLogo = imgContactLogo;
    this.ivBack = ivBack;
    this.lblScannedPK = lblScannedPK;
    this.lblSelectedContactName = lblSelectedContactName;
    this.lockIssuerCheckBox = lockIssuerCheckBox;
    this.memoView = memoView;
    this.progressBar = progressBar;
    this.tvAction = tvAction;
    this.tvAdvanceMemo = tvAdvanceMemo;
    this.tvBLabel = tvBLabel;
    this.tvBalance = tvBalance;
    this.tvCLRAmount = tvCLRAmount;
    this.tvClrLabel = tvClrLabel;
    this.tvLabel = tvLabel;
    this.tvMemo = tvMemo;
    this.tvTitle = tvTitle;
    this.tvUsdLabel = tvUsdLabel;
    this.tvUsdValue = tvUsdValue;
    this.viewLine = viewLine;
    this.vwScanPK = vwScanPK;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Narrows ViewBinding's getRoot return type to ScrollView and returns the same view that bind
    // received.
    return rootView;
  }

  @NonNull
  public static ActivitySendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attachToParent is true, because LayoutInflater
    // would otherwise return the parent instead of the new root, and bind would then search and
    // cast the parent. Passing parent still lets the inflater build layout parameters for the root
    // from that parent.
    View root = inflater.inflate(R.layout.activity_send, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, since this call is made on whatever parent
      // was passed.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySendBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Labeled block: each failed lookup breaks out, which skips the return and falls through to
    // the exception below, so the block has no other normal exit. Lookups run in the listed order
    // and stop at the first miss; if both tvMemo and tvTitle were absent, only tvMemo would be
    // reported.
    missingId: {
      id = R.id.addressView;
      // findViewById searches rootView and its descendants and returns null when no view has the
      // id. The assignment casts to the local's type, so a view that exists with the wrong class
      // throws ClassCastException here rather than being reported as missing.
      LinearLayout addressView = rootView.findViewById(id);
      if (addressView == null) {
        break missingId;
      }

      id = R.id.g1;
      View g1 = rootView.findViewById(id);
      if (g1 == null) {
        break missingId;
      }

      id = R.id.g2;
      Guideline g2 = rootView.findViewById(id);
      if (g2 == null) {
        break missingId;
      }

      id = R.id.imgArrow;
      AppCompatImageView imgArrow = rootView.findViewById(id);
      if (imgArrow == null) {
        break missingId;
      }

      id = R.id.imgContactLogo;
      AppCompatImageView imgContactLogo = rootView.findViewById(id);
      if (imgContactLogo == null) {
        break missingId;
      }

      id = R.id.ivBack;
      AppCompatImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.lblScannedPK;
      AppCompatEditText lblScannedPK = rootView.findViewById(id);
      if (lblScannedPK == null) {
        break missingId;
      }

      id = R.id.lblSelectedContactName;
      TextView lblSelectedContactName = rootView.findViewById(id);
      if (lblSelectedContactName == null) {
        break missingId;
      }

      id = R.id.lockIssuerCheckBox;
      CheckBox lockIssuerCheckBox = rootView.findViewById(id);
      if (lockIssuerCheckBox == null) {
        break missingId;
      }

      id = R.id.memoView;
      LinearLayout memoView = rootView.findViewById(id);
      if (memoView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvAction;
      TextView tvAction = rootView.findViewById(id);
      if (tvAction == null) {
        break missingId;
      }

      id = R.id.tvAdvanceMemo;
      AppCompatTextView tvAdvanceMemo = rootView.findViewById(id);
      if (tvAdvanceMemo == null) {
        break missingId;
      }

      id = R.id.tvBLabel;
      TextView tvBLabel = rootView.findViewById(id);
      if (tvBLabel == null) {
        break missingId;
      }

      id = R.id.tvBalance;
      TextView tvBalance = rootView.findViewById(id);
      if (tvBalance == null) {
        break missingId;
      }

      id = R.id.tvCLRAmount;
      AppCompatEditText tvCLRAmount = rootView.findViewById(id);
      if (tvCLRAmount == null) {
        break missingId;
      }

      id = R.id.tvClrLabel;
      AppCompatTextView tvClrLabel = rootView.findViewById(id);
      if (tvClrLabel == null) {
        break missingId;
      }

      id = R.id.tvLabel;
      TextView tvLabel = rootView.findViewById(id);
      if (tvLabel == null) {
        break missingId;
      }

      id = R.id.tvMemo;
      AppCompatEditText tvMemo = rootView.findViewById(id);
      if (tvMemo == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvUsdLabel;
      AppCompatTextView tvUsdLabel = rootView.findViewById(id);
      if (tvUsdLabel == null) {
        break missingId;
      }

      id = R.id.tvUsdValue;
      AppCompatTextView tvUsdValue = rootView.findViewById(id);
      if (tvUsdValue == null) {
        break missingId;
      }

      id = R.id.viewLine;
      View viewLine = rootView.findViewById(id);
      if (viewLine == null) {
        break missingId;
      }

      id = R.id.vwScanPK;
      AppCompatImageView vwScanPK = rootView.findViewById(id);
      if (vwScanPK == null) {
        break missingId;
      }

      // Reached only after all lookups succeeded. The root cast comes last, so a root that is not
      // a ScrollView throws ClassCastException even though every child was found.
      return new ActivitySendBinding((ScrollView) rootView, addressView, g1, g2, imgArrow,
          imgContactLogo, ivBack, lblScannedPK, lblSelectedContactName, lockIssuerCheckBox,
          memoView, progressBar, tvAction, tvAdvanceMemo, tvBLabel, tvBalance, tvCLRAmount,
          tvClrLabel, tvLabel, tvMemo, tvTitle, tvUsdLabel, tvUsdValue, viewLine, vwScanPK);
    }
    // id still holds the value from the lookup that failed, so the name matches the missing view;
    // getResourceName gives the full package:type/entry form, ending in id/tvMemo for that view.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps bind's NonNull contract: a caller gets either a
    // fully filled binding or this exception naming the view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
