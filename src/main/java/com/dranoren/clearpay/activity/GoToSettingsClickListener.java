/*
 * Serves as the positive button of ClearPayVisaActivity's missing-email dialog, starting the value
 * settings screen from that activity. The pressed button and the dialog are both ignored.
 */
package com.dranoren.clearpay.activity;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Dialog click listener that opens the settings screen.
 */
class GoToSettingsClickListener implements DialogInterface.OnClickListener {
    final ClearPayVisaActivity activity;

    GoToSettingsClickListener(ClearPayVisaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent i = new Intent(activity.getApplicationContext(), ValueSettingsActivity.class);
        activity.startActivity(i);
    }
}
