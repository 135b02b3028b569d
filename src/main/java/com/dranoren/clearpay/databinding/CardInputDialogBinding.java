/*
 * Binds the card_input_dialog layout, a LinearLayout with an EditText and a title TextView. bind
 * looks up those two ids and throws a NullPointerException naming the first one missing. The third
 * field needs no lookup.
 */
package com.dranoren.clearpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearpay.R;

public final class CardInputDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText cardInputDialog;

  @NonNull
  public final TextView cardInputDialogTitle;

  /**
   * The same object as rootView, not a child view. bind assigns it by casting the root, so this
   * field and getRoot always return the same layout.
   */
  @NonNull
  public final LinearLayout customDialogLayoutDesignUserInput;

  private CardInputDialogBinding(@NonNull LinearLayout rootView, @NonNull EditText cardInputDialog,
      @NonNull TextView cardInputDialogTitle,
      @NonNull LinearLayout customDialogLayoutDesignUserInput) {
    this.rootView = rootView;
    this.cardInputDialog = cardInputDialog;
    this.cardInputDialogTitle = cardInputDialogTitle;
    this.customDialogLayoutDesignUserInput = customDialogLayoutDesignUserInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardInputDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardInputDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens only through addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.card_input_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardInputDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.cardInputDialog;
      EditText cardInputDialog = rootView.findViewById(id);
      if (cardInputDialog == null) {
        break missingId;
      }

      id = R.id.cardInputDialogTitle;
      TextView cardInputDialogTitle = rootView.findViewById(id);
      if (cardInputDialogTitle == null) {
        break missingId;
      }

      // No id check here, so this field can never cause the missing-view exception. It only
      // requires the root to be a LinearLayout.
      LinearLayout customDialogLayoutDesignUserInput = (LinearLayout) rootView;

      return new CardInputDialogBinding((LinearLayout) rootView, cardInputDialog,
          cardInputDialogTitle, customDialogLayoutDesignUserInput);
    }
    // Example: a tree lacking cardInputDialogTitle breaks on the second lookup, and the message
    // names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
