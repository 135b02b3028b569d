/*
 * Wraps the QR scan screen's layout, rooted at a ConstraintLayout, with typed references to eleven
 * required child views plus a nested binding for the included toolbar. Either inflate overload
 * inflates the layout, adds it to the parent only when asked, and passes the tree to bind. bind
 * looks up each child by id in field order and throws on the first missing one. It wraps the
 * toolbar view in a LayoutAppBarWhiteBinding last, after every other lookup has succeeded. All
 * fields are final and set once in the private constructor.
 */
package com.dranoren.clearpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearpay.R;

public final class ActivityScanQRCodeBinding implements ViewBinding {
  /**
   * Root returned by getRoot; bind casts the passed view to ConstraintLayout before storing it
   * here.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ImageView imgOption1;

  @NonNull
  public final ImageView imgOption2;

  @NonNull
  public final ImageView imgOption3;

  @NonNull
  public final RelativeLayout layoutBuyAsset;

  @NonNull
  public final RelativeLayout layoutLinkClearUnited;

  @NonNull
  public final RelativeLayout layoutPayFriend;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout scanCodeView;

  @NonNull
  public final TextView textView3;

  /**
   * Binding object for the included toolbar rather than the toolbar view itself; the toolbar's
   * children are reached through it.
   */
  @NonNull
  public final LayoutAppBarWhiteBinding toolbarLayout;

  private ActivityScanQRCodeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView image,
      @NonNull ImageView imageView3, @NonNull ImageView imgOption1, @NonNull ImageView imgOption2,
      @NonNull ImageView imgOption3, @NonNull RelativeLayout layoutBuyAsset,
      @NonNull RelativeLayout layoutLinkClearUnited, @NonNull RelativeLayout layoutPayFriend,
      @NonNull ProgressBar progressBar, @NonNull RelativeLayout scanCodeView,
      @NonNull TextView textView3, @NonNull LayoutAppBarWhiteBinding toolbarLayout) {
    this.rootView = rootView;
    this.image = image;
    this.imageView3 = imageView3;
    this.imgOption1 = imgOption1;
    this.imgOption2 = imgOption2;
    this.imgOption3 = imgOption3;
    this.layoutBuyAsset = layoutBuyAsset;
    this.layoutLinkClearUnited = layoutLinkClearUnited;
    this.layoutPayFriend = layoutPayFriend;
    this.progressBar = progressBar;
    this.scanCodeView = scanCodeView;
    this.textView3 = textView3;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attaching, so the inflated root gets no parent layout
   * params.
   */
  @NonNull
  public static ActivityScanQRCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanQRCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, leaving attachment to the addView below; a non-null parent
    // still supplies the root's layout params. attachToParent true with a null parent throws
    // NullPointerException at parent.addView.
    View root = inflater.inflate(R.layout.activity_scan_q_r_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanQRCodeBinding bind(@NonNull View rootView) {
    // Set before each lookup, so when a break happens it holds the id of the first view that was
    // not found.
    int id;
    missingId: {
      id = R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = rootView.findViewById(id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.imgOption1;
      ImageView imgOption1 = rootView.findViewById(id);
      if (imgOption1 == null) {
        break missingId;
      }

      id = R.id.imgOption2;
      ImageView imgOption2 = rootView.findViewById(id);
      if (imgOption2 == null) {
        break missingId;
      }

      id = R.id.imgOption3;
      ImageView imgOption3 = rootView.findViewById(id);
      if (imgOption3 == null) {
        break missingId;
      }

      id = R.id.layoutBuyAsset;
      RelativeLayout layoutBuyAsset = rootView.findViewById(id);
      if (layoutBuyAsset == null) {
        break missingId;
      }

      id = R.id.layoutLinkClearUnited;
      RelativeLayout layoutLinkClearUnited = rootView.findViewById(id);
      if (layoutLinkClearUnited == null) {
        break missingId;
      }

      id = R.id.layoutPayFriend;
      RelativeLayout layoutPayFriend = rootView.findViewById(id);
      if (layoutPayFriend == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.scanCodeView;
      RelativeLayout scanCodeView = rootView.findViewById(id);
      if (scanCodeView == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = rootView.findViewById(id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      // Kept as a plain View since only LayoutAppBarWhiteBinding.bind below turns it into the
      // typed toolbar binding.
      View toolbarLayout = rootView.findViewById(id);
      if (toolbarLayout == null) {
        break missingId;
      }
      LayoutAppBarWhiteBinding binding_toolbarLayout = LayoutAppBarWhiteBinding.bind(toolbarLayout);

      // Runs only after all twelve lookups return non-null; the cast throws ClassCastException if
      // the layout root is not a ConstraintLayout.
      return new ActivityScanQRCodeBinding((ConstraintLayout) rootView, image, imageView3,
          imgOption1, imgOption2, imgOption3, layoutBuyAsset, layoutLinkClearUnited, layoutPayFriend,
          progressBar, scanCodeView, textView3, binding_toolbarLayout);
    }
    // For example, if scanCodeView is absent, the nine views before it were found, id equals
    // R.id.scanCodeView, and the message ends with its resource name, of the form
    // package:id/scanCodeView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
