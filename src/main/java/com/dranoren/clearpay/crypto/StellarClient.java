/*
 * Wraps the Stellar SDK for one wallet. It derives the wallet's key pair from the wallet name,
 * loads and caches the wallet's account from a Horizon server, and builds, signs and submits
 * transactions for trust lines, payments, path payments, account creation and issuer locking.
 * Almost every network call runs on the shared static thread pool and reports back through a
 * Function callback, so callbacks usually run on a pool thread and get null or false on failure
 * instead of an exception. The cached AccountResponse in the account field is the hub: getAccount
 * fills it, getDefaultBuilder takes it as the transaction source, and setupPaymentsReceiver reads
 * its id, so the account must be loaded before the payments stream starts. Query helpers search
 * assets, offers and strict-receive paths, and a per-wallet paging cursor in shared preferences
 * lets the payments stream resume where it stopped.
 */
package com.dranoren.clearpay.crypto;

import android.content.Context;
import android.util.Log;

import com.dranoren.clearpay.BaseApplication;
import com.dranoren.clearpay.R;
import com.dranoren.clearpay.activity.ReplenishXLMActivity;
import com.dranoren.clearpay.activity.ValueSettingsActivity;
import com.dranoren.clearpay.db.Injection;
import com.dranoren.clearpay.helper.IProgressHandler;
import com.dranoren.dlt.DerivedKeyClient;
import com.dranoren.dlt.SharedPrefs;
import com.dranoren.dlt.Utils;
import com.google.gson.Gson;
import com.goterl.lazysodium.exceptions.SodiumException;

import io.ipfs.multibase.Base58;
import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.stellar.sdk.AccountRequiresMemoException;
import org.stellar.sdk.Asset;
import org.stellar.sdk.AssetTypeCreditAlphaNum;
import org.stellar.sdk.ChangeTrustAsset;
import org.stellar.sdk.ChangeTrustOperation;
import org.stellar.sdk.CreateAccountOperation;
import org.stellar.sdk.KeyPair;
import org.stellar.sdk.Memo;
import org.stellar.sdk.Network;
import org.stellar.sdk.PathPaymentStrictReceiveOperation;
import org.stellar.sdk.PaymentOperation;
import org.stellar.sdk.Server;
import org.stellar.sdk.SetOptionsOperation;
import org.stellar.sdk.Transaction;
import org.stellar.sdk.TransactionBuilder;
import org.stellar.sdk.requests.ErrorResponse;
import org.stellar.sdk.requests.EventListener;
import org.stellar.sdk.requests.OffersRequestBuilder;
import org.stellar.sdk.requests.PaymentsRequestBuilder;
import org.stellar.sdk.requests.StrictReceivePathsRequestBuilder;
import org.stellar.sdk.responses.AccountResponse;
import org.stellar.sdk.responses.AssetResponse;
import org.stellar.sdk.responses.OfferResponse;
import org.stellar.sdk.responses.Page;
import org.stellar.sdk.responses.PathResponse;
import org.stellar.sdk.responses.SubmitTransactionResponse;
import org.stellar.sdk.responses.SubmitTransactionTimeoutResponseException;
import org.stellar.sdk.responses.TransactionResponse;
import org.stellar.sdk.responses.operations.OperationResponse;
import org.stellar.sdk.responses.operations.PaymentOperationResponse;
import org.stellar.sdk.xdr.ChangeTrustResult;
import org.stellar.sdk.xdr.CreateAccountResult;
import org.stellar.sdk.xdr.EnvelopeType;
import org.stellar.sdk.xdr.OperationResult;
import org.stellar.sdk.xdr.PathPaymentStrictReceiveResult;
import org.stellar.sdk.xdr.PaymentResult;
import org.stellar.sdk.xdr.PaymentResultCode;
import org.stellar.sdk.xdr.SetOptionsResult;
import org.stellar.sdk.xdr.TransactionEnvelope;
import org.stellar.sdk.xdr.TransactionResult;
import org.stellar.sdk.xdr.TransactionV0Envelope;
import org.stellar.sdk.xdr.TransactionV1Envelope;
import org.stellar.sdk.xdr.XdrDataInputStream;

import java.util.Optional;

/**
 * <p>Client for Stellar network requests.</p>
 */
public class StellarClient {
    /**
     * One shared parser, used only to turn Horizon error bodies into StellarError so that the HTTP
     * status inside them can be checked.
     */
    private static final Gson gson = new Gson();
    private static final String TAG = "StellarClient";
    /**
     * Chosen once, when the class is first loaded. Changing the test-net setting later does not
     * change this value, getServer or getDefaultBuilder until the process restarts.
     */
    private static final Network network = ValueSettingsActivity
            .isTestNet(BaseApplication.getInstance())
            ? Network.TESTNET : Network.PUBLIC;
    /**
     * Holds at most 100 waiting tasks. A ThreadPoolExecutor starts threads beyond its core count
     * only once this queue is full.
     */
    private static final BlockingQueue<Runnable> boundedQueue = new ArrayBlockingQueue<>(100);
    /**
     * Shared by every client instance. Up to 5 threads run while the queue has room; once 100
     * tasks wait, it grows toward 20 threads. An execute call made while all 20 are busy and the
     * queue is full throws RejectedExecutionException under the default policy. Threads above the
     * core five are stopped after 50 idle seconds.
     */
    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(5, 20, 50,
            TimeUnit.SECONDS, boundedQueue);
    /**
     * The wallet name fills the placeholder, so a wallet named "Savings" stores its cursor under
     * "clearpay/Savings/payments/cursor", and each wallet resumes its own stream.
     */
    private static final String PAYMENTS_CURSOR_TOKEN_PREFS_KEY = "clearpay/%s/payments/cursor";
    /**
     * The estimated base reserve requirement for wallet accounts.
     */
    private static final double BASE_RESERVE_XLM = 0.5;
    /**
     * Task id given to progressHandler, so the start, completion and failure reports for account
     * creation all refer to the same task.
     */
    private static final String CREATE_WALLET_TASK = "walletCreator";
    /**
     * Null until setupPaymentsReceiver runs. After that it holds the incoming payments seen by the
     * stream in this process, and they are replayed to each newly registered callback.
     */
    private List<PaymentOperationResponse> recentPaymentsReceived;
    /**
     * Outgoing payments from the stream. They are kept apart from received ones and are never
     * passed to the registered callbacks.
     */
    private List<PaymentOperationResponse> recentPaymentsMade;
    /**
     * Created lazily by getServer and reused by every request this client makes.
     */
    private Server server = null;
    /**
     * Latest snapshot loaded by getAccount. It serves as the transaction source in
     * getDefaultBuilder. sendPaymentVerbose and createAccount force a fetch before building, so
     * their sequence number comes straight from the server.
     */
    private AccountResponse account = null;
    /**
     * Derived in the constructor and used to sign every transaction, except those that issueAsset
     * and lockIssuerAccount sign with an issuer key.
     */
    private final KeyPair accountKeys;
    /**
     * Receives I/O errors from account loading and the string-resource ids of user-facing failure
     * messages.
     */
    private final IStellarRemoteErrorHandler handler;
    private final IProgressHandler progressHandler;
    private final String walletName;
    /**
     * A concurrent map, because callbacks are registered from the caller's thread while the
     * payments stream reads the map on the SDK's streaming thread. There is one callback per key,
     * and a repeated key replaces the earlier callback.
     */
    private final Map<String, Function<PaymentOperationResponse, Void>> paymentCallbacks =
            new ConcurrentHashMap<>();
    /**
     * Epoch milliseconds of the last successful fetch in getAccount. The starting value of 0 makes
     * shouldRefreshAccount report that a refresh is due.
     */
    private long lastAccountRefresh = 0; // ms
    // The network's least fee until the fee stats answer, so a builder never gets a fee of 0.
    private long baseFee = Transaction.MIN_BASE_FEE;

