/*
 * Client for the wallet back end. Each public method builds one HTTP request through the get, post
 * or put helpers inherited from DidAuthClientApi. It hands the caller's Function to a
 * DidAuthApiCallback along with a label and the expected response class. Public asset and Stellar
 * files are fetched with no signing keys, while the rewards, KYC and Visa calls pass
 * appSigningKeys, taken from the DerivedKeyClient in the constructor. Account creation carries an
 * oyp signature over a semicolon-joined message instead, and triggerVisaTransfer saves any
 * non-null result to the local transfer store before the caller is called back.
 */
package com.dranoren.clearpay;

import android.net.Uri;
import android.util.Log;

import com.dranoren.clearpay.activity.ValueSettingsActivity;
import com.dranoren.clearpay.api.RewardsPublicKeyResponse;
import com.dranoren.clearpay.crypto.AssetCap;
import com.dranoren.clearpay.crypto.AssetList;
import com.dranoren.clearpay.crypto.AssetListHash;
import com.dranoren.clearpay.crypto.GsonUriAdapter;
import com.dranoren.clearpay.crypto.StellarToml;
import com.dranoren.clearpay.db.Injection;
import com.dranoren.clearpay.db.VisaTransfer;
import com.dranoren.clearpay.db.VisaTransferDataSource;
import com.dranoren.clearpay.model.CardBalanceResponse;
import com.dranoren.clearpay.model.KycPreFill;
import com.dranoren.clearpay.model.KycStatus;
import com.dranoren.clearpay.model.VisaTransferResult;
import com.dranoren.dlt.DerivedKeyClient;
import com.dranoren.dlt.DidAuthApiCallback;
import com.dranoren.dlt.DidAuthClientApi;
import com.dranoren.dlt.DidKeys;
import com.dranoren.dlt.SuccessResponse;
import com.dranoren.dlt.SystemProperties;
import com.dranoren.dlt.Utils;
import com.google.gson.GsonBuilder;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

public class Api extends DidAuthClientApi {
    private static final String TAG = "Api";

    /**
     * Sent unchanged as the apikey field of the rewards public key request; no other method reads
     * it.
     */
    private static final String PK_API_KEY = "YOUR_PK_API_KEY";

    /**
     * Read once from the key client in the constructor; passed as signing keys to the rewards, KYC
     * and Visa requests, and supplies the DID that the KYC and Visa calls put in their bodies.
     */
    private final DidKeys appSigningKeys;

    /**
     * Base constructor for DID Auth API client
     *
     * @param keyClient Derived Key client instance
     */
    public Api(DerivedKeyClient keyClient, boolean isDemo) {
        super(keyClient);
        appSigningKeys = keyClient.getAppKeys();

        Log.d(TAG, "Added custom serializer for android.net.Uri");
        // Android's Uri is abstract and real values are instances of its subclasses, so a type
        // hierarchy adapter is needed for GsonUriAdapter to apply to them; an adapter registered
        // for Uri.class alone would not match those subclasses.
        setGson(new GsonBuilder().registerTypeHierarchyAdapter(Uri.class, new GsonUriAdapter()));

        // Only demo mode overrides the server, using the demoServer string resource; otherwise
        // whatever server the base class set up is kept.
        if (isDemo) {
            setServer(BaseApplication.getInstance().getString(R.string.demoServer));
        }
    }

    /* API specific methods */
    public void getAssetsListApi(boolean testNets, Function<AssetList, Void> completionCallback) {
        get(String.format(Locale.ENGLISH, "/id/wallet/assets/%d", testNets?1:0),
                new HashMap<>(),
                null,
                new DidAuthApiCallback<>(completionCallback, "getAssetList", AssetList.class, this));
    }

    /**
     * Builds the text that createAccount and createDwAccount both sign and send as is, for example
     * publicKey=GABC;serial=nonClearDevice;oypDid=nonClearDevice when not on a Clear device.
     */
    private String buildCreateAccountOypMessage(String publicKey) {
        String[] messageParts;
        // On a Clear device the real serial number and the key client's oyp DID go into the
        // message; elsewhere both fields hold the literal nonClearDevice.
        if (Utils.isClearDevice()){
            messageParts = new String[] {
                    "publicKey=" + publicKey,
                    "serial=" + SystemProperties.getSerialNumber(),
                    "oypDid=" + getKeyClient().getOypDid()
            };
        }
        else {
            messageParts = new String[] {
                    "publicKey=" + publicKey,
                    "serial=nonClearDevice",
                    "oypDid=nonClearDevice"
            };
        }
        return String.join(";", messageParts);
    }

