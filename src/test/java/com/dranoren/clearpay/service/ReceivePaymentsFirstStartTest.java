/*
 * Checks that a payment to a wallet whose account is created on this same start produces a tray
 * notification. The app is started past the notice so that the dashboard creates the wallet's
 * account, and the test waits until the ledger shows it. It then funds a random payer, pays the
 * wallet 7 XLM and waits for a notification to be posted.
 */
package com.dranoren.clearpay.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;

import com.dranoren.clearpay.AppLauncher;
import com.dranoren.clearpay.crypto.StellarClient;
import com.dranoren.clearpay.crypto.Wallet;
import com.dranoren.clearpay.crypto.WalletLedger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.stellar.sdk.AssetTypeNative;
import org.stellar.sdk.KeyPair;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ReceivePaymentsFirstStartTest {

    @Test
    public void aPaymentToAWalletCreatedOnThisStartReachesTheTray() throws Exception {
        AppLauncher.startHost();
        // The service starts with the app's keys, before the dashboard (after the notice) creates
        // the wallet's account.
        Activity dashboard = AppLauncher.startPastNotice(Duration.ofSeconds(20));
        String walletId = WalletLedger.accountId(Wallet.getDefaultWallet(dashboard).getName());
        // The ledger refuses a payment to an account that does not exist, so the test waits for
        // the dashboard's account creation first.
        AppLauncher.idleUntil(() -> exists(walletId));
        KeyPair payer = KeyPair.random();
        WalletLedger.create(payer.getAccountId(), "100");
        WalletLedger.pay(payer, walletId, "7");

        NotificationManager tray = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        AppLauncher.idleUntil(() -> !shadowOf(tray).getAllNotifications().isEmpty());
        List<Notification> posted = shadowOf(tray).getAllNotifications();
        // Exactly one notification is expected, the one for this payment.
        assertEquals(1, posted.size());
        // The amount appears with seven decimals, 7.0000000, and the payer as its shortened
        // account id.
        assertEquals(String.format("Received 7.0000000 XLM from %s", StellarClient.prettyPrintShortAccountId(payer.getAccountId())),
                posted.get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    /**
     * Turns a failed ledger query into an unchecked exception so the check can serve as a plain
     * boolean condition.
     */
    private static boolean exists(String accountId) {
        try {
            return WalletLedger.balance(accountId, new AssetTypeNative()) != null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
