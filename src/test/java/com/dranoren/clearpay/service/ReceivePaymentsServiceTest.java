package com.dranoren.clearpay.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.dranoren.clearpay.BaseApplication;
import com.dranoren.clearpay.KeyHolderStandIn;
import com.dranoren.clearpay.crypto.LocalHorizon;
import com.dranoren.clearpay.crypto.StellarClient;
import com.dranoren.clearpay.crypto.Wallet;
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

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.Month;
import java.time.ZoneOffset;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ReceivePaymentsServiceTest {

    private static final String HASH = "7e2050abc4ec151f7fc6c77cbc2bb8e25e71b3c1fd5ee3ec6f7db7cd7c7c7f5a";

    @Test
    public void aPaymentReceivedIsSavedAndShownInTheWalletsHistory() throws Exception {
        KeyHolderStandIn.install();
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        for (int i = 0; i < 100 && app.getAppKeys() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        String walletName = Wallet.getDefaultWallet(app).getName();
        String from = KeyPair.random().getAccountId();
        StringBuilder payment = new StringBuilder();

        try (LocalHorizon horizon = new LocalHorizon(() -> payment.toString())) {
            StellarClient wallet = horizon.connect(walletName);
            payment.append(String.format("{\"id\":\"42\",\"paging_token\":\"42\",\"transaction_successful\":true,"
                    + "\"source_account\":\"%1$s\",\"type\":\"payment\",\"type_i\":1,"
                    + "\"created_at\":\"2026-12-01T10:00:00Z\",\"transaction_hash\":\"%2$s\","
                    + "\"asset_type\":\"native\",\"from\":\"%1$s\",\"to\":\"%3$s\",\"amount\":\"12.5000000\"}",
                    from, HASH, wallet.getAccountId()));

            Robolectric.buildService(ReceivePaymentsService.class).create().startCommand(0, 1);

            Transaction saved = null;
            for (int i = 0; i < 100 && saved == null; i++) {
                Thread.sleep(100);
                try {
                    saved = Injection.provideTransactionDataSource(app).loadTransaction(HASH)
                            .subscribeOn(Schedulers.io()).blockingGet();
                } catch (RuntimeException notYet) {
                    // The stream has not delivered the payment yet.
                }
            }
            assertNotNull(saved);
            assertEquals(walletName, saved.did);
            assertEquals(from, saved.getFrom());
            assertEquals(12.5, saved.getAmountValue(), 0);

            // The wallet's history: the query its history list (TransactionFragment) runs.
            TransactionViewModel history = Injection.provideViewModelFactory(app, TransactionViewModel.class)
                    .create(TransactionViewModel.class);
            List<Transaction> shown = history.loadRecentTransactions(walletName, saved.getAssetCode(),
                    LocalDateTime.of(2020, Month.MARCH, 20, 15, 0), LocalDateTime.now(ZoneOffset.UTC))
                    .subscribeOn(Schedulers.io()).blockingFirst();
            assertEquals(1, shown.size());
            assertEquals(HASH, shown.get(0).getTransactionHash());
        }
    }

}