    public void createAccount(boolean isTestNet, String stellarPublicKey, Function<SuccessResponse, Void> completionCallback) {
        final Map<String, String> data = new HashMap<String, String>();
        String message = buildCreateAccountOypMessage(stellarPublicKey);
        data.put("message", message);
        // The signature is computed over the exact string placed in the message field above, so
        // both must come from the same buildCreateAccountOypMessage call.
        data.put("oypSignature", getKeyClient().oypSignMessage(message));
        data.put("testnet", isTestNet?"1":"0");
        data.put("publicKey", stellarPublicKey);
        // Null signing keys: the only signature this request carries is the oypSignature field in
        // the body.
        post("/id/wallet/create_account",
                null,
                data,
                new DidAuthApiCallback<>(completionCallback, "createAccount", SuccessResponse.class, this));
    }

    /**
     * Sends the same body as createAccount, but to the wallet_dw endpoint and under its own label.
     */
    public void createDwAccount(boolean isTestNet, String stellarPublicKey, Function<SuccessResponse, Void> completionCallback) {
        final Map<String, String> data = new HashMap<String, String>();
        String message = buildCreateAccountOypMessage(stellarPublicKey);
        data.put("message", message);
        data.put("oypSignature", getKeyClient().oypSignMessage(message));
        data.put("testnet", isTestNet?"1":"0");
        data.put("publicKey", stellarPublicKey);
        post("/id/wallet_dw/create_account",
                null,
                data,
                new DidAuthApiCallback<>(completionCallback, "createDwAccount", SuccessResponse.class, this));
    }

    public void getRewardsPublicKey(String accountName, Function<RewardsPublicKeyResponse, Void> completionCallback) {
        Map<String, String> data = new HashMap<>();
        data.put("account", accountName);
        data.put("apikey", PK_API_KEY);

        // Signed with the app keys, unlike the account creation calls.
        post("/id/wallet/rewards_pk",
                appSigningKeys,
                data,
                new DidAuthApiCallback<>(completionCallback, "getRewardsPublicKey", RewardsPublicKeyResponse.class, this));
    }

    public void setRewardsAccount(Boolean testNet, String challenge, String accountName, String stellarPublicKey, Function<SuccessResponse, Void> completionCallback) {
        final Map<String, String> data = new HashMap<>();
        data.put("challenge", challenge);
        data.put("account", accountName);
        // Boolean.toString sends true or false, not the 1 or 0 used by the other calls; a null
        // testNet throws NullPointerException before any request is made.
        data.put("testnet", testNet.toString());
        data.put("publicKey", stellarPublicKey);
        put("/id/wallet/rewards_account",
                appSigningKeys,
                data,
                new DidAuthApiCallback<>(completionCallback, "setRewardsAccount", SuccessResponse.class, this));
    }

    /* Stellar specific methods */

    public void getClearStellar(boolean isTestNet, Function<StellarToml, Void> completionCallback) {
        get(String.format("/.well-known/stellar%s.json", isTestNet?"-testnet":""),
                new HashMap<>(),
                null,
                new DidAuthApiCallback<>(completionCallback, "getClearStellar", StellarToml.class, this));

    }

    /**
     * The Stellar file methods choose their path by suffix alone, so isTestNet true gives
     * /stellar-assets-testnet.json and false gives /stellar-assets.json; none of these file
     * requests pass signing keys.
     */
    public void getStellarAssetCaps(boolean isTestNet, Function<AssetCap[], Void> completionCallback) {
        get(String.format("/stellar-assets%s.json", isTestNet?"-testnet":""),
                new HashMap<>(),
                null,
                new DidAuthApiCallback<>(completionCallback, "getStellarAssetCaps", AssetCap[].class, this));
    }

    /**
     * Expects a top-level JSON array read as AssetCap[], the same response type as
     * getStellarAssetCaps but from the digital world file.
     */
    public void getDigitalWorldAssetCaps(boolean isTestNet, Function<AssetCap[], Void> completionCallback) {
        get(String.format("/digital-world-assets%s.json", isTestNet?"-testnet":""),
                new HashMap<>(),
                null,
                new DidAuthApiCallback<>(completionCallback, "getStellarAssetCaps", AssetCap[].class, this));
    }

    public void getAssetsHash(boolean isTestNet, Function<AssetListHash, Void> completionCallback) {
        get(String.format("/stellar-hash%s.json", isTestNet?"-testnet":""),
                new HashMap<>(),
                null,
                new DidAuthApiCallback<>(completionCallback, "getAssetsHash", AssetListHash.class, this));
    }