    /**
     * Constructs a stellar client specific to the provided wallet name.
     */
    public StellarClient(String walletName, IStellarRemoteErrorHandler handler,
                         IProgressHandler progressHandler) throws SodiumException {
        this.handler = handler;
        this.walletName = walletName;
        this.progressHandler = progressHandler;
        // The seed comes from the first eight characters of the Base58 hash of the wallet name, at
        // index 0. The keys are recomputed on each construction rather than stored here, and two
        // clients built with the same wallet name get the same account.
        DerivedKeyClient keyClient = BaseApplication.getInstance().getKeyClient();
        this.accountKeys = KeyPair.fromSecretSeed(keyClient.deriveSeed(
                keyClient.hashInBase58(walletName).substring(0, 8), 0).getAsBytes());
        // Fetches the mode of recently charged fees in the background so the constructor does not
        // block. Until the request returns, and for good if it fails with an I/O error, baseFee
        // keeps its starting value. getDefaultBuilder reads this field for the dedicated wallet,
        // and for other wallets only as a fallback.
        executor.execute(() -> {
            try {
                baseFee = getServer().feeStats().execute().getFeeCharged().getMode();
                Log.d(TAG, "baseFee is " + baseFee);
            } catch (IOException e) {
                Log.e(TAG, "Error trying to get last ledger base fee from server.", e);
            }
        });
    }

    /**
     * Constructs the client and loads its account, optionally creating the account when it
     * doesn't exist. The callback receives this client, or null on failure.
     */
    public StellarClient(String walletName, IStellarRemoteErrorHandler handler,
                         IProgressHandler progressHandler, boolean createNewAccount,
                         Function<StellarClient, Void> callback)
            throws SodiumException {
        this(walletName, handler, progressHandler);
        // Without createNewAccount no runnable is passed, so a missing account makes getAccount
        // call back with null. With it, getAccount skips its callback on a 404, and accountCreator
        // becomes the one that eventually calls callback.
        Runnable c2 = createNewAccount ? () -> accountCreator(callback) : null;
        // The fetch runs on the pool, so callback runs on a pool thread, after this constructor
        // has already returned.
        getAccount(true, (response) -> {
            if (response != null) {
                // Reads the field rather than response. getAccount assigns the field before
                // invoking this lambda, so both hold the same snapshot.
                Log.i(TAG, "Account exists and has id " + account.getAccountId());
                callback.apply(this);
            } else {
                Log.d(TAG, "Error while trying to access account details on wallet" +
                        " initialization. See logs to see if creator was fired.");
                callback.apply(null);
            }
            return null;
        }, c2);
    }

    /**
     * Asks the app's backend API to create the on-chain account for this wallet's account id, then
     * reloads it. callback gets this client only when both the creation and the reload succeed.
     * The dedicated wallet name uses createDwAccount. Other wallets use createAccount, and only
     * when Utils.isClearDevice() holds. Any other wallet gets null at once and no account is
     * created.
     */
    private void accountCreator(Function<StellarClient, Void> callback) {
        Log.i(TAG, "Account does not exist; creating new account.");
        Context context = BaseApplication.getInstance().getApplicationContext();
        // Reported before branching, so the progress UI shows the task while the remote request is
        // in flight.
        progressHandler.onTaskStarted(CREATE_WALLET_TASK, context.getString(
                R.string.walletCreatingTask));
        executor.execute(() -> {
            if (walletName.equals("Digital World Wallet")) {
                BaseApplication.getInstance().getApi().createDwAccount(false,
                        accountKeys.getAccountId(), (response) -> {
                            if (response.isSuccess()) {
                                progressHandler.onTaskCompleted(CREATE_WALLET_TASK);
                                // A forced reload picks up the newly created account. If the
                                // server does not return it yet, loaded is null and the caller
                                // gets null even though creation succeeded.
                                getAccount(true, (loaded) -> {
                                    callback.apply(loaded != null ? this : null);
                                    return null;
                                }, null);
                            } else {
                                progressHandler.onTaskFailure(CREATE_WALLET_TASK, null);
                                callback.apply(null);
                            }
                            return null;
                        });
            } else if (Utils.isClearDevice()) {
                BaseApplication.getInstance().getApi().createAccount(
                        ValueSettingsActivity.isTestNet(context),
                        accountKeys.getAccountId(), (response) -> {
                            if (response.isSuccess()) {
                                progressHandler.onTaskCompleted(CREATE_WALLET_TASK);
                                getAccount(true, (loaded) -> {
                                    callback.apply(loaded != null ? this : null);
                                    return null;
                                }, null);
                            } else {
                                progressHandler.onTaskFailure(CREATE_WALLET_TASK, null);
                                callback.apply(null);
                            }
                            return null;
                        });
            } else {
                // No backend request is made here, so the caller learns straight away that no
                // client is available.
                callback.apply(null);
            }
        });
    }

    /**
     * <p>Checks if the current asset balances are running low based on the current
     * number of trusted assets.<p/>
     * <p>If running low, invokes the provided callback with TRUE parameter. Otherwise,
     * invokes the provided callback with FALSE parameter.<p/>
     */
    public void isXLMLow(Context context, Function<Boolean, Void> callback) {
        // Timestamp kept by ReplenishXLMActivity. Within seven days of it (604,800,000 ms), the
        // check answers false without touching the network.
        long lastCheckedTime = ReplenishXLMActivity.getLastCheckedTime(context, walletName);
        if (Instant.now().toEpochMilli() - lastCheckedTime < TimeUnit.DAYS.toMillis(7)) {
            // don't bother users too frequently.
            callback.apply(false);
            return;
        }
        // Balances are fetched again only when the cached account is more than 60 seconds old.
        // Otherwise the cached snapshot is used.
        getBalancesAutoRefresh(balances -> {
            if (balances == null) {
                callback.apply(false);
                return null;
            }
            // Every non-native balance is a trust line, and each trust line raises the account's
            // minimum reserve on Stellar.
            long assetCount = Stream.of(balances).filter(balance ->
                    !AssetList.isAssetNative(balance.getAsset().get())).count();
            // Two base reserves for the account itself plus one per trust line. With 3 trust lines
            // this gives 0.5 × (2 + 3) = 2.5 XLM.
            double minimumXlmBalance = BASE_RESERVE_XLM * (2 + assetCount);
            Log.d(TAG, String.format("Minimum XLM balance calculated as %.2f",
                    minimumXlmBalance));
            List<AccountResponse.Balance> xlmBalance = Stream.of(balances).filter(balance ->
                    AssetList.isAssetNative(balance.getAsset().get())).collect(Collectors.toList());
            if (xlmBalance.size() > 0) {
                // An account has a single native balance, so only the first matching entry is
                // read. The amount string is parsed as a double.
                Double balance = Double.parseDouble(xlmBalance.get(0).getBalance());
                Log.d(TAG, String.format("Current XLM balance is %.2f", balance));
                // Low means less than 1 XLM to spare above the minimum. A balance of 3.2 against a
                // minimum of 2.5 leaves 0.7, so the answer is true. A balance of 3.6 leaves 1.1,
                // so it is false.
                boolean isLow = (balance - minimumXlmBalance) < 1;
                callback.apply(isLow);
            } else {
                Log.d(TAG, "Couldn't find the XLM asset in the balances...");
                // With no native entry the wallet is not reported as low, so the user is not
                // prompted.
                callback.apply(false);
            }
            return null;
        });
    }

    public static Network getNetwork() {
        return network;
    }

    public String getAccountId() {
        return (account == null) ? null : account.getAccountId();
    }

