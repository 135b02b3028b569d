/*
 * Wraps an inflated activity_shop layout whose root is a ScrollView and exposes 45 of its
 * descendants as typed, non-null public fields. The inflate methods build the view tree from
 * R.layout.activity_shop and hand it to bind. bind can also be called directly on a root that was
 * inflated elsewhere. bind looks up each id in a fixed order, stops at the first one it cannot
 * find and throws; otherwise it passes every view to the private constructor. As a result, an
 * instance only exists once all 45 lookups have succeeded. The fields are final and point into the
 * caller's view tree, and the class keeps no other state.
 */
package com.dranoren.clearpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearpay.R;

/**
 * The constructor is private, so instances come only from bind, called directly or through
 * inflate. A caller keeps one instance per inflated tree and reads views from its fields instead
 * of calling findViewById again.
 */
public final class ActivityShopBinding implements ViewBinding {
    /**
     * Kept private and returned by getRoot typed as ScrollView, so callers get the narrower type
     * without a cast.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final LinearLayout cardNumberLayout;

    @NonNull
    public final LinearLayout changeView;

    @NonNull
    public final FrameLayout fragContainer;

    /**
     * Declared as a plain View, while g2, g4 and g6 are Guideline, so only View methods are
     * available on it without a cast. bind checks it for presence only, not for a narrower type.
     */
    @NonNull
    public final View g1;

    /**
     * bind assigns the lookup straight into a Guideline variable. A view of another type with this
     * id therefore fails with a ClassCastException rather than the missing-view error.
     */
    @NonNull
    public final Guideline g2;

    @NonNull
    public final Guideline g4;

    @NonNull
    public final Guideline g6;

    @NonNull
    public final LinearLayout headerLayout;

    @NonNull
    public final TextView last4CardNumber;

    /**
     * Typed with the fully qualified LineChart class from the charting library, so the layout must
     * place that widget, or a subclass of it, under this id.
     */
    @NonNull
    public final com.github.mikephil.charting.charts.LineChart lineChart;

    /**
     * Separate from progressBar. Both must exist in the layout for bind to succeed, whatever their
     * visibility.
     */
    @NonNull
    public final ProgressBar loadingGraphProgressBar;

    @NonNull
    public final ImageView lockIssuer;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView r1m;

    @NonNull
    public final TextView r1y;

    @NonNull
    public final TextView r24h;

    @NonNull
    public final TextView r3m;

    @NonNull
    public final TextView r6m;

    @NonNull
    public final TextView r7d;

    /**
     * Typed as LinearLayout despite its name, so any methods belonging only to RadioGroup are not
     * reachable through this field without a cast.
     */
    @NonNull
    public final LinearLayout radioGroup;

    @NonNull
    public final ImageView scanCard;

    @NonNull
    public final TextView tabBalance;

    /**
     * tabDistribute, tabExchange, tabReceive and tabSend are AppCompatImageView, while tabBalance
     * and tabPrice are TextView. The shared tab prefix does not imply a common type.
     */
    @NonNull
    public final AppCompatImageView tabDistribute;

    @NonNull
    public final AppCompatImageView tabExchange;

    @NonNull
    public final TextView tabPrice;

    @NonNull
    public final AppCompatImageView tabReceive;

    @NonNull
    public final AppCompatImageView tabSend;

    @NonNull
    public final LinearLayout tabView;

    @NonNull
    public final TextView tvBLabel;

    @NonNull
    public final TextView tvBalance;

    @NonNull
    public final TextView tvChange;

    @NonNull
    public final TextView tvChangeTitle;

    @NonNull
    public final TextView tvComingSoon;

    @NonNull
    public final TextView tvCurrentPrice;

    @NonNull
    public final TextView tvDistribute;

    @NonNull
    public final TextView tvExchange;

    /**
     * An ImageView despite the tv prefix it shares with the text fields, so it takes images, not
     * text.
     */
    @NonNull
    public final ImageView tvLogo;

    @NonNull
    public final TextView tvReceive;

    @NonNull
    public final TextView tvSend;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvVLabel;

    @NonNull
    public final TextView tvValue;

    @NonNull
    public final LinearLayout view1;

    @NonNull
    public final ConstraintLayout view3;

    @NonNull
    public final ConstraintLayout view4;

