package com.dranoren.clearpay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dranoren.clearpay.AppLauncher;
import com.dranoren.clearpay.BaseApplication;
import com.dranoren.clearpay.crypto.AssetList;
import com.dranoren.clearpay.crypto.Wallet;
import com.dranoren.clearpay.crypto.WalletLedger;
import com.dranoren.clearpay.db.Injection;
import com.dranoren.clearpay.db.VisaTransfer;
import com.dranoren.clearpay.model.CardBalanceResponse;
import com.dranoren.clearpay.model.KycPreFill;
import com.dranoren.dlt.SuccessResponse;
import com.dranoren.clearpay.model.VisaTransferResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowBuild;
import org.stellar.sdk.KeyPair;
import org.stellar.sdk.Network;

import io.reactivex.schedulers.Schedulers;

import java.time.Duration;
import java.time.Instant;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import local.Horizon;
import local.Servers;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ExchangeClearPayVisaActivityTest {

    @Test
    public void clearSentToTheCardIsCreditedOnceThoughTheTransferIsAskedTwice() throws Exception {
        // The card is a Clear device's: its default wallet is on the public network.
        ShadowBuild.setModel("ClearPHONE");
        AppLauncher.startHost();
        Activity dashboard = AppLauncher.startPastNotice(Duration.ofSeconds(5));
        BaseApplication app = BaseApplication.getInstance();
        String walletName = Wallet.getDefaultWallet(app).getName();
        String walletId = WalletLedger.accountId(walletName);
        // A Clear device's default wallet is on the public network, so balances are read with its
        // passphrase.
        String network = Network.PUBLIC.getNetworkPassphrase();
        Horizon horizon = Servers.start().horizon;
        // The dashboard trusts CLEAR once it finds the new account without that line; then another
        // holder pays the wallet 5 CLEAR.
        AppLauncher.idleUntil(() -> horizon.balance(network, walletId, AssetList.clearAsset) != null);
        KeyPair holder = KeyPair.random();
        // A fresh account with its own lumens, so it can buy CLEAR and pay it on.
        WalletLedger.create(Network.PUBLIC, holder.getAccountId(), "100");
        WalletLedger.buy(Network.PUBLIC, holder, AssetList.clearAsset, "5", "20");
        WalletLedger.pay(Network.PUBLIC, holder, walletId, AssetList.clearAsset, "5");

        // The card transfer, once KYC opened the card: the CLEAR goes to the card account, and the
        // app asks the card's server to credit that transaction twice.
        CompletableFuture<SuccessResponse> kyc = new CompletableFuture<>();
        app.getApi().startKyc(new KycPreFill("Ann", "B", "Cole"), result -> {
            kyc.complete(result);
            return null;
        });
        // The transfer screen needs the card opened by KYC, so KYC must succeed first.
        assertTrue(kyc.get(10, TimeUnit.SECONDS).isSuccess());
        ValueSettingsActivity.saveNotificationEmail("ann@mail.example");
        ExchangeClearPayVisaActivity transfer = Robolectric.buildActivity(ExchangeClearPayVisaActivity.class,
                ExchangeClearPayVisaActivity.getTransitionIntent(dashboard, walletName)).setup().get();
        // The app keeps the account it last loaded, on trusting CLEAR, for a minute, so the payment
        // shows once that is over: the screen reads the balance again whenever the amount is entered.
        Instant end = Instant.now().plusSeconds(75);
        do {
            // Entering the amount again makes the screen read the balance again.
            transfer.etAmount.setText("4");
        } while (!AppLauncher.idleUntil(() -> transfer.tvBalance.getText().toString().equals("5.00"), Duration.ofSeconds(5))
                && Instant.now().isBefore(end));
        assertEquals("5.00", transfer.tvBalance.getText().toString());
        transfer.tvAction.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        AppLauncher.idleUntil(transfer::isFinishing);
        // Worked: 5 CLEAR − 4 sent leaves 1.
        assertEquals("1.0000000", horizon.balance(network, walletId, AssetList.clearAsset));

        // The transfer the app stored, asked for once more with the same hash, credits nothing.
        VisaTransfer stored = Injection.provideVisaTransferDataSource(app)
                .loadTopRecentVisaTransactions(app.getAppKeys().getDid(), 1).subscribeOn(Schedulers.io()).blockingFirst().get(0);
        CompletableFuture<VisaTransferResult> again = new CompletableFuture<>();
        app.getApi().triggerVisaTransfer(4, stored.getAccountingId(), result -> {
            again.complete(result);
            return null;
        });
        // The server answers the repeated request with the same transaction.
        assertEquals(stored.getAccountingId(), again.get(10, TimeUnit.SECONDS).getTransaction());

        CompletableFuture<CardBalanceResponse> card = new CompletableFuture<>();
        app.getApi().getVisaCardBalance(balance -> {
            card.complete(balance);
            return null;
        });
        // 4, not 8: asking twice with one hash credits the card once. The delta of 0 demands an
        // exact value.
        assertEquals(4.0f, card.get(10, TimeUnit.SECONDS).getData().getAmount(), 0);
    }
}
