/*
 * Binds the activity_splash layout, whose root is a ConstraintLayout, and exposes an image, a
 * progress bar and a status text as non-null fields. inflate builds the tree and calls bind. bind
 * checks the three ids in order and throws on the first absent one, so a returned instance always
 * holds all three views.
 */
package com.dranoren.clearpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearpay.R;

public final class ActivitySplashBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView txtStatusLabel;

    private ActivitySplashBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageView,
                                  @NonNull ProgressBar progressBar, @NonNull TextView txtStatusLabel) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.progressBar = progressBar;
        this.txtStatusLabel = txtStatusLabel;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                boolean attachToParent) {
        // Inflating against parent without attaching keeps root as the inflated ConstraintLayout
        // rather than the parent, which the cast in bind relies on.
        View root = inflater.inflate(R.layout.activity_splash, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * id tracks the current lookup, so the error names the first missing view. For example, if
     * none of the three are present, the message ends in id/imageView.
     */
    @NonNull
    public static ActivitySplashBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.imageView;
            ImageView imageView = rootView.findViewById(id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.txtStatusLabel;
            TextView txtStatusLabel = rootView.findViewById(id);
            if (txtStatusLabel == null) {
                break missingId;
            }

            // The cast throws a ClassCastException when rootView is not a ConstraintLayout, and
            // that case does not go through the missing-view message.
            return new ActivitySplashBinding((ConstraintLayout) rootView, imageView, progressBar, txtStatusLabel);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