    /**
     * Ids of 16 characters or more keep their first and last eight characters around "...", so a
     * 56-character Stellar id shrinks to 19 characters. Null, empty and shorter ids are handed to
     * prettyPrintShortAccountId.
     */
    public static String prettyPrintAccountId(String accountId) {
        if (accountId == null || accountId.equals("") || accountId.length() < 16) {
            return prettyPrintShortAccountId(accountId);
        }
        return (accountId == null || accountId.equals("")) ? "" :
                String.format("%s...%s", accountId.substring(0, 8),
                        accountId.substring(accountId.length() - 8));
    }

    /**
     * Ids under 8 characters, including the empty string, come back unchanged, and null becomes an
     * empty string. Ids of 8 to 15 characters keep four characters at each end, so "ABCDEFGHIJ"
     * becomes "ABCD...GHIJ".
     */
    public static String prettyPrintShortAccountId(String accountId) {
        if (accountId != null && accountId.length() < 8) {
            return accountId;
        }
        return (accountId == null) ? "" :
                String.format("%s...%s", accountId.substring(0, 4),
                        accountId.substring(accountId.length() - 4));
    }

    /**
     * Null until getAccount has loaded the account. This is the shortened form of the same id that
     * getAccountId returns.
     */
    public String getDisplayPublicKey() {
        return (account == null) ? null : prettyPrintAccountId(account.getAccountId());
    }

    public StellarClient(IStellarRemoteErrorHandler handler,
                         IProgressHandler progressHandler) throws SodiumException {
        // Uses the fixed wallet name "Default Wallet", so every client built this way derives the
        // same key pair.
        this("Default Wallet", handler, progressHandler);
    }

    /**
     * Base58 of the raw public-key bytes, upper-cased. This is a different text form from the
     * account id that getAccountId returns.
     */
    public String getPublicKey() {
        return (accountKeys == null) ? null : Base58.encode(accountKeys.getPublicKey())
                .toUpperCase();
    }

    public String getWalletName() {
        return walletName;
    }

    /**
     * Derives an issuer key pair from an asset code in the same way the constructor derives wallet
     * keys, so a given code maps to one issuer account for a given key client. Codes shorter than
     * six characters are first padded with '0': "USD" becomes "USD000". Longer codes are used as
     * they are. Derivation failures surface as SodiumException.
     */
    public KeyPair getIssuerAccount(String issuer) throws SodiumException {
        DerivedKeyClient keyClient = BaseApplication.getInstance().getKeyClient();
        if (issuer.length() < 6) {
            // append trailing zeroes
            StringBuilder b = new StringBuilder(issuer);
            while (b.length() < 6) {
                b.append("0");
            }
            issuer = b.toString();
        }
        return KeyPair.fromSecretSeed(keyClient.deriveSeed(
                keyClient.hashInBase58(issuer).substring(0, 8), 0).getAsBytes());
    }

    /**
     * Created on first use and reused afterwards. The dedicated wallet name gets its own server.
     * Other wallets use Stellar's public Horizon for the test network or the main network,
     * depending on the network chosen at class load.
     */
    Server getServer() {
        if (server == null) {
            if (walletName.equals("Digital World Wallet")) {
                server = new Server("https://dex.example");
            } else if (network.equals(Network.TESTNET)) {
                server = new Server("https://horizon-testnet.stellar.org");
            } else {
                server = new Server("https://horizon.stellar.org");
            }
        }
        return server;
    }

    /**
     * <p>Gets the account and if an account doesn't exist then the provided runnable is invoked.</p>
     */
    public void getAccount(boolean forceRefresh, Function<AccountResponse, Void> callback,
                           Runnable ifAccountDoesntExist) {
        // The cached path answers on the caller's thread with no request. The refresh path answers
        // later on a pool thread.
        if (account != null && !forceRefresh) {
            callback.apply(account);
        } else {
            executor.execute(() -> {
                try {
                    // The field is replaced before the callback runs, so the callback and any
                    // later reader of account see the same snapshot.
                    account = getServer().accounts().account(accountKeys.getAccountId());
                    // Only a successful fetch restarts the 60-second window that
                    // shouldRefreshAccount measures.
                    lastAccountRefresh = Instant.now().toEpochMilli();
                    callback.apply(account);
                } catch (IOException e) {
                    handler.onIOError(e);
                    callback.apply(null);
                } catch (ErrorResponse errorResponse) {
                    // Horizon error bodies are JSON problem documents. The status inside them, not
                    // the exception type, is what tells a missing account apart from other
                    // failures.
                    StellarError problem = gson.fromJson(errorResponse.getBody(),
                            StellarError.class);
                    if (problem.getStatus() == 404) {
                        Log.i(TAG, String.format("Account with id %s does not exist.",
                                accountKeys.getAccountId()));
                        // With a runnable, a missing account hands control to it and the callback
                        // is not called, so the runnable must produce its own reply.
                        if (ifAccountDoesntExist != null) {
                            ifAccountDoesntExist.run();
                            return;
                        }
                    } else {
                        Log.e(TAG, String.format("Error from remote stellar server\n\n%s\n%s",
                                problem.getTitle(), problem.getDetail()));
                    }
                    // Reached for every server error other than 404, and for a 404 when no
                    // runnable was given.
                    callback.apply(null);
                }
            });
        }
    }

    /**
     * Loads any account by id without caching it. The wallet's own account is answered from the
     * cache only when it is already loaded. Unlike getAccount, a 404 runs the runnable and then
     * still calls the callback with null. The send and trust methods use this to confirm that a
     * destination or issuer exists before they build a transaction.
     */
    public void getAnyAccount(String accountId, Function<AccountResponse, Void> callback,
                              Runnable ifAccountDoesntExist) {
        if (accountId.equals(getAccountId()) && account != null) {
            callback.apply(account);
        } else {
            executor.execute(() -> {
                try {
                    AccountResponse response = getServer().accounts().account(accountId);
                    callback.apply(response);
                } catch (IOException e) {
                    handler.onIOError(e);
                    callback.apply(null);
                } catch (ErrorResponse errorResponse) {
                    StellarError problem = gson.fromJson(errorResponse.getBody(),
                            StellarError.class);
                    if (problem.getStatus() == 404) {
                        Log.i(TAG, String.format("Account with id %s does not exist.", accountId));
                        if (ifAccountDoesntExist != null) {
                            ifAccountDoesntExist.run();
                        }
                    } else {
                        Log.e(TAG, String.format("Error from remote stellar server\n\n%s\n%s",
                                problem.getTitle(), problem.getDetail()));
                    }
                    callback.apply(null);
                }
            });
        }
    }

    /**
     * Only moves the refresh timestamp back; the cached account stays. getAccount(false, …) still
     * returns the cached snapshot, and only the auto-refresh paths fetch again.
     */
    public void resetAccountCache() {
        this.lastAccountRefresh = 0;
    }

    /**
     * True once more than 60,000 ms have passed since the last successful fetch. It is also true
     * before the first fetch, because lastAccountRefresh starts at 0.
     */
    private boolean shouldRefreshAccount() {
        return Instant.now().toEpochMilli() - lastAccountRefresh >
                TimeUnit.SECONDS.toMillis(60);
    }

    /**
     * Gets the current balances available or null on error.
     *
     * @param callback to invoke with balances.
     */
    public void getBalancesAutoRefresh(Function<AccountResponse.Balance[], Void> callback) {
        // Lets callers accept a snapshot up to a minute old instead of forcing a request each
        // time.
        getBalances(shouldRefreshAccount(), callback);
    }

    /**
     * Gets the current balances available or null on error.
     *
     * @param callback to invoke with balances.
     */
    public void getBalances(boolean refreshAccount,
                            Function<AccountResponse.Balance[], Void> callback) {
        // The lambda parameter shadows the field, but getAccount passes the snapshot it just
        // stored or cached, or null on failure.
        getAccount(refreshAccount, (account) -> {
            if (account != null) {
                callback.apply(account.getBalances());
            } else {
                callback.apply(null);
            }
            return null;
        }, null);
    }

