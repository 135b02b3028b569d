// Stand-in for the app's DID API server (clear.example, and did.example in demo mode), which the
// app reaches through com.dranoren.clearpay.Api. It serves the endpoints the app calls: account
// creation (funded on that network's ledger, through the Horizon stand-in like any client, once
// per key and network; a request without an OYP signature is refused), the asset and organisation
// files (built from the asset data the app ships, src/main/res/raw/stellar_orgs.json), KYC, the
// card's balance and transfers, and the rewards link. A DID has a card once its KYC is accepted;
// with no reviewer here, a KYC sent is accepted at once and opens the card at 0. Signed requests
// carry an HTTP signature by the app's key; it is checked with the key the custodian holds for the
// keyId, and a missing, unknown or bad signature is refused (401).
package local;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.stellar.sdk.AbstractTransaction;
import org.stellar.sdk.AccountRequiresMemoException;
import org.stellar.sdk.AssetTypeCreditAlphaNum;
import org.stellar.sdk.CreateAccountOperation;
import org.stellar.sdk.KeyPair;
import org.stellar.sdk.MemoText;
import org.stellar.sdk.Network;
import org.stellar.sdk.Operation;
import org.stellar.sdk.PaymentOperation;
import org.stellar.sdk.Server;
import org.stellar.sdk.Transaction;
import org.stellar.sdk.TransactionBuilder;
import org.stellar.sdk.responses.SubmitTransactionResponse;
import org.stellar.sdk.responses.TransactionResponse;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DidApi implements HttpHandler {
    /** The asset data the app ships; the files are built from it on each request. */
    static final Path ASSET_DATA = Path.of("src/main/res/raw/stellar_orgs.json");
    static final String STARTING_BALANCE = "100";
    static final Map<String, String> HORIZON_URLS = Map.of(
            Network.PUBLIC.getNetworkPassphrase(), "https://horizon.stellar.org",
            Network.TESTNET.getNetworkPassphrase(), "https://horizon-testnet.stellar.org",
            Horizon.DIGITAL_WORLD, "https://dex.example");
    static final Map<String, String> CLEAR_ISSUERS = Map.of(
            Network.PUBLIC.getNetworkPassphrase(), Horizon.CLEAR_PUBLIC_ISSUER,
            Network.TESTNET.getNetworkPassphrase(), Horizon.CLEAR_TEST_ISSUER);

    private final Custodian custodian;
    private final Map<String, Server> horizons = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> kyc = new ConcurrentHashMap<>();
    private final Map<String, String> kycStatus = new ConcurrentHashMap<>();
    private final Map<String, BigDecimal> cards = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> transfers = new HashMap<>();
    private final Map<String, String> rewardAccounts = new ConcurrentHashMap<>();
    /** The accounts made here, as "network/publicKey". */
    private final Set<String> accounts = ConcurrentHashMap.newKeySet();

    DidApi(Custodian custodian) {
        this.custodian = custodian;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        String body = Servers.body(exchange);
        Matcher file = Pattern.compile("GET /(\\.well-known/stellar|stellar-hash|digital-world-orgs|digital-world-assets)(-testnet)?\\.json")
                .matcher(route);
        if (file.matches()) {
            Servers.json(exchange, 200, assetFile(file.group(1), file.group(2) != null));
        } else if (route.equals("POST /id/wallet/create_account") || route.equals("POST /id/wallet_dw/create_account")) {
            JsonObject request = JsonParser.parseString(body).getAsJsonObject();
            String network = route.contains("wallet_dw") ? Horizon.DIGITAL_WORLD
                    : "1".equals(string(request, "testnet")) ? Network.TESTNET.getNetworkPassphrase()
                    : Network.PUBLIC.getNetworkPassphrase();
            Servers.json(exchange, 200, Map.of("success", createAccount(network, request)));
        } else if (!route.startsWith("GET /id/wallet/") && !route.startsWith("POST /id/wallet/")
                && !route.startsWith("PUT /id/wallet/")) {
            Servers.json(exchange, 404, Map.of("success", false, "error", "not found"));
        } else {
            String did = custodian.signer(exchange);
            if (did == null) {
                Servers.json(exchange, 401, Map.of("success", false, "error", "bad or unknown signature"));
                return;
            }
            Servers.json(exchange, 200, signed(route, did, body.isEmpty() ? new JsonObject()
                    : JsonParser.parseString(body).getAsJsonObject()));
        }
    }

    /** The reply to a signed request of the DID. */
    private Object signed(String route, String did, JsonObject request) throws IOException {
        switch (route) {
            case "POST /id/wallet/kyc_info":
                JsonObject submitted = kyc.get(did);
                if (submitted != null) {
                    return submitted;
                }
                JsonObject empty = new JsonObject();
                empty.addProperty("did", did);
                empty.add("address", new JsonObject());
                return empty;
            case "POST /id/wallet/kyc":
                if (!did.equals(string(request, "did"))) {
                    return Map.of("success", false);
                }
                request.addProperty("preFilled", true);
                kyc.put(did, request);
                // Accepted: the invitation is used and the DID's card opens.
                kycStatus.put(did, "Used");
                cards.putIfAbsent(did, BigDecimal.ZERO);
                return Map.of("success", true);
            case "GET /id/wallet/kyc_status":
                return Map.of("success", true, "status", kycStatus.getOrDefault(did, "Undefined"));
            case "GET /id/wallet/visa_balance":
                BigDecimal amount = cards.get(did);
                if (amount == null) {
                    return Map.of("success", false, "error", "No card for this DID");
                }
                return Map.of("success", true, "data", Map.of("amount", amount.floatValue(),
                        "formattedAmount", String.format(Locale.US, "$%,.2f", amount)));
            case "POST /id/wallet/transfer":
                return transfer(did, string(request, "transactionHash"), string(request, "amount"));
            case "PUT /id/wallet/rewards_account":
                String account = string(request, "account"), publicKey = string(request, "publicKey");
                try {
                    KeyPair.fromAccountId(publicKey);
                } catch (RuntimeException notAnAccount) {
                    return Map.of("success", false);
                }
                if (string(request, "challenge") == null || account == null) {
                    return Map.of("success", false);
                }
                rewardAccounts.put(account, publicKey);
                return Map.of("success", true);
            default:
                return Map.of("success", false, "error", "not found");
        }
    }

    /**
     * Creates the account on the network's ledger with a payment from its funding account, sent
     * to Horizon as any client sends one; true once the ledger has applied it, or when this server
     * already made it.
     */
    private synchronized boolean createAccount(String network, JsonObject request) throws IOException {
        String publicKey = string(request, "publicKey"), message = string(request, "message");
        if (publicKey == null || message == null || !message.startsWith("publicKey=" + publicKey + ";")
                || string(request, "oypSignature") == null) {
            return false;
        }
        if (accounts.contains(network + "/" + publicKey)) {
            return true;
        }
        KeyPair funder = Horizon.funder(network);
        Server horizon = horizon(network);
        Transaction transaction = new TransactionBuilder(horizon.accounts().account(funder.getAccountId()), new Network(network))
                .addOperation(new CreateAccountOperation.Builder(publicKey, STARTING_BALANCE).build())
                .setBaseFee(100).setTimeout(60).build();
        transaction.sign(funder);
        try {
            SubmitTransactionResponse response = horizon.submitTransaction(transaction, true);
            if (response.isSuccess()) {
                accounts.add(network + "/" + publicKey);
            }
            return response.isSuccess();
        } catch (AccountRequiresMemoException e) {
            return false;
        }
    }

    /**
     * Credits the DID's open card with a successful CLEAR payment of the amount to the card account
     * whose memo is the DID, read from the ledger; once per transaction hash.
     */
    private synchronized Map<String, Object> transfer(String did, String hash, String amount) throws IOException {
        if (!cards.containsKey(did)) {
            return transferResult(false, "Failed", did, hash, amount, "No card for this DID");
        }
        Map<String, Object> done = transfers.get(hash);
        if (done != null) {
            return did.equals(done.get("memo")) ? done : transferResult(false, "Failed", did, hash, amount, "Transaction already used");
        }
        for (String network : new String[]{Network.PUBLIC.getNetworkPassphrase(), Network.TESTNET.getNetworkPassphrase()}) {
            TransactionResponse found;
            try {
                found = horizon(network).transactions().transaction(hash);
            } catch (RuntimeException | IOException notOnThisLedger) {
                continue;
            }
            BigDecimal paid = cardPayment(found, network, did);
            if (paid == null || amount == null || paid.compareTo(new BigDecimal(amount.replace(',', '.'))) != 0) {
                return transferResult(false, "Failed", did, hash, amount, "No matching CLEAR payment to the card");
            }
            cards.merge(did, paid, BigDecimal::add);
            Map<String, Object> result = transferResult(true, "Complete", did, hash, paid.toPlainString(), "Credited");
            transfers.put(hash, result);
            return result;
        }
        return transferResult(false, "Failed", did, hash, amount, "Transaction not found");
    }

    /** The amount of the transaction's CLEAR payment to the card with the DID as memo, or null. */
    private static BigDecimal cardPayment(TransactionResponse found, String network, String did) throws IOException {
        if (!Boolean.TRUE.equals(found.isSuccessful())) {
            return null;
        }
        AbstractTransaction parsed = Transaction.fromEnvelopeXdr(found.getEnvelopeXdr(), new Network(network));
        if (!(parsed instanceof Transaction) || !(((Transaction) parsed).getMemo() instanceof MemoText)
                || !did.equals(((MemoText) ((Transaction) parsed).getMemo()).getText())) {
            return null;
        }
        for (Operation operation : ((Transaction) parsed).getOperations()) {
            if (operation instanceof PaymentOperation) {
                PaymentOperation payment = (PaymentOperation) operation;
                if (payment.getDestination().equals(Horizon.CARD_ACCOUNT) && payment.getAsset() instanceof AssetTypeCreditAlphaNum
                        && ((AssetTypeCreditAlphaNum) payment.getAsset()).getCode().equals("CLEAR")
                        && ((AssetTypeCreditAlphaNum) payment.getAsset()).getIssuer().equals(CLEAR_ISSUERS.get(network))) {
                    return new BigDecimal(payment.getAmount());
                }
            }
        }
        return null;
    }

    private Map<String, Object> transferResult(boolean success, String status, String did, String hash, String amount, String detail) {
        Map<String, Object> result = new HashMap<>();
        result.put("success", success);
        result.put("authDate", Instant.now().getEpochSecond());
        result.put("status", status);
        result.put("amount", amount);
        result.put("currency", "USD");
        result.put("memo", did);
        result.put("transaction", hash);
        result.put("publicId", success ? "T" + (transfers.size() + 1) : null);
        result.put("detail", detail);
        return result;
    }

    /**
     * The asset files: the CLEAR organisation's stellar.json, the organisations with their hash
     * (SHA-256 of the data), the hash alone, and the asset caps (each currency with the number of
     * accounts that hold it on the ledger).
     */
    private Object assetFile(String name, boolean testNet) throws IOException {
        JsonObject data = JsonParser.parseString(Files.readString(ASSET_DATA)).getAsJsonObject();
        JsonArray orgs = data.getAsJsonArray("assets");
        switch (name) {
            case ".well-known/stellar":
                for (JsonElement org : orgs) {
                    for (JsonElement currency : org.getAsJsonObject().getAsJsonArray("CURRENCIES")) {
                        if ("CLEAR".equals(string(currency.getAsJsonObject(), "code"))) {
                            return org;
                        }
                    }
                }
                return new JsonObject();
            case "digital-world-assets":
                JsonArray caps = new JsonArray();
                Server horizon = horizon(testNet ? Network.TESTNET.getNetworkPassphrase() : Horizon.DIGITAL_WORLD);
                for (JsonElement org : orgs) {
                    for (JsonElement element : org.getAsJsonObject().getAsJsonArray("CURRENCIES")) {
                        JsonObject currency = element.getAsJsonObject(), cap = new JsonObject();
                        cap.addProperty("issuer", string(currency, "issuer"));
                        cap.addProperty("code", string(currency, "code"));
                        cap.addProperty("accounts", horizon.assets().assetCode(string(currency, "code"))
                                .assetIssuer(string(currency, "issuer")).execute().getRecords().stream()
                                .mapToInt(asset -> asset.getNumAccounts()).sum());
                        caps.add(cap);
                    }
                }
                return caps;
            default:
                JsonObject list = new JsonObject();
                list.addProperty("updated", Files.getLastModifiedTime(ASSET_DATA).toMillis() / 1000);
                list.addProperty("hash", sha256(orgs.toString()));
                if (name.equals("digital-world-orgs")) {
                    list.add("assets", orgs);
                }
                return list;
        }
    }

    private Server horizon(String network) {
        return horizons.computeIfAbsent(network, passphrase -> new Server(HORIZON_URLS.get(passphrase)));
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String sha256(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
