package com.dranoren.clearpay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dranoren.clearpay.AppLauncher;
import com.dranoren.clearpay.KeyHolderStandIn;
import com.dranoren.clearpay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SplashActivityTest {

    @Test
    public void firstStartShowsTheBetaNoticeAndTheNextStartTheDashboard() throws Exception {
        KeyHolderStandIn.install();

        Activity first = AppLauncher.startFromLauncher(Duration.ofSeconds(20));
        assertEquals(BetaActivity.class, first.getClass());

        first.findViewById(R.id.rlContinueButton).performClick();
        Activity afterNotice = AppLauncher.followActivities(first, Duration.ofSeconds(2));
        assertEquals(DashboardActivity.class, afterNotice.getClass());

        Activity next = AppLauncher.startFromLauncher(Duration.ofSeconds(20));
        assertTrue(next instanceof DashboardActivity);
    }
}
