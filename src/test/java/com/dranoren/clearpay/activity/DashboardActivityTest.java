/*
 * Checks a Clear device's first dashboard start: the checking tab's total must reach 100.00 with
 * the progress label hidden, and the ledger must show the Digital World Wallet's account holding
 * 100 lumens.
 */
package com.dranoren.clearpay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dranoren.clearpay.AppLauncher;
import com.dranoren.clearpay.R;
import com.dranoren.clearpay.crypto.AssetList;
import com.dranoren.clearpay.crypto.WalletLedger;
import com.dranoren.clearpay.fragment.HomeFragmentChecking;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DashboardActivityTest {

    @Test
    public void aClearDevicesFirstStartAsksForItsDigitalWorldWalletFromEachPartAndShowsTheFundedBalance() throws Exception {
        ShadowBuild.setModel("ClearPHONE");
        AppLauncher.startHost();
        Activity dashboard = AppLauncher.startPastNotice(Duration.ofSeconds(5));

        // The checking tab and its asset list each ask for the Digital World Wallet's account at
        // once; it is made and funded once, and each of them gets the wallet.
        TextView total = null;
        // The checking tab's total is found by scanning the dashboard's fragments; if none is a
        // HomeFragmentChecking, total stays null and the wait below fails.
        for (Fragment tab : ((DashboardActivity) dashboard).getSupportFragmentManager().getFragments()) {
            if (tab instanceof HomeFragmentChecking) {
                total = tab.requireView().findViewById(R.id.tvAmount);
            }
        }
        TextView shown = total, progress = dashboard.findViewById(R.id.lblProgressLabel);
        // Both conditions are awaited together, so the balance must be shown and the progress
        // label gone at the same check.
        AppLauncher.idleUntil(() -> shown.getText().toString().equals("100.00") && !progress.isShown());
        assertEquals("100.00", shown.getText().toString());
        assertFalse(progress.getText().toString(), progress.isShown());
        // The ledger keeps seven decimals, so 100 lumens read as 100.0000000 while the screen
        // shows two.
        assertEquals("100.0000000", WalletLedger.balance(WalletLedger.accountId("Digital World Wallet"), AssetList.nativeAsset));
    }
}
