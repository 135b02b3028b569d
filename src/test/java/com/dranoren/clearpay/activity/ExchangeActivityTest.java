package com.dranoren.clearpay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.dranoren.clearpay.BaseApplication;
import com.dranoren.clearpay.KeyHolderStandIn;
import com.dranoren.clearpay.crypto.AssetList;
import com.dranoren.clearpay.crypto.LocalHorizon;
import com.dranoren.clearpay.crypto.Wallet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ExchangeActivityTest {

    @Test
    public void theAmountToPayIsQuotedFromTheCheapestPath() throws Exception {
        KeyHolderStandIn.install();
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        for (int i = 0; i < 100 && app.getAppKeys() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        String walletName = Wallet.getDefaultWallet(app).getName();

        try (LocalHorizon horizon = new LocalHorizon(() -> "")) {
            horizon.connect(walletName);
            String clear = String.format("\"source_asset_type\":\"credit_alphanum12\",\"source_asset_code\":\"CLEAR\","
                    + "\"source_asset_issuer\":\"%s\"", AssetList.CLEAR_ISSUER);
            horizon.setPaths("{" + clear + ",\"source_amount\":\"12.0000000\",\"destination_asset_type\":\"native\","
                    + "\"destination_amount\":\"5.0000000\",\"path\":[]},"
                    + "{" + clear + ",\"source_amount\":\"10.0000000\",\"destination_asset_type\":\"native\","
                    + "\"destination_amount\":\"5.0000000\",\"path\":[]}");

            ExchangeActivity exchange = Robolectric.buildActivity(ExchangeActivity.class,
                    ExchangeActivity.createShopTransition(app, walletName, null, "NATIVE")).setup().get();
            exchange.etTargetAmount.setText("5");
            for (int i = 0; i < 100 && exchange.etSourceAmount.getText().length() == 0; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }

            assertEquals(AssetList.autoFormatDecimals(10, 1.02), exchange.etSourceAmount.getText().toString());
            assertEquals(View.GONE, exchange.tvNoOffers.getVisibility());
            assertTrue(exchange.tvReceivingV2.getText().toString().startsWith("1 XLM = 2"));
        }
    }
}
