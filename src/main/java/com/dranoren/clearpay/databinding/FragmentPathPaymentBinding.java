/*
 * Binds the views of the fragment_path_payment layout to typed final fields. These include two
 * EditTexts for an amount and a memo, source and destination asset rows with logos and names,
 * titles, and a no-offers panel with its message. Views come from inflate or from a caller's own
 * view through bind. bind checks each id in turn and throws on the first that is absent. Otherwise
 * it hands all views, with the root standing in for vwSelectContact, to the private constructor.
 */
package com.dranoren.clearpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearpay.R;

public final class FragmentPathPaymentBinding implements ViewBinding {
  /**
   * The root passed to bind, typed as ConstraintLayout; vwSelectContact refers to the same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgDestinationLogo;

  @NonNull
  public final ImageView imgSourceLogo;

  @NonNull
  public final TextView lblDestinationAmount;

  @NonNull
  public final TextView lblDestinationAssetName;

  @NonNull
  public final TextView lblNoOffersMessage;

  @NonNull
  public final TextView lblPayTitle;

  @NonNull
  public final TextView lblReceiveTitle;

  @NonNull
  public final TextView lblSourceAssetName;

  @NonNull
  public final TextView lblTransactionHeading;

  @NonNull
  public final EditText txtPayMemo;

  /**
   * An editable field, unlike the destination amount, which is a plain TextView label.
   */
  @NonNull
  public final EditText txtSourceAmount;

  @NonNull
  public final RelativeLayout vwDestinationAsset;

  @NonNull
  public final LinearLayout vwNoOffers;

  /**
   * Found by id under the root, so unlike vwSelectContact it is a child ConstraintLayout, not the
   * root.
   */
  @NonNull
  public final ConstraintLayout vwPathPayment;

  /**
   * Set from the root cast in bind, not from a lookup, so it is the same object as rootView.
   */
  @NonNull
  public final ConstraintLayout vwSelectContact;

  @NonNull
  public final RelativeLayout vwSourceAsset;