    /**
     * Receives only views that bind has already found non-null. It copies references and does no
     * lookup of its own.
     */
    private ActivityShopBinding(@NonNull ScrollView rootView, @NonNull LinearLayout cardNumberLayout,
                                @NonNull LinearLayout changeView, @NonNull FrameLayout fragContainer,
                                @NonNull View g1, @NonNull Guideline g2, @NonNull Guideline g4, @NonNull Guideline g6,
                                @NonNull LinearLayout headerLayout, @NonNull TextView last4CardNumber,
                                @NonNull com.github.mikephil.charting.charts.LineChart lineChart,
                                @NonNull ProgressBar loadingGraphProgressBar, @NonNull ImageView lockIssuer,
                                @NonNull ProgressBar progressBar, @NonNull TextView r1m, @NonNull TextView r1y,
                                @NonNull TextView r24h, @NonNull TextView r3m, @NonNull TextView r6m,
                                @NonNull TextView r7d, @NonNull LinearLayout radioGroup, @NonNull ImageView scanCard,
                                @NonNull TextView tabBalance, @NonNull AppCompatImageView tabDistribute,
                                @NonNull AppCompatImageView tabExchange, @NonNull TextView tabPrice,
                                @NonNull AppCompatImageView tabReceive, @NonNull AppCompatImageView tabSend,
                                @NonNull LinearLayout tabView, @NonNull TextView tvBLabel, @NonNull TextView tvBalance,
                                @NonNull TextView tvChange, @NonNull TextView tvChangeTitle,
                                @NonNull TextView tvComingSoon, @NonNull TextView tvCurrentPrice,
                                @NonNull TextView tvDistribute, @NonNull TextView tvExchange, @NonNull ImageView tvLogo,
                                @NonNull TextView tvReceive, @NonNull TextView tvSend, @NonNull TextView tvTitle,
                                @NonNull TextView tvVLabel, @NonNull TextView tvValue, @NonNull LinearLayout view1,
                                @NonNull ConstraintLayout view3, @NonNull ConstraintLayout view4) {
        this.rootView = rootView;
        this.cardNumberLayout = cardNumberLayout;
        this.changeView = changeView;
        this.fragContainer = fragContainer;
        this.g1 = g1;
        this.g2 = g2;
        this.g4 = g4;
        this.g6 = g6;
        this.headerLayout = headerLayout;
        this.last4CardNumber = last4CardNumber;
        this.lineChart = lineChart;
        this.loadingGraphProgressBar = loadingGraphProgressBar;
        this.lockIssuer = lockIssuer;
        this.progressBar = progressBar;
        this.r1m = r1m;
        this.r1y = r1y;
        this.r24h = r24h;
        this.r3m = r3m;
        this.r6m = r6m;
        this.r7d = r7d;
        this.radioGroup = radioGroup;
        this.scanCard = scanCard;
        this.tabBalance = tabBalance;
        this.tabDistribute = tabDistribute;
        this.tabExchange = tabExchange;
        this.tabPrice = tabPrice;
        this.tabReceive = tabReceive;
        this.tabSend = tabSend;
        this.tabView = tabView;
        this.tvBLabel = tvBLabel;
        this.tvBalance = tvBalance;
        this.tvChange = tvChange;
        this.tvChangeTitle = tvChangeTitle;
        this.tvComingSoon = tvComingSoon;
        this.tvCurrentPrice = tvCurrentPrice;
        this.tvDistribute = tvDistribute;
        this.tvExchange = tvExchange;
        this.tvLogo = tvLogo;
        this.tvReceive = tvReceive;
        this.tvSend = tvSend;
        this.tvTitle = tvTitle;
        this.tvVLabel = tvVLabel;
        this.tvValue = tvValue;
        this.view1 = view1;
        this.view3 = view3;
        this.view4 = view4;
    }

