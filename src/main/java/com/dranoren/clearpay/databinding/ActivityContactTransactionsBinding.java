/*
 * Gives typed access to the views of the contact-transactions layout, whose root is a ScrollView.
 * Both inflate methods end in bind, and callers holding an already inflated view call bind
 * directly. bind looks up each required child by ID and builds the instance through the private
 * constructor. A failed lookup throws before construction, so an instance never holds a null view.
 */
package com.dranoren.clearpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearpay.R;

public final class ActivityContactTransactionsBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, which returns it typed as a ScrollView rather than a
   * plain View.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final FragmentContainerView fragContainer;

  @NonNull
  public final AppCompatImageView imgContactLogo;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final TextView lblSelectedContactName;

  @NonNull
  public final TextView lblSelectedContactPK;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final View separator;

  @NonNull
  public final TextView tvAction;

  /**
   * Only bind calls this, and only after every lookup has succeeded.
   */
  private ActivityContactTransactionsBinding(@NonNull ScrollView rootView,
      @NonNull FragmentContainerView fragContainer, @NonNull AppCompatImageView imgContactLogo,
      @NonNull AppCompatImageView ivBack, @NonNull TextView lblSelectedContactName,
      @NonNull TextView lblSelectedContactPK, @NonNull ProgressBar progressBar,
      @NonNull View separator, @NonNull TextView tvAction) {
    this.rootView = rootView;
    this.fragContainer = fragContainer;
    this.imgContactLogo = imgContactLogo;
    this.ivBack = ivBack;
    this.lblSelectedContactName = lblSelectedContactName;
    this.lblSelectedContactPK = lblSelectedContactPK;
    this.progressBar = progressBar;
    this.separator = separator;
    this.tvAction = tvAction;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContactTransactionsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container from which to build the root's layout
    // parameters, so the caller attaches and sizes the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContactTransactionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater; the parent is passed so layout parameters can be
    // built, and addView below attaches if asked. parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_contact_transactions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContactTransactionsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id always holds the ID being looked up, so a break names exactly the view that was not
      // found; checks run in this order, so only the first missing view is reported.
      id = R.id.fragContainer;
      FragmentContainerView fragContainer = rootView.findViewById(id);
      if (fragContainer == null) {
        break missingId;
      }

      id = R.id.imgContactLogo;
      AppCompatImageView imgContactLogo = rootView.findViewById(id);
      if (imgContactLogo == null) {
        break missingId;
      }

      id = R.id.ivBack;
      AppCompatImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.lblSelectedContactName;
      TextView lblSelectedContactName = rootView.findViewById(id);
      if (lblSelectedContactName == null) {
        break missingId;
      }

      id = R.id.lblSelectedContactPK;
      TextView lblSelectedContactPK = rootView.findViewById(id);
      if (lblSelectedContactPK == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.tvAction;
      TextView tvAction = rootView.findViewById(id);
      if (tvAction == null) {
        break missingId;
      }

      // A root that is not a ScrollView fails here with ClassCastException, not with the
      // missing-view error.
      return new ActivityContactTransactionsBinding((ScrollView) rootView, fragContainer,
          imgContactLogo, ivBack, lblSelectedContactName, lblSelectedContactPK, progressBar,
          separator, tvAction);
    }
    // Reached only through a break; the resource name turns the numeric ID into a readable name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
