/*
 * Gives typed access to the views of the exchange layout, whose root is a NestedScrollView. Both
 * inflate methods end in bind, which looks up every required child by ID in a fixed order. One
 * child is an included layout; bind hands it to AssetButtonsBinding.bind and keeps that nested
 * binding as vwAssetButtons. The results go to the private constructor. If any lookup finds
 * nothing, bind throws a NullPointerException naming the missing ID. A returned instance therefore
 * has every field set.
 */
package com.dranoren.clearpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearpay.R;

public final class ActivityExchangeBinding implements ViewBinding {
  /**
   * Exposed through getRoot typed as NestedScrollView, so callers can scroll it without casting.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView etSourceAmount;

  /**
   * Typed as AppCompatEditText, unlike the other TextView fields, so callers get the editable text
   * API directly.
   */
  @NonNull
  public final AppCompatEditText etTargetAmount;

  @NonNull
  public final FragmentContainerView fragContainer;

  @NonNull
  public final Guideline g2;

  @NonNull
  public final AppCompatImageView imgExchange;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tabHalf;

  @NonNull
  public final TextView tabMax;

  @NonNull
  public final TextView tabMin;

  @NonNull
  public final LinearLayout tabView;

  @NonNull
  public final TextView tvAction;

  @NonNull
  public final TextView tvBLabel;

  @NonNull
  public final TextView tvBalance;

  @NonNull
  public final TextView tvBtcAmount;

  @NonNull
  public final TextView tvClrAmount;

  @NonNull
  public final TextView tvLabel;

  @NonNull
  public final TextView tvLabel1;

  @NonNull
  public final TextView tvNoOffers;

  @NonNull
  public final TextView tvReceiving;

  @NonNull
  public final TextView tvReceivingV1;

  @NonNull
  public final TextView tvReceivingV2;

  @NonNull
  public final AppCompatTextView tvSourceLabel;

  @NonNull
  public final TextView tvTargetLabel;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewLine;

  @NonNull
  public final View viewLine2;

  /**
   * This field holds a nested binding object, not a View. It wraps the included layout found under
   * the vwAssetButtons ID.
   */
  @NonNull
  public final AssetButtonsBinding vwAssetButtons;

