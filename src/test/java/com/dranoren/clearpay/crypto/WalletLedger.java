package com.dranoren.clearpay.crypto;

import com.dranoren.clearpay.AppLauncher;
import com.dranoren.clearpay.BaseApplication;
import com.dranoren.dlt.DerivedKeyClient;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import org.stellar.sdk.Asset;
import org.stellar.sdk.AssetTypeCreditAlphaNum;
import org.stellar.sdk.AssetTypeNative;
import org.stellar.sdk.ChangeTrustAsset;
import org.stellar.sdk.ChangeTrustOperation;
import org.stellar.sdk.CreateAccountOperation;
import org.stellar.sdk.KeyPair;
import org.stellar.sdk.Memo;
import org.stellar.sdk.Network;
import org.stellar.sdk.Operation;
import org.stellar.sdk.PathPaymentStrictReceiveOperation;
import org.stellar.sdk.PaymentOperation;
import org.stellar.sdk.Server;
import org.stellar.sdk.Transaction;
import org.stellar.sdk.TransactionBuilder;
import org.stellar.sdk.responses.SubmitTransactionResponse;

import local.Horizon;
import local.Servers;

/**
 * The ledger of the app's default wallet off a Clear device (the Digital World network, at
 * dex.example) as a test sees it: accounts are created and paid as any client does, with
 * transactions submitted through the Horizon stand-in, and balances are read from its ledger.
 * The methods that take a network work on that network's ledger instead (Network.PUBLIC holds
 * the default wallet of a Clear device).
 */
public final class WalletLedger {
    /**
     * The passphrase is part of what every transaction signs, so a transaction signed here is
     * valid only on this network.
     */
    public static final Network NETWORK = new Network("Digital World Network ; June 2021");

    private WalletLedger() {
    }

    /**
     * Starts the host and the app as far as its keys, and creates the default wallet's account with
     * 100 XLM; returns the wallet's name. A phone installs Picasso's content provider (from its
     * library's manifest) as the app starts, which gives Picasso its context; Robolectric installs none.
     */
    public static String startWithFundedWallet() throws Exception {
        AppLauncher.startHost();
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        AppLauncher.idleUntil(() -> app.getAppKeys() != null);
        Robolectric.setupContentProvider(PicassoProvider.class);
        String walletName = Wallet.getDefaultWallet(app).getName();
        create(accountId(walletName), "100");
        return walletName;
    }

    /** The keys of the app's wallet: StellarClient derives them from the wallet's name. */
    public static KeyPair keyPair(String walletName) throws Exception {
        DerivedKeyClient keyClient = BaseApplication.getInstance().getKeyClient();
        // The first 8 characters of the name's base58 hash and 0 go into deriveSeed. If this
        // differs from StellarClient, the id points at an account other than the app's.
        return KeyPair.fromSecretSeed(keyClient.deriveSeed(keyClient.hashInBase58(walletName).substring(0, 8), 0)
                .getAsBytes());
    }

    /** The account of the app's wallet. */
    public static String accountId(String walletName) throws Exception {
        return keyPair(walletName).getAccountId();
    }

    /** Creates the account, unless it exists, with the starting balance from the ledger's funding account. */
    public static void create(String accountId, String xlm) throws Exception {
        create(NETWORK, accountId, xlm);
    }

    public static void create(Network network, String accountId, String xlm) throws Exception {
        // A null balance means there is no account. The ledger refuses to create an existing one,
        // so the check makes create safe to repeat.
        if (Servers.start().horizon.balance(network.getNetworkPassphrase(), accountId, new AssetTypeNative()) == null) {
            // That network's funding account pays the starting balance.
            submit(network, Horizon.funder(network.getNetworkPassphrase()), new CreateAccountOperation.Builder(accountId, xlm).build());
        }
    }

    /** Pays lumens from one account to another; returns the transaction's hash. */
    public static String pay(KeyPair from, String to, String xlm) throws Exception {
        return pay(NETWORK, from, to, new AssetTypeNative(), xlm);
    }

    public static String pay(Network network, KeyPair from, String to, Asset asset, String amount) throws Exception {
        return submit(network, from, new PaymentOperation.Builder(to, asset, amount).build());
    }

    /** The account trusts the asset and buys the amount of it on the market, paying at most maxXlm lumens. */
    public static void buy(KeyPair buyer, AssetTypeCreditAlphaNum asset, String amount, String maxXlm) throws Exception {
        buy(NETWORK, buyer, asset, amount, maxXlm);
    }

    public static void buy(Network network, KeyPair buyer, AssetTypeCreditAlphaNum asset, String amount, String maxXlm) throws Exception {
        // The trust line must exist before the asset can be received.
        submit(network, buyer, new ChangeTrustOperation.Builder(ChangeTrustAsset.create(asset.getType(), asset.getCode(),
                asset.getIssuer()), "922337203685.4775807").build());
        // Strict receive: the buyer gets exactly amount and spends at most maxXlm lumens, paying
        // itself.
        submit(network, buyer, new PathPaymentStrictReceiveOperation.Builder(new AssetTypeNative(), maxXlm, buyer.getAccountId(),
                asset, amount).build());
    }

    /** The account's balance of the asset ("12.5000000"), or null without the account or trust line. */
    public static String balance(String accountId, Asset asset) throws Exception {
        return Servers.start().horizon.balance(NETWORK.getNetworkPassphrase(), accountId, asset);
    }

    private static String submit(Network network, KeyPair source, Operation operation) throws Exception {
        // Network.PUBLIC goes to the public Horizon, and any other network to dex.example.
        Server horizon = new Server(network.equals(Network.PUBLIC) ? "https://horizon.stellar.org" : "https://dex.example");
        // Loading the account fetches its current sequence number, so consecutive submits from one
        // account each use the next one.
        Transaction transaction = new TransactionBuilder(horizon.accounts().account(source.getAccountId()), network)
                .setBaseFee(100).setTimeout(60).addOperation(operation).addMemo(Memo.text("test")).build();
        transaction.sign(source);
        SubmitTransactionResponse response = horizon.submitTransaction(transaction);
        if (!response.isSuccess()) {
            SubmitTransactionResponse.Extras.ResultCodes codes = response.getExtras().getResultCodes();
            // The transaction and operation result codes say why the ledger refused.
            throw new IllegalStateException("Refused: " + codes.getTransactionResultCode() + " " + codes.getOperationsResultCodes());
        }
        return response.getHash();
    }
}
