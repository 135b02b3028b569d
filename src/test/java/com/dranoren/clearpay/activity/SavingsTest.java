/*
 * Robolectric tests that drive the savings send screen and asset page end to end against local
 * chain servers, and check the balances read back from those chains rather than what the screens
 * show. Each test first calls startFunded, which sets funding amounts, starts the host app, waits
 * for its keys and funds its addresses. It then opens screens through send or assetPage, using the
 * same transitions the app uses. send types into the screen's fields, taps send, passes the
 * biometric prompt and waits. A finished screen means the transfer was sent; a screen still open
 * after a toast means it was refused.
 */
package com.dranoren.clearpay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.dranoren.clearpay.AppLauncher;
import com.dranoren.clearpay.BaseApplication;
import com.dranoren.clearpay.R;
import com.dranoren.clearpay.SavingsFunding;
import com.dranoren.clearpay.crypto.BinanceSmartChain;
import com.dranoren.clearpay.crypto.BitcoinChain;
import com.dranoren.clearpay.crypto.ERC20Token;
import com.dranoren.clearpay.crypto.StellarClient;
import com.dranoren.clearpay.crypto.Wallet;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.trand2.binancesmartchainsdk.BinanceManager;

import org.bitcoinj.core.ECKey;
import org.bitcoinj.core.SegwitAddress;
import org.bitcoinj.params.MainNetParams;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowToast;
import org.web3j.crypto.Credentials;
import org.web3j.crypto.Keys;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import local.Servers;

