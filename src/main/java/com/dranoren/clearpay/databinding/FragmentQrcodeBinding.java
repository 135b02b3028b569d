/*
 * Binds the five views of the fragment_qrcode layout (two tab labels, their container, an action
 * text and a title) under a ScrollView root. The inflate methods inflate without attaching, add
 * the root to the parent only on request, then call bind. bind throws on the first missing id.
 */
package com.dranoren.clearpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearpay.R;

public final class FragmentQrcodeBinding implements ViewBinding {
  /**
   * The view given to bind, typed as ScrollView; no other field refers to it.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView tabReceive;

  @NonNull
  public final TextView tabSend;

  @NonNull
  public final LinearLayout tabView;

  @NonNull
  public final TextView tvAction;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so instances exist only through bind after every view has been found.
   */
  private FragmentQrcodeBinding(@NonNull ScrollView rootView, @NonNull TextView tabReceive,
      @NonNull TextView tabSend, @NonNull LinearLayout tabView, @NonNull TextView tvAction,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.tabReceive = tabReceive;
    this.tabSend = tabSend;
    this.tabView = tabView;
    this.tvAction = tvAction;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns the root detached, with no parent and nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQrcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so it returns the ScrollView root itself; attaching happens by
    // hand below, and a null parent with a true flag throws.
    View root = inflater.inflate(R.layout.fragment_qrcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a ScrollView containing the five ids; the root cast happens only in the
   * return, after every lookup has succeeded.
   */
  @NonNull
  public static FragmentQrcodeBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // Any failed lookup breaks out of this block with id still set to that view's id.
    missingId: {
      id = R.id.tabReceive;
      TextView tabReceive = rootView.findViewById(id);
      if (tabReceive == null) {
        break missingId;
      }

      id = R.id.tabSend;
      TextView tabSend = rootView.findViewById(id);
      if (tabSend == null) {
        break missingId;
      }

      id = R.id.tabView;
      LinearLayout tabView = rootView.findViewById(id);
      if (tabView == null) {
        break missingId;
      }

      id = R.id.tvAction;
      TextView tvAction = rootView.findViewById(id);
      if (tvAction == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // A root that is not a ScrollView throws ClassCastException here, because no earlier step
      // casts it.
      return new FragmentQrcodeBinding((ScrollView) rootView, tabReceive, tabSend, tabView,
          tvAction, tvTitle);
    }
    // Reports the missing view by its full resource name, such as the tvTitle entry when only that
    // lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
