/*
 * Checks that the dashboard's wallet tab shows the savings balances funded for ETH, USDT and BTC,
 * each in its own number format. The funding amounts are set as system properties before the host
 * starts. SavingsFunding.fund() runs while the notice screen is shown, and the continue button
 * then leads to the dashboard.
 */
package com.dranoren.clearpay.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.dranoren.clearpay.AppLauncher;
import com.dranoren.clearpay.R;
import com.dranoren.clearpay.SavingsFunding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AssetListSavingsFragmentTest {

    @Test
    public void theWalletTabShowsTheFundedBalances() throws Exception {
        System.setProperty("funding.eth", "2");
        System.setProperty("funding.usdt", "500");
        System.setProperty("funding.btc", "0.05");
        AppLauncher.startHost();
        Activity notice = AppLauncher.startFromLauncher(Duration.ofSeconds(20));
        SavingsFunding.fund();
        notice.findViewById(R.id.rlContinueButton).performClick();
        Activity dashboard = AppLauncher.followActivities(notice, Duration.ofSeconds(2));
        dashboard.findViewById(R.id.tabWallet).performClick();
        TextView btc = dashboard.findViewById(R.id.assetBTC).findViewById(R.id.lblBalance);
        // The balances arrive asynchronously, so the main looper is advanced in 100 ms steps, at
        // most 100 times, until BTC shows its expected text. The short sleep gives background work
        // time to run. Only BTC is waited on; the ETH and USDT assertions assume their values have
        // arrived by then.
        for (int i = 0; i < 100 && !btc.getText().toString().equals("0.05000000"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }

        // ETH and USDT are expected with two decimals, BTC with eight.
        assertEquals("2.00", balance(dashboard, R.id.assetETH));
        assertEquals("500.00", balance(dashboard, R.id.assetUSDT));
        assertEquals("0.05000000", balance(dashboard, R.id.assetBTC));
    }

    private static String balance(Activity dashboard, int asset) {
        return ((TextView) dashboard.findViewById(asset).findViewById(R.id.lblBalance)).getText().toString();
    }
}
