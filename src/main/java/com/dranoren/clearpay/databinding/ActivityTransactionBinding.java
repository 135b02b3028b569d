/*
 * Binds the activity_transaction layout, rooted at a RelativeLayout, and exposes thirteen fields.
 * One of them, toolbarLayout, is a nested LayoutAppBarWhiteBinding rather than a raw view. inflate
 * creates the tree and hands it to bind. bind resolves the ids in a fixed order and builds the
 * nested binding as soon as the toolbar view is found. It throws with the name of the first
 * missing id, so a returned instance has every field set. The instance holds only references into
 * the tree and has no other state.
 */
package com.dranoren.clearpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearpay.R;

public final class ActivityTransactionBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView imgTransactionLogo;

    @NonNull
    public final ConstraintLayout layout1;

    @NonNull
    public final TextView lblAmount;

    @NonNull
    public final TextView lblAssetCode;

    /**
     * A Button despite the lbl prefix, so, unlike the TextView labels, it carries button behaviour
     * and styling.
     */
    @NonNull
    public final Button lblCheckTransfer;

    @NonNull
    public final TextView lblMoreDetails;

    @NonNull
    public final TextView lblProgressLabel;

    @NonNull
    public final TextView lblTransferStatus;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final RelativeLayout rlHeaderIcons;

    /**
     * Holds the nested binding built from the toolbar view, not the toolbar view itself.
     */
    @NonNull
    public final LayoutAppBarWhiteBinding toolbarLayout;

    @NonNull
    public final RecyclerView transactionRv;

    /**
     * Named view and typed as a plain View, so any widget carrying that id satisfies bind.
     */
    @NonNull
    public final View view;

    private ActivityTransactionBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imgTransactionLogo,
                                       @NonNull ConstraintLayout layout1, @NonNull TextView lblAmount,
                                       @NonNull TextView lblAssetCode, @NonNull Button lblCheckTransfer,
                                       @NonNull TextView lblMoreDetails, @NonNull TextView lblProgressLabel,
                                       @NonNull TextView lblTransferStatus, @NonNull ProgressBar progressBar,
                                       @NonNull RelativeLayout rlHeaderIcons,
                                       @NonNull LayoutAppBarWhiteBinding toolbarLayout,
                                       @NonNull RecyclerView transactionRv, @NonNull View view) {
        this.rootView = rootView;
        this.imgTransactionLogo = imgTransactionLogo;
        this.layout1 = layout1;
        this.lblAmount = lblAmount;
        this.lblAssetCode = lblAssetCode;
        this.lblCheckTransfer = lblCheckTransfer;
        this.lblMoreDetails = lblMoreDetails;
        this.lblProgressLabel = lblProgressLabel;
        this.lblTransferStatus = lblTransferStatus;
        this.progressBar = progressBar;
        this.rlHeaderIcons = rlHeaderIcons;
        this.toolbarLayout = toolbarLayout;
        this.transactionRv = transactionRv;
        this.view = view;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityTransactionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTransactionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                     boolean attachToParent) {
        // Inflates against parent without attaching, so root stays the inflated RelativeLayout
        // that bind casts. Passing true for attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_transaction, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTransactionBinding bind(@NonNull View rootView) {
        // id always holds the lookup under way. On a break it identifies the first absent view in
        // order, from imgTransactionLogo down to view.
        int id;
        missingId:
        {
            id = R.id.imgTransactionLogo;
            ImageView imgTransactionLogo = rootView.findViewById(id);
            if (imgTransactionLogo == null) {
                break missingId;
            }

            id = R.id.layout1;
            ConstraintLayout layout1 = rootView.findViewById(id);
            if (layout1 == null) {
                break missingId;
            }

            id = R.id.lblAmount;
            TextView lblAmount = rootView.findViewById(id);
            if (lblAmount == null) {
                break missingId;
            }

            id = R.id.lblAssetCode;
            TextView lblAssetCode = rootView.findViewById(id);
            if (lblAssetCode == null) {
                break missingId;
            }

            id = R.id.lblCheckTransfer;
            Button lblCheckTransfer = rootView.findViewById(id);
            if (lblCheckTransfer == null) {
                break missingId;
            }

            id = R.id.lblMoreDetails;
            TextView lblMoreDetails = rootView.findViewById(id);
            if (lblMoreDetails == null) {
                break missingId;
            }

            id = R.id.lblProgressLabel;
            TextView lblProgressLabel = rootView.findViewById(id);
            if (lblProgressLabel == null) {
                break missingId;
            }

            id = R.id.lblTransferStatus;
            TextView lblTransferStatus = rootView.findViewById(id);
            if (lblTransferStatus == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.rlHeaderIcons;
            RelativeLayout rlHeaderIcons = rootView.findViewById(id);
            if (rlHeaderIcons == null) {
                break missingId;
            }

            id = R.id.toolbarLayout;
            // Fetched as a plain View because it is passed to LayoutAppBarWhiteBinding.bind rather
            // than stored. The null check keeps a null from reaching that call.
            View toolbarLayout = rootView.findViewById(id);
            if (toolbarLayout == null) {
                break missingId;
            }
            // The nested binding is created before transactionRv and view are checked. If either
            // of those is missing, this object is dropped when the error is thrown.
            LayoutAppBarWhiteBinding binding_toolbarLayout = LayoutAppBarWhiteBinding.bind(toolbarLayout);

            id = R.id.transactionRv;
            RecyclerView transactionRv = rootView.findViewById(id);
            if (transactionRv == null) {
                break missingId;
            }

            id = R.id.view;
            View view = rootView.findViewById(id);
            if (view == null) {
                break missingId;
            }

            // Receives the nested binding in place of the toolbar View. It also casts rootView,
            // which throws a ClassCastException if the root is not a RelativeLayout.
            return new ActivityTransactionBinding((RelativeLayout) rootView, imgTransactionLogo, layout1, lblAmount,
                    lblAssetCode, lblCheckTransfer, lblMoreDetails, lblProgressLabel, lblTransferStatus, progressBar,
                    rlHeaderIcons, binding_toolbarLayout, transactionRv, view);
        }
        // For example, a layout that has imgTransactionLogo and layout1 but no lblAmount passes
        // the first two lookups and breaks at lblAmount. The message then ends in id/lblAmount.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
