/*
 * Binds the add_bottom_sheet layout, a ConstraintLayout with three RelativeLayout options and
 * three images, to final fields. Either inflate call ends in bind, which checks all six ids in
 * order. bind throws a NullPointerException naming the first one not found, so an instance exists
 * only when every view is present.
 */
package com.dranoren.clearpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearpay.R;

public final class AddBottomSheetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout connectBankView;

  @NonNull
  public final ImageView image1;

  @NonNull
  public final ImageView image2;

  @NonNull
  public final ImageView image3;

  @NonNull
  public final RelativeLayout newWalletView;

  @NonNull
  public final RelativeLayout scanCodeView;

  /**
   * Private: bind is the only caller and passes only non-null views.
   */
  private AddBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout connectBankView, @NonNull ImageView image1,
      @NonNull ImageView image2, @NonNull ImageView image3, @NonNull RelativeLayout newWalletView,
      @NonNull RelativeLayout scanCodeView) {
    this.rootView = rootView;
    this.connectBankView = connectBankView;
    this.image1 = image1;
    this.image2 = image2;
    this.image3 = image3;
    this.newWalletView = newWalletView;
    this.scanCodeView = scanCodeView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here. When attachToParent is true, the root is added with addView,
    // which requires parent to be non-null.
    View root = inflater.inflate(R.layout.add_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddBottomSheetBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step records its id first, so a break carries the failing id out of the block.
    missingId: {
      id = R.id.connectBankView;
      RelativeLayout connectBankView = rootView.findViewById(id);
      if (connectBankView == null) {
        break missingId;
      }

      id = R.id.image1;
      ImageView image1 = rootView.findViewById(id);
      if (image1 == null) {
        break missingId;
      }

      id = R.id.image2;
      ImageView image2 = rootView.findViewById(id);
      if (image2 == null) {
        break missingId;
      }

      id = R.id.image3;
      ImageView image3 = rootView.findViewById(id);
      if (image3 == null) {
        break missingId;
      }

      id = R.id.newWalletView;
      RelativeLayout newWalletView = rootView.findViewById(id);
      if (newWalletView == null) {
        break missingId;
      }

      id = R.id.scanCodeView;
      RelativeLayout scanCodeView = rootView.findViewById(id);
      if (scanCodeView == null) {
        break missingId;
      }

      // The cast requires the view given to bind to be a ConstraintLayout; any other type throws
      // ClassCastException.
      return new AddBottomSheetBinding((ConstraintLayout) rootView, connectBankView, image1, image2,
          image3, newWalletView, scanCodeView);
    }
    // Example: if image2 is missing, connectBankView and image1 are found and the third lookup
    // breaks. The message then names image2's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