    /**
     * Same flow as getBalances, with the caller deciding whether to force a fetch.
     */
    public void getDwBalances(boolean forceRefresh,
                              Function<AccountResponse.Balance[], Void> callback) {
        getAccount(forceRefresh, (account) -> {
            if (account != null) {
                callback.apply(account.getBalances());
            } else {
                callback.apply(null);
            }
            return null;
        }, null);
    }

    /**
     * Returns the result of the first operation in a submitted transaction. It returns null when
     * there is no response, no decoded result or no operation results. methodName only labels the
     * log lines. When no decoded result exists, the Horizon result codes from the extras are
     * logged so the failure can be traced. Callers that build several operations, such as
     * trustMultipleAssets, check response.isSuccess() instead, because later operations are not
     * looked at here.
     */
    public static OperationResult.OperationResultTr getResultTr(SubmitTransactionResponse response,
                                                                String methodName) {
        if (response == null) {
            Log.d(TAG, "Response from transaction submit is null.");
            return null;
        }
        try {
            if (response != null) {
                if (response.getDecodedTransactionResult() != null &&
                        response.getDecodedTransactionResult().isPresent()) {
                    // Decoding the result XDR can throw IOException, which is logged below and
                    // answered with null.
                    TransactionResult result = response.getDecodedTransactionResult().get();
                    if (result != null && result.getResult() != null
                            && result.getResult().getResults() != null) {
                        // only the result of the first operation is inspected.
                        OperationResult firstResult = result
                                .getResult().getResults()[0];
                        if (firstResult == null) {
                            Log.i(TAG, "No transaction result for operation at index 0; "
                                    + "source=" + methodName);
                            return null;
                        }
                        // The returned union holds the result for the operation's own type. Each
                        // caller reads the variant matching the operation it built, such as
                        // getPaymentResult or getChangeTrustResult.
                        return firstResult.getTr();
                    } else {
                        Log.i(TAG, "Not operational results available from source=" + methodName);
                    }
                } else {
                    Log.i(TAG, "No decoded transaction result available for transaction "
                            + "from source=" + methodName);
                    SubmitTransactionResponse.Extras extras = response.getExtras();
                    if (extras.getResultCodes() != null &&
                            extras.getResultCodes().getOperationsResultCodes() != null) {
                        for (String code : extras.getResultCodes().getOperationsResultCodes()) {
                            Log.i(TAG, "Operation result code: " + code);
                        }
                        Log.i(TAG, "Transaction result code: " + extras.getResultCodes()
                                .getTransactionResultCode());
                    } else {
                        Log.i(TAG, "No result codes available for transaction from source="
                                + methodName);
                    }
                }
            } else {
                Log.i(TAG, "No response available for transaction from source=" + methodName);
            }
        } catch (IOException e) {
            Log.e(TAG, "Error decoding the transaction result.", e);
        }
        return null;
    }

    /**
     * Starts a transaction with the given account as source, a 60-second time bound and a base
     * fee. The dedicated wallet uses its own network passphrase and the fee cached by the
     * constructor. Other wallets request fee stats on the current thread, so building blocks on a
     * network request there, and fall back to the cached fee if that request fails.
     */
    private TransactionBuilder getDefaultBuilder(AccountResponse account) {
        if (walletName.equals("Digital World Wallet")) {
            return new TransactionBuilder(account,
                    new Network("Digital World Network ; June 2021"))
                    .setBaseFee((int) baseFee).setTimeout(60L);
        } else {
            try {
                // Takes the maximum fee charged in recent ledgers, rather than the mode the
                // constructor stores. This local variable hides the field until the fallback
                // below.
                long baseFee = getServer().feeStats().execute().getFeeCharged().getMax();
                Log.d(TAG, "New Base Fee ----> " + baseFee);
                return new TransactionBuilder(account, network)
                        .setBaseFee((int) baseFee).setTimeout(60L);
            } catch (IOException e) {
                Log.e(TAG, "Error trying to get last ledger base fee from server.", e);
            }
            return new TransactionBuilder(account, network)
                    .setBaseFee((int) baseFee).setTimeout(60L);
        }
    }

    /**
     * Indicates if the asset has a trust line.
     *
     * @param callback to invoke.
     */
    public void hasTrustLine(Asset asset, Function<Boolean, Void> callback) {
        // Compares every balance's asset, the native one included, with the given asset using
        // Asset.equals, which matches credit assets by code and issuer. The first match ends the
        // scan with true.
        getBalancesAutoRefresh((balances) -> {
            for (AccountResponse.Balance balance : balances) {
                if (balance.getAsset().get().equals(asset)) {
                    callback.apply(true);
                    return null;
                }
            }
            callback.apply(false);
            return null;
        });
    }

    /**
     * Makes sure that the asset is trusted already, or establishes a trust
     * line for it if one is not present.
     */
    public void ensureAssetTrusted(AssetTypeCreditAlphaNum asset, Function<Boolean, Void> callback) {
        // Only when no trust line exists is a ChangeTrust transaction sent. The limit 100,000,000
        // is written with Stellar's seven decimal places.
        hasTrustLine(asset, (trusted) -> {
            if (trusted) {
                callback.apply(true);
            } else {
                trustAsset(asset, "100000000.0000000", callback);
            }
            return null;
        });
    }

    /**
     * Turns a ChangeTrust result code into the callback's answer. On success the account is
     * fetched again, so balances include the new trust line before true is reported. Low reserve
     * shows the insufficient-funds message, because each trust line raises the minimum balance.
     * Any other code is logged and answered with false.
     */
    private Void analyzeTrustResult(ChangeTrustResult result, Function<Boolean, Void> callback) {
        if (result != null) {
            switch (result.getDiscriminant()) {
                case CHANGE_TRUST_SUCCESS:
                    // reload the account information after trusting the asset.
                    getAccount(true, (account -> {
                        callback.apply(true);
                        return null;
                    }), null);
                    break;
                case CHANGE_TRUST_LOW_RESERVE:
                    handler.onToastStringResource(R.string.stellarTrustInsufficientFunds);
                    callback.apply(false);
                    break;
                default:
                    Log.d(TAG, "Change trust result error code was " +
                            result.getDiscriminant().name());
                    callback.apply(false);
                    break;
            }
        }
        return null;
    }
    
    /**
     * Establishes a trust line for the asset
     *
     * @param limit    for the trust. "100000000.0000000" is the default trust limit.
     * @param callback to invoke with whether the trust attempt was successful.
     */
    public void trustAsset(AssetTypeCreditAlphaNum asset, String limit,
                           Function<Boolean, Void> callback) {
        Log.i(TAG, String.format("Requesting trust asset using %s:%s",
                asset.getCode(), asset.getIssuer()));
        // The issuer account must exist before a trust line to its asset can be created, so it is
        // checked first. A missing issuer is answered with null rather than false.
        this.getAnyAccount(asset.getIssuer(), issuer -> {
            if (issuer != null) {
                // The cached account is used as source without a refresh.
                getAccount(false, (account) -> {
                    Transaction transaction = getDefaultBuilder(account)
                            .addOperation(new ChangeTrustOperation.Builder(
                                            ChangeTrustAsset.create(
                                                    asset.getType(),
                                                    asset.getCode(),
                                                    asset.getIssuer()),
                                            limit).build())
                            .build();
                    try {
                        // A signing failure answers false before anything is submitted.
                        transaction.sign(accountKeys);
                    } catch (Exception e) {
                        Log.e(TAG, "Error while signing the transaction", e);
                        callback.apply(false);
                        return null;
                    }
                    submitTransaction(transaction, (response) -> {
                        OperationResult.OperationResultTr result = getResultTr(response,
                                "trustAsset");
                        if (result != null) {
                            // Once a decoded first-operation result exists, analyzeTrustResult
                            // decides the answer and whether the account is reloaded.
                            return analyzeTrustResult(result.getChangeTrustResult(), callback);
                        }
                        handler.onToastStringResource(R.string.stellarGenericResponseFailure);
                        callback.apply(false);
                        return null;
                    });
                    return null;
                }, null);
            } else {
                Log.w(TAG, "The specified issuer account doesn't exist.");
                callback.apply(null);
            }
            return null;
        }, null);
    }

