package com.dranoren.clearpay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.dranoren.clearpay.AppLauncher;
import com.dranoren.clearpay.R;
import com.dranoren.clearpay.UpdatesStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;

/**
 * The splash's update check through the update service (the project's InAppBetaUpdatesService
 * where the update services are) and the version list on the S3 stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SplashUpdateCheckTest {

    @Test
    public void noNewerVersionGoesOnAndANewerOneListedBringsTheUpdatePrompt() throws Exception {
        AppLauncher.startHost();
        Application app = RuntimeEnvironment.getApplication();

        // The list holds this app at its own version.
        Activity splash = AppLauncher.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Activity next = AppLauncher.followActivities(splash, Duration.ofSeconds(20));
        assertEquals(BetaActivity.class, next.getClass());
        // The splash's status label still holds the check's outcome after the next screen opened.
        assertEquals(app.getString(R.string.updatesNoUpdateAvailable),
                ((TextView) splash.findViewById(R.id.txtStatusLabel)).getText().toString());

        // A newer version listed, and settings -> Check for updates.
        long installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).getLongVersionCode();
        // One above the installed version code is enough to count as newer.
        UpdatesStandIn.listVersion(installed + 1);
        Activity settings = AppLauncher.start(new Intent(app, ValueSettingsActivity.class));
        // Check for updates goes back through the splash to run the check again.
        settings.findViewById(R.id.rlCheckUpdates).performClick();
        Activity checked = AppLauncher.followActivities(settings, Duration.ofSeconds(20));
        assertEquals(SplashActivity.class, checked.getClass());
        // The prompt is a snackbar, found by its text anywhere in the splash's view tree.
        assertTrue(AppLauncher.shows(checked.getWindow().getDecorView(), app.getString(R.string.updateOnMarketplaceSnackbar)));
    }
}
