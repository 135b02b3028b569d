/*
 * Gives typed access to the activity_user_info3 layout, whose root is a ScrollView holding two
 * text buttons, five edit fields and a country code label. Both inflate overloads lead into bind,
 * which resolves the eight views one id at a time. It builds the object only if none is missing,
 * and otherwise throws a NullPointerException naming the first absent id.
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

public final class ActivityUserInfo3Binding implements ViewBinding {
  /**
   * Root of the layout, returned by getRoot. The view fields are set only through the private
   * constructor, which only bind calls.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView buttonCancel;

  @NonNull
  public final TextView buttonNext;

  @NonNull
  public final AppCompatEditText etCountryBirth;

  @NonNull
  public final AppCompatEditText etDob;

  @NonNull
  public final AppCompatEditText etGender;

  @NonNull
  public final AppCompatEditText etNationality;

  @NonNull
  public final AppCompatEditText etPhoneNumber;

  @NonNull
  public final TextView textCountryCode;

  private ActivityUserInfo3Binding(@NonNull ScrollView rootView, @NonNull TextView buttonCancel,
      @NonNull TextView buttonNext, @NonNull AppCompatEditText etCountryBirth,
      @NonNull AppCompatEditText etDob, @NonNull AppCompatEditText etGender,
      @NonNull AppCompatEditText etNationality, @NonNull AppCompatEditText etPhoneNumber,
      @NonNull TextView textCountryCode) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonNext = buttonNext;
    this.etCountryBirth = etCountryBirth;
    this.etDob = etDob;
    this.etGender = etGender;
    this.etNationality = etNationality;
    this.etPhoneNumber = etPhoneNumber;
    this.textCountryCode = textCountryCode;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserInfo3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserInfo3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; addView does it only when asked. A null parent is
    // therefore fine unless attachToParent is true.
    View root = inflater.inflate(R.layout.activity_user_info3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserInfo3Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is overwritten before each search, so after a break it names the view that was not found.
    // Views found earlier in the sequence are simply discarded.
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

      id = R.id.et_country_birth;
      AppCompatEditText etCountryBirth = rootView.findViewById(id);
      if (etCountryBirth == null) {
        break missingId;
      }

      id = R.id.et_dob;
      AppCompatEditText etDob = rootView.findViewById(id);
      if (etDob == null) {
        break missingId;
      }

      id = R.id.et_gender;
      AppCompatEditText etGender = rootView.findViewById(id);
      if (etGender == null) {
        break missingId;
      }

      id = R.id.et_nationality;
      AppCompatEditText etNationality = rootView.findViewById(id);
      if (etNationality == null) {
        break missingId;
      }

      id = R.id.et_phone_number;
      AppCompatEditText etPhoneNumber = rootView.findViewById(id);
      if (etPhoneNumber == null) {
        break missingId;
      }

      id = R.id.text_country_code;
      TextView textCountryCode = rootView.findViewById(id);
      if (textCountryCode == null) {
        break missingId;
      }

      // Reachable only after all eight views were found. The cast requires the root to be a
      // ScrollView.
      return new ActivityUserInfo3Binding((ScrollView) rootView, buttonCancel, buttonNext,
          etCountryBirth, etDob, etGender, etNationality, etPhoneNumber, textCountryCode);
    }
    // Example: with et_dob absent from the tree, the first three lookups succeed and the fourth
    // breaks. The exception names et_dob's resource, not any later view that may also be missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
