/*
 * Checks that a view link on the app's link host, opened at the splash screen, leads to the
 * rewards update screen, with the two path segments after update passed as the account and
 * challenge extras.
 */
package com.dranoren.clearpay.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.dranoren.clearpay.AppLauncher;
import com.dranoren.clearpay.Constants;
import com.dranoren.clearpay.KeyHolderStandIn;
import com.dranoren.clearpay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SplashActivityLinkTest {

    @Test
    public void aRewardsLinkGoesToTheRewardsScreenWithItsAccountAndChallenge() throws Exception {
        // KeyHolderStandIn.install() runs before any activity starts the application, and this
        // test does not call startHost.
        KeyHolderStandIn.install();
        String host = RuntimeEnvironment.getApplication().getString(R.string.clearUnitedLinkHost);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("clearpay://" + host + "/update/GACCOUNT/c0ffee"))
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);

        // Follows the chain of started screens for up to 20 seconds and returns the last one
        // reached.
        Activity reached = AppLauncher.followActivities(AppLauncher.start(link), Duration.ofSeconds(20));

        assertEquals(UpdateRewardsPkActivity.class, reached.getClass());
        assertEquals("GACCOUNT", reached.getIntent().getStringExtra(Constants.ACCOUNT_EXTRA));
        assertEquals("c0ffee", reached.getIntent().getStringExtra(Constants.CHALLENGE_EXTRA));
    }
}
