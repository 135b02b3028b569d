/*
 * Binds the previous_transaction_row layout, a ConstraintLayout root with a date label and a
 * nested RecyclerView. inflate creates the tree and passes its root to bind. bind finds both
 * children by ID before constructing, and if either is missing it throws with that view's resource
 * name.
 */
package com.dranoren.clearpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearpay.R;

/**
 * ViewBinding implementation for {@code previous_transaction_row.xml} layout.
 */
public final class PreviousTransactionRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView lblDate;

  @NonNull
  public final RecyclerView transactionsRv;

  private PreviousTransactionRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView lblDate, @NonNull RecyclerView transactionsRv) {
    this.rootView = rootView;
    this.lblDate = lblDate;
    this.transactionsRv = transactionsRv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreviousTransactionRowBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row is not attached and its layout parameters are not resolved against
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreviousTransactionRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, so the returned root carries layout parameters
    // from parent. When attachToParent is true, it is then added to parent, which must not be
    // null.
    View root = inflater.inflate(R.layout.previous_transaction_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreviousTransactionRowBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its ID.
    int id;
    // lblDate is checked first, so when both children are absent the error names lblDate.
    missingId: {
      id = R.id.lblDate;
      TextView lblDate = rootView.findViewById(id);
      if (lblDate == null) {
        break missingId;
      }

      id = R.id.transactionsRv;
      RecyclerView transactionsRv = rootView.findViewById(id);
      if (transactionsRv == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new PreviousTransactionRowBinding((ConstraintLayout) rootView, lblDate, transactionsRv);
    }
    // getResourceName gives the full name of the ID that was last assigned, which is the one not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
