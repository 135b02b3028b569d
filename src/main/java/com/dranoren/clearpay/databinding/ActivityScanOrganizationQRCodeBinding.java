/*
 * Wraps the organization QR scan screen's layout, rooted at a ConstraintLayout, with typed
 * references to eleven required child views and a nested binding for the included toolbar. The
 * inflate overloads inflate the layout, attach it by hand only on request and then call bind. bind
 * can also be called directly on an existing tree. It resolves each child by id in field order,
 * throws as soon as one is missing, and builds the nested toolbar binding last. The object never
 * changes after construction, since every field is final.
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

public final class ActivityScanOrganizationQRCodeBinding implements ViewBinding {
  /**
   * Root returned by getRoot; bind stores it only after casting the passed view to
   * ConstraintLayout.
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
  public final RelativeLayout scanOrgCodeView;

  @NonNull
  public final TextView textView3;

  /**
   * A nested binding for the included toolbar, not a view; its children are reached through this
   * object.
   */
  @NonNull
  public final LayoutAppBarWhiteBinding toolbarLayout;

  private ActivityScanOrganizationQRCodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView image, @NonNull ImageView imageView3, @NonNull ImageView imgOption1,
      @NonNull ImageView imgOption2, @NonNull ImageView imgOption3,
      @NonNull RelativeLayout layoutBuyAsset, @NonNull RelativeLayout layoutLinkClearUnited,
      @NonNull RelativeLayout layoutPayFriend, @NonNull ProgressBar progressBar,
      @NonNull RelativeLayout scanOrgCodeView, @NonNull TextView textView3,
      @NonNull LayoutAppBarWhiteBinding toolbarLayout) {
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
    this.scanOrgCodeView = scanOrgCodeView;
    this.textView3 = textView3;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form that inflates with no parent and no attaching, so the root carries no parent
   * layout params.
   */
  @NonNull
  public static ActivityScanOrganizationQRCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanOrganizationQRCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, while a non-null parent still shapes the
    // root's layout params; the addView below then attaches only when asked. With attachToParent
    // true and a null parent, parent.addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_scan_organization_q_r_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fails fast: the first lookup that returns null ends the search, and the views after it are
   * never looked up.
   */
  @NonNull
  public static ActivityScanOrganizationQRCodeBinding bind(@NonNull View rootView) {
    int id;
    // Each break jumps past the return to the exception below, with id still holding the id of the
    // view that was not found.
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

      id = R.id.scanOrgCodeView;
      RelativeLayout scanOrgCodeView = rootView.findViewById(id);
      if (scanOrgCodeView == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = rootView.findViewById(id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      // Found as a plain View because it is handed to LayoutAppBarWhiteBinding.bind, which builds
      // the toolbar's own binding from it.
      View toolbarLayout = rootView.findViewById(id);
      if (toolbarLayout == null) {
        break missingId;
      }
      LayoutAppBarWhiteBinding binding_toolbarLayout = LayoutAppBarWhiteBinding.bind(toolbarLayout);

      // Reached only when every lookup succeeds; the cast throws ClassCastException if the layout
      // root is not a ConstraintLayout.
      return new ActivityScanOrganizationQRCodeBinding((ConstraintLayout) rootView, image, imageView3,
          imgOption1, imgOption2, imgOption3, layoutBuyAsset, layoutLinkClearUnited, layoutPayFriend,
          progressBar, scanOrgCodeView, textView3, binding_toolbarLayout);
    }
    // For example, if layoutBuyAsset is absent, the five views before it were found, id equals
    // R.id.layoutBuyAsset, and the message ends with a name of the form package:id/layoutBuyAsset
    // from getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
