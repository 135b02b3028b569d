package com.dranoren.clearpay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dranoren.clearpay.AppLauncher;
import com.dranoren.clearpay.BaseApplication;
import com.dranoren.clearpay.Constants;
import com.dranoren.clearpay.crypto.AssetList;
import com.dranoren.clearpay.crypto.StellarClient;
import com.dranoren.clearpay.crypto.Wallet;
import com.dranoren.clearpay.crypto.WalletLedger;
import com.dranoren.clearpay.db.Injection;
import com.dranoren.clearpay.db.Transaction;
import com.dranoren.clearpay.model.TransactionViewModel;
import com.dranoren.clearpay.service.ReceivePaymentsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.stellar.sdk.KeyPair;
import org.stellar.sdk.responses.SubmitTransactionResponse;

import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.Month;
import java.time.ZoneOffset;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SendActivityTest {

    @Test
    public void aPaymentSentLowersTheSendersBalanceAndReachesTheHistory() throws Exception {
        BaseApplication app = startApp();
        String walletName = Wallet.getDefaultWallet(app).getName();
        String walletId = WalletLedger.accountId(walletName);
        String recipient = KeyPair.random().getAccountId();
        WalletLedger.create(walletId, "40");
        WalletLedger.create(recipient, "1");
        String before = WalletLedger.balance(walletId, AssetList.nativeAsset);
        Robolectric.buildService(ReceivePaymentsService.class).create().startCommand(0, 1);

        // As the asset page's Send tab opens it for the Digital World wallet's lumens.
        SendActivity send = Robolectric.buildActivity(SendActivity.class,
                SendActivity.createSendTransition(app, walletName, null, "NATIVE", "0.10", false)).setup().get();
        AppLauncher.idleUntil(() -> send.tvBalance.getText().toString().equals(AssetList.autoFormatDecimals(before)));
        send.lblScannedPK.setText(recipient);
        send.tvCLRAmount.setText("12.5");
        send.tvAction.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        AppLauncher.idleUntil(send::isFinishing);

        // The sender paid 12.5 XLM and the fee of one operation; the recipient got 12.5 XLM.
        assertEquals(new BigDecimal(before).subtract(new BigDecimal("12.5000100")).toPlainString(),
                WalletLedger.balance(walletId, AssetList.nativeAsset));
        assertEquals("13.5000000", WalletLedger.balance(recipient, AssetList.nativeAsset));

        // The wallet's payments stream brings the payment into its history (TransactionFragment's query).
        TransactionViewModel history = Injection.provideViewModelFactory(app, TransactionViewModel.class)
                .create(TransactionViewModel.class);
        List<Transaction> shown = List.of();
        for (int i = 0; i < 100 && shown.stream().noneMatch(t -> recipient.equals(t.getTo())); i++) {
            Thread.sleep(100);
            shown = history.loadRecentTransactions(walletName, Constants.DW_NATIVE_ASSET_CODE, LocalDateTime.of(2020, Month.MARCH, 20, 15, 0),
                    LocalDateTime.now(ZoneOffset.UTC)).subscribeOn(Schedulers.io()).blockingFirst();
        }
        Transaction sent = shown.stream().filter(t -> recipient.equals(t.getTo())).findFirst().orElse(null);
        assertNotNull(sent);
        assertEquals(walletId, sent.getFrom());
        assertEquals(12.5, sent.getAmountValue(), 0);
    }

    @Test
    public void aPaymentBeyondTheSpendableBalanceIsRefusedWithItsResultCode() throws Exception {
        BaseApplication app = startApp();
        String walletName = Wallet.getDefaultWallet(app).getName();
        String walletId = WalletLedger.accountId(walletName);
        String recipient = KeyPair.random().getAccountId();
        WalletLedger.create(walletId, "40");
        WalletLedger.create(recipient, "1");
        String balance = WalletLedger.balance(walletId, AssetList.nativeAsset);

        // The send screen lets the whole balance go; the ledger keeps the account's reserve.
        AtomicReference<SubmitTransactionResponse> reply = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        new StellarClient(walletName, app, null, false, client -> {
            client.sendPaymentVerbose(recipient, AssetList.nativeAsset, balance, "All of it", response -> {
                reply.set(response);
                done.countDown();
                return null;
            });
            return null;
        });
        done.await(30, TimeUnit.SECONDS);

        assertFalse(reply.get().isSuccess());
        assertEquals("tx_failed", reply.get().getExtras().getResultCodes().getTransactionResultCode());
        assertEquals(List.of("op_underfunded"), reply.get().getExtras().getResultCodes().getOperationsResultCodes());
        // The failed transaction still took its fee; the recipient got nothing.
        assertEquals(new BigDecimal(balance).subtract(new BigDecimal("0.0000100")).toPlainString(),
                WalletLedger.balance(walletId, AssetList.nativeAsset));
        assertEquals("1.0000000", WalletLedger.balance(recipient, AssetList.nativeAsset));
    }

    private static BaseApplication startApp() throws Exception {
        AppLauncher.startHost();
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        AppLauncher.idleUntil(() -> app.getAppKeys() != null);
        return app;
    }
}
