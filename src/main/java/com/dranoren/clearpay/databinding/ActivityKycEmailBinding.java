/*
 * Binds activity_kyc_email to its root ScrollView and five child views: four text views and one
 * edit text. inflate builds the tree and passes it to bind. bind finds each id in order and either
 * returns a complete instance or throws, naming the first id it could not find.
 */
package com.dranoren.clearpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearpay.R;

public final class ActivityKycEmailBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView buttonCancel;

  @NonNull
  public final TextView buttonNext;

  @NonNull
  public final TextView lblHeading;

  @NonNull
  public final TextView lblUserName;

  @NonNull
  public final AppCompatEditText txtEmail;

  /**
   * Private, so that instances come only from bind once all five views are found.
   */
  private ActivityKycEmailBinding(@NonNull ScrollView rootView, @NonNull TextView buttonCancel,
      @NonNull TextView buttonNext, @NonNull TextView lblHeading, @NonNull TextView lblUserName,
      @NonNull AppCompatEditText txtEmail) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonNext = buttonNext;
    this.lblHeading = lblHeading;
    this.lblUserName = lblUserName;
    this.txtEmail = txtEmail;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityKycEmailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityKycEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params for the root while attachToRoot stays false; adding to the
    // parent is done only by the check below.
    View root = inflater.inflate(R.layout.activity_kyc_email, parent, false);
    // If attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityKycEmailBinding bind(@NonNull View rootView) {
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

      id = R.id.lblUserName;
      TextView lblUserName = rootView.findViewById(id);
      if (lblUserName == null) {
        break missingId;
      }

      // If only txtEmail is absent, the four earlier lookups succeed, id is left at R.id.txtEmail,
      // and the error names that id.
      id = R.id.txtEmail;
      AppCompatEditText txtEmail = rootView.findViewById(id);
      if (txtEmail == null) {
        break missingId;
      }

      // The root must be a ScrollView for this cast; another root class throws ClassCastException.
      return new ActivityKycEmailBinding((ScrollView) rootView, buttonCancel, buttonNext, lblHeading,
          lblUserName, txtEmail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