    /**
     * Establishes trust lines for a batch of assets at once.
     *
     * @param limit    "100000000.0000000" is default max.
     * @param callback to invoke when all assets have been trusted.
     */
    public void trustMultipleAssets(List<AssetTypeCreditAlphaNum> assets, String limit,
                                    Function<Boolean, Void> callback) {
        // A null or empty list is answered with false, and no network request is made.
        if (assets == null || assets.isEmpty()) {
            Log.w(TAG, "No assets provided to trust");
            callback.apply(false);
            return;
        }
        Log.i(TAG, String.format("Requesting trust for %d assets with limit %s",
                assets.size(), limit));
        // Uses the cached account as source. Unlike trustAsset, issuer accounts are not checked
        // first.
        getAccount(false, account -> {
            if (account == null) {
                Log.e(TAG, "Could not get account information");
                callback.apply(false);
                return null;
            }
            TransactionBuilder builder = getDefaultBuilder(account);
            // All trust lines go into one transaction, and Stellar applies a transaction as a
            // unit: either every trust line is created or none is.
            for (AssetTypeCreditAlphaNum asset : assets) {
                Log.d(TAG, String.format("Adding trust operation for %s:%s", asset.getCode(),
                        asset.getIssuer()));
                builder.addOperation(new ChangeTrustOperation.Builder(
                        ChangeTrustAsset.create(asset.getType(), asset.getCode(),
                                asset.getIssuer()), limit).build());
            }
            Transaction transaction = builder.build();
            try {
                transaction.sign(accountKeys);
            } catch (Exception e) {
                Log.e(TAG, "Error while signing the transaction", e);
                callback.apply(false);
                return null;
            }
            submitTransaction(transaction, response -> {
                if (response == null) {
                    handler.onToastStringResource(R.string.stellarGenericResponseFailure);
                    callback.apply(false);
                    return null;
                }
                // Overall success is checked instead of getResultTr, which looks only at the first
                // of several operations. A successful submit reloads the account before answering
                // true.
                if (response.isSuccess()) {
                    getAccount(true, account1 -> {
                        callback.apply(true);
                        return null;
                    }, null);
                } else {
                    // On a failed submission the transaction-level result code from the extras is
                    // logged.
                    Log.e(TAG, "Failed to create trust lines: " +
                            response.getExtras().getResultCodes().getTransactionResultCode());
                    handler.onToastStringResource(R.string.stellarGenericResponseFailure);
                    callback.apply(false);
                }
                return null;
            });
            return null;
        }, null);
    }

    /**
     * Asks for destination amount to be sent to self using the provided starting asset.
     *
     * @param sendMax  the maximum send to ask for.
     * @param callback to invoke after sending.
     */
    public void receivePathPayment(String sendMax, TradePath path, String memo,
                                   Function<PathPaymentStrictReceiveResult, Void> callback) {
        // Paying the wallet itself turns this into a conversion. The wallet spends up to sendMax
        // of the path's starting asset and receives exactly the path's destination amount in its
        // ending asset.
        receivePathPayment(sendMax, getAccountId(), path, memo, callback);
    }

    public void receivePathPayment(String sendMax, String destinationAccount, TradePath path,
                                   String memo,
                                   Function<PathPaymentStrictReceiveResult, Void> callback) {
        // Confirms the destination account exists. Its response, named sender here, is not used
        // beyond that check.
        getAnyAccount(destinationAccount, sender -> {
            if (sender != null) {
                // The wallet's cached account is the transaction source, and the operation's
                // source is set to the same id.
                getAccount(false, (account) -> {
                    // now build the transaction.
                    Transaction transaction = getDefaultBuilder(account)
                            .addOperation(new PathPaymentStrictReceiveOperation.Builder(
                                    path.getStartingAsset(),
                                    sendMax,
                                    destinationAccount,
                                    path.getEndingAsset(),
                                    path.getDestinationAmountString())
                                    .setPath(path.getOperationPath().toArray(new Asset[]{}))
                                    .setSourceAccount(getAccountId())
                                    .build())
                            .addMemo(Memo.text(memo))
                            .build();
                    transaction.sign(accountKeys);
                    submitTransaction(transaction, (response) -> {
                        OperationResult.OperationResultTr result = getResultTr(response,
                                "receivePathPayment");
                        if (result != null) {
                            // Hands back the strict-receive result, whose code tells success from
                            // failures such as missing liquidity.
                            callback.apply(result.getPathPaymentStrictReceiveResult());
                        } else {
                            handler.onToastStringResource(R.string.stellarGenericResponseFailure);
                            callback.apply(null);
                        }
                        return null;
                    });
                    return null;
                }, null);
            } else {
                // Reached when the destination cannot be loaded, whether it is missing or the
                // request failed.
                handler.onToastStringResource(R.string.stellarDestinationAccountNotExist);
                callback.apply(null);
            }
            return null;
        }, null);
    }

    /**
     * This is specifically for creation of new assets. The same account provided in the issuer
     * KeyPair will be used to issue the asset to the distributor.
     */
    public void issueAsset(KeyPair issuer, String distributor, String assetSymbol, String assetAmount,
                           String memo, String homeDomain, Function<PaymentResult, Void> callback) {
        // An asset whose issuer is the paying account. On Stellar, a payment from the issuer
        // creates new units rather than moving existing ones.
        Asset asset = Asset.create(null, assetSymbol, issuer.getAccountId());
        getAnyAccount(issuer.getAccountId(), sender -> {
            if (sender != null) {
                // The issuer's freshly loaded account is the transaction source, and the issuer
                // key signs below. This works for any issuer whose key pair the caller holds.
                TransactionBuilder builder = getDefaultBuilder(sender)
                        .addOperation(new PaymentOperation.Builder(distributor, asset, assetAmount)
                                .setSourceAccount(sender.getAccountId()).build())
                        .addMemo(Memo.text(memo));
                // The home domain is set in the same transaction, on its source account, the
                // issuer.
                if (homeDomain != null) {
                    builder.addOperation(new SetOptionsOperation.Builder().setHomeDomain(homeDomain)
                            .build());
                }
                // now build the transaction.
                Transaction transaction = builder.build();
                transaction.sign(issuer);
                submitTransaction(transaction, (response) -> {
                    // Only the first operation, the payment, is inspected. The label passed is
                    // just a log tag.
                    OperationResult.OperationResultTr result = getResultTr(response, "sendPayment");
                    if (result != null) {
                        callback.apply(result.getPaymentResult());
                    } else {
                        handler.onToastStringResource(R.string.stellarGenericResponseFailure);
                        callback.apply(null);
                    }
                    return null;
                });
            } else {
                handler.onToastStringResource(R.string.stellarDestinationAccountNotExist);
                callback.apply(null);
            }
            return null;
        }, null);
    }