    public void getAssetsList(boolean isTestNet, Function<AssetList, Void> completionCallback) {
        get(String.format("/stellar-orgs%s.json", isTestNet?"-testnet":""),
                new HashMap<>(),
                null,
                new DidAuthApiCallback<>(completionCallback, "getAssetList", AssetList.class, this));
    }

    public void getDigitalWorldAssetsList(boolean isTestNet, Function<AssetList, Void> completionCallback) {
        get(String.format("/digital-world-orgs%s.json", isTestNet?"-testnet":""),
                new HashMap<>(),
                null,
                new DidAuthApiCallback<>(completionCallback, "getAssetList", AssetList.class, this));
    }

    /**
     * Sends the app DID and the device serial number, read here without the Clear device check
     * used in buildCreateAccountOypMessage.
     */
    public void getKycPreFillInfo(Function<KycPreFill, Void> completionCallback) {
        final Map<String, String> data = new HashMap<String, String>();
        data.put("did", appSigningKeys.getDid());
        data.put("serial", com.dranoren.dlt.SystemProperties.getSerialNumber());

        post("/id/wallet/kyc_info",
                appSigningKeys,
                data,
                new DidAuthApiCallback<>(completionCallback, "getKycPreFillInfo", KycPreFill.class, this));
    }

    /**
     * Signed GET with an empty parameter map; unlike getKycPreFillInfo, no DID is placed in the
     * request by this method.
     */
    public void getKycInviteStatus(Function<KycStatus, Void> completionCallback) {
        get("/id/wallet/kyc_status",
                new HashMap<>(),
                appSigningKeys,
                new DidAuthApiCallback<>(completionCallback, "getKycStatus", KycStatus.class, this));
    }

    public void getVisaCardBalance(Function<CardBalanceResponse, Void> completionCallback) {
        get("/id/wallet/visa_balance",
                new HashMap<>(),
                appSigningKeys,
                new DidAuthApiCallback<>(completionCallback, "getCardBalance", CardBalanceResponse.class, this));
    }

    /**
     * Writes the app DID into the caller's kycInfo before posting it, so the passed object is
     * changed; the whole object is the request body rather than a string map.
     */
    public void startKyc(KycPreFill kycInfo, Function<SuccessResponse, Void> completionCallback) {
        kycInfo.setDid(appSigningKeys.getDid());
        post("/id/wallet/kyc",
                appSigningKeys,
                kycInfo,
                new DidAuthApiCallback<>(completionCallback, "startKyc", SuccessResponse.class, this));
    }

    public void triggerVisaTransfer(double xlmAmount, String stellarTxId, Function<VisaTransferResult, Void> completionCallback) {
        Map<String, String> data = new HashMap<>();
        data.put("did", appSigningKeys.getDid());
        // Seven decimal places, as in 1.5 giving "1.5000000". Locale.ENGLISH keeps the decimal
        // separator a dot.
        data.put("amount", String.format(Locale.ENGLISH, "%.7f", xlmAmount));
        data.put("transactionHash", stellarTxId);
        // The notification address is read from ValueSettingsActivity at call time and sent with
        // each transfer request.
        data.put("email", ValueSettingsActivity.getNotificationEmail());

        // The lambda routes the response through storeVisaResultToDb, which calls
        // completionCallback itself, so the caller hears back only after the local insert ends, or
        // at once on a null result.
        post("/id/wallet/transfer",
                appSigningKeys,
                data,
                new DidAuthApiCallback<>(resp -> storeVisaResultToDb(resp, completionCallback), "triggerVisaTransfer", VisaTransferResult.class, this));
    }

    /**
     * A null result skips the database and reaches the caller as null; any other result is saved
     * as a VisaTransfer for the app DID, and the caller gets the same result whether the insert
     * completes or errors.
     */
    private Void storeVisaResultToDb(final VisaTransferResult result, final Function<VisaTransferResult, Void> completionCallback) {
        if (result == null) {
            completionCallback.apply(null);
            return null;
        }

        final VisaTransferDataSource ds = Injection.provideVisaTransferDataSource(BaseApplication.getInstance());
        final VisaTransfer transfer = new VisaTransfer(appSigningKeys.getDid(), result);
        ds.insertVisaTransactions(transfer)
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) { }

                    @Override
                    public void onComplete() {
                        Log.d(TAG, String.format("Visa transfer %s => %s was saved successfully to local db.", transfer.getAccountingId(), transfer.getPublicId()));

                        // Return callback w/result object.
                        completionCallback.apply(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, String.format("Error saving visa transfer %s => %s to local database.", transfer.getAccountingId(), transfer.getPublicId()), e);

                        // Return callback w/result object even though saving failed.
                        completionCallback.apply(result);
                    }
                });

        // Completion callback fires asynchronously from the observer above.
        return null;
    }
}
