/*
 * Binds the activity_exchange_clearpay_visa layout to typed, final references for its root
 * NestedScrollView and twenty-one child views. Callers either call inflate, which builds the view
 * tree from the layout and hands it to bind, or call bind directly on a tree that already exists.
 * bind looks up every id in a fixed order and builds the object only when all of them are found.
 * Otherwise it throws, naming the first absent id. Every reference is set once in the private
 * constructor, so instances come only through bind.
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
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearpay.R;

public final class ActivityExchangeClearpayVisaBinding implements ViewBinding {
  /**
   * The root of the bound tree is kept private and exposed through getRoot, so callers get it
   * typed as the scroll view rather than as a plain View.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final AppCompatEditText etAmount;

  @NonNull
  public final Guideline g2;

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
  public final AppCompatTextView tvBtcLabel;

  @NonNull
  public final AppCompatTextView tvClrLabel;

  @NonNull
  public final TextView tvLabel;

  @NonNull
  public final TextView tvLabel1;

  @NonNull
  public final TextView tvReceiving;

  @NonNull
  public final TextView tvReceivingV2;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUsdAmount;

  @NonNull
  public final View viewLine;

  @NonNull
  public final View viewLine2;

  /**
   * The constructor is private so that instances come only from bind, which has already checked
   * that each argument was found; it only copies the references into the matching fields.
   */
  private ActivityExchangeClearpayVisaBinding(@NonNull NestedScrollView rootView,
      @NonNull AppCompatEditText etAmount, @NonNull Guideline g2,
      @NonNull AppCompatImageView ivBack, @NonNull ProgressBar progressBar,
      @NonNull TextView tabHalf, @NonNull TextView tabMax, @NonNull TextView tabMin,
      @NonNull LinearLayout tabView, @NonNull TextView tvAction, @NonNull TextView tvBLabel,
      @NonNull TextView tvBalance, @NonNull AppCompatTextView tvBtcLabel,
      @NonNull AppCompatTextView tvClrLabel, @NonNull TextView tvLabel,
      @NonNull TextView tvLabel1, @NonNull TextView tvReceiving, @NonNull TextView tvReceivingV2,
      @NonNull TextView tvTitle, @NonNull TextView tvUsdAmount, @NonNull View viewLine,
      @NonNull View viewLine2) {
    this.rootView = rootView;
    this.etAmount = etAmount;
    this.g2 = g2;
    this.ivBack = ivBack;
    this.progressBar = progressBar;
    this.tabHalf = tabHalf;
    this.tabMax = tabMax;
    this.tabMin = tabMin;
    this.tabView = tabView;
    this.tvAction = tvAction;
    this.tvBLabel = tvBLabel;
    this.tvBalance = tvBalance;
    this.tvBtcLabel = tvBtcLabel;
    this.tvClrLabel = tvClrLabel;
    this.tvLabel = tvLabel;
    this.tvLabel1 = tvLabel1;
    this.tvReceiving = tvReceiving;
    this.tvReceivingV2 = tvReceivingV2;
    this.tvTitle = tvTitle;
    this.tvUsdAmount = tvUsdAmount;
    this.viewLine = viewLine;
    this.viewLine2 = viewLine2;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExchangeClearpayVisaBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root gets no layout params from a container;
    // the caller must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExchangeClearpayVisaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed even though attachToRoot is false, so the inflater can build layout
    // params for the root from it; attaching happens separately below.
    View root = inflater.inflate(R.layout.activity_exchange_clearpay_visa, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so a missing view throws only after the root has already been
    // added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityExchangeClearpayVisaBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id so the error can name it.
    int id;
    // Any failed check jumps out of this labelled block to the error path below; the block cannot
    // end normally because its last statement returns.
    missingId: {
      id = R.id.etAmount;
      AppCompatEditText etAmount = rootView.findViewById(id);
      if (etAmount == null) {
        break missingId;
      }

      // For example, if etAmount is found but the layout has no g2, id holds R.id.g2 when the
      // break happens, so the error names g2 and no later ids are looked up.
      id = R.id.g2;
      Guideline g2 = rootView.findViewById(id);
      if (g2 == null) {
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

      id = R.id.tvBtcLabel;
      AppCompatTextView tvBtcLabel = rootView.findViewById(id);
      if (tvBtcLabel == null) {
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

      id = R.id.tvLabel1;
      TextView tvLabel1 = rootView.findViewById(id);
      if (tvLabel1 == null) {
        break missingId;
      }

      id = R.id.tvReceiving;
      TextView tvReceiving = rootView.findViewById(id);
      if (tvReceiving == null) {
        break missingId;
      }

      id = R.id.tvReceivingV2;
      TextView tvReceivingV2 = rootView.findViewById(id);
      if (tvReceivingV2 == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvUsdAmount;
      TextView tvUsdAmount = rootView.findViewById(id);
      if (tvUsdAmount == null) {
        break missingId;
      }

      id = R.id.viewLine;
      // Typed as plain View, so a view of any class with this id passes the check.
      View viewLine = rootView.findViewById(id);
      if (viewLine == null) {
        break missingId;
      }

      id = R.id.viewLine2;
      View viewLine2 = rootView.findViewById(id);
      if (viewLine2 == null) {
        break missingId;
      }

      // The cast assumes the root is a NestedScrollView; a root of another type throws
      // ClassCastException here, after all child lookups have succeeded.
      return new ActivityExchangeClearpayVisaBinding((NestedScrollView) rootView, etAmount, g2,
          ivBack, progressBar, tabHalf, tabMax, tabMin, tabView, tvAction, tvBLabel, tvBalance,
          tvBtcLabel, tvClrLabel, tvLabel, tvLabel1, tvReceiving, tvReceivingV2, tvTitle,
          tvUsdAmount, viewLine, viewLine2);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the NonNull contract on every return of bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