    /**
     * Answers in three states: true when any signer of the issuer account has weight 0, false when
     * none does, and null when the account cannot be loaded or the issuer keys cannot be derived.
     * A master key that lockIssuerAccount set to weight 0 counts as such a signer.
     */
    public void isIssuerLocked(String baseAssetCode, Function<Boolean, Void> callback) {
        try {
            KeyPair issuer = getIssuerAccount(baseAssetCode);
            getAnyAccount(issuer.getAccountId(), (response) -> {
                if (response != null) {
                    AccountResponse.Signer[] signers = response.getSigners();
                    for (AccountResponse.Signer signer : signers) {
                        if (signer.getWeight() == 0) {
                            Log.d(TAG, "The account is locked");
                            callback.apply(true);
                            return null;
                        }
                    }
                    // if we got here then none of the signers has zero weight.
                    callback.apply(false);
                } else {
                    callback.apply(null);
                }
                return null;
            }, null);
        } catch (SodiumException e) {
            Log.e(TAG, "Something went wrong getting issuer account.", e);
            callback.apply(null);
        }
    }

    /**
     * Locks the issuer account (sets the only signer weight to 0)
     */
    public void lockIssuerAccount(String baseAssetCode,
                                  Function<SetOptionsResult, Void> callback) {
        try {
            // The issuer keys come from the asset code through getIssuerAccount, so the code alone
            // identifies the account to lock.
            KeyPair issuer = getIssuerAccount(baseAssetCode);
            getAnyAccount(issuer.getAccountId(), (response) -> {
                if (response != null) {
                    // A master key weight of 0 means the issuer's own key can no longer sign for
                    // the account. Without other signers, no later transaction from it is
                    // possible, including further issuance or undoing this change.
                    Transaction transaction = getDefaultBuilder(response)
                            .addOperation(new SetOptionsOperation.Builder()
                                    .setMasterKeyWeight(0)
                                    .setSourceAccount(issuer.getAccountId())
                                    .build())
                            .build();
                    transaction.sign(issuer);
                    submitTransaction(transaction, (txResponse) -> {
                        OperationResult.OperationResultTr result = getResultTr(txResponse,
                                "setOptions");
                        if (result != null) {
                            callback.apply(result.getSetOptionsResult());
                        } else {
                            handler.onToastStringResource(R.string.stellarGenericResponseFailure);
                            callback.apply(null);
                        }
                        return null;
                    });
                } else {
                    handler.onToastStringResource(R.string.stellarGenericResponseFailure);
                    callback.apply(null);
                }
                return null;
            }, null);
        } catch (SodiumException e) {
            Log.e(TAG, "Something went wrong getting issuer account.", e);
            handler.onToastStringResource(R.string.stellarGenericResponseFailure);
            callback.apply(null);
        }
    }

