// Stand-in for the BinanceSmartChainSDK library (com.trand2.binancesmartchainsdk), which no
// registry serves: a BNB Smart Chain wallet client. web3j does the work: keys become web3j
// Credentials, kept in memory by address, and balance, gas price, nonce, chain id and the signed
// transfer go over JSON-RPC to the node url given to init.
package com.trand2.binancesmartchainsdk;

import android.content.Context;

import org.web3j.crypto.Credentials;
import org.web3j.crypto.RawTransaction;
import org.web3j.crypto.TransactionEncoder;
import org.web3j.protocol.Web3j;
import org.web3j.protocol.core.DefaultBlockParameterName;
import org.web3j.protocol.core.methods.response.EthSendTransaction;
import org.web3j.protocol.http.HttpService;
import org.web3j.utils.Convert;
import org.web3j.utils.Numeric;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Single;

public class BinanceManager {

    private static BinanceManager instance;

    private final Map<String, Credentials> wallets = new ConcurrentHashMap<>();
    private Web3j web3j;

    public static synchronized BinanceManager getInstance() {
        if (instance == null) {
            instance = new BinanceManager();
        }
        return instance;
    }

    /** Points the client at the JSON-RPC node. */
    public void init(String url) {
        web3j = Web3j.build(new HttpService(url, false));
    }

    /**
     * Imports a hex private key.
     * @return the wallet address, lower-case hex without the 0x prefix
     */
    public Single<String> importFromPrivateKey(String privateKey, Context context) {
        return Single.fromCallable(() -> {
            Credentials credentials = Credentials.create(privateKey);
            String address = key(credentials.getAddress());
            wallets.put(address, credentials);
            return address;
        });
    }

    /** @return the address's balance in BNB */
    public Single<BigDecimal> getBNBBalance(String address, Context context) {
        return Single.fromCallable(() -> {
            BigInteger wei = web3j.ethGetBalance(Numeric.prependHexPrefix(key(address)), DefaultBlockParameterName.LATEST)
                    .send().getBalance();
            return Convert.fromWei(new BigDecimal(wei), Convert.Unit.ETHER);
        });
    }

    /**
     * Signs a transfer of amount BNB from an imported wallet and sends it to the node.
     * @param walletLabel the caller's name for the wallet; wallets are found by address
     * @return the transaction hash
     */
    public Single<String> sendBNB(String address, String walletLabel, BigInteger gasPrice, BigInteger gasLimit,
                                  BigDecimal amount, String to, Context context) {
        return Single.fromCallable(() -> {
            Credentials credentials = wallets.get(key(address));
            if (credentials == null) {
                throw new IllegalStateException("No imported wallet for address " + address);
            }
            BigInteger nonce = web3j.ethGetTransactionCount(credentials.getAddress(), DefaultBlockParameterName.PENDING)
                    .send().getTransactionCount();
            long chainId = web3j.ethChainId().send().getChainId().longValue();
            BigInteger value = Convert.toWei(amount, Convert.Unit.ETHER).toBigIntegerExact();
            RawTransaction transaction = RawTransaction.createEtherTransaction(nonce, gasPrice, gasLimit, to, value);
            String signed = Numeric.toHexString(TransactionEncoder.signMessage(transaction, chainId, credentials));
            EthSendTransaction sent = web3j.ethSendRawTransaction(signed).send();
            if (sent.hasError()) {
                throw new IOException("Transaction refused: " + sent.getError().getMessage());
            }
            return sent.getTransactionHash();
        });
    }

    /** @return the node's current gas price in wei */
    public BigInteger getGasPrice() {
        try {
            return web3j.ethGasPrice().send().getGasPrice();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String key(String address) {
        return Numeric.cleanHexPrefix(address).toLowerCase(Locale.ROOT);
    }
}
