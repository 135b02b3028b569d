/*
 * Binds the fragment_visa_transfer layout to typed fields: two logo images, six text labels and
 * three child containers under a ConstraintLayout root. inflate builds the tree and hands its root
 * to bind. bind looks up those eleven children by ID in field order and constructs the binding
 * only if all are found. vwSelectContact is never looked up: it is the root itself, so
 * vwSelectContact and getRoot return the same view.
 */
package com.dranoren.clearpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearpay.R;

/**
 * ViewBinding implementation for {@code fragment_visa_transfer.xml} layout.
 */
public final class FragmentVisaTransferBinding implements ViewBinding {
  /**
   * Holds the same view as vwSelectContact, because bind passes the root for both.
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
  public final TextView lblPayTitle;

  @NonNull
  public final TextView lblReceiveTitle;

  @NonNull
  public final TextView lblSourceAmount;

  @NonNull
  public final TextView lblSourceAssetName;

  @NonNull
  public final RelativeLayout vwDestinationAsset;

  @NonNull
  public final ConstraintLayout vwPathPayment;

  @NonNull
  public final ConstraintLayout vwSelectContact;

  @NonNull
  public final RelativeLayout vwSourceAsset;

  /**
   * Receives the root twice, as rootView and as vwSelectContact. Only bind calls it, after every
   * lookup has succeeded.
   */
  private FragmentVisaTransferBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgDestinationLogo, @NonNull ImageView imgSourceLogo,
      @NonNull TextView lblDestinationAmount, @NonNull TextView lblDestinationAssetName,
      @NonNull TextView lblPayTitle, @NonNull TextView lblReceiveTitle,
      @NonNull TextView lblSourceAmount, @NonNull TextView lblSourceAssetName,
      @NonNull RelativeLayout vwDestinationAsset, @NonNull ConstraintLayout vwPathPayment,
      @NonNull ConstraintLayout vwSelectContact, @NonNull RelativeLayout vwSourceAsset) {
    this.rootView = rootView;
    this.imgDestinationLogo = imgDestinationLogo;
    this.imgSourceLogo = imgSourceLogo;
    this.lblDestinationAmount = lblDestinationAmount;
    this.lblDestinationAssetName = lblDestinationAssetName;
    this.lblPayTitle = lblPayTitle;
    this.lblReceiveTitle = lblReceiveTitle;
    this.lblSourceAmount = lblSourceAmount;
    this.lblSourceAssetName = lblSourceAssetName;
    this.vwDestinationAsset = vwDestinationAsset;
    this.vwPathPayment = vwPathPayment;
    this.vwSelectContact = vwSelectContact;
    this.vwSourceAsset = vwSourceAsset;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVisaTransferBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means nothing is attached and the root's layout parameters are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVisaTransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater returns the layout root itself rather than parent, while still
    // using parent to build the root's layout parameters.
    View root = inflater.inflate(R.layout.fragment_visa_transfer, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent fails here, because addView is called on parent
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVisaTransferBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its ID.
    int id;
    // id is set before each lookup so that a break names the missing view. For example, a missing
    // lblReceiveTitle stops the search before the last five lookups and reports
    // R.id.lblReceiveTitle.
    missingId: {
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

      id = R.id.lblSourceAmount;
      TextView lblSourceAmount = rootView.findViewById(id);
      if (lblSourceAmount == null) {
        break missingId;
      }

      id = R.id.lblSourceAssetName;
      TextView lblSourceAssetName = rootView.findViewById(id);
      if (lblSourceAssetName == null) {
        break missingId;
      }

      id = R.id.vwDestinationAsset;
      RelativeLayout vwDestinationAsset = rootView.findViewById(id);
      if (vwDestinationAsset == null) {
        break missingId;
      }

      id = R.id.vwPathPayment;
      ConstraintLayout vwPathPayment = rootView.findViewById(id);
      if (vwPathPayment == null) {
        break missingId;
      }

      // No lookup and no null check here: the root is cast and reused as vwSelectContact. A root
      // that is not a ConstraintLayout throws ClassCastException at this point, before the
      // constructor call. id is not changed, and it is reassigned before the next possible break.
      ConstraintLayout vwSelectContact = (ConstraintLayout) rootView;

      id = R.id.vwSourceAsset;
      RelativeLayout vwSourceAsset = rootView.findViewById(id);
      if (vwSourceAsset == null) {
        break missingId;
      }

      // All eleven looked-up views are non-null here, so the binding is complete.
      return new FragmentVisaTransferBinding((ConstraintLayout) rootView, imgDestinationLogo,
          imgSourceLogo, lblDestinationAmount, lblDestinationAssetName, lblPayTitle,
          lblReceiveTitle, lblSourceAmount, lblSourceAssetName, vwDestinationAsset, vwPathPayment,
          vwSelectContact, vwSourceAsset);
    }
    // getResourceName converts the last ID tried into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
