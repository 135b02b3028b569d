/*
 * Shows a notice screen whose continue button records it as shown under TAG, opens the dashboard
 * and closes itself. The layout must be set before ButterKnife binds the button field.
 */
package com.dranoren.clearpay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranoren.clearpay.R;

public class BetaActivity extends BaseActivity {

    private static final String TAG = "BetaActivity";

    @BindView(R.id.rlContinueButton)
    RelativeLayout rlContinueButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beta);

        // Binding must follow setContentView, since the button is looked up in the inflated
        // layout; before this call rlContinueButton is null.
        ButterKnife.bind(this);

        rlContinueButton.setOnClickListener(v -> {
            OnceOffInfoActivity.registerShown(this, TAG);
            startActivity(new Intent(this, DashboardActivity.class));
            // Finishing removes this screen from the back stack, so pressing back on the dashboard
            // does not return here.
            finish();
        });
    }

    public static Intent getTransitionIntent(Activity activity) {
        return new Intent(activity, DashboardActivity.class);
    }
}
