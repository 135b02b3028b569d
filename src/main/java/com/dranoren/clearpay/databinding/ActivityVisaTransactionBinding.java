/*
 * Holds typed references into the activity_visa_transaction layout, which is rooted at a
 * RelativeLayout and includes a nested binding for a toolbar. inflate builds the tree and passes
 * the root to bind. bind looks up each id in order, wraps the toolbar view with
 * LayoutAppBarWhiteBinding.bind, and constructs the object once all ten lookups succeed. A missing
 * view ends the sequence with a NullPointerException naming its id.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearpay.R;

public final class ActivityVisaTransactionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgTransactionLogo;

  @NonNull
  public final ConstraintLayout layout1;

  @NonNull
  public final TextView lblAmount;

  @NonNull
  public final TextView lblAssetCode;

  @NonNull
  public final TextView lblProgressLabel;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout rlHeaderIcons;

  /**
   * A binding object rather than a view, built from the view found under R.id.toolbarLayout. The
   * toolbar's own child views are reached through it.
   */
  @NonNull
  public final LayoutAppBarWhiteBinding toolbarLayout;

  @NonNull
  public final RecyclerView transactionRv;

  /**
   * Typed only as View, so any widget with the id view satisfies the lookup.
   */
  @NonNull
  public final View view;

  private ActivityVisaTransactionBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgTransactionLogo, @NonNull ConstraintLayout layout1,
      @NonNull TextView lblAmount, @NonNull TextView lblAssetCode,
      @NonNull TextView lblProgressLabel, @NonNull ProgressBar progressBar,
      @NonNull RelativeLayout rlHeaderIcons, @NonNull LayoutAppBarWhiteBinding toolbarLayout,
      @NonNull RecyclerView transactionRv, @NonNull View view) {
    this.rootView = rootView;
    this.imgTransactionLogo = imgTransactionLogo;
    this.layout1 = layout1;
    this.lblAmount = lblAmount;
    this.lblAssetCode = lblAssetCode;
    this.lblProgressLabel = lblProgressLabel;
    this.progressBar = progressBar;
    this.rlHeaderIcons = rlHeaderIcons;
    this.toolbarLayout = toolbarLayout;
    this.transactionRv = transactionRv;
    this.view = view;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVisaTransactionBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVisaTransactionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is kept from attaching, and addView attaches only if requested; that path needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.activity_visa_transaction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVisaTransactionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each search, so on a break it identifies the view that was not found.
    missingId: {
      id = R.id.imgTransactionLogo;
      ImageView imgTransactionLogo = rootView.findViewById(id);
      if (imgTransactionLogo == null) {
        break missingId;
      }

      id = R.id.layout1;
      ConstraintLayout layout1 = rootView.findViewById(id);
      if (layout1 == null) {
        break missingId;
      }

      id = R.id.lblAmount;
      TextView lblAmount = rootView.findViewById(id);
      if (lblAmount == null) {
        break missingId;
      }

      id = R.id.lblAssetCode;
      TextView lblAssetCode = rootView.findViewById(id);
      if (lblAssetCode == null) {
        break missingId;
      }

      id = R.id.lblProgressLabel;
      TextView lblProgressLabel = rootView.findViewById(id);
      if (lblProgressLabel == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rlHeaderIcons;
      RelativeLayout rlHeaderIcons = rootView.findViewById(id);
      if (rlHeaderIcons == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      // Found as a plain View because the next line hands it to the included layout's own binding
      // class.
      View toolbarLayout = rootView.findViewById(id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // Runs before transactionRv and view are checked, so the toolbar is wrapped even if a later
      // lookup fails and the whole result is discarded.
      LayoutAppBarWhiteBinding binding_toolbarLayout = LayoutAppBarWhiteBinding.bind(toolbarLayout);

      id = R.id.transactionRv;
      RecyclerView transactionRv = rootView.findViewById(id);
      if (transactionRv == null) {
        break missingId;
      }

      id = R.id.view;
      View view = rootView.findViewById(id);
      if (view == null) {
        break missingId;
      }

      // Reached only after every lookup succeeds. The cast requires a RelativeLayout root,
      // otherwise it throws ClassCastException.
      return new ActivityVisaTransactionBinding((RelativeLayout) rootView, imgTransactionLogo,
          layout1, lblAmount, lblAssetCode, lblProgressLabel, progressBar, rlHeaderIcons,
          binding_toolbarLayout, transactionRv, view);
    }
    // Example: if transactionRv is absent, id holds R.id.transactionRv at the break, and its
    // resource name ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
