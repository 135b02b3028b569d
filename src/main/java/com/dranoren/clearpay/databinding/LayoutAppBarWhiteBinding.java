/*
 * Binds the layout_app_bar_white layout: a RelativeLayout root holding a back button image, a
 * Toolbar and a title TextView. inflate builds the tree and passes it to bind. bind finds those
 * three views by ID and builds the binding only when all are present. toolbarLayout is not looked
 * up but is the root itself, so toolbarLayout and getRoot return the same view.
 */
package com.dranoren.clearpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearpay.R;

/**
 * ViewBinding implementation for {@code layout_app_bar_white.xml} layout.
 */
public final class LayoutAppBarWhiteBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView backButton;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final RelativeLayout toolbarLayout;

  @NonNull
  public final TextView toolbarTitle;

  /**
   * Only bind calls this, after every lookup succeeds, so each field is non-null.
   */
  private LayoutAppBarWhiteBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView backButton, @NonNull Toolbar toolbar,
      @NonNull RelativeLayout toolbarLayout, @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.toolbar = toolbar;
    this.toolbarLayout = toolbarLayout;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAppBarWhiteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAppBarWhiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned view is the layout root; parent, when given,
    // only shapes its layout parameters.
    View root = inflater.inflate(R.layout.layout_app_bar_white, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAppBarWhiteBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its ID.
    int id;
    // id is set before each lookup, so if toolbar is missing, id is R.id.toolbar at the throw and
    // the message names it.
    missingId: {
      id = R.id.backButton;
      AppCompatImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The root cast to RelativeLayout serves as toolbarLayout without a lookup or null check,
      // and id is left as R.id.toolbar until the next assignment.
      RelativeLayout toolbarLayout = (RelativeLayout) rootView;

      id = R.id.toolbarTitle;
      TextView toolbarTitle = rootView.findViewById(id);
      if (toolbarTitle == null) {
        break missingId;
      }

      return new LayoutAppBarWhiteBinding((RelativeLayout) rootView, backButton, toolbar,
          toolbarLayout, toolbarTitle);
    }
    // Converts the numeric ID of the missing view into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