  /**
   * Only bind calls this, after all lookups have passed and the nested asset-buttons binding has
   * been built.
   */
  private ActivityExchangeBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView etSourceAmount, @NonNull AppCompatEditText etTargetAmount,
      @NonNull FragmentContainerView fragContainer, @NonNull Guideline g2,
      @NonNull AppCompatImageView imgExchange, @NonNull AppCompatImageView ivBack,
      @NonNull ProgressBar progressBar, @NonNull TextView tabHalf, @NonNull TextView tabMax,
      @NonNull TextView tabMin, @NonNull LinearLayout tabView, @NonNull TextView tvAction,
      @NonNull TextView tvBLabel, @NonNull TextView tvBalance, @NonNull TextView tvBtcAmount,
      @NonNull TextView tvClrAmount, @NonNull TextView tvLabel, @NonNull TextView tvLabel1,
      @NonNull TextView tvNoOffers, @NonNull TextView tvReceiving, @NonNull TextView tvReceivingV1,
      @NonNull TextView tvReceivingV2, @NonNull AppCompatTextView tvSourceLabel,
      @NonNull TextView tvTargetLabel, @NonNull TextView tvTitle, @NonNull View viewLine,
      @NonNull View viewLine2, @NonNull AssetButtonsBinding vwAssetButtons) {
    this.rootView = rootView;
    this.etSourceAmount = etSourceAmount;
    this.etTargetAmount = etTargetAmount;
    this.fragContainer = fragContainer;
    this.g2 = g2;
    this.imgExchange = imgExchange;
    this.ivBack = ivBack;
    this.progressBar = progressBar;
    this.tabHalf = tabHalf;
    this.tabMax = tabMax;
    this.tabMin = tabMin;
    this.tabView = tabView;
    this.tvAction = tvAction;
    this.tvBLabel = tvBLabel;
    this.tvBalance = tvBalance;
    this.tvBtcAmount = tvBtcAmount;
    this.tvClrAmount = tvClrAmount;
    this.tvLabel = tvLabel;
    this.tvLabel1 = tvLabel1;
    this.tvNoOffers = tvNoOffers;
    this.tvReceiving = tvReceiving;
    this.tvReceivingV1 = tvReceivingV1;
    this.tvReceivingV2 = tvReceivingV2;
    this.tvSourceLabel = tvSourceLabel;
    this.tvTargetLabel = tvTargetLabel;
    this.tvTitle = tvTitle;
    this.viewLine = viewLine;
    this.viewLine2 = viewLine2;
    this.vwAssetButtons = vwAssetButtons;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExchangeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root gets no container-derived layout parameters; the caller
    // attaches the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExchangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; parent only guides layout-parameter creation, and
    // attaching is done by the explicit addView below. Callers must not pass a null parent with
    // attachToParent set to true.
    View root = inflater.inflate(R.layout.activity_exchange, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExchangeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id tracks the current lookup so the exception after the block names the view that was
      // missing. Lookups run in ASCII order of the field names; if both tvTitle and viewLine were
      // absent, only tvTitle would be reported, because it is checked first.
      id = R.id.etSourceAmount;
      // findViewById matches the root and its descendants; assigning the result to a specific type
      // casts it, so a view of the wrong class throws ClassCastException rather than breaking out.
      TextView etSourceAmount = rootView.findViewById(id);
      if (etSourceAmount == null) {
        break missingId;
      }

      id = R.id.etTargetAmount;
      AppCompatEditText etTargetAmount = rootView.findViewById(id);
      if (etTargetAmount == null) {
        break missingId;
      }

      id = R.id.fragContainer;
      FragmentContainerView fragContainer = rootView.findViewById(id);
      if (fragContainer == null) {
        break missingId;
      }

      id = R.id.g2;
      Guideline g2 = rootView.findViewById(id);
      if (g2 == null) {
        break missingId;
      }

      id = R.id.imgExchange;
      AppCompatImageView imgExchange = rootView.findViewById(id);
      if (imgExchange == null) {
        break missingId;
      }

      id = R.id.ivBack;
      AppCompatImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // tabHalf, tabMax and tabMin are looked up independently of tabView, so each needs its own
      // ID somewhere under the root, whatever their nesting.
      id = R.id.tabHalf;
      TextView tabHalf = rootView.findViewById(id);
      if (tabHalf == null) {
        break missingId;
      }

      id = R.id.tabMax;
      TextView tabMax = rootView.findViewById(id);
      if (tabMax == null) {
        break missingId;
      }

      id = R.id.tabMin;
      TextView tabMin = rootView.findViewById(id);
      if (tabMin == null) {
        break missingId;
      }

      id = R.id.tabView;
      LinearLayout tabView = rootView.findViewById(id);
      if (tabView == null) {
        break missingId;
      }

      id = R.id.tvAction;
      TextView tvAction = rootView.findViewById(id);
      if (tvAction == null) {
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

      id = R.id.tvBtcAmount;
      TextView tvBtcAmount = rootView.findViewById(id);
      if (tvBtcAmount == null) {
        break missingId;
      }

      id = R.id.tvClrAmount;
      TextView tvClrAmount = rootView.findViewById(id);
      if (tvClrAmount == null) {
        break missingId;
      }

      id = R.id.tvLabel;
      TextView tvLabel = rootView.findViewById(id);
      if (tvLabel == null) {
        break missingId;
      }

      id = R.id.tvLabel1;
      TextView tvLabel1 = rootView.findViewById(id);
      if (tvLabel1 == null) {
        break missingId;
      }

      id = R.id.tvNoOffers;
      TextView tvNoOffers = rootView.findViewById(id);
      if (tvNoOffers == null) {
        break missingId;
      }

      id = R.id.tvReceiving;
      TextView tvReceiving = rootView.findViewById(id);
      if (tvReceiving == null) {
        break missingId;
      }

      id = R.id.tvReceivingV1;
      TextView tvReceivingV1 = rootView.findViewById(id);
      if (tvReceivingV1 == null) {
        break missingId;
      }

      id = R.id.tvReceivingV2;
      TextView tvReceivingV2 = rootView.findViewById(id);
      if (tvReceivingV2 == null) {
        break missingId;
      }

      id = R.id.tvSourceLabel;
      AppCompatTextView tvSourceLabel = rootView.findViewById(id);
      if (tvSourceLabel == null) {
        break missingId;
      }

      id = R.id.tvTargetLabel;
      TextView tvTargetLabel = rootView.findViewById(id);
      if (tvTargetLabel == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewLine;
      View viewLine = rootView.findViewById(id);
      if (viewLine == null) {
        break missingId;
      }

      id = R.id.viewLine2;
      View viewLine2 = rootView.findViewById(id);
      if (viewLine2 == null) {
        break missingId;
      }

      id = R.id.vwAssetButtons;
      // Kept as a plain View here because its children are typed by the nested binding, not by
      // this class.
      View vwAssetButtons = rootView.findViewById(id);
      if (vwAssetButtons == null) {
        break missingId;
      }
      // The nested bind is called only after this view is known to exist. Any failure inside it
      // cannot break to this block's label; it surfaces from AssetButtonsBinding itself, with that
      // class's own message.
      AssetButtonsBinding binding_vwAssetButtons = AssetButtonsBinding.bind(vwAssetButtons);

      // A root that is not a NestedScrollView fails at this cast, after all lookups have already
      // succeeded.
      return new ActivityExchangeBinding((NestedScrollView) rootView, etSourceAmount, etTargetAmount,
          fragContainer, g2, imgExchange, ivBack, progressBar, tabHalf, tabMax, tabMin, tabView,
          tvAction, tvBLabel, tvBalance, tvBtcAmount, tvClrAmount, tvLabel, tvLabel1, tvNoOffers,
          tvReceiving, tvReceivingV1, tvReceivingV2, tvSourceLabel, tvTargetLabel, tvTitle,
          viewLine, viewLine2, binding_vwAssetButtons);
    }
    // Reached only through a break, with id naming the first view not found; getResourceName turns
    // the integer into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
