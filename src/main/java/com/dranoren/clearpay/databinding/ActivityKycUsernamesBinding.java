/*
 * Binds activity_kyc_usernames to its root RelativeLayout and six child views: three text views
 * and three edit texts. inflate builds the tree and passes it to bind. bind checks each id in
 * order and throws, naming the first one absent. Every field is final and set only by the private
 * constructor that bind calls.
 */
package com.dranoren.clearpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearpay.R;

public final class ActivityKycUsernamesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView buttonCancel;

  @NonNull
  public final TextView buttonNext;

  @NonNull
  public final TextView lblHeading;

  @NonNull
  public final AppCompatEditText txtFirstName;

  @NonNull
  public final AppCompatEditText txtLastName;

  @NonNull
  public final AppCompatEditText txtMiddleName;

  /**
   * Private, so that instances come only from bind after all six lookups succeed.
   */
  private ActivityKycUsernamesBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView buttonCancel, @NonNull TextView buttonNext, @NonNull TextView lblHeading,
      @NonNull AppCompatEditText txtFirstName, @NonNull AppCompatEditText txtLastName,
      @NonNull AppCompatEditText txtMiddleName) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonNext = buttonNext;
    this.lblHeading = lblHeading;
    this.txtFirstName = txtFirstName;
    this.txtLastName = txtLastName;
    this.txtMiddleName = txtMiddleName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityKycUsernamesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityKycUsernamesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent gives the root its layout params while attachToRoot stays false; attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.activity_kyc_usernames, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityKycUsernamesBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.button_cancel;
      TextView buttonCancel = rootView.findViewById(id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.button_next;
      TextView buttonNext = rootView.findViewById(id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.lblHeading;
      TextView lblHeading = rootView.findViewById(id);
      if (lblHeading == null) {
        break missingId;
      }

      // Lookups run first, last, then middle name, so with both txtLastName and txtMiddleName
      // absent the error names txtLastName, the earlier one in this sequence.
      id = R.id.txtFirstName;
      AppCompatEditText txtFirstName = rootView.findViewById(id);
      if (txtFirstName == null) {
        break missingId;
      }

      id = R.id.txtLastName;
      AppCompatEditText txtLastName = rootView.findViewById(id);
      if (txtLastName == null) {
        break missingId;
      }

      id = R.id.txtMiddleName;
      AppCompatEditText txtMiddleName = rootView.findViewById(id);
      if (txtMiddleName == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; a root of another class throws ClassCastException
      // after every lookup passes.
      return new ActivityKycUsernamesBinding((RelativeLayout) rootView, buttonCancel, buttonNext,
          lblHeading, txtFirstName, txtLastName, txtMiddleName);
    }
    // Reached only by a break, with id left at the lookup that returned null, which is turned into
    // its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
