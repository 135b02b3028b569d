/*
 * Follows an incoming payment through ReceivePaymentsService. Once the app's keys are ready, the
 * default wallet and a random payer are funded on the ledger, the service is started and a 12.5
 * XLM payment is submitted. The test then polls the local transaction store for the payment's hash
 * and checks the saved record's wallet, sender and amount. It also queries the wallet's history
 * through the view model behind the history list, and checks the notification posted for the
 * payment.
 */
package com.dranoren.clearpay.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import org.robolectric.RuntimeEnvironment;

import com.dranoren.clearpay.AppLauncher;
import com.dranoren.clearpay.BaseApplication;
import com.dranoren.clearpay.crypto.StellarClient;
import com.dranoren.clearpay.crypto.Wallet;
import com.dranoren.clearpay.crypto.WalletLedger;
import com.dranoren.clearpay.db.Injection;
import com.dranoren.clearpay.db.Transaction;
import com.dranoren.clearpay.model.TransactionViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.stellar.sdk.KeyPair;

import io.reactivex.schedulers.Schedulers;

import java.time.LocalDateTime;
import java.time.Month;
import java.time.ZoneOffset;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ReceivePaymentsServiceTest {

    @Test
    public void aPaymentReceivedIsSavedAndShownInTheWalletsHistory() throws Exception {
        AppLauncher.startHost();
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // The wallet's name, and so its derived account, depends on the app's keys, which load
        // asynchronously.
        AppLauncher.idleUntil(() -> app.getAppKeys() != null);
        String walletName = Wallet.getDefaultWallet(app).getName();
        String walletId = WalletLedger.accountId(walletName);
        KeyPair payer = KeyPair.random();
        // WalletLedger.create submits nothing when the account already has a balance, so an
        // existing wallet account is kept as it is.
        WalletLedger.create(walletId, "40");
        WalletLedger.create(payer.getAccountId(), "100");

        // The service is started before the payment is submitted, so the payment arrives while it
        // is running.
        Robolectric.buildService(ReceivePaymentsService.class).create().startCommand(0, 1);
        String hash = WalletLedger.pay(payer, walletId, "12.5");

        Transaction saved = null;
        // Polls at most 100 times at 100 ms, about 10 s in all. Until the record exists,
        // loadTransaction fails with a runtime exception, which counts as not yet saved.
        for (int i = 0; i < 100 && saved == null; i++) {
            Thread.sleep(100);
            try {
                saved = Injection.provideTransactionDataSource(app).loadTransaction(hash)
                        .subscribeOn(Schedulers.io()).blockingGet();
            } catch (RuntimeException notYet) {
                // The stream has not delivered the payment yet.
            }
        }
        assertNotNull(saved);
        // did holds the wallet's name, not its account id.
        assertEquals(walletName, saved.did);
        assertEquals(payer.getAccountId(), saved.getFrom());
        assertEquals(12.5, saved.getAmountValue(), 0);

        // The wallet's history: the query its history list (TransactionFragment) runs when it
        // opens, later than the payment (its range ends before the second the list opens in).
        TransactionViewModel history = Injection.provideViewModelFactory(app, TransactionViewModel.class)
                .create(TransactionViewModel.class);
        // The range runs from a fixed early date to one second past now, so a payment saved within
        // the current second still falls inside it.
        List<Transaction> shown = history.loadRecentTransactions(walletName, saved.getAssetCode(),
                LocalDateTime.of(2020, Month.MARCH, 20, 15, 0), LocalDateTime.now(ZoneOffset.UTC).plusSeconds(1))
                .subscribeOn(Schedulers.io()).blockingFirst();
        assertEquals(1, shown.size());
        assertEquals(hash, shown.get(0).getTransactionHash());

        // A payment received, unlike one sent, is also posted to the notification tray.
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // Exactly one notification is expected, the one for the payment received.
        assertEquals(1, posted.size());
        // 12.5 is printed with seven decimals as 12.5000000.
        assertEquals(String.format("Received 12.5000000 XLM from %s", StellarClient.prettyPrintShortAccountId(payer.getAccountId())),
                posted.get(0).extras.getString(Notification.EXTRA_TEXT));
    }

}
