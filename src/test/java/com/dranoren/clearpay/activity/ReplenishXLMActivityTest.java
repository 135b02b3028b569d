/*
 * Tests the lumen top-up screen: a funded wallet first buys 10 CLEAR, then the screen's buy
 * control, confirmed through the biometric prompt, pays CLEAR for lumens, and both ledger balances
 * are checked against the market's rate.
 */
package com.dranoren.clearpay.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dranoren.clearpay.AppLauncher;
import com.dranoren.clearpay.BaseApplication;
import com.dranoren.clearpay.R;
import com.dranoren.clearpay.crypto.AssetList;
import com.dranoren.clearpay.crypto.WalletLedger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowBiometricPrompt;

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ReplenishXLMActivityTest {

    @Test
    public void buyTopsTheWalletUpWithLumensPaidInClear() throws Exception {
        String walletName = WalletLedger.startWithFundedWallet();
        String walletId = WalletLedger.accountId(walletName);
        BaseApplication app = BaseApplication.getInstance();
        // The wallet buys CLEAR first so it has CLEAR to pay with; the lumen balance is read only
        // after this purchase, so the final check counts the top-up alone.
        WalletLedger.buy(WalletLedger.keyPair(walletName), AssetList.clearAsset, "10", "25");
        BigDecimal xlm = new BigDecimal(WalletLedger.balance(walletId, AssetList.nativeAsset));

        // As the dashboard opens it when the wallet runs low on lumens.
        ReplenishXLMActivity replenish = Robolectric.buildActivity(ReplenishXLMActivity.class,
                new Intent(app, ReplenishXLMActivity.class).putExtra("walletName", walletName)).setup().get();
        View buy = replenish.findViewById(R.id.rlBuyXLM);
        // The buy control turns visible asynchronously, so the click waits until it is.
        AppLauncher.idleUntil(() -> buy.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, buy.getVisibility());

        buy.performClick();
        // Idling lets the click open the biometric prompt before the shadow authenticates its
        // current session.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        AppLauncher.idleUntil(replenish::isFinishing);

        // The market buys CLEAR at 1.8 XLM: the top-up's 5 XLM cost 2.7777778 CLEAR, less one fee.
        assertEquals(xlm.add(new BigDecimal("4.9999900")).toPlainString(), WalletLedger.balance(walletId, AssetList.nativeAsset));
        // The 10 CLEAR bought, less the 2.7777778 paid, leaves 7.2222222.
        assertEquals("7.2222222", WalletLedger.balance(walletId, AssetList.clearAsset));
    }
}
