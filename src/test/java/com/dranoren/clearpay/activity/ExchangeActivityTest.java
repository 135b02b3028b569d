package com.dranoren.clearpay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.dranoren.clearpay.AppLauncher;
import com.dranoren.clearpay.BaseApplication;
import com.dranoren.clearpay.crypto.AssetList;
import com.dranoren.clearpay.crypto.WalletLedger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowBiometricPrompt;


@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ExchangeActivityTest {

    @Test
    public void lumensBuyClearThroughTheCheapestStrictReceivePath() throws Exception {
        String walletName = WalletLedger.startWithFundedWallet();
        String walletId = WalletLedger.accountId(walletName);
        BaseApplication app = BaseApplication.getInstance();

        // As CLEAR's asset page opens it: the wallet buys CLEAR with its lumens.
        ExchangeActivity exchange = Robolectric.buildActivity(ExchangeActivity.class,
                ExchangeActivity.createShopTransition(app, walletName, AssetList.CLEAR_ISSUER, "CLEAR")).setup().get();
        // The funded wallet holds 100 XLM.
        AppLauncher.idleUntil(() -> exchange.tvBalance.getText().toString().equals("100.00"));
        exchange.etTargetAmount.setText("5");
        // An empty source amount means the quote has not come back yet.
        AppLauncher.idleUntil(() -> exchange.etSourceAmount.getText().length() > 0);

        // The ledger's market sells CLEAR at 2 XLM: 5 CLEAR cost 10 XLM, and the app may pay 2% more.
        assertEquals(AssetList.autoFormatDecimals(10, 1.02), exchange.etSourceAmount.getText().toString());
        assertEquals(View.GONE, exchange.tvNoOffers.getVisibility());
        assertTrue(exchange.tvReceivingV2.getText().toString().startsWith("1 CLEAR = 2"));

        exchange.tvAction.performClick();
        // Idling lets the fingerprint prompt open before the amount is changed.
        shadowOf(Looper.getMainLooper()).idle();
        // A new amount typed while the prompt is open gets its own quote; the exchange sent is
        // still the one confirmed.
        exchange.etTargetAmount.setText("10");
        // Worked: 10 CLEAR at 2 XLM is 20, times 1.02 allows at most 20.4 XLM.
        AppLauncher.idleUntil(() -> exchange.etSourceAmount.getText().toString().equals(AssetList.autoFormatDecimals(20, 1.02)));
        assertEquals(AssetList.autoFormatDecimals(20, 1.02), exchange.etSourceAmount.getText().toString());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        AppLauncher.idleUntil(exchange::isFinishing);

        // The wallet trusts CLEAR and holds 5 of it, paid with 10 XLM and two transactions' fees.
        assertEquals("5.0000000", WalletLedger.balance(walletId, AssetList.clearAsset));
        // Worked: 100 − 10 − 2 × 0.00001 = 89.99998. The wallet paid the market's 10 XLM, not the
        // 10.2 allowed.
        assertEquals("89.9999800", WalletLedger.balance(walletId, AssetList.nativeAsset));
    }
}
