/*
 * Robolectric tests of the Stellar send screen: each pays from the default wallet to a new account
 * on the test ledger, then checks both ledger balances, including the fee a refused transaction
 * still costs. The send helper creates both accounts, records the sender's starting balance in
 * fields the tests compare against, opens the screen the way the asset page does and passes the
 * biometric prompt. It returns without waiting, so each test waits for its own outcome.
 */
package com.dranoren.clearpay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dranoren.clearpay.AppLauncher;
import com.dranoren.clearpay.BaseApplication;
import com.dranoren.clearpay.R;
import com.dranoren.clearpay.crypto.AssetList;
import com.dranoren.clearpay.crypto.Wallet;
import com.dranoren.clearpay.crypto.WalletCache;
import com.dranoren.clearpay.crypto.WalletLedger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowToast;
import org.stellar.sdk.KeyPair;

import java.math.BigDecimal;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SendActivityTest {

    private String walletId;
    private String recipient;
    /**
     * The sender's ledger balance string before the payment, which is also what the screen shows
     * once it is ready.
     */
    private String before;

    @Test
    public void aPaymentSentLowersTheSendersBalanceAndRaisesTheRecipients() throws Exception {
        SendActivity send = send("12.5");
        AppLauncher.idleUntil(send::isFinishing);

        // The sender paid 12.5 XLM and the fee of one operation; the recipient got 12.5 XLM.
        assertEquals(new BigDecimal(before).subtract(new BigDecimal("12.5000100")).toPlainString(),
                WalletLedger.balance(walletId, AssetList.nativeAsset));
        // The recipient was created with 1 XLM: 1 + 12.5 = 13.5000000.
        assertEquals("13.5000000", WalletLedger.balance(recipient, AssetList.nativeAsset));
    }

    @Test
    public void aPaymentSentWhereTheDecimalMarkIsACommaReachesTheRecipient() throws Exception {
        Locale locale = Locale.getDefault();
        // Under a German locale the decimal mark is a comma; the payment must still deliver 12.5
        // XLM.
        Locale.setDefault(Locale.GERMANY);
        try {
            SendActivity send = send("12.5");
            AppLauncher.idleUntil(send::isFinishing);

            assertEquals("13.5000000", WalletLedger.balance(recipient, AssetList.nativeAsset));
        } finally {
            // Restores the default locale so other tests in the same JVM are not affected.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void aPaymentTheLedgerRefusesShowsItsReasonOnTheSendScreen() throws Exception {
        // The send screen lets the whole balance go; the ledger keeps the account's reserve.
        SendActivity send = send(null);
        String refused = send.getString(R.string.stellarGenericResponseFailure);
        AppLauncher.idleUntil(() -> ShadowToast.showedToast(refused));

        assertTrue(ShadowToast.showedToast(refused));
        assertFalse(send.isFinishing());
        // The failed transaction still took its fee; the recipient got nothing.
        assertEquals(new BigDecimal(before).subtract(new BigDecimal("0.0000100")).toPlainString(),
                WalletLedger.balance(walletId, AssetList.nativeAsset));
        assertEquals("1.0000000", WalletLedger.balance(recipient, AssetList.nativeAsset));
    }

    /**
     * Opens the send screen as the asset page's Send tab does for the Digital World wallet's
     * lumens (40 XLM), pays the amount (null: the whole balance) to a new account and confirms
     * with a fingerprint.
     */
    private SendActivity send(String amount) throws Exception {
        BaseApplication app = startApp();
        String walletName = Wallet.getDefaultWallet(app).getName();
        walletId = WalletLedger.accountId(walletName);
        // A fresh random account, so the recipient's balance starts at exactly 1.
        recipient = KeyPair.random().getAccountId();
        WalletLedger.create(walletId, "40");
        WalletLedger.create(recipient, "1");
        before = WalletLedger.balance(walletId, AssetList.nativeAsset);
        // On a phone the app's services and screens have made the wallet's client by then.
        WalletCache.getClient(walletName, app, null, false, client -> null);
        AppLauncher.idleUntil(() -> WalletCache.getCachedClient(walletName) != null);

        SendActivity send = Robolectric.buildActivity(SendActivity.class,
                SendActivity.createSendTransition(app, walletName, null, "NATIVE", "0.10", false)).setup().get();
        // The balance text matches the ledger balance only after the screen has loaded it, so
        // entering fields before that could be overwritten.
        AppLauncher.idleUntil(() -> send.tvBalance.getText().toString().equals(AssetList.autoFormatDecimals(before)));
        send.lblScannedPK.setText(recipient);
        // A null amount sends the whole recorded balance string, for example 40 XLM.
        send.tvCLRAmount.setText(amount == null ? before : amount);
        send.tvAction.performClick();
        // Idling the main looper lets the tap show the biometric prompt before it is
        // authenticated.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        return send;
    }

    private static BaseApplication startApp() throws Exception {
        AppLauncher.startHost();
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // The app's keys are ready only once this returns non-null; the wallet lookups in send
        // rely on them.
        AppLauncher.idleUntil(() -> app.getAppKeys() != null);
        return app;
    }
}
