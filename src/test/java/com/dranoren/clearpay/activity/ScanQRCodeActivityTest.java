/*
 * Checks how the scan hub routes scanned text: a challenge and an account joined by a bar open the
 * rewards screen and the hub finishes, an asset code and issuer joined by a colon open the asset's
 * page, and text of no known form leaves the hub open with an unknown-format toast. Each case goes
 * through scan, which builds a fresh hub, taps its scan view, checks the scanner started and feeds
 * its result back.
 */
package com.dranoren.clearpay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dranoren.clearpay.Constants;
import com.dranoren.clearpay.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.stellar.sdk.KeyPair;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScanQRCodeActivityTest {

    /**
     * A random valid account id, so the checks rest on the id's form rather than on a fixed value.
     */
    private static final String ACCOUNT = KeyPair.random().getAccountId();

    @Test
    public void scannedCodesGoToTheScreenThatTakesThem() {
        ScanQRCodeActivity hub = scan("challenge42|" + ACCOUNT);
        Intent rewards = shadowOf(hub).getNextStartedActivity();
        assertEquals(UpdateRewardsPkActivity.class.getName(), rewards.getComponent().getClassName());
        assertEquals("challenge42", rewards.getStringExtra(Constants.CHALLENGE_EXTRA));
        assertEquals(ACCOUNT, rewards.getStringExtra(Constants.ACCOUNT_EXTRA));
        assertTrue(hub.isFinishing());

        // In the colon form, the code before the colon and the account after it land in separate
        // extras.
        Intent asset = shadowOf(scan("ABC:" + ACCOUNT)).getNextStartedActivity();
        assertEquals(AssetDetailActivity.class.getName(), asset.getComponent().getClassName());
        assertEquals("ABC", asset.getStringExtra("assetCode"));
        assertEquals(ACCOUNT, asset.getStringExtra("assetIssuer"));
    }

    @Test
    public void codesOfNoKnownFormOpenNothing() {
        // Each string breaks one rule: a bar with an invalid account, no separator at all, and a
        // colon with an empty code.
        for (String code : new String[]{"challenge42|not-an-account", "hello world", ":" + ACCOUNT}) {
            ScanQRCodeActivity hub = scan(code);
            assertNull(code, shadowOf(hub).getNextStartedActivity());
            assertFalse(code, hub.isFinishing());
            assertEquals(code, hub.getString(R.string.scanCodeUnknownFormat), ShadowToast.getTextOfLatestToast());
            // The toast record is reset each round so the next check reads only its own toast.
            ShadowToast.reset();
        }
    }

    /**
     * Taps the hub's scan with the camera allowed, and hands the hub the code as the scanner
     * (CaptureActivityPortrait, through its CaptureManager) returns it.
     */
    private static ScanQRCodeActivity scan(String code) {
        ScanQRCodeActivity hub = Robolectric.buildActivity(ScanQRCodeActivity.class).setup().get();
        // Camera permission is granted before the tap so the hub starts the scanner rather than
        // asking for it.
        shadowOf(hub.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A tap within a second of the clock's start counts as a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        hub.findViewById(R.id.scanCodeView).performClick();
        Intent scanner = shadowOf(hub).getNextStartedActivity();
        assertEquals(CaptureActivityPortrait.class.getName(), scanner.getComponent().getClassName());
        shadowOf(hub).receiveResult(scanner, Activity.RESULT_OK, CaptureManager.resultIntent(
                new BarcodeResult(new Result(code, null, null, BarcodeFormat.QR_CODE), null), null));
        // Idling runs whatever the hub posts on handling the result before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
        return hub;
    }
}
