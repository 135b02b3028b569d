/*
 * Binds the activity_kyc_address layout to typed, final references for its root ScrollView and
 * eleven child views: four text views, four edit texts and three auto-complete fields. inflate
 * builds the tree from the layout and passes it to bind, and bind can also be called on an
 * existing tree. bind finds each id in turn and throws, naming the first one absent. As a result,
 * an instance exists only when all eleven views were found.
 */
package com.dranoren.clearpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearpay.R;

public final class ActivityKycAddressBinding implements ViewBinding {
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
  public final AppCompatEditText txtAddressLine1;

  @NonNull
  public final AppCompatEditText txtAddressLine2;

  @NonNull
  public final AutoCompleteTextView txtAddressType;

  @NonNull
  public final AppCompatEditText txtCity;

  @NonNull
  public final AutoCompleteTextView txtCountry;

  @NonNull
  public final AutoCompleteTextView txtState;

  @NonNull
  public final AppCompatEditText txtZipCode;

  /**
   * Private, so that instances come only from bind once every lookup has succeeded; it only stores
   * the references.
   */
  private ActivityKycAddressBinding(@NonNull ScrollView rootView, @NonNull TextView buttonCancel,
      @NonNull TextView buttonNext, @NonNull TextView lblHeading, @NonNull TextView lblUserName,
      @NonNull AppCompatEditText txtAddressLine1, @NonNull AppCompatEditText txtAddressLine2,
      @NonNull AutoCompleteTextView txtAddressType, @NonNull AppCompatEditText txtCity,
      @NonNull AutoCompleteTextView txtCountry, @NonNull AutoCompleteTextView txtState,
      @NonNull AppCompatEditText txtZipCode) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonNext = buttonNext;
    this.lblHeading = lblHeading;
    this.lblUserName = lblUserName;
    this.txtAddressLine1 = txtAddressLine1;
    this.txtAddressLine2 = txtAddressLine2;
    this.txtAddressType = txtAddressType;
    this.txtCity = txtCity;
    this.txtCountry = txtCountry;
    this.txtState = txtState;
    this.txtZipCode = txtZipCode;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityKycAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityKycAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater size the root from parent's layout
    // params without adding it yet.
    View root = inflater.inflate(R.layout.activity_kyc_address, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityKycAddressBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      // The R names keep the layout's underscores, so R.id.button_cancel fills the camel-case
      // field buttonCancel.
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

      id = R.id.txtAddressLine1;
      AppCompatEditText txtAddressLine1 = rootView.findViewById(id);
      if (txtAddressLine1 == null) {
        break missingId;
      }

      id = R.id.txtAddressLine2;
      AppCompatEditText txtAddressLine2 = rootView.findViewById(id);
      if (txtAddressLine2 == null) {
        break missingId;
      }

      id = R.id.txtAddressType;
      // The result is assigned to an AutoCompleteTextView, so a view of an unrelated class with
      // this id fails here with ClassCastException, not with the missing-view error.
      AutoCompleteTextView txtAddressType = rootView.findViewById(id);
      if (txtAddressType == null) {
        break missingId;
      }

      id = R.id.txtCity;
      AppCompatEditText txtCity = rootView.findViewById(id);
      if (txtCity == null) {
        break missingId;
      }

      id = R.id.txtCountry;
      AutoCompleteTextView txtCountry = rootView.findViewById(id);
      if (txtCountry == null) {
        break missingId;
      }

      id = R.id.txtState;
      AutoCompleteTextView txtState = rootView.findViewById(id);
      if (txtState == null) {
        break missingId;
      }

      id = R.id.txtZipCode;
      AppCompatEditText txtZipCode = rootView.findViewById(id);
      if (txtZipCode == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ScrollView; any other root class throws
      // ClassCastException after all eleven lookups pass.
      return new ActivityKycAddressBinding((ScrollView) rootView, buttonCancel, buttonNext,
          lblHeading, lblUserName, txtAddressLine1, txtAddressLine2, txtAddressType, txtCity,
          txtCountry, txtState, txtZipCode);
    }
    // Reached only by a break, with id still holding the failed lookup's id, which is turned into
    // its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
