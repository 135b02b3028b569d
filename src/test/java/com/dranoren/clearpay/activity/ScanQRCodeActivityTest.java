package com.dranoren.clearpay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.dranoren.clearpay.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.stellar.sdk.KeyPair;

@RunWith(RobolectricTestRunner.class)
public class ScanQRCodeActivityTest {

    private static final String ACCOUNT = KeyPair.random().getAccountId();

    @Test
    public void scannedCodesGoToTheScreenThatTakesThem() {
        ScanQRCodeActivity hub = Robolectric.buildActivity(ScanQRCodeActivity.class).setup().get();

        Intent rewards = hub.getScannedCodeIntent("challenge42|" + ACCOUNT);
        assertEquals(UpdateRewardsPkActivity.class.getName(), rewards.getComponent().getClassName());
        assertEquals("challenge42", rewards.getStringExtra(Constants.CHALLENGE_EXTRA));
        assertEquals(ACCOUNT, rewards.getStringExtra(Constants.ACCOUNT_EXTRA));

        Intent asset = hub.getScannedCodeIntent("ABC:" + ACCOUNT);
        assertEquals(AssetDetailActivity.class.getName(), asset.getComponent().getClassName());
        assertEquals("ABC", asset.getStringExtra("assetCode"));
        assertEquals(ACCOUNT, asset.getStringExtra("assetIssuer"));
    }

    @Test
    public void codesOfNoKnownFormOpenNothing() {
        ScanQRCodeActivity hub = Robolectric.buildActivity(ScanQRCodeActivity.class).setup().get();

        assertNull(hub.getScannedCodeIntent("challenge42|not-an-account"));
        assertNull(hub.getScannedCodeIntent("hello world"));
        assertNull(hub.getScannedCodeIntent(":" + ACCOUNT));
    }
}
