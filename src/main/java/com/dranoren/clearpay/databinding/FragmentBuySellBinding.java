/*
 * Binds the fragment_buy_sell layout, holding its ConstraintLayout root, a TextView and a
 * RecyclerView. inflate builds the tree and passes the root to bind, which can also take a root
 * inflated elsewhere. bind finds lblChoosePath, then rvPossiblePaths, and throws a
 * NullPointerException naming the first id it cannot find.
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

public final class FragmentBuySellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView lblChoosePath;

  @NonNull
  public final RecyclerView rvPossiblePaths;

  private FragmentBuySellBinding(@NonNull ConstraintLayout rootView, @NonNull TextView lblChoosePath,
      @NonNull RecyclerView rvPossiblePaths) {
    this.rootView = rootView;
    this.lblChoosePath = lblChoosePath;
    this.rvPossiblePaths = rvPossiblePaths;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBuySellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBuySellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lends layout params only. attachToParent true adds the view below and then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_buy_sell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBuySellBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Example: if lblChoosePath exists but rvPossiblePaths does not, id is R.id.rvPossiblePaths at
    // the break, and that name goes into the message.
    missingId: {
      id = R.id.lblChoosePath;
      TextView lblChoosePath = rootView.findViewById(id);
      if (lblChoosePath == null) {
        break missingId;
      }

      id = R.id.rvPossiblePaths;
      RecyclerView rvPossiblePaths = rootView.findViewById(id);
      if (rvPossiblePaths == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new FragmentBuySellBinding((ConstraintLayout) rootView, lblChoosePath,
          rvPossiblePaths);
    }
    // Only the first missing id is reported, even if both views are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