/**
 * The savings assets' send screen and asset page, as the savings list opens them, against the chain
 * stand-ins (whose nodes funded the app's addresses first).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SavingsTest {
    /**
     * Token address passed to the ERC20Token balance calls for the asset the send screen calls
     * USDT.
     */
    private static final String USDT = "0xdAC17F958D2ee523a2206206994597C13D831ec7";
    /** 21000 gas at the Ethereum stand-in's 20 gwei. */
    private static final double ETH_FEE = 0.00042;

    @Test
    public void ethSentLeavesTheSenderLowerByTheAmountAndFeeAndTheRecipientHigher() throws Exception {
        // The recipient is a new key, so its balance starts at zero and must end at exactly the
        // amount sent.
        String me = startFunded();
        String recipient = Credentials.create(Keys.createEcKeyPair()).getAddress();
        ERC20Token ethereum = new ERC20Token();
        double before = ethereum.getBalanceOfEth(me);

        assertTrue(send("ETH", me, recipient, "0.5").isFinishing());

        // With 2 ETH funded, the sender ends at 2 − 0.5 − 0.00042 = 1.49958. The tolerance covers
        // double rounding.
        assertEquals(before - 0.5 - ETH_FEE, ethereum.getBalanceOfEth(me), 1e-9);
        assertEquals(0.5, ethereum.getBalanceOfEth(recipient), 1e-9);
    }

    @Test
    public void aSixDecimalTokenSentMovesThatManyTokens() throws Exception {
        String me = startFunded();
        String recipient = Credentials.create(Keys.createEcKeyPair()).getAddress();
        ERC20Token ethereum = new ERC20Token();
        double before = ethereum.getBalanceOfToken(me, USDT);
        double eth = ethereum.getBalanceOfEth(me);

        // At six decimals, 1.5 tokens are 1,500,000 base units; a wrong decimal count would move a
        // different number of tokens.
        assertTrue(send("USDT", me, recipient, "1.5").isFinishing());

        assertEquals(before - 1.5, ethereum.getBalanceOfToken(me, USDT), 1e-9);
        assertEquals(1.5, ethereum.getBalanceOfToken(recipient, USDT), 1e-9);
        // The token transfer's gas is paid in ETH; only a drop is checked, not an exact fee.
        assertTrue(ethereum.getBalanceOfEth(me) < eth);
    }

    @Test
    public void bnbSentLeavesTheSenderLowerByTheAmountAndFeeAndTheRecipientHigher() throws Exception {
        startFunded();
        BaseApplication app = BaseApplication.getInstance();
        // The BNB address comes from the app's BinanceSmartChain wallet, not the Ethereum
        // credentials startFunded returns.
        String me = new BinanceSmartChain(app).getWallet();
        String recipient = Credentials.create(Keys.createEcKeyPair()).getAddress();
        BigDecimal before = BinanceManager.getInstance().getBNBBalance(me, app).blockingGet();

        assertTrue(send("BNB", me, recipient, "0.25").isFinishing());

        // 21000 gas at the BNB chain stand-in's 3 gwei.
        BigDecimal fee = new BigDecimal("0.000063");
        // compareTo ignores scale, so a balance of 0.250000000 still equals 0.25; equals would
        // fail on the differing scale.
        assertEquals(0, before.subtract(new BigDecimal("0.25")).subtract(fee)
                .compareTo(BinanceManager.getInstance().getBNBBalance(me, app).blockingGet()));
        assertEquals(0, new BigDecimal("0.25").compareTo(BinanceManager.getInstance().getBNBBalance(recipient, app).blockingGet()));
    }

    @Test
    public void btcSentLeavesTheSenderLowerByTheAmountAndFeeAndTheRecipientHigher() throws Exception {
        startFunded();
        String me = BitcoinChain.getAddress();
        String recipient = SegwitAddress.fromKey(MainNetParams.get(), new ECKey()).toString();
        double before = BitcoinChain.getBalance();

        assertTrue(send("BTC", me, recipient, "0.01").isFinishing());

        // The app's own estimate for one input: 10 sat/B for 226 bytes.
        assertEquals(before - 0.01 - 0.0000226, BitcoinChain.getBalance(), 1e-9);
        // The node reports satoshis: 0.01 BTC is 1,000,000.
        assertEquals(1_000_000, Servers.start().bitcoin.balance(recipient));
    }

    @Test
    public void theEthAndTokenHistoryListsShowTheSentTransactions() throws Exception {
        String me = startFunded();
        String recipient = Credentials.create(Keys.createEcKeyPair()).getAddress();
        send("ETH", me, recipient, "0.5");
        send("USDT", me, recipient, "1.5");

        for (String assetCode : new String[]{"ETH", "USDT"}) {
            View page = assetPage(assetCode).getWindow().getDecorView();
            // History rows show the counterparty in the pretty-printed form, so the test searches
            // for that form of the recipient's address.
            AppLauncher.idleUntil(() -> AppLauncher.shows(page, StellarClient.prettyPrintAccountId(recipient)));
            // The asset code is the failure message, telling which history list lacked the
            // transfer.
            assertTrue(assetCode, AppLauncher.shows(page, StellarClient.prettyPrintAccountId(recipient)));
        }
    }

    @Test
    public void theAssetPageChartGetsThePricePointsOfTheChosenInterval() throws Exception {
        startFunded();
        ShopActivity page = assetPage("ETH");
        TextView currentPrice = page.findViewById(R.id.tvCurrentPrice);
        // Waits until the page shows a dollar price, so it has loaded before the interval is
        // chosen.
        AppLauncher.idleUntil(() -> currentPrice.getText().toString().startsWith("$"));

        page.findViewById(R.id.r24h).performClick();

        // The last day at m30: 48 half-hourly prices, then the current price.
        LineChart chart = page.findViewById(R.id.lineChart);
        // points returns 0 while the chart has no data, so the wait keeps looping until the 24h
        // series arrives.
        AppLauncher.idleUntil(() -> points(chart) == 49);
        assertEquals(49, points(chart));
    }

    @Test
    public void aSendBeyondTheBalanceIsRefused() throws Exception {
        String me = startFunded();
        ERC20Token ethereum = new ERC20Token();
        double before = ethereum.getBalanceOfEth(me);

        // 100 ETH is far beyond the 2 ETH funded, so the node must refuse the transfer.
        SendActivity send = send("ETH", me, Credentials.create(Keys.createEcKeyPair()).getAddress(), "100");

        assertFalse(send.isFinishing());
        // The toast shows the node's own refusal text.
        assertEquals("insufficient funds for gas * price + value", ShadowToast.getTextOfLatestToast());
        // Zero tolerance: a refused transfer costs no gas.
        assertEquals(before, ethereum.getBalanceOfEth(me), 0);
    }

    @Test
    public void aTokenSendBeyondTheTokensHeldIsNotReportedAsSent() throws Exception {
        String me = startFunded();
        ERC20Token ethereum = new ERC20Token();
        double before = ethereum.getBalanceOfToken(me, USDT);

        // 100000 is far beyond the 500 tokens funded. Only an unfinished screen and an unchanged
        // balance are checked, not a message.
        SendActivity send = send("USDT", me, Credentials.create(Keys.createEcKeyPair()).getAddress(), "100000");

        assertFalse(send.isFinishing());
        assertEquals(before, ethereum.getBalanceOfToken(me, USDT), 1e-9);
    }

    @Test
    public void aThousandTokensTypedWithTheirSeparatorAreSent() throws Exception {
        String me = startFunded();
        // The extra 1000 comes on top of the 500 funded at start, so the balance covers the full
        // amount.
        Servers.start().ethereum.fund(me, "USDT", new BigDecimal("1000"));
        String recipient = Credentials.create(Keys.createEcKeyPair()).getAddress();
        ERC20Token ethereum = new ERC20Token();
        double before = ethereum.getBalanceOfToken(me, USDT);

        SendActivity send = send("USDT", me, recipient, "1000");

        // The screen shows the typed amount with a grouping separator; the transfer that follows
        // proves it still parses that text back as 1000.
        assertEquals("1,000", send.tvCLRAmount.getText().toString());
        assertTrue(send.isFinishing());
        assertEquals(before - 1000, ethereum.getBalanceOfToken(me, USDT), 1e-9);
        assertEquals(1000, ethereum.getBalanceOfToken(recipient, USDT), 1e-9);
    }

    @Test
    public void aTokenPageListsOnlyThatTokensTransfersWithTheirAmounts() throws Exception {
        String me = startFunded();
        // Other tokens are funded so that a transfer wrongly labelled USDT would appear as 777.00
        // or 250.00 USDT.
        Servers.start().ethereum.fund(me, "GALA", new BigDecimal("777"));
        Servers.start().ethereum.fund(me, "CLEAR", new BigDecimal("250"));

        // Each history row shows its amount in lblAmount (the class's other tests may move USDT too).
        View page = assetPage("USDT").getWindow().getDecorView();
        ArrayList<View> rows = new ArrayList<>();
        AppLauncher.idleUntil(() -> {
            rows.clear();
            // findViewsWithText matches any view whose text contains USDT, ignoring case, so the
            // next line keeps only the amount fields.
            page.findViewsWithText(rows, "USDT", View.FIND_VIEWS_WITH_TEXT);
            rows.removeIf(row -> row.getId() != R.id.lblAmount);
            return !rows.isEmpty();
        });
        List<String> amounts = rows.stream().map(row -> ((TextView) row).getText().toString()).collect(Collectors.toList());
        // 500.00 USDT is the funding transfer from funding.usdt.
        assertTrue(amounts.toString(), amounts.contains("500.00 USDT"));
        assertFalse(amounts.toString(), amounts.contains("777.00 USDT") || amounts.contains("250.00 USDT"));
    }

    /** Starts the app with its keys and has the chain stand-ins fund its savings addresses. */
    private static String startFunded() throws Exception {
        // Funding amounts read as system properties; they must be set before funding runs. The
        // balances the tests rely on follow from them, for example 2 ETH being less than the 100
        // that must be refused.
        System.setProperty("funding.eth", "2");
        System.setProperty("funding.usdt", "500");
        System.setProperty("funding.bnb", "3");
        System.setProperty("funding.btc", "0.05");
        AppLauncher.startHost();
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // The savings addresses come from the app's keys, so funding waits until those keys exist.
        AppLauncher.idleUntil(() -> app.getAppKeys() != null);
        SavingsFunding.fund();
        // Returns the Ethereum address that the ETH and token tests check.
        return new ERC20Token().getCredentials(app).getAddress();
    }

    /**
     * Opens the send screen of a savings asset as its asset page does, enters the recipient and
     * the amount, taps send, confirms with a fingerprint, and waits for the screen to finish or
     * for the node's refusal.
     */
    private static SendActivity send(String assetCode, String from, String to, String amount) throws Exception {
        SendActivity send = Robolectric.buildActivity(SendActivity.class, SendActivity.createSendTransition(
                RuntimeEnvironment.getApplication(), null, from, assetCode, "1.00", true)).setup().get();
        // The send button gets its click listener only once the screen is ready, so typing before
        // then could be lost.
        AppLauncher.idleUntil(send.tvAction::hasOnClickListeners);
        send.lblScannedPK.setText(to);
        send.tvCLRAmount.setText(amount);
        send.tvAction.performClick();
        AppLauncher.idleUntil(() -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        // A toast without a finished screen means the send was refused; callers tell the two cases
        // apart with isFinishing.
        AppLauncher.idleUntil(() -> send.isFinishing() || ShadowToast.getLatestToast() != null);
        return send;
    }

    /** Opens a savings asset's page as the savings list does. */
    private static ShopActivity assetPage(String assetCode) {
        BaseApplication app = BaseApplication.getInstance();
        return Robolectric.buildActivity(ShopActivity.class, ShopActivity.createShopTransition(app,
                Wallet.getDefaultWallet(app).getName(), null, assetCode, true)).setup().get();
    }

    /** The points the chart draws (the chart keeps its data to itself). */
    private static int points(LineChart chart) {
        try {
            // Reads the chart's private data field by reflection, since the test needs the raw
            // entry count.
            Field data = LineChart.class.getDeclaredField("data");
            data.setAccessible(true);
            LineData lineData = (LineData) data.get(chart);
            // No data counts as zero points; only the first data set is counted.
            return lineData == null ? 0 : lineData.getDataSets().get(0).getEntries().size();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
