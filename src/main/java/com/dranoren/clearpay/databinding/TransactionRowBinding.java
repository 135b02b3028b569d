/*
 * Binds the transaction_row layout, a label and value pair inside a RelativeLayout under a
 * ConstraintLayout root, to typed fields. The inflate overloads create the view tree and then call
 * bind. bind finds the three children in order and builds the binding, or it throws as soon as one
 * is missing.
 */
package com.dranoren.clearpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearpay.R;

public final class TransactionRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView lblLabel;

  @NonNull
  public final TextView lblValue;

  @NonNull
  public final RelativeLayout relative1;

  private TransactionRowBinding(@NonNull ConstraintLayout rootView, @NonNull TextView lblLabel,
      @NonNull TextView lblValue, @NonNull RelativeLayout relative1) {
    this.rootView = rootView;
    this.lblLabel = lblLabel;
    this.lblValue = lblValue;
    this.relative1 = relative1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TransactionRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TransactionRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only the layout params; attaching stays a separate step, so callers such
    // as list adapters can pass false and let the container add the row later.
    View root = inflater.inflate(R.layout.transaction_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransactionRowBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in order lblLabel, lblValue, relative1, and on the first miss the block is left
    // with id naming the view that is absent.
    missingId: {
      id = R.id.lblLabel;
      TextView lblLabel = rootView.findViewById(id);
      if (lblLabel == null) {
        break missingId;
      }

      id = R.id.lblValue;
      TextView lblValue = rootView.findViewById(id);
      if (lblValue == null) {
        break missingId;
      }

      id = R.id.relative1;
      RelativeLayout relative1 = rootView.findViewById(id);
      if (relative1 == null) {
        break missingId;
      }

      // Casting rootView assumes the inflated layout's root is a ConstraintLayout; a view of
      // another type would throw a ClassCastException here.
      return new TransactionRowBinding((ConstraintLayout) rootView, lblLabel, lblValue, relative1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
