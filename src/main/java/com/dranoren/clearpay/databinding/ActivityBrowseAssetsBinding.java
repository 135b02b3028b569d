/*
 * Binds the activity_browse_assets layout, whose root is a RelativeLayout, to three typed fields:
 * a FrameLayout, a progress TextView and a ProgressBar. inflate creates the tree and passes its
 * root to bind. bind finds each view by ID and either returns a complete binding or throws a
 * NullPointerException naming the first ID not found.
 */
package com.dranoren.clearpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearpay.R;

public final class ActivityBrowseAssetsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout assetListFragmentContainer;

  @NonNull
  public final TextView lblProgressLabel;

  @NonNull
  public final ProgressBar progressBar;

  private ActivityBrowseAssetsBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout assetListFragmentContainer, @NonNull TextView lblProgressLabel,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.assetListFragmentContainer = assetListFragmentContainer;
    this.lblProgressLabel = lblProgressLabel;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBrowseAssetsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBrowseAssetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false; the optional parent only supplies layout parameters, and a true
    // attachToParent then adds the root with addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_browse_assets, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBrowseAssetsBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID currently being searched, so a break from this block carries the
    // first missing view to the message below; views after it are not looked up.
    missingId: {
      id = R.id.assetListFragmentContainer;
      FrameLayout assetListFragmentContainer = (FrameLayout) rootView.findViewById(id);
      if (assetListFragmentContainer == null) {
        break missingId;
      }

      id = R.id.lblProgressLabel;
      TextView lblProgressLabel = (TextView) rootView.findViewById(id);
      if (lblProgressLabel == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // The root cast to RelativeLayout comes after all lookups, so a root of another type throws
      // ClassCastException here.
      return new ActivityBrowseAssetsBinding((RelativeLayout) rootView, assetListFragmentContainer,
          lblProgressLabel, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
