/*
 * Gives typed access to the two images and four text views of the transaction_item layout, under a
 * ConstraintLayout root. Inflating always goes through bind, which looks up the six children in a
 * fixed order. It returns a binding only if every child is found; if one is missing it throws a
 * NullPointerException that names that view's id.
 */
package com.dranoren.clearpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearpay.R;

public final class TransactionItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView actionImage;

  @NonNull
  public final AppCompatImageView logo;

  @NonNull
  public final TextView tvAction;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvValue;

  @NonNull
  public final TextView tvValueVariation;

  private TransactionItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView actionImage, @NonNull AppCompatImageView logo,
      @NonNull TextView tvAction, @NonNull TextView tvDate, @NonNull TextView tvValue,
      @NonNull TextView tvValueVariation) {
    this.rootView = rootView;
    this.actionImage = actionImage;
    this.logo = logo;
    this.tvAction = tvAction;
    this.tvDate = tvDate;
    this.tvValue = tvValue;
    this.tvValueVariation = tvValueVariation;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TransactionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TransactionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent but with attachToRoot false lets the root take the parent's
    // layout params; attaching is done by hand just below, which is why a null parent is allowed
    // only when attachToParent is false.
    View root = inflater.inflate(R.layout.transaction_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransactionItemBinding bind(@NonNull View rootView) {
    int id;
    // A labelled block stands in for six nested ifs: the first null lookup jumps past the return,
    // with id still set to the id that failed.
    missingId: {
      id = R.id.actionImage;
      AppCompatImageView actionImage = rootView.findViewById(id);
      if (actionImage == null) {
        break missingId;
      }

      id = R.id.logo;
      AppCompatImageView logo = rootView.findViewById(id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.tvAction;
      TextView tvAction = rootView.findViewById(id);
      if (tvAction == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = rootView.findViewById(id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvValue;
      TextView tvValue = rootView.findViewById(id);
      if (tvValue == null) {
        break missingId;
      }

      id = R.id.tvValueVariation;
      TextView tvValueVariation = rootView.findViewById(id);
      if (tvValueVariation == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded, so every field of the binding is non-null.
      return new TransactionItemBinding((ConstraintLayout) rootView, actionImage, logo, tvAction,
          tvDate, tvValue, tvValueVariation);
    }
    // id still holds the last id assigned before the break, which is the lookup that returned
    // null, and getResourceName turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
