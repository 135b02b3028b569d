/*
 * Binds the views of the fragment_recent_transaction layout to typed fields. Both inflate
 * overloads build the tree and pass its root to bind. bind looks up five required children by ID
 * and calls the private constructor only after all are found, so a returned object always has
 * every field set. Fields never change after construction, and getRoot returns the
 * ConstraintLayout root.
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
 * ViewBinding implementation for {@code fragment_recent_transaction.xml} layout.
 */
public final class FragmentRecentTransactionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView lblNextPage;

  @NonNull
  public final TextView lblPageCount;

  @NonNull
  public final TextView lblPreviousPage;

  @NonNull
  public final TextView lblRecentHistory;

  @NonNull
  public final RecyclerView previousTransactionHistoryRv;

  /**
   * Only bind reaches this, after every lookup has succeeded, so no argument is null.
   */
  private FragmentRecentTransactionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView lblNextPage, @NonNull TextView lblPageCount,
      @NonNull TextView lblPreviousPage, @NonNull TextView lblRecentHistory,
      @NonNull RecyclerView previousTransactionHistoryRv) {
    this.rootView = rootView;
    this.lblNextPage = lblNextPage;
    this.lblPageCount = lblPageCount;
    this.lblPreviousPage = lblPreviousPage;
    this.lblRecentHistory = lblRecentHistory;
    this.previousTransactionHistoryRv = previousTransactionHistoryRv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecentTransactionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached, and the root's layout parameters are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecentTransactionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater returns the layout root rather than parent. parent is still
    // given so that the root's layout parameters are generated to suit that container.
    View root = inflater.inflate(R.layout.fragment_recent_transaction, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecentTransactionBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its ID.
    int id;
    // Each step sets id before its lookup, so a break leaves id naming the view that was not
    // found. For example, if lblPageCount is absent, id is R.id.lblPageCount when control reaches
    // the throw.
    missingId: {
      id = R.id.lblNextPage;
      TextView lblNextPage = rootView.findViewById(id);
      if (lblNextPage == null) {
        break missingId;
      }

      id = R.id.lblPageCount;
      TextView lblPageCount = rootView.findViewById(id);
      if (lblPageCount == null) {
        break missingId;
      }

      id = R.id.lblPreviousPage;
      TextView lblPreviousPage = rootView.findViewById(id);
      if (lblPreviousPage == null) {
        break missingId;
      }

      id = R.id.lblRecentHistory;
      TextView lblRecentHistory = rootView.findViewById(id);
      if (lblRecentHistory == null) {
        break missingId;
      }

      id = R.id.previousTransactionHistoryRv;
      RecyclerView previousTransactionHistoryRv = rootView.findViewById(id);
      if (previousTransactionHistoryRv == null) {
        break missingId;
      }

      // Throws ClassCastException if the view passed to bind is not a ConstraintLayout.
      return new FragmentRecentTransactionBinding((ConstraintLayout) rootView, lblNextPage,
          lblPageCount, lblPreviousPage, lblRecentHistory, previousTransactionHistoryRv);
    }
    // Turns the numeric ID into its full resource name so the message says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
