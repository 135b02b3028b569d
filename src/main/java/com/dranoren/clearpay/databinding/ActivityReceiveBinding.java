/*
 * Wraps the receive screen's layout, whose root is a ScrollView, and holds a typed reference to
 * each of its nine required child views. Callers either inflate the layout through one of the
 * inflate overloads, which both end in bind, or call bind on a view tree they already have. bind
 * looks up each child by id and stops at the first absent one with an exception, so a returned
 * object always has every field set. Every field is final and assigned only in the private
 * constructor.
 */
package com.dranoren.clearpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearpay.R;

public final class ActivityReceiveBinding implements ViewBinding {
  /**
   * Root of the tree; getRoot returns it typed as the ScrollView that bind cast it to.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatImageView imgWalletPK;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final Button shareBtn;

  @NonNull
  public final TextView tapToCopytv;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvBLabel;

  @NonNull
  public final TextView tvBalance;

  @NonNull
  public final AppCompatTextView tvCLEARAddress;

  @NonNull
  public final TextView tvTitle;

  private ActivityReceiveBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatImageView imgWalletPK, @NonNull AppCompatImageView ivBack,
      @NonNull Button shareBtn, @NonNull TextView tapToCopytv, @NonNull TextView tvAddress,
      @NonNull TextView tvBLabel, @NonNull TextView tvBalance,
      @NonNull AppCompatTextView tvCLEARAddress, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.imgWalletPK = imgWalletPK;
    this.ivBack = ivBack;
    this.shareBtn = shareBtn;
    this.tapToCopytv = tapToCopytv;
    this.tvAddress = tvAddress;
    this.tvBLabel = tvBLabel;
    this.tvBalance = tvBalance;
    this.tvCLEARAddress = tvCLEARAddress;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no parent layout params and is not attached
   * anywhere.
   */
  @NonNull
  public static ActivityReceiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, and attaching is done by hand below; a non-null
   * parent still supplies the root's layout params. Passing attachToParent true with a null parent
   * throws NullPointerException at parent.addView.
   */
  @NonNull
  public static ActivityReceiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_receive, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the views in field order and keeps the id being looked up in id, so a null result
   * breaks out of the labeled block with the missing view's id still set.
   */
  @NonNull
  public static ActivityReceiveBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imgWalletPK;
      AppCompatImageView imgWalletPK = rootView.findViewById(id);
      if (imgWalletPK == null) {
        break missingId;
      }

      id = R.id.ivBack;
      AppCompatImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.shareBtn;
      Button shareBtn = rootView.findViewById(id);
      if (shareBtn == null) {
        break missingId;
      }

      id = R.id.tapToCopytv;
      TextView tapToCopytv = rootView.findViewById(id);
      if (tapToCopytv == null) {
        break missingId;
      }

      id = R.id.tvAddress;
      TextView tvAddress = rootView.findViewById(id);
      if (tvAddress == null) {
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

      id = R.id.tvCLEARAddress;
      AppCompatTextView tvCLEARAddress = rootView.findViewById(id);
      if (tvCLEARAddress == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed; the cast requires the layout root to be a
      // ScrollView and throws ClassCastException otherwise.
      return new ActivityReceiveBinding((ScrollView) rootView, imgWalletPK, ivBack, shareBtn,
          tapToCopytv, tvAddress, tvBLabel, tvBalance, tvCLEARAddress, tvTitle);
    }
    // getResourceName turns the numeric id into a readable name for the message. For example, if
    // tvAddress is absent, the four views before it were found, id equals R.id.tvAddress, and the
    // message ends with a name of the form package:id/tvAddress.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