    /**
     * Decodes a base64 XDR envelope into a Transaction. Only v0 and v1 envelopes are accepted. Any
     * other envelope type, and any exception while decoding, gives null.
     */
    public Transaction xdrStringToTransaction(String xdrTransaction) {
        try {
            byte[] buffer = Base64.getDecoder().decode(xdrTransaction);

            TransactionEnvelope envelope = TransactionEnvelope.decode(
                    new XdrDataInputStream(new ByteArrayInputStream(buffer)));
            // The passphrase is part of the hash that signTransaction signs. Transactions decoded
            // here are tied to this network whatever the wallet.
            Network network = new Network("Digital World Network ; June 2021");

            if (envelope.getDiscriminant() == EnvelopeType.ENVELOPE_TYPE_TX_V0) {
                TransactionV0Envelope v0Envelope = envelope.getV0();
                return Transaction.fromV0EnvelopeXdr(v0Envelope, network);
            } else if (envelope.getDiscriminant() == EnvelopeType.ENVELOPE_TYPE_TX) {
                TransactionV1Envelope v1Envelope = envelope.getV1();
                return Transaction.fromV1EnvelopeXdr(v1Envelope, network);
            } else {
                // Other envelope kinds, such as fee-bump envelopes, are not converted.
                Log.e(TAG, "Unsupported envelope type");
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to decode XDR string", e);
        }
        return null;
    }

    /**
     * Adds this wallet's signature to the given transaction and returns the same instance. A null
     * transaction makes sign throw.
     */
    public Transaction signTransaction(Transaction transaction) {
        transaction.sign(accountKeys);
        return transaction;
    }

    /**
     * Sends payment and provides the verbose response for logging/error handling.
     */
    public void sendPaymentVerbose(String destinationAccount, Asset asset,
                                   String assetAmount, String memo,
                                   Function<SubmitTransactionResponse, Void> callback) {
        // Confirms the destination exists, then fetches the wallet's own account so the sequence
        // number comes from the server, then builds, signs and submits one payment. The callback
        // receives the raw submit response, or null, so callers can read result codes themselves.
        getAnyAccount(destinationAccount, receiver -> {
            if (receiver != null) {
                getAccount(true, (sender) -> {
                    // now build the transaction.
                    Transaction transaction = getDefaultBuilder(sender)
                            .addOperation(new PaymentOperation.Builder(destinationAccount, asset,
                                    assetAmount).build())
                            .addMemo(Memo.text(memo))
                            .build();
                    transaction.sign(accountKeys);
                    submitTransaction(transaction, callback);
                    return null;
                }, null);
            } else {
                // A missing or unreadable destination shows its own message and answers null
                // without building a transaction.
                handler.onToastStringResource(R.string.stellarDestinationAccountNotExist);
                callback.apply(null);
            }
            return null;
        }, null);
    }

    public void sendPayment(String destinationAccount, Asset asset,
                            String assetAmount, String memo,
                            Function<PaymentResult, Void> callback) {
        // Narrows the verbose response to the first operation's PaymentResult. A missing response
        // or result shows the generic failure message and answers null.
        sendPaymentVerbose(destinationAccount, asset, assetAmount, memo, (response) -> {
            if (response != null) {
                OperationResult.OperationResultTr result = getResultTr(response, "sendPayment");
                if (result != null) {
                    callback.apply(result.getPaymentResult());
                } else {
                    handler.onToastStringResource(R.string.stellarGenericResponseFailure);
                    callback.apply(null);
                }
            } else {
                handler.onToastStringResource(R.string.stellarGenericResponseFailure);
                callback.apply(null);
            }
            return null;
        });
    }

    public void createAccount(String destinationAccount, String startingBalance, String memo,
                              Function<CreateAccountResult, Void> callback) {
        // Forces a fetch so the source sequence number is current, then funds the new account with
        // startingBalance of the native asset.
        getAccount(true, (sender) -> {
            // now build the transaction.
            Transaction transaction = getDefaultBuilder(sender)
                    .addOperation(new CreateAccountOperation.Builder(destinationAccount,
                            startingBalance).build())
                    .addMemo(Memo.text(memo))
                    .build();
            transaction.sign(accountKeys);
            submitTransaction(transaction, (response) -> {
                OperationResult.OperationResultTr result = getResultTr(response,
                        "createAccount");
                if (result != null) {
                    callback.apply(result.getCreateAccountResult());
                } else {
                    handler.onToastStringResource(R.string.stellarGenericResponseFailure);
                    callback.apply(null);
                }
                return null;
            });
            return null;
        }, null);
    }

    /**
     * One retry is allowed, so at most two submission attempts are made.
     */
    public void submitTransaction(Transaction transaction,
                                  Function<SubmitTransactionResponse, Void> callback) {
        submitTransactionWithRetry(transaction, 0, 1, callback);
    }

    /**
     * Each attempt is a new pool task. I/O errors and Horizon timeouts are retried at once, with
     * no delay, until retryCount reaches maxRetries. Resubmitting the same signed envelope cannot
     * apply it twice on Stellar, because its sequence number can be consumed only once.
     */
    private void submitTransactionWithRetry(Transaction transaction, int retryCount,
                                            int maxRetries,
                                            Function<SubmitTransactionResponse, Void> callback) {
        executor.execute(() -> {
            try {
                SubmitTransactionResponse submitResponse = getServer()
                        .submitTransaction(transaction);
                callback.apply(submitResponse);
            } catch (IOException | SubmitTransactionTimeoutResponseException e) {
                Log.d(TAG, String.format("Error submitting transaction after %d/%d retries.",
                        retryCount, maxRetries), e);
                // With maxRetries 1, attempt 0 fails, attempt 1 runs, and a second failure answers
                // null.
                if (retryCount < maxRetries) {
                    submitTransactionWithRetry(transaction, retryCount + 1, maxRetries, callback);
                } else {
                    callback.apply(null);
                }
            } catch (AccountRequiresMemoException e) {
                Log.e(TAG, "Sending a payment requires a memo.", e);
                callback.apply(null);
            }
        });
    }

    /**
     * Fetches one transaction by hash on the pool. An I/O error answers null.
     */
    public void getTransactionDetails(String txHash,
                                      Function<TransactionResponse, Void> callback) {
        executor.execute(() -> {
            try {
                TransactionResponse tx = getServer().transactions().transaction(txHash);
                callback.apply(tx);
            } catch (IOException e) {
                Log.e(TAG, "Error while trying to download transaction details.", e);
                callback.apply(null);
            }
        });
    }

    /**
     * Per-instance form of the key, built from this client's wallet name.
     */
    private String getPaymentTokenPrefsKey() {
        return String.format(PAYMENTS_CURSOR_TOKEN_PREFS_KEY, walletName);
    }

    /**
     * Static form, so the public static saver can address a wallet without a client instance.
     */
    private static String getPaymentTokenPrefsKey(String walletName) {
        return String.format(PAYMENTS_CURSOR_TOKEN_PREFS_KEY, walletName);
    }

    /**
     * Registers the provided callback against the provided key and invokes it for every
     * received payment already cached.
     */
    public void registerPaymentsReceiver(String key,
                                         Function<PaymentOperationResponse, Void> onPaymentCallback) {
        // A key already registered is replaced. The replay below needs setupPaymentsReceiver to
        // have run, because recentPaymentsReceived is null before that.
        paymentCallbacks.put(key, onPaymentCallback);
        // Cached payments are replayed on the caller's thread before this method returns. New
        // payments arrive later from the streaming thread.
        recentPaymentsReceived.forEach((payment) -> {
            Log.d(TAG,
                    String.format("Executing callback for cached payments under key %s and payment %s",
                            key, payment));
            onPaymentCallback.apply(payment);
        });
    }

    /**
     * Stores the payment as a local transaction row tagged with this wallet's name. The outcome is
     * only logged and never reported to the stream handler.
     */
    private void saveTransaction(Context context, PaymentOperationResponse paymentOperation) {
        Injection.provideTransactionDataSource(context)
                .insertTransactions(new com.dranoren.clearpay.db.Transaction(getWalletName(),
                        paymentOperation))
                .subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onComplete() {
                Log.d(TAG, String.format("Transaction %s was saved successfully to local db.",
                        paymentOperation.getTransactionHash()));
            }

            @Override
            public void onError(Throwable throwable) {
                Log.e(TAG, "Error saving transaction to local database.", throwable);
            }
        });
    }

    /**
     * Works once per client: a non-null received-payments cache means the stream is already open.
     * The account must already be loaded, because its id selects the stream. The stream starts
     * after the saved cursor when one exists.
     */
    public void setupPaymentsReceiver(Context appContext) {
        if (recentPaymentsReceived != null) {
            Log.i(TAG, "The payments receiver has already been setup.");
            return;
        }
        recentPaymentsReceived = new ArrayList<>();
        recentPaymentsMade = new ArrayList<>();
        PaymentsRequestBuilder builder = getServer()
                .payments()
                .forAccount(account.getAccountId());
        // Resuming from the stored paging token keeps events handled before a restart from being
        // delivered again.
        String cursor = loadLastPaymentsPagingToken(appContext);
        if (cursor != null) {
            builder.cursor(cursor);
        }
        // The SDK delivers stream events on its own thread, so onEvent and every registered
        // callback run there.
        builder.stream(new EventListener<OperationResponse>() {
            // Every operation, payment or not, moves the stored cursor forward. The cursor is
            // saved before the event is handled, so an event whose handling fails midway is not
            // replayed on resume.
            @Override
            public void onEvent(OperationResponse operationResponse) {
                // Record the paging token so we can start from here next time.
                saveLastPaymentsPagingToken(appContext, operationResponse.getPagingToken());

                // Only payment operations are processed; both sent and received payments are
                // cached separately.
                if (operationResponse instanceof PaymentOperationResponse) {
                    PaymentOperationResponse payment = (PaymentOperationResponse) operationResponse;
                    // save the mapped transaction / wallet combo
                    saveTransaction(appContext, payment);
                    // Direction is judged only by the destination: any payment not addressed to
                    // this account counts as outgoing.
                    if (!payment.getTo().equals(account.getAccountId())) {
                        Log.d(TAG, "Payment event has an outgoing payment.");
                        recentPaymentsMade.add(payment);
                    } else {
                        Log.d(TAG, "Payment event has an incoming payment.");
                        // keep a local cache of recent payments.
                        recentPaymentsReceived.add(payment);
                        // Each registered callback receives the same payment, in the map's
                        // iteration order. An exception thrown by one callback stops the callbacks
                        // after it.
                        paymentCallbacks.entrySet().forEach((entry) -> {
                            Log.d(TAG, String.format("Executing callback for new received payment " +
                                    "under key %s: %s", entry.getKey(), payment));
                            entry.getValue().apply(payment);
                        });
                    }
                }
            }

            // Stream failures are logged with the wallet name, together with the error when one is
            // present.
            @Override
            public void onFailure(Optional<Throwable> error, Optional<Integer> responseCode) {
                Log.e(TAG, "Error streaming payments for wallet " + walletName,
                        error.isPresent() ? error.get() : null);
            }
        });
    }

    private String loadLastPaymentsPagingToken(Context context) {
        // Reads the per-wallet key. A null result leaves the stream at the server's default
        // starting point.
        return SharedPrefs.getInstance(context).getValue(getPaymentTokenPrefsKey());
    }

    private void saveLastPaymentsPagingToken(Context context, String paymentToken) {
        SharedPrefs.getInstance(context).saveValue(getPaymentTokenPrefsKey(), paymentToken);
    }

    /**
     * Static version of saveLastPaymentsPagingToken that saves the paging token for any wallet
     * by name.
     */
    public static void saveLastPaymentsPagingToken(Context context, String walletName,
                                                   String paymentToken) {
        // Lets code without a client instance move a wallet's cursor. setupPaymentsReceiver
        // resumes from it the next time it runs for that wallet.
        SharedPrefs.getInstance(context).saveValue(getPaymentTokenPrefsKey(walletName), paymentToken);
    }

    /**
     * Finds the valid anchored assets that are similar to the search term.
     */
    public void findAnchoredAssets(String assetCode, Function<List<OrgCurrency>, Void> callback) {
        // Takes up to five matches from findMatchingAssets and looks each up in AssetList. Only
        // known, anchored assets whose anchor symbol equals the searched code exactly are kept. A
        // failed search gives an empty list rather than null.
        findMatchingAssets(assetCode, 5, (similarAssets) -> {
            if (similarAssets == null) {
                callback.apply(new ArrayList<>());
                return null;
            }
            // Assets unknown to AssetList map to null and are dropped by the filter.
            List<OrgCurrency> filtered = Stream.of(similarAssets.toArray(new AssetResponse[]{}))
                    .map(AssetList::findAssetDetails)
                    .filter(asset -> asset != null && asset.isAssetAnchored() &&
                            asset.getAnchorAssetSymbol().equals(assetCode))
                    .collect(Collectors.toList());
            callback.apply(filtered);
            return null;
        });
    }

    /**
     * Finds all assets approximately matching the provided code.
     */
    public void findMatchingAssets(String assetCode, int maxAssets,
                                   Function<List<AssetResponse>, Void> callback) {
        // Reads every page for the code until an empty page, sorts by account count from fewest to
        // most, and returns the first maxAssets. For example, 12 matches with maxAssets 5 give the
        // five held by the fewest accounts. Errors answer null.
        executor.execute(() -> {
            Server server = getServer();
            try {
                Page<AssetResponse> page = server.assets().assetCode(assetCode).execute();
                List<AssetResponse> allAssets = new ArrayList<>();
                while (page != null && !page.getRecords().isEmpty()) {
                    allAssets.addAll(page.getRecords());
                    // Follows the page's next link with the server's HTTP client. A malformed link
                    // raises URISyntaxException.
                    page = page.getNextPage(server.getHttpClient());
                }
                // sort results from lowest volume of accounts to highest.
                allAssets.sort(new AssetResponseComparator());
                // subList returns a view of allAssets, not a copy.
                callback.apply(allAssets.subList(0, Math.min(maxAssets, allAssets.size())));
            } catch (IOException | URISyntaxException e) {
                Log.e(TAG, "Error while searching for assets matching code " + assetCode, e);
                callback.apply(null);
            }
        });
    }

    public void doesAssetExist(String assetCode, Function<Boolean, Void> callback) {
        executor.execute(() -> {
            Server server = getServer();
            try {
                // Only the first page is checked. A record for the code under any issuer counts as
                // existing, and an I/O error answers false, the same as not found.
                Page<AssetResponse> page = server.assets().assetCode(assetCode).execute();
                if (page.getRecords().size() > 0) {
                    callback.apply(true);
                } else {
                    callback.apply(false);
                }
            } catch (IOException e) {
                Log.e(TAG, "Error while searching for assets matching code " + assetCode, e);
                callback.apply(false);
            }
        });
    }

    public void findAnyMatchingAsset(String assetCode, String issuer,
                                     Function<Asset, Void> callback) {
        executor.execute(() -> {
            Server server = getServer();
            try {
                // Filters by both issuer and code. The first record's asset is returned, and no
                // match or an I/O error gives null.
                Page<AssetResponse> page = server.assets().assetIssuer(issuer)
                        .assetCode(assetCode).execute();
                if (page.getRecords().isEmpty()) {
                    callback.apply(null);
                    return;
                }
                Asset asset = page.getRecords().get(0).getAsset();
                callback.apply(asset);
            } catch (IOException e) {
                Log.e(TAG, "Error while searching for asset matching code " + assetCode, e);
                callback.apply(null);
            }
        });
    }

    public void findReceivePaymentPathway(double amount, Asset srcAsset, Asset destAsset,
                                          Function<List<TradePath>, Void> callback) {
        // Wraps a single source asset in a one-element list for the general form below.
        findReceivePaymentPathway(amount, Collections.singletonList(srcAsset), destAsset, callback);
    }

    /**
     * Used for finding the best receive path for payments.
     */
    public void findReceivePaymentPathway(double amount, List<Asset> srcAssets, Asset destAsset,
                                          Function<List<TradePath>, Void> callback) {
        Log.d(TAG,
                String.format("Looking for receive pathways for %f from %s to %s", amount,
                        srcAssets, destAsset));
        // Asks Horizon for strict-receive paths that deliver exactly amount of destAsset to this
        // wallet from any of the source assets.
        executor.execute(() -> {
            try {
                StrictReceivePathsRequestBuilder pathBuilder = getServer()
                        .strictReceivePaths()
                        .sourceAssets(srcAssets)
                        .destinationAccount(getAccountId())
                        .destinationAsset(destAsset)
                        .destinationAmount(String.format(Locale.US, "%.7f", amount));
                pathBuilder.limit(100);
                Page<PathResponse> paths = pathBuilder.execute();
                // Only one page of up to 100 paths is read. A full page of exactly 100 is logged
                // as possibly having more, but further pages are not fetched.
                boolean receivedAllPaths = paths.getRecords().size() == 100;
                Log.i(TAG,
                        String.format("Received %d possible paths; have more? %b",
                                paths.getRecords().size(), receivedAllPaths));
                List<TradePath> options = new ArrayList<>();
                for (PathResponse path : paths.getRecords()) {
                    options.add(new TradePath(path, true));
                }
                callback.apply(options);
            } catch (IOException | ErrorResponse e) {
                Log.e(TAG, "Error while requesting strict receive payment path", e);
                callback.apply(null);
            }
        });
    }

    /**
     * Either asset may be null to leave that side unfiltered. One page of up to 200 offers is read
     * and sorted by price, lowest first.
     */
    public void findOffers(Asset buyingSymbol, Asset sellingSymbol,
                           Function<List<OfferResponse>, Void> callback) {
        executor.execute(() -> {
            Server server = getServer();
            try {
                OffersRequestBuilder builder = server.offers();
                if (buyingSymbol != null) {
                    builder = builder.forBuyingAsset(buyingSymbol);
                }
                if (sellingSymbol != null) {
                    builder = builder.forSellingAsset(sellingSymbol);
                }
                Page<OfferResponse> page = builder.limit(200).execute();
                List<OfferResponse> offers = page.getRecords();
                offers.sort(new OfferResponseComparator());
                callback.apply(offers);
            } catch (IOException e) {
                Log.e(TAG, String.format("Error while searching for offers matching buying: %s " +
                        "& selling: %s", buyingSymbol, sellingSymbol), e);
                callback.apply(null);
            }
        });
    }

    static class OfferResponseComparator implements Comparator<OfferResponse> {
        @Override
        public int compare(OfferResponse o1, OfferResponse o2) {
            // Prices are decimal strings parsed as doubles, so "0.5" sorts before "1.25".
            return Double.compare(Double.parseDouble(o1.getPrice()),
                    Double.parseDouble(o2.getPrice()));
        }
    }

    /**
     * Orders assets by their number of accounts, ascending.
     */
    static class AssetResponseComparator implements Comparator<AssetResponse> {
        @Override
        public int compare(AssetResponse o1, AssetResponse o2) {
            // Returns the difference of the two counts. For example, 3 and 10 accounts give -7,
            // which orders the 3-account asset first.
            return o1.getNumAccounts() - o2.getNumAccounts();
        }
    }

    /**
     * Signs and submits a base64 encoded XDR transaction envelope. The transaction must already
     * be properly configured with an issuer account that matches the sender publicKey for this
     * StellarClient.
     *
     * @param base64XDRTransaction to submit.
     */
    public void signAndSubmitXdrTransaction(String base64XDRTransaction,
                                            Function<Boolean,Void> callback) {
        try {
            // A decode failure yields null, which makes signTransaction throw. The catch below
            // turns that into false without a message.
            Transaction tx = signTransaction(xdrStringToTransaction(base64XDRTransaction));
            submitTransaction(tx, (response) -> {
                if (response != null) {
                    OperationResult.OperationResultTr result = getResultTr(response, "sendPayment");
                    if (result != null) {
                        PaymentResult paymentResult = result.getPaymentResult();
                        // if the return type is a payment and it is successful.
                        if (paymentResult != null &&
                                paymentResult.getDiscriminant() == PaymentResultCode.PAYMENT_SUCCESS) {
                            Log.i(TAG, "The payment was successful, returning true.");
                            callback.apply(true);
                            return null;
                        }
                        else if (response.isSuccess()) {
                            // if the transaction as a whole succeeded, return true.
                            Log.i(TAG, "The transaction was successful, returning true.");
                            callback.apply(true);
                            return null;
                        }
                    }
                }
                handler.onToastStringResource(R.string.stellarGenericResponseFailure);
                callback.apply(false);
                return null;
            });
        } catch (Exception e) {
            Log.e(TAG, "Failed to sign and submit the transaction.", e);
            callback.apply(false);
        }
    }
}
