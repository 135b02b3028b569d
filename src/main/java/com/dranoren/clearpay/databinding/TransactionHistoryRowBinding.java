/*
 * Binds the views of the transaction_history_row layout to typed fields, so callers can reach the
 * row's icon, account id, amount, type label and inner RelativeLayout without looking them up.
 * Both inflate overloads build the view tree and pass it to bind. bind finds each child by id and
 * builds the binding only when all five are present; otherwise it throws. getRoot returns the
 * ConstraintLayout that holds the whole tree.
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

public final class TransactionHistoryRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgTransactionType;

  @NonNull
  public final TextView lblAccountId;

  @NonNull
  public final TextView lblAmount;

  @NonNull
  public final TextView lblTransactionType;

  @NonNull
  public final RelativeLayout relative1;

  private TransactionHistoryRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgTransactionType, @NonNull TextView lblAccountId,
      @NonNull TextView lblAmount, @NonNull TextView lblTransactionType,
      @NonNull RelativeLayout relative1) {
    this.rootView = rootView;
    this.imgTransactionType = imgTransactionType;
    this.lblAccountId = lblAccountId;
    this.lblAmount = lblAmount;
    this.lblTransactionType = lblTransactionType;
    this.relative1 = relative1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TransactionHistoryRowBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to turn the root's layout_ attributes into
    // layout params, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TransactionHistoryRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params that suit it; the view is never
    // attached here but added below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.transaction_history_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransactionHistoryRowBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so a break leaves id holding the first view that
    // was not found, and the views after it are never searched.
    missingId: {
      id = R.id.imgTransactionType;
      ImageView imgTransactionType = rootView.findViewById(id);
      if (imgTransactionType == null) {
        break missingId;
      }

      id = R.id.lblAccountId;
      TextView lblAccountId = rootView.findViewById(id);
      if (lblAccountId == null) {
        break missingId;
      }

      id = R.id.lblAmount;
      TextView lblAmount = rootView.findViewById(id);
      if (lblAmount == null) {
        break missingId;
      }

      id = R.id.lblTransactionType;
      TextView lblTransactionType = rootView.findViewById(id);
      if (lblTransactionType == null) {
        break missingId;
      }

      id = R.id.relative1;
      RelativeLayout relative1 = rootView.findViewById(id);
      if (relative1 == null) {
        break missingId;
      }

      // The cast expects the layout's root to be a ConstraintLayout; any other root type fails
      // here with a ClassCastException instead of the missing-view error.
      return new TransactionHistoryRowBinding((ConstraintLayout) rootView, imgTransactionType,
          lblAccountId, lblAmount, lblTransactionType, relative1);
    }
    // Turns the failing id into its resource name so the exception names the view, for example
    // "com.dranoren.clearpay:id/lblAmount".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