    /**
     * Returns the same ScrollView that bind received, which is the top of the tree every public
     * field was found under.
     */
    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root's layout parameters from the XML are not resolved
     * against any container, and the result stays detached.
     */
    @NonNull
    public static ActivityShopBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing true for attachToParent requires a non-null parent, because parent is then
     * dereferenced to add the root.
     */
    @NonNull
    public static ActivityShopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // Passing parent with false lets the inflater build the root's layout parameters from that
        // parent while leaving attachment to the explicit addView below.
        View root = inflater.inflate(R.layout.activity_shop, parent, false);
        // Attaching by hand keeps root pointing at the inflated layout itself rather than at
        // parent. bind needs that layout in order to cast it to ScrollView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on any view whose subtree holds the required ids, including one inflated elsewhere.
     * rootView itself must be a ScrollView, or the final cast throws a ClassCastException.
     */
    @NonNull
    public static ActivityShopBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so after a break it names exactly the view that
        // was missing.
        int id;
        // A labelled block rather than a loop. Each failed lookup breaks out to the error path
        // below, and the only normal exit is the return at the block's end.
        missingId:
        {
            // findViewById searches rootView and all its descendants. The lookups run in this
            // fixed order and stop at the first null, so if several ids are absent only the
            // earliest one is reported.
            id = R.id.cardNumberLayout;
            LinearLayout cardNumberLayout = rootView.findViewById(id);
            if (cardNumberLayout == null) {
                break missingId;
            }

            id = R.id.changeView;
            LinearLayout changeView = rootView.findViewById(id);
            if (changeView == null) {
                break missingId;
            }

            id = R.id.fragContainer;
            FrameLayout fragContainer = rootView.findViewById(id);
            if (fragContainer == null) {
                break missingId;
            }

            id = R.id.g1;
            View g1 = rootView.findViewById(id);
            if (g1 == null) {
                break missingId;
            }

            id = R.id.g2;
            Guideline g2 = rootView.findViewById(id);
            if (g2 == null) {
                break missingId;
            }

            id = R.id.g4;
            Guideline g4 = rootView.findViewById(id);
            if (g4 == null) {
                break missingId;
            }

            id = R.id.g6;
            Guideline g6 = rootView.findViewById(id);
            if (g6 == null) {
                break missingId;
            }

            id = R.id.headerLayout;
            LinearLayout headerLayout = rootView.findViewById(id);
            if (headerLayout == null) {
                break missingId;
            }

            id = R.id.last4CardNumber;
            TextView last4CardNumber = rootView.findViewById(id);
            if (last4CardNumber == null) {
                break missingId;
            }

            // The chart's presence is checked before the progress bars and text fields. A layout
            // that lacks both the chart and tvTitle therefore reports only the chart's id.
            id = R.id.lineChart;
            com.github.mikephil.charting.charts.LineChart lineChart = rootView.findViewById(id);
            if (lineChart == null) {
                break missingId;
            }

            id = R.id.loadingGraphProgressBar;
            ProgressBar loadingGraphProgressBar = rootView.findViewById(id);
            if (loadingGraphProgressBar == null) {
                break missingId;
            }

            id = R.id.lockIssuer;
            ImageView lockIssuer = rootView.findViewById(id);
            if (lockIssuer == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.r1m;
            TextView r1m = rootView.findViewById(id);
            if (r1m == null) {
                break missingId;
            }

            id = R.id.r1y;
            TextView r1y = rootView.findViewById(id);
            if (r1y == null) {
                break missingId;
            }

            id = R.id.r24h;
            TextView r24h = rootView.findViewById(id);
            if (r24h == null) {
                break missingId;
            }

            id = R.id.r3m;
            TextView r3m = rootView.findViewById(id);
            if (r3m == null) {
                break missingId;
            }

            id = R.id.r6m;
            TextView r6m = rootView.findViewById(id);
            if (r6m == null) {
                break missingId;
            }

            id = R.id.r7d;
            TextView r7d = rootView.findViewById(id);
            if (r7d == null) {
                break missingId;
            }

            id = R.id.radioGroup;
            LinearLayout radioGroup = rootView.findViewById(id);
            if (radioGroup == null) {
                break missingId;
            }

            id = R.id.scanCard;
            ImageView scanCard = rootView.findViewById(id);
            if (scanCard == null) {
                break missingId;
            }

            // The tab lookups from here to tabView bind each icon and label separately. Lookup is
            // by id alone, so the layout may nest them in any container.
            id = R.id.tabBalance;
            TextView tabBalance = rootView.findViewById(id);
            if (tabBalance == null) {
                break missingId;
            }

            id = R.id.tabDistribute;
            AppCompatImageView tabDistribute = rootView.findViewById(id);
            if (tabDistribute == null) {
                break missingId;
            }

            id = R.id.tabExchange;
            AppCompatImageView tabExchange = rootView.findViewById(id);
            if (tabExchange == null) {
                break missingId;
            }

            id = R.id.tabPrice;
            TextView tabPrice = rootView.findViewById(id);
            if (tabPrice == null) {
                break missingId;
            }

            id = R.id.tabReceive;
            AppCompatImageView tabReceive = rootView.findViewById(id);
            if (tabReceive == null) {
                break missingId;
            }

            id = R.id.tabSend;
            AppCompatImageView tabSend = rootView.findViewById(id);
            if (tabSend == null) {
                break missingId;
            }

            id = R.id.tabView;
            LinearLayout tabView = rootView.findViewById(id);
            if (tabView == null) {
                break missingId;
            }

            id = R.id.tvBLabel;
            TextView tvBLabel = rootView.findViewById(id);
            if (tvBLabel == null) {
                break missingId;
            }

            id = R.id.tvBalance;
            TextView tvBalance = rootView.findViewById(id);
            if (tvBalance == null) {
                break missingId;
            }

            id = R.id.tvChange;
            TextView tvChange = rootView.findViewById(id);
            if (tvChange == null) {
                break missingId;
            }

            id = R.id.tvChangeTitle;
            TextView tvChangeTitle = rootView.findViewById(id);
            if (tvChangeTitle == null) {
                break missingId;
            }

            id = R.id.tvComingSoon;
            TextView tvComingSoon = rootView.findViewById(id);
            if (tvComingSoon == null) {
                break missingId;
            }

            id = R.id.tvCurrentPrice;
            TextView tvCurrentPrice = rootView.findViewById(id);
            if (tvCurrentPrice == null) {
                break missingId;
            }

            id = R.id.tvDistribute;
            TextView tvDistribute = rootView.findViewById(id);
            if (tvDistribute == null) {
                break missingId;
            }

            id = R.id.tvExchange;
            TextView tvExchange = rootView.findViewById(id);
            if (tvExchange == null) {
                break missingId;
            }

            id = R.id.tvLogo;
            ImageView tvLogo = rootView.findViewById(id);
            if (tvLogo == null) {
                break missingId;
            }

            id = R.id.tvReceive;
            TextView tvReceive = rootView.findViewById(id);
            if (tvReceive == null) {
                break missingId;
            }

            id = R.id.tvSend;
            TextView tvSend = rootView.findViewById(id);
            if (tvSend == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.tvVLabel;
            TextView tvVLabel = rootView.findViewById(id);
            if (tvVLabel == null) {
                break missingId;
            }

            id = R.id.tvValue;
            TextView tvValue = rootView.findViewById(id);
            if (tvValue == null) {
                break missingId;
            }

            // view1 is bound as a LinearLayout and view3 and view4 as ConstraintLayout. Changing
            // the container type of any of them in the XML means changing its type here as well.
            id = R.id.view1;
            LinearLayout view1 = rootView.findViewById(id);
            if (view1 == null) {
                break missingId;
            }

            id = R.id.view3;
            ConstraintLayout view3 = rootView.findViewById(id);
            if (view3 == null) {
                break missingId;
            }

            id = R.id.view4;
            ConstraintLayout view4 = rootView.findViewById(id);
            if (view4 == null) {
                break missingId;
            }

            // Reached only when all 45 lookups returned non-null, so every field of the new
            // instance is set. The cast to ScrollView is the last check and does not go through
            // the missing-view message.
            return new ActivityShopBinding((ScrollView) rootView, cardNumberLayout, changeView, fragContainer,
                    g1, g2, g4, g6, headerLayout, last4CardNumber, lineChart, loadingGraphProgressBar,
                    lockIssuer, progressBar, r1m, r1y, r24h, r3m, r6m, r7d, radioGroup, scanCard,
                    tabBalance, tabDistribute, tabExchange, tabPrice, tabReceive, tabSend, tabView,
                    tvBLabel, tvBalance, tvChange, tvChangeTitle, tvComingSoon, tvCurrentPrice, tvDistribute,
                    tvExchange, tvLogo, tvReceive, tvSend, tvTitle, tvVLabel, tvValue, view1, view3, view4);
        }
        // getResourceName turns the stored int id into its full name, such as
        // com.dranoren.clearpay:id/tvBalance, so the message names the XML id instead of a number.
        String missingId = rootView.getResources().getResourceName(id);
        // Failing here means no caller ever receives a half-filled binding with a null field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
