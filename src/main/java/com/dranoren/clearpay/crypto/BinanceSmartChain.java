/*
 * Connects one app wallet to BNB Smart Chain: construction points the shared BinanceManager and a
 * Web3j client at the same node, then imports a wallet from an app key and blocks until its
 * address is known. Balance lookups and BNB transfers go through the BinanceManager singleton held
 * in a field, run on the io scheduler and report to a callback on the Android main thread, while
 * gas prices come from Web3j.
 */
package com.dranoren.clearpay.crypto;

import android.content.Context;
import android.util.Log;

import com.dranoren.clearpay.BaseApplication;
import com.trand2.binancesmartchainsdk.BinanceManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.concurrent.ExecutionException;
import java.util.function.Function;

import org.web3j.protocol.Web3j;
import org.web3j.protocol.core.methods.response.EthGasPrice;
import org.web3j.protocol.http.HttpService;

public class BinanceSmartChain extends BinanceManager {

    private final BinanceManager binanceManager = BinanceManager.getInstance();
    private static final String TAG = "BinanceSmartChain";
    private final Web3j web3j;
    private final static String BSC_URL = "https://bsc-dataseed1.binance.org:443";
    private String wallet;


    public BinanceSmartChain(Context context) {
        // The manager must be initialised with the node URL before createWalletPrivateKey imports
        // the wallet through it.
        binanceManager.init(BSC_URL);
        web3j = Web3j.build(new HttpService(BSC_URL, false));
        createWalletPrivateKey(context);

    }
    public String getWallet() {
        return wallet;
    }

    private void createWalletPrivateKey (Context context) {
        // The private key is the first 32 hex characters of the secret stored under "bscWallet" at
        // index 0.
        String bscWalletSecret = BaseApplication.getInstance().getKeyClient().getAppKeys("bscWallet", 0L).getKeys().getSecretKey().getAsHexString().substring(0,32);
        // blockingGet holds the constructing thread until the import finishes; the returned
        // address gets a "0x" prefix here.
        wallet = "0x" + binanceManager.importFromPrivateKey(bscWalletSecret, context).blockingGet();
        Log.d(TAG, "Binance Wallet Address: " + wallet);
    }


    public void getBalance(Context context, Function<String, Void> callback) {
        binanceManager.getBNBBalance(wallet, context)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(balance -> {
                    if (balance != null) {
                        // toPlainString avoids exponent notation, so a balance of 1E-8 is passed
                        // on as "0.00000001".
                        callback.apply(balance.toPlainString());
                    } else {
                        // Null signals both a null balance and a failure, as the callers check.
                        callback.apply(null);
                    }
                }, throwable -> {
                    callback.apply(null);
                    Log.e(TAG, "Error getting balance", throwable);
                });
    }

    public void sendBNB(Context context, String recipient, String amount, Function<Boolean, Void> callback) throws ExecutionException, InterruptedException {
        // Blocks the calling thread until the node answers, since getGasPrice waits on the Web3j
        // future.
        BigInteger currentGasPrice = this.getGasPrice();
        BigDecimal amountBNB = new BigDecimal(amount);
        BigInteger gasLimit = BigInteger.valueOf(71000L);

        binanceManager.sendBNB(wallet, "BinanceSDK", currentGasPrice, gasLimit, amountBNB, recipient, context)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tx -> {
                    Log.d(TAG, "TX : " + tx);
                    // A null result is only logged and leaves the callback uncalled; false is
                    // reported only from the error path.
                    if (tx != null) {
                        callback.apply(true);
                    }

                }, error -> {
                    Log.e(TAG, "Something went wrong sending transaction", error);
                    callback.apply(false);
                });
    }


    @Override
    public BigInteger getGasPrice() {
        try {
            return web3j.ethGasPrice().sendAsync().get().getGasPrice();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any failure in the lookup, including interruption, falls back to this fixed price
        // instead of throwing.
        return new BigInteger("30000000000");
    }

}
