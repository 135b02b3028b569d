/*
 * Tests the savings balance refresh throttle. Utils.updateSavingsBalancesTime stores the current
 * time in shared preferences, and canUpdateSavingsBalances allows a refresh only after enough time
 * has passed since the stored time.
 */
package com.dranoren.clearpay.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.dranoren.clearpay.Constants;
import com.dranoren.dlt.SharedPrefs;

import java.time.Instant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilsTest {

    @Test
    public void savingsBalancesRefreshOnlyAfterTheInterval() {
        Context context = RuntimeEnvironment.getApplication();
        Utils.updateSavingsBalancesTime(context);
        assertFalse(Utils.canUpdateSavingsBalances(context));

        long now = Instant.now().toEpochMilli();
        // Writing the preference directly stands in for time passing. Stored times 14 s and 16 s
        // in the past bracket the interval: a refresh is refused at 14 s and allowed at 16 s.
        SharedPrefs.getInstance(context).saveLong(Constants.SAVINGS_BALANCEs_TIME_PREF, now - 14_000);
        assertFalse(Utils.canUpdateSavingsBalances(context));
        SharedPrefs.getInstance(context).saveLong(Constants.SAVINGS_BALANCEs_TIME_PREF, now - 16_000);
        assertTrue(Utils.canUpdateSavingsBalances(context));
    }
}
