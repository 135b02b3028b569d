/*
 * Covers the app's start through its splash screen and its notifications. The first test starts
 * from the launcher twice: first the beta notice, then past it the dashboard showing the funded
 * wallet's 100.00, and on the second start the dashboard directly. The second test binds the key
 * service the app uses, delivers two messages through it as the key-holding app would, and taps
 * each resulting notification to check that the app opens showing that message's text.
 */
package com.dranoren.clearpay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dranoren.clearpay.AppLauncher;
import com.dranoren.clearpay.BaseApplication;
import com.dranoren.clearpay.R;
import com.dranoren.clearpay.crypto.AssetList;
import com.dranoren.clearpay.crypto.Wallet;
import com.dranoren.clearpay.crypto.WalletLedger;
import com.dranoren.clearpay.fragment.HomeFragmentChecking;
import com.dranoren.dlt.DecryptedMqttMessage;
import com.dranoren.dlt.ICryptoKeysService;

import org.eclipse.paho.client.mqttv3.MqttMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SplashActivityTest {

    @Test
    public void firstStartShowsTheBetaNoticeThenTheFundedWalletsBalanceAndTheNextStartTheDashboard() throws Exception {
        AppLauncher.startHost();

        // The first launch lands on BetaActivity, since the notice has not been accepted yet.
        Activity first = AppLauncher.startFromLauncher(Duration.ofSeconds(20));
        assertEquals(BetaActivity.class, first.getClass());

        first.findViewById(R.id.rlContinueButton).performClick();
        Activity afterNotice = AppLauncher.followActivities(first, Duration.ofSeconds(2));
        assertEquals(DashboardActivity.class, afterNotice.getClass());
        // The wallet's account was created and funded on its ledger (by the DID API's account
        // creation), and the dashboard shows its balance.
        String walletId = WalletLedger.accountId(Wallet.getDefaultWallet(afterNotice).getName());
        TextView total = null;
        // total stays null if no checking tab exists, and the wait below then fails.
        for (Fragment tab : ((DashboardActivity) afterNotice).getSupportFragmentManager().getFragments()) {
            if (tab instanceof HomeFragmentChecking) {
                total = tab.requireView().findViewById(R.id.tvAmount);
            }
        }
        TextView shown = total;
        AppLauncher.idleUntil(() -> shown.getText().toString().equals("100.00"));
        assertEquals("100.00", shown.getText().toString());
        // The ledger's seven decimals confirm the account holds exactly 100 lumens.
        assertEquals("100.0000000", WalletLedger.balance(walletId, AssetList.nativeAsset));

        // The second launch skips the notice, because the state from the first run carries over
        // within this test.
        Activity next = AppLauncher.startFromLauncher(Duration.ofSeconds(20));
        assertTrue(next instanceof DashboardActivity);
    }

    @Test
    public void eachNotificationTappedOpensTheAppWithItsOwnMessage() throws Exception {
        AppLauncher.startHost();
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // The test waits until the app's keys exist before it binds the key service.
        AppLauncher.idleUntil(() -> app.getAppKeys() != null);
        // The key-holding app's push client hands each message to its key service, which passes
        // it on to this app.
        CompletableFuture<ICryptoKeysService> keys = new CompletableFuture<>();
        // Binding the same intent the app's key client uses gives the test the binder the app
        // talks to.
        app.bindService(app.getKeyClient().getServiceIntent(), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                keys.complete(ICryptoKeysService.Stub.asInterface(binder));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // onServiceConnected runs on the main looper, so idling is what completes the future.
        AppLauncher.idleUntil(keys::isDone);
        for (String text : new String[] {"Payment received", "Card topped up"}) {
            DecryptedMqttMessage message = new DecryptedMqttMessage(new MqttMessage());
            // Map.of is wrapped in a HashMap to give a mutable payload.
            message.setDecryptedPayload(new HashMap<>(Map.of("message", text, "body", text)));
            keys.get().onNotificationReceived(app.getPackageName(), message);
        }

        List<Notification> tray = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // Two notifications show that the second message did not replace the first.
        assertEquals(2, tray.size());
        for (Notification notification : tray) {
            notification.contentIntent.send();
            // Sending the content intent starts an activity that the shadow records; start then
            // actually launches it.
            AppLauncher.start(shadowOf(app).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idle();
            // The toast shows the notification's text in double quotes.
            assertEquals('"' + notification.extras.getString(Notification.EXTRA_TEXT) + '"', ShadowToast.getTextOfLatestToast());
        }
    }
}
