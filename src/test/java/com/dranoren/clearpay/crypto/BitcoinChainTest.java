package com.dranoren.clearpay.crypto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dranoren.clearpay.AppLauncher;
import com.dranoren.clearpay.BaseApplication;
import com.dranoren.clearpay.SavingsFunding;

import org.bitcoinj.core.Coin;
import org.bitcoinj.core.ECKey;
import org.bitcoinj.core.SegwitAddress;
import org.bitcoinj.core.Transaction;
import org.bitcoinj.core.TransactionOutPoint;
import org.bitcoinj.core.Utils;
import org.bitcoinj.params.MainNetParams;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BitcoinChainTest {

    @Test
    public void anInputThatDoesNotSpendItsOutputIsRefused() throws Exception {
        System.setProperty("funding.btc", "0.05");
        AppLauncher.startHost();
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        for (int i = 0; i < 100 && app.getAppKeys() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        SavingsFunding.fund();

        // The wallet's funded output, spent with a signature by a key other than the wallet's.
        BitcoinChain.UTXO funded = BitcoinChain.UTXO.getUTXO().get(0);
        Transaction spend = new Transaction(MainNetParams.get());
        spend.addOutput(funded.getValue().subtract(Coin.valueOf(2000)), SegwitAddress.fromKey(MainNetParams.get(), new ECKey()));
        spend.addSignedInput(new TransactionOutPoint(MainNetParams.get(), funded.getIndex(), funded.getHash()),
                funded.getScript(), funded.getValue(), new ECKey());
        HttpURLConnection post = (HttpURLConnection) new URL("https://blockstream.info/api/tx").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(Utils.HEX.encode(spend.bitcoinSerialize()).getBytes(StandardCharsets.US_ASCII));
        }

        assertEquals(400, post.getResponseCode());
        assertEquals(0.05, BitcoinChain.getBalance(), 0);
    }
}
