package com.dranoren.clearpay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dranoren.clearpay.AppLauncher;
import com.dranoren.clearpay.R;
import com.dranoren.clearpay.crypto.AssetList;
import com.dranoren.clearpay.crypto.Wallet;
import com.dranoren.clearpay.crypto.WalletLedger;
import com.dranoren.clearpay.fragment.HomeFragmentChecking;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SplashActivityTest {

    @Test
    public void firstStartShowsTheBetaNoticeThenTheFundedWalletsBalanceAndTheNextStartTheDashboard() throws Exception {
        AppLauncher.startHost();

        Activity first = AppLauncher.startFromLauncher(Duration.ofSeconds(20));
        assertEquals(BetaActivity.class, first.getClass());

        first.findViewById(R.id.rlContinueButton).performClick();
        Activity afterNotice = AppLauncher.followActivities(first, Duration.ofSeconds(2));
        assertEquals(DashboardActivity.class, afterNotice.getClass());
        // The wallet's account was created and funded on its ledger (by the DID API's account
        // creation), and the dashboard shows its balance.
        String walletId = WalletLedger.accountId(Wallet.getDefaultWallet(afterNotice).getName());
        TextView total = null;
        for (Fragment tab : ((DashboardActivity) afterNotice).getSupportFragmentManager().getFragments()) {
            if (tab instanceof HomeFragmentChecking) {
                total = tab.requireView().findViewById(R.id.tvAmount);
            }
        }
        TextView shown = total;
        AppLauncher.idleUntil(() -> shown.getText().toString().equals("100.00"));
        assertEquals("100.00", shown.getText().toString());
        assertEquals("100.0000000", WalletLedger.balance(walletId, AssetList.nativeAsset));

        Activity next = AppLauncher.startFromLauncher(Duration.ofSeconds(20));
        assertTrue(next instanceof DashboardActivity);
    }
}