  /**
   * Only bind calls this, once every view has passed its null check; the constructor itself
   * validates nothing.
   */
  private FragmentPathPaymentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgDestinationLogo, @NonNull ImageView imgSourceLogo,
      @NonNull TextView lblDestinationAmount, @NonNull TextView lblDestinationAssetName,
      @NonNull TextView lblNoOffersMessage, @NonNull TextView lblPayTitle,
      @NonNull TextView lblReceiveTitle, @NonNull TextView lblSourceAssetName,
      @NonNull TextView lblTransactionHeading, @NonNull EditText txtPayMemo,
      @NonNull EditText txtSourceAmount, @NonNull RelativeLayout vwDestinationAsset,
      @NonNull LinearLayout vwNoOffers, @NonNull ConstraintLayout vwPathPayment,
      @NonNull ConstraintLayout vwSelectContact, @NonNull RelativeLayout vwSourceAsset) {
    this.rootView = rootView;
    this.imgDestinationLogo = imgDestinationLogo;
    this.imgSourceLogo = imgSourceLogo;
    this.lblDestinationAmount = lblDestinationAmount;
    this.lblDestinationAssetName = lblDestinationAssetName;
    this.lblNoOffersMessage = lblNoOffersMessage;
    this.lblPayTitle = lblPayTitle;
    this.lblReceiveTitle = lblReceiveTitle;
    this.lblSourceAssetName = lblSourceAssetName;
    this.lblTransactionHeading = lblTransactionHeading;
    this.txtPayMemo = txtPayMemo;
    this.txtSourceAmount = txtSourceAmount;
    this.vwDestinationAsset = vwDestinationAsset;
    this.vwNoOffers = vwNoOffers;
    this.vwPathPayment = vwPathPayment;
    this.vwSelectContact = vwSelectContact;
    this.vwSourceAsset = vwSourceAsset;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Uses a null parent and no attaching, so the root is returned detached from any view tree.
   */
  @NonNull
  public static FragmentPathPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPathPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes the inflater return this layout's root, not the
    // parent, which bind needs.
    View root = inflater.inflate(R.layout.fragment_path_payment, parent, false);
    // Attaching happens here instead, and only on request; with a null parent this call would
    // throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires a ConstraintLayout root that contains all fifteen looked-up ids; a missing id throws
   * NullPointerException, and a root of another type throws ClassCastException.
   */
  @NonNull
  public static FragmentPathPaymentBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // A null result from any lookup breaks out of this block, skipping the constructor call and
    // reaching the throw below.
    missingId: {
      // id is assigned before each lookup so a break leaves it naming the view that failed; only
      // the first missing view in this order is reported.
      id = R.id.imgDestinationLogo;
      ImageView imgDestinationLogo = rootView.findViewById(id);
      if (imgDestinationLogo == null) {
        break missingId;
      }

      id = R.id.imgSourceLogo;
      ImageView imgSourceLogo = rootView.findViewById(id);
      if (imgSourceLogo == null) {
        break missingId;
      }

      id = R.id.lblDestinationAmount;
      TextView lblDestinationAmount = rootView.findViewById(id);
      if (lblDestinationAmount == null) {
        break missingId;
      }

      id = R.id.lblDestinationAssetName;
      TextView lblDestinationAssetName = rootView.findViewById(id);
      if (lblDestinationAssetName == null) {
        break missingId;
      }

      id = R.id.lblNoOffersMessage;
      TextView lblNoOffersMessage = rootView.findViewById(id);
      if (lblNoOffersMessage == null) {
        break missingId;
      }

      id = R.id.lblPayTitle;
      TextView lblPayTitle = rootView.findViewById(id);
      if (lblPayTitle == null) {
        break missingId;
      }

      id = R.id.lblReceiveTitle;
      TextView lblReceiveTitle = rootView.findViewById(id);
      if (lblReceiveTitle == null) {
        break missingId;
      }

      id = R.id.lblSourceAssetName;
      TextView lblSourceAssetName = rootView.findViewById(id);
      if (lblSourceAssetName == null) {
        break missingId;
      }

      id = R.id.lblTransactionHeading;
      TextView lblTransactionHeading = rootView.findViewById(id);
      if (lblTransactionHeading == null) {
        break missingId;
      }

      id = R.id.txtPayMemo;
      EditText txtPayMemo = rootView.findViewById(id);
      if (txtPayMemo == null) {
        break missingId;
      }

      id = R.id.txtSourceAmount;
      EditText txtSourceAmount = rootView.findViewById(id);
      if (txtSourceAmount == null) {
        break missingId;
      }

      id = R.id.vwDestinationAsset;
      RelativeLayout vwDestinationAsset = rootView.findViewById(id);
      if (vwDestinationAsset == null) {
        break missingId;
      }

      id = R.id.vwNoOffers;
      LinearLayout vwNoOffers = rootView.findViewById(id);
      if (vwNoOffers == null) {
        break missingId;
      }

      id = R.id.vwPathPayment;
      ConstraintLayout vwPathPayment = rootView.findViewById(id);
      if (vwPathPayment == null) {
        break missingId;
      }

      // The cast does not change id, so a wrong root type shows up here as ClassCastException, and
      // only if all fourteen earlier lookups passed.
      ConstraintLayout vwSelectContact = (ConstraintLayout) rootView;

      // Looked up after the root cast, so a layout missing this id but with a wrong root type
      // fails on the cast first.
      id = R.id.vwSourceAsset;
      RelativeLayout vwSourceAsset = rootView.findViewById(id);
      if (vwSourceAsset == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as vwSelectContact, so both fields refer to one
      // view.
      return new FragmentPathPaymentBinding((ConstraintLayout) rootView, imgDestinationLogo,
          imgSourceLogo, lblDestinationAmount, lblDestinationAssetName, lblNoOffersMessage,
          lblPayTitle, lblReceiveTitle, lblSourceAssetName, lblTransactionHeading, txtPayMemo,
          txtSourceAmount, vwDestinationAsset, vwNoOffers, vwPathPayment, vwSelectContact,
          vwSourceAsset);
    }
    // Maps the failed numeric id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
