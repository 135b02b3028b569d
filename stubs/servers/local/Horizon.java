// Stand-in for Horizon, the Stellar network's HTTP API, for the three networks the app uses:
// horizon.stellar.org (the public network), horizon-testnet.stellar.org (the test network) and
// dex.example (the Digital World network). Each network has one ledger in memory, seeded at its
// start with a funding account, the CLEAR issuers, an issuer account for each asset the DID API's
// asset lists name (src/main/res/raw/stellar_orgs.json), the card account and a market account
// whose offers trade CLEAR and XLM both ways. It serves what the app's StellarClient reaches: the root,
// fee_stats, accounts, POST /transactions (checked and applied as the network does: network,
// signatures and thresholds, sequence, fee and time bounds; create account, payment, change trust,
// set options and path payment strict receive, each with its real result code), transactions by
// hash, assets, strict-receive paths over the seeded offers, and the payments of an account as a
// server-sent event stream from a cursor.
package local;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.stellar.sdk.AbstractTransaction;
import org.stellar.sdk.Asset;
import org.stellar.sdk.AssetTypeCreditAlphaNum;
import org.stellar.sdk.AssetTypeNative;
import org.stellar.sdk.ChangeTrustAsset;
import org.stellar.sdk.ChangeTrustOperation;
import org.stellar.sdk.CreateAccountOperation;
import org.stellar.sdk.KeyPair;
import org.stellar.sdk.Memo;
import org.stellar.sdk.MemoHash;
import org.stellar.sdk.MemoId;
import org.stellar.sdk.MemoReturnHash;
import org.stellar.sdk.MemoText;
import org.stellar.sdk.Network;
import org.stellar.sdk.Operation;
import org.stellar.sdk.PathPaymentStrictReceiveOperation;
import org.stellar.sdk.PaymentOperation;
import org.stellar.sdk.SetOptionsOperation;
import org.stellar.sdk.TimeBounds;
import org.stellar.sdk.Transaction;
import org.stellar.sdk.Util;
import org.stellar.sdk.xdr.ChangeTrustResult;
import org.stellar.sdk.xdr.ChangeTrustResultCode;
import org.stellar.sdk.xdr.ClaimAtom;
import org.stellar.sdk.xdr.ClaimAtomType;
import org.stellar.sdk.xdr.ClaimOfferAtom;
import org.stellar.sdk.xdr.CreateAccountResult;
import org.stellar.sdk.xdr.CreateAccountResultCode;
import org.stellar.sdk.xdr.DecoratedSignature;
import org.stellar.sdk.xdr.Int64;
import org.stellar.sdk.xdr.OperationResult;
import org.stellar.sdk.xdr.OperationResultCode;
import org.stellar.sdk.xdr.OperationType;
import org.stellar.sdk.xdr.PathPaymentStrictReceiveResult;
import org.stellar.sdk.xdr.PathPaymentStrictReceiveResultCode;
import org.stellar.sdk.xdr.PaymentResult;
import org.stellar.sdk.xdr.PaymentResultCode;
import org.stellar.sdk.xdr.SetOptionsResult;
import org.stellar.sdk.xdr.SetOptionsResultCode;
import org.stellar.sdk.xdr.SimplePaymentResult;
import org.stellar.sdk.xdr.TransactionResult;
import org.stellar.sdk.xdr.TransactionResultCode;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Horizon implements HttpHandler {
    static final String DIGITAL_WORLD = "Digital World Network ; June 2021";
    static final String CLEAR_PUBLIC_ISSUER = "GB6ROSEWBGPBTW5KKHDNG2PZD6GZUYCAU2ATBVWCYPJFNVQ2CFLBBSII";
    static final String CLEAR_TEST_ISSUER = "GANNEQVIVHUJSOFYQTXLCGSLPEWWWKRIHZPT4SDAHJ6UK5Q4L43UMIGL";
    /** The card account that CLEAR transfers to the Visa card go to. */
    static final String CARD_ACCOUNT = "GDLD5BYR6OOAMMN6ISA4DNTWWVG3LPLZDFXP476WPOSDUSOXMAREEVXO";
    private static final long XLM = 10_000_000L;
    /** Fee per operation; these ledgers are never full, so it is also the fee charged. */
    private static final long BASE_FEE = 100;
    private static final long BASE_RESERVE = XLM / 2;
    private static final long MAX_LIMIT = Long.MAX_VALUE;
    private static final Asset NATIVE = new AssetTypeNative();
    /** What a path costs when the offers hold too little, or only the payer's own. */
    private static final long TOO_FEW_OFFERS = -1;
    private static final long CROSS_SELF = -2;
    private static final Map<String, String> OP_CODES = Map.of("ALREADY_EXIST", "op_already_exists",
            "OVER_SENDMAX", "op_over_source_max", "OFFER_CROSS_SELF", "op_cross_self");

    /** Each network's ledger, by the host name that serves it. */
    private final Map<String, Ledger> ledgers = new HashMap<>();

    Horizon() throws IOException {
        List<String> listed = new ArrayList<>();
        JsonElement assetData = JsonParser.parseString(Files.readString(DidApi.ASSET_DATA));
        for (JsonElement org : assetData.getAsJsonObject().getAsJsonArray("assets")) {
            for (JsonElement currency : org.getAsJsonObject().getAsJsonArray("CURRENCIES")) {
                listed.add(currency.getAsJsonObject().get("issuer").getAsString());
            }
        }
        ledgers.put("horizon.stellar.org", new Ledger(Network.PUBLIC, listed, CLEAR_PUBLIC_ISSUER));
        ledgers.put("horizon-testnet.stellar.org", new Ledger(Network.TESTNET, listed, CLEAR_TEST_ISSUER));
        // The Digital World wallet's CLEAR follows the app's test-net setting (AssetList.CLEAR_ISSUER).
        ledgers.put("dex.example", new Ledger(new Network(DIGITAL_WORLD), listed, CLEAR_PUBLIC_ISSUER, CLEAR_TEST_ISSUER));
    }

    /** The key pair of the account each ledger funds new accounts from (a large native balance). */
    public static KeyPair funder(String networkPassphrase) {
        return KeyPair.fromSecretSeed(Util.hash(("funding/" + networkPassphrase).getBytes(StandardCharsets.UTF_8)));
    }

    private static KeyPair market(String networkPassphrase) {
        return KeyPair.fromSecretSeed(Util.hash(("market/" + networkPassphrase).getBytes(StandardCharsets.UTF_8)));
    }

    /** The account's balance of the asset on that network's ledger ("12.5000000"), or null without the account or trust line. */
    public String balance(String networkPassphrase, String accountId, Asset asset) {
        for (Ledger ledger : ledgers.values()) {
            if (ledger.network.getNetworkPassphrase().equals(networkPassphrase)) {
                synchronized (ledger) {
                    Account account = ledger.state.accounts.get(accountId);
                    if (account == null) {
                        return null;
                    } else if (asset instanceof AssetTypeNative) {
                        return amount(account.balance);
                    }
                    Line line = account.lines.get(asset);
                    return line == null ? null : amount(line.balance);
                }
            }
        }
        return null;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        Ledger ledger = ledgers.get(host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT));
        String path = exchange.getRequestURI().getPath();
        boolean get = exchange.getRequestMethod().equals("GET");
        if (ledger == null) {
            notFound(exchange);
        } else if (exchange.getRequestMethod().equals("POST") && path.equals("/transactions")) {
            Reply reply = ledger.submit(form(Servers.body(exchange)).get("tx"));
            Servers.json(exchange, reply.status, reply.body);
        } else if (get && path.equals("/")) {
            Servers.json(exchange, 200, ledger.root());
        } else if (get && path.equals("/fee_stats")) {
            Servers.json(exchange, 200, ledger.feeStats());
        } else if (get && path.matches("/accounts/[^/]+/payments")) {
            // This path always answers as a server-sent event stream here. Horizon also serves it
            // as a paged JSON list when the request does not ask for text/event-stream.
            ledger.streamPayments(exchange, path.split("/")[2]);
        } else if (get && path.matches("/accounts/[^/]+")) {
            Map<String, Object> account = ledger.account(path.substring("/accounts/".length()));
            replyOrNotFound(exchange, account);
        } else if (get && path.matches("/transactions/[^/]+")) {
            Map<String, Object> transaction;
            synchronized (ledger) {
                transaction = ledger.transactions.get(path.substring("/transactions/".length()).toLowerCase(Locale.ROOT));
            }
            replyOrNotFound(exchange, transaction);
        } else if (get && path.equals("/assets")) {
            Servers.json(exchange, 200, ledger.assets(Servers.query(exchange)));
        } else if (get && path.equals("/paths/strict-receive")) {
            try {
                Servers.json(exchange, 200, ledger.strictReceivePaths(Servers.query(exchange)));
            } catch (RuntimeException e) {
                Servers.json(exchange, 400, problem("bad_request", "Bad Request", 400, String.valueOf(e.getMessage())));
            }
        } else {
            notFound(exchange);
        }
    }

    private static void replyOrNotFound(HttpExchange exchange, Object body) throws IOException {
        if (body == null) {
            notFound(exchange);
        } else {
            Servers.json(exchange, 200, body);
        }
    }

    private static void notFound(HttpExchange exchange) throws IOException {
        Servers.json(exchange, 404, problem("not_found", "Resource Missing", 404,
                "The resource at the url requested was not found."));
    }

    private static Map<String, Object> problem(String type, String title, int status, String detail) {
        return map("type", "https://stellar.org/horizon-errors/" + type, "title", title, "status", status, "detail", detail);
    }

    /** The fields of an application/x-www-form-urlencoded body. */
    private static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    /** An ordered JSON object of name, value pairs; null values are left out. */
    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                map.put((String) pairs[i], pairs[i + 1]);
            }
        }
        return map;
    }

    /** Stroops (1e-7) as Horizon writes amounts. */
    static String amount(long stroops) {
        return BigDecimal.valueOf(stroops, 7).toPlainString();
    }

    /** An amount ("12.5") in stroops; more than 7 decimals is malformed. */
    static long stroops(String amount) {
        return new BigDecimal(amount).movePointRight(7).longValueExact();
    }

    /** Adds the asset's type, code and issuer under the prefix ("", "source_"). */
    private static void putAsset(Map<String, Object> json, String prefix, Asset asset) {
        json.put(prefix + "asset_type", asset.getType());
        if (asset instanceof AssetTypeCreditAlphaNum) {
            json.put(prefix + "asset_code", ((AssetTypeCreditAlphaNum) asset).getCode());
            json.put(prefix + "asset_issuer", ((AssetTypeCreditAlphaNum) asset).getIssuer());
        }
    }

    private static boolean isIssuer(Account account, Asset asset) {
        return asset instanceof AssetTypeCreditAlphaNum && ((AssetTypeCreditAlphaNum) asset).getIssuer().equals(account.id);
    }

    /** Horizon's name of an operation's result code ("op_success", "op_underfunded"...). */
    static String code(OperationResult result) {
        if (result.getDiscriminant() != OperationResultCode.opINNER) {
            return result.getDiscriminant() == OperationResultCode.opNO_ACCOUNT ? "op_no_source_account"
                    : "op_" + result.getDiscriminant().name().substring(2).toLowerCase(Locale.ROOT);
        }
        OperationResult.OperationResultTr tr = result.getTr();
        String name;
        switch (tr.getDiscriminant()) {
            case CREATE_ACCOUNT:
                name = tr.getCreateAccountResult().getDiscriminant().name().substring("CREATE_ACCOUNT_".length());
                break;
            case PAYMENT:
                name = tr.getPaymentResult().getDiscriminant().name().substring("PAYMENT_".length());
                break;
            case CHANGE_TRUST:
                name = tr.getChangeTrustResult().getDiscriminant().name().substring("CHANGE_TRUST_".length());
                break;
            case SET_OPTIONS:
                name = tr.getSetOptionsResult().getDiscriminant().name().substring("SET_OPTIONS_".length());
                break;
            default:
                name = tr.getPathPaymentStrictReceiveResult().getDiscriminant().name()
                        .substring("PATH_PAYMENT_STRICT_RECEIVE_".length());
        }
        return OP_CODES.getOrDefault(name, "op_" + name.toLowerCase(Locale.ROOT));
    }

    /** Horizon's name of a transaction's result code ("tx_success", "tx_bad_seq"...). */
    private static String code(TransactionResultCode code) {
        return code == TransactionResultCode.txNO_ACCOUNT ? "tx_no_source_account"
                : "tx_" + code.name().substring(2).toLowerCase(Locale.ROOT);
    }

    /**
     * The result of an operation of the app's kinds with the given code of that kind ("SUCCESS",
     * "UNDERFUNDED"...), and for a path payment made what it took and paid.
     */
    private static OperationResult result(OperationType type, String code,
                                          PathPaymentStrictReceiveResult.PathPaymentStrictReceiveResultSuccess paid) {
        OperationResult.OperationResultTr.Builder tr = new OperationResult.OperationResultTr.Builder().discriminant(type);
        switch (type) {
            case CREATE_ACCOUNT:
                tr.createAccountResult(new CreateAccountResult.Builder()
                        .discriminant(CreateAccountResultCode.valueOf("CREATE_ACCOUNT_" + code)).build());
                break;
            case PAYMENT:
                tr.paymentResult(new PaymentResult.Builder().discriminant(PaymentResultCode.valueOf("PAYMENT_" + code)).build());
                break;
            case CHANGE_TRUST:
                tr.changeTrustResult(new ChangeTrustResult.Builder()
                        .discriminant(ChangeTrustResultCode.valueOf("CHANGE_TRUST_" + code)).build());
                break;
            case SET_OPTIONS:
                tr.setOptionsResult(new SetOptionsResult.Builder()
                        .discriminant(SetOptionsResultCode.valueOf("SET_OPTIONS_" + code)).build());
                break;
            default:
                if (paid == null && code.equals("SUCCESS")) {
                    // What an operation that was checked but not applied shows: nothing taken or paid.
                    paid = new PathPaymentStrictReceiveResult.PathPaymentStrictReceiveResultSuccess.Builder()
                            .offers(new ClaimAtom[0]).last(new SimplePaymentResult.Builder()
                                    .destination(KeyPair.fromPublicKey(new byte[32]).getXdrAccountId())
                                    .asset(NATIVE.toXdr()).amount(new Int64(0L)).build()).build();
                }
                tr.pathPaymentStrictReceiveResult(new PathPaymentStrictReceiveResult.Builder()
                        .discriminant(PathPaymentStrictReceiveResultCode.valueOf("PATH_PAYMENT_STRICT_RECEIVE_" + code))
                        .success(paid).build());
        }
        return new OperationResult.Builder().discriminant(OperationResultCode.opINNER).tr(tr.build()).build();
    }

    private static OperationResult result(OperationResultCode code) {
        return new OperationResult.Builder().discriminant(code).build();
    }

    private static OperationType type(Operation op) {
        return op instanceof CreateAccountOperation ? OperationType.CREATE_ACCOUNT
                : op instanceof PaymentOperation ? OperationType.PAYMENT
                : op instanceof ChangeTrustOperation ? OperationType.CHANGE_TRUST
                : op instanceof SetOptionsOperation ? OperationType.SET_OPTIONS
                : op instanceof PathPaymentStrictReceiveOperation ? OperationType.PATH_PAYMENT_STRICT_RECEIVE : null;
    }

    private static String sourceOf(Transaction tx, Operation op) {
        return op.getSourceAccount() != null ? op.getSourceAccount() : tx.getSourceAccount();
    }

    /** Horizon's reply: its status and body. */
    private static final class Reply {
        final int status;
        final Object body;

        Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    static final class Account {
        final String id;
        long sequence;
        long balance;
        int masterWeight = 1;
        int lowThreshold;
        int mediumThreshold;
        int highThreshold;
        String homeDomain;
        final Map<Asset, Line> lines = new LinkedHashMap<>();
        int offers;
        long lastModified;

        Account(String id, long balance, long sequence) {
            this.id = id;
            this.balance = balance;
            this.sequence = sequence;
        }

        long minimumBalance() {
            return (2 + lines.size() + offers) * BASE_RESERVE;
        }

        Account copy() {
            Account copy = new Account(id, balance, sequence);
            copy.masterWeight = masterWeight;
            copy.lowThreshold = lowThreshold;
            copy.mediumThreshold = mediumThreshold;
            copy.highThreshold = highThreshold;
            copy.homeDomain = homeDomain;
            lines.forEach((asset, line) -> copy.lines.put(asset, new Line(line.balance, line.limit)));
            copy.offers = offers;
            copy.lastModified = lastModified;
            return copy;
        }
    }

    static final class Line {
        long balance;
        long limit;

        Line(long balance, long limit) {
            this.balance = balance;
            this.limit = limit;
        }
    }

    /** An offer to sell an amount of one asset for another at price n/d (of the bought asset per unit sold). */
    static final class Offer {
        final long id;
        final String seller;
        final Asset selling;
        final Asset buying;
        long amount;
        final int n;
        final int d;

        Offer(long id, String seller, Asset selling, Asset buying, long amount, int n, int d) {
            this.id = id;
            this.seller = seller;
            this.selling = selling;
            this.buying = buying;
            this.amount = amount;
            this.n = n;
            this.d = d;
        }
    }

    /** A payment of the feed: its paging token, the accounts it concerns and its record. */
    private static final class Payment {
        final long token;
        final List<String> accounts;
        final Map<String, Object> record;

        Payment(long token, List<String> accounts, Map<String, Object> record) {
            this.token = token;
            this.accounts = accounts;
            this.record = record;
        }
    }

    /**
     * The ledger's entries: accounts, trust lines and offers, and the last closed ledger. Operations
     * apply to a copy, which replaces the state when the whole transaction succeeds.
     */
    static final class State {
        final Map<String, Account> accounts = new LinkedHashMap<>();
        final List<Offer> offers = new ArrayList<>();
        long ledger = 1;
        long nextOfferId = 1;

        State copy() {
            State copy = new State();
            accounts.forEach((id, account) -> copy.accounts.put(id, account.copy()));
            offers.forEach(o -> copy.offers.add(new Offer(o.id, o.seller, o.selling, o.buying, o.amount, o.n, o.d)));
            copy.ledger = ledger;
            copy.nextOfferId = nextOfferId;
            return copy;
        }

        Account open(String id, long balance) {
            Account account = new Account(id, balance, ledger << 32);
            account.lastModified = ledger;
            accounts.put(id, account);
            return account;
        }

        void offer(Account seller, Asset selling, Asset buying, long amount, int n, int d) {
            offers.add(new Offer(nextOfferId++, seller.id, selling, buying, amount, n, d));
            seller.offers++;
        }

        /**
         * Applies the operation for its source account; a successful payment of any kind adds its
         * record (one) to the feed.
         */
        OperationResult apply(Operation op, String sourceId, List<Payment> feed) {
            Account source = accounts.get(sourceId);
            source.lastModified = ledger;
            if (op instanceof CreateAccountOperation) {
                return createAccount(source, (CreateAccountOperation) op, feed);
            } else if (op instanceof PaymentOperation) {
                return payment(source, (PaymentOperation) op, feed);
            } else if (op instanceof ChangeTrustOperation) {
                return changeTrust(source, (ChangeTrustOperation) op);
            } else if (op instanceof SetOptionsOperation) {
                return setOptions(source, (SetOptionsOperation) op);
            } else if (op instanceof PathPaymentStrictReceiveOperation) {
                return pathPayment(source, (PathPaymentStrictReceiveOperation) op, feed);
            }
            // Only these five operation types are applied here. Any other type, such as manage
            // offer or account merge, passes the checks in submit and then fails here with
            // op_not_supported, with the fee still taken, though the network would apply it.
            return result(OperationResultCode.opNOT_SUPPORTED);
        }

        private OperationResult createAccount(Account source, CreateAccountOperation op, List<Payment> feed) {
            long starting = stroops(op.getStartingBalance());
            String code = starting < 0 || op.getDestination().equals(source.id) ? "MALFORMED"
                    : accounts.containsKey(op.getDestination()) ? "ALREADY_EXIST"
                    : starting < 2 * BASE_RESERVE ? "LOW_RESERVE"
                    : source.balance - source.minimumBalance() < starting ? "UNDERFUNDED" : "SUCCESS";
            if (code.equals("SUCCESS")) {
                source.balance -= starting;
                open(op.getDestination(), starting);
                feed.add(new Payment(0, List.of(source.id, op.getDestination()), map("type", "create_account",
                        "type_i", 0, "starting_balance", amount(starting), "funder", source.id, "account", op.getDestination())));
            }
            return result(OperationType.CREATE_ACCOUNT, code, null);
        }

        private OperationResult payment(Account source, PaymentOperation op, List<Payment> feed) {
            long amount = stroops(op.getAmount());
            Account destination = accounts.get(op.getDestination());
            String code = amount <= 0 ? "MALFORMED" : destination == null ? "NO_DESTINATION"
                    : refusal(destination, op.getAsset(), amount, source);
            if (code.equals("SUCCESS")) {
                add(source, op.getAsset(), -amount);
                add(destination, op.getAsset(), amount);
                Map<String, Object> record = map("type", "payment", "type_i", 1);
                putAsset(record, "", op.getAsset());
                record.putAll(map("from", source.id, "to", destination.id, "amount", amount(amount)));
                feed.add(new Payment(0, List.of(source.id, destination.id), record));
            }
            return result(OperationType.PAYMENT, code, null);
        }

        private OperationResult changeTrust(Account source, ChangeTrustOperation op) {
            // Liquidity pool share trust lines are refused here with op_not_supported, though the
            // Stellar network lets an account trust a pool share.
            if (!(op.getAsset() instanceof ChangeTrustAsset.Wrapper)) {
                return result(OperationResultCode.opNOT_SUPPORTED);
            }
            Asset asset = ((ChangeTrustAsset.Wrapper) op.getAsset()).getAsset();
            long limit = stroops(op.getLimit());
            Line line = source.lines.get(asset);
            String code = limit < 0 || asset instanceof AssetTypeNative || isIssuer(source, asset) ? "MALFORMED"
                    : line == null && limit == 0 || line != null && limit < line.balance ? "INVALID_LIMIT"
                    : line == null && !accounts.containsKey(((AssetTypeCreditAlphaNum) asset).getIssuer()) ? "NO_ISSUER"
                    : line == null && source.balance - source.minimumBalance() < BASE_RESERVE ? "LOW_RESERVE" : "SUCCESS";
            if (code.equals("SUCCESS")) {
                if (limit == 0) {
                    source.lines.remove(asset);
                } else if (line == null) {
                    source.lines.put(asset, new Line(0, limit));
                } else {
                    line.limit = limit;
                }
            }
            return result(OperationType.CHANGE_TRUST, code, null);
        }

        private OperationResult setOptions(Account source, SetOptionsOperation op) {
            if (op.getSigner() != null || op.getSetFlags() != null || op.getClearFlags() != null
                    || op.getInflationDestination() != null) {
                // This ledger keeps no other signers, flags or inflation destination.
                return result(OperationResultCode.opNOT_SUPPORTED);
            }
            String code = op.getHomeDomain() != null && op.getHomeDomain().length() > 32 ? "INVALID_HOME_DOMAIN"
                    : Arrays.asList(op.getMasterKeyWeight(), op.getLowThreshold(), op.getMediumThreshold(),
                    op.getHighThreshold()).stream().anyMatch(w -> w != null && (w < 0 || w > 255))
                    ? "THRESHOLD_OUT_OF_RANGE" : "SUCCESS";
            if (code.equals("SUCCESS")) {
                source.masterWeight = op.getMasterKeyWeight() != null ? op.getMasterKeyWeight() : source.masterWeight;
                source.lowThreshold = op.getLowThreshold() != null ? op.getLowThreshold() : source.lowThreshold;
                source.mediumThreshold = op.getMediumThreshold() != null ? op.getMediumThreshold() : source.mediumThreshold;
                source.highThreshold = op.getHighThreshold() != null ? op.getHighThreshold() : source.highThreshold;
                source.homeDomain = op.getHomeDomain() != null ? op.getHomeDomain() : source.homeDomain;
            }
            return result(OperationType.SET_OPTIONS, code, null);
        }

        private OperationResult pathPayment(Account source, PathPaymentStrictReceiveOperation op, List<Payment> feed) {
            long received = stroops(op.getDestAmount());
            long sendMax = stroops(op.getSendMax());
            Account destination = accounts.get(op.getDestination());
            String code = received <= 0 || sendMax <= 0 ? "MALFORMED" : destination == null ? "NO_DESTINATION"
                    : refusal(destination, op.getDestAsset(), received, null);
            List<ClaimAtom> claimed = new ArrayList<>();
            long sent = received;
            if (code.equals("SUCCESS")) {
                // From the destination back to the source asset, each hop bought from the offers.
                List<Asset> hops = new ArrayList<>();
                hops.add(op.getSendAsset());
                hops.addAll(Arrays.asList(op.getPath()));
                hops.add(op.getDestAsset());
                for (int i = hops.size() - 1; i > 0 && sent >= 0; i--) {
                    sent = hops.get(i - 1).equals(hops.get(i)) ? sent : cross(hops.get(i - 1), hops.get(i), sent, source.id, claimed);
                }
                code = sent == CROSS_SELF ? "OFFER_CROSS_SELF" : sent == TOO_FEW_OFFERS ? "TOO_FEW_OFFERS"
                        : sent > sendMax ? "OVER_SENDMAX" : refusal(null, op.getSendAsset(), sent, source);
            }
            if (!code.equals("SUCCESS")) {
                return result(OperationType.PATH_PAYMENT_STRICT_RECEIVE, code, null);
            }
            add(source, op.getSendAsset(), -sent);
            add(destination, op.getDestAsset(), received);
            Map<String, Object> record = map("type", "path_payment_strict_receive", "type_i", 2);
            putAsset(record, "", op.getDestAsset());
            record.putAll(map("from", source.id, "to", destination.id, "amount", amount(received),
                    "source_amount", amount(sent), "source_max", amount(sendMax)));
            putAsset(record, "source_", op.getSendAsset());
            List<Map<String, Object>> path = new ArrayList<>();
            for (Asset hop : op.getPath()) {
                Map<String, Object> asset = new LinkedHashMap<>();
                putAsset(asset, "", hop);
                path.add(asset);
            }
            record.put("path", path);
            feed.add(new Payment(0, List.of(source.id, destination.id), record));
            return result(OperationType.PATH_PAYMENT_STRICT_RECEIVE, code,
                    new PathPaymentStrictReceiveResult.PathPaymentStrictReceiveResultSuccess.Builder()
                            .offers(claimed.toArray(new ClaimAtom[0]))
                            .last(new SimplePaymentResult.Builder().destination(KeyPair.fromAccountId(destination.id).getXdrAccountId())
                                    .asset(op.getDestAsset().toXdr()).amount(new Int64(received)).build())
                            .build());
        }

        /**
         * Why the destination can't receive the amount, or else why the source can't send it
         * (either may be null: not checked); "SUCCESS" when both can. An issuer sends and
         * receives its own asset without a trust line.
         */
        private static String refusal(Account destination, Asset asset, long amount, Account source) {
            if (destination != null && !(asset instanceof AssetTypeNative) && !isIssuer(destination, asset)) {
                Line line = destination.lines.get(asset);
                if (line == null) {
                    return "NO_TRUST";
                } else if (line.limit - line.balance < amount) {
                    return "LINE_FULL";
                }
            }
            if (source != null && asset instanceof AssetTypeNative) {
                return source.balance - source.minimumBalance() < amount ? "UNDERFUNDED" : "SUCCESS";
            } else if (source != null && !isIssuer(source, asset)) {
                Line line = source.lines.get(asset);
                return line == null ? "SRC_NO_TRUST" : line.balance < amount ? "UNDERFUNDED" : "SUCCESS";
            }
            return "SUCCESS";
        }

        private static void add(Account account, Asset asset, long amount) {
            if (asset instanceof AssetTypeNative) {
                account.balance += amount;
            } else if (!isIssuer(account, asset)) {
                account.lines.get(asset).balance += amount;
            }
        }

        /**
         * Buys the amount of one asset with another from the offers that sell it, best price first,
         * and returns what it cost (TOO_FEW_OFFERS or CROSS_SELF when it can't be bought).
         */
        long cross(Asset paid, Asset bought, long amount, String taker, List<ClaimAtom> claimed) {
            List<Offer> book = new ArrayList<>();
            for (Offer offer : offers) {
                if (offer.selling.equals(bought) && offer.buying.equals(paid)) {
                    book.add(offer);
                }
            }
            // Best price first: the least bought asset per unit sold (n/d), then the oldest.
            book.sort((a, b) -> (long) a.n * b.d != (long) b.n * a.d ? Long.compare((long) a.n * b.d, (long) b.n * a.d)
                    : Long.compare(a.id, b.id));
            long cost = 0;
            for (Offer offer : book) {
                if (amount == 0) {
                    break;
                } else if (offer.seller.equals(taker)) {
                    return CROSS_SELF;
                }
                long take = Math.min(amount, offer.amount);
                // The seller's side of the rounding.
                long pay = Math.floorDiv(Math.multiplyExact(take, offer.n) + offer.d - 1, offer.d);
                Account seller = accounts.get(offer.seller);
                add(seller, bought, -take);
                add(seller, paid, pay);
                offer.amount -= take;
                if (offer.amount == 0) {
                    offers.remove(offer);
                    seller.offers--;
                }
                amount -= take;
                cost += pay;
                claimed.add(new ClaimAtom.Builder().discriminant(ClaimAtomType.CLAIM_ATOM_TYPE_ORDER_BOOK)
                        .orderBook(new ClaimOfferAtom.Builder().sellerID(KeyPair.fromAccountId(seller.id).getXdrAccountId())
                                .offerID(new Int64(offer.id)).assetSold(bought.toXdr()).amountSold(new Int64(take))
                                .assetBought(paid.toXdr()).amountBought(new Int64(pay)).build())
                        .build());
            }
            return amount > 0 ? TOO_FEW_OFFERS : cost;
        }
    }

    /** The signatures of a transaction, checked against the signers of the accounts it acts for. */
    private static final class Signatures {
        final byte[] hash;
        final List<DecoratedSignature> signatures;
        final boolean[] used;

        Signatures(Transaction tx) {
            hash = tx.hash();
            signatures = tx.getSignatures();
            used = new boolean[signatures.size()];
        }

        /**
         * Whether the account's signers (its master key, unless its weight is 0) have signed with
         * at least the threshold's weight.
         */
        boolean meet(Account account, int threshold) {
            // Only the account's master key is weighed here. The real network also counts the
            // extra signers an account can add, which this ledger never holds because set options
            // with a signer is refused.
            KeyPair master = KeyPair.fromAccountId(account.id);
            int weight = 0;
            for (int i = 0; i < signatures.size(); i++) {
                if (account.masterWeight > 0 && master.verify(hash, signatures.get(i).getSignature().getSignature())) {
                    used[i] = true;
                    weight += account.masterWeight;
                }
            }
            return weight > 0 && weight >= threshold;
        }

        boolean allUsed() {
            for (boolean u : used) {
                if (!u) {
                    return false;
                }
            }
            return true;
        }
    }

    /** One network's ledger: its state, the transactions it took and its payments feed. */
    static final class Ledger {
        final Network network;
        State state = new State();
        /** The transactions included, by hash, as Horizon shows them. */
        final Map<String, Map<String, Object>> transactions = new HashMap<>();
        final List<Payment> payments = new ArrayList<>();
        /** The highest fee per operation each recent transaction offered. */
        final List<Long> maxFees = new ArrayList<>();
        Instant closedAt = Instant.now().truncatedTo(ChronoUnit.SECONDS);

        Ledger(Network network, List<String> listedIssuers, String... clearIssuers) {
            this.network = network;
            Account market = state.open(market(network.getNetworkPassphrase()).getAccountId(), 10_000_000 * XLM);
            state.open(funder(network.getNetworkPassphrase()).getAccountId(), 1_000_000_000 * XLM);
            Account card = state.open(CARD_ACCOUNT, 100 * XLM);
            for (String issuer : clearIssuers) {
                state.open(issuer, 100 * XLM);
                Asset clear = Asset.create(null, "CLEAR", issuer);
                card.lines.put(clear, new Line(0, MAX_LIMIT));
                market.lines.put(clear, new Line(1_000_000 * XLM, MAX_LIMIT));
                // The market sells CLEAR at 2 XLM and buys it at 1.8 XLM (sells XLM at 5/9 CLEAR).
                state.offer(market, clear, NATIVE, 500_000 * XLM, 2, 1);
                state.offer(market, NATIVE, clear, 900_000 * XLM, 5, 9);
            }
            for (String issuer : listedIssuers) {
                if (!state.accounts.containsKey(issuer)) {
                    state.open(issuer, 100 * XLM);
                }
            }
        }

        /** Checks the transaction as the network does and, if it is valid, applies it in a new ledger. */
        synchronized Reply submit(String envelope) {
            Transaction tx;
            try {
                // Fee-bump envelopes are refused here with tx_not_supported, whereas the Stellar
                // network accepts fee-bump transactions wrapping an ordinary one.
                AbstractTransaction parsed = AbstractTransaction.fromEnvelopeXdr(envelope, network);
                if (!(parsed instanceof Transaction)) {
                    return rejected(envelope, TransactionResultCode.txNOT_SUPPORTED, null);
                }
                tx = (Transaction) parsed;
            } catch (IOException | RuntimeException e) {
                return new Reply(400, problem("transaction_malformed", "Transaction Malformed", 400,
                        "Horizon could not decode the transaction envelope in this request."));
            }
            Operation[] ops = tx.getOperations();
            long fee = ops.length * BASE_FEE;
            long now = Instant.now().getEpochSecond();
            // Only time bounds are checked here; the other preconditions a Stellar transaction can
            // carry (ledger bounds, a minimum sequence number, age or gap, extra signers) are not
            // checked.
            TimeBounds bounds = tx.getPreconditions().getTimeBounds();
            Account source = state.accounts.get(tx.getSourceAccount());
            TransactionResultCode invalid = ops.length == 0 ? TransactionResultCode.txMISSING_OPERATION
                    : bounds != null && bounds.getMinTime().longValue() > now ? TransactionResultCode.txTOO_EARLY
                    : bounds != null && bounds.getMaxTime().signum() > 0 && bounds.getMaxTime().longValue() < now
                    ? TransactionResultCode.txTOO_LATE
                    : tx.getFee() < fee ? TransactionResultCode.txINSUFFICIENT_FEE
                    : source == null ? TransactionResultCode.txNO_ACCOUNT
                    : tx.getSequenceNumber() != source.sequence + 1 ? TransactionResultCode.txBAD_SEQ
                    : source.balance - source.minimumBalance() < fee ? TransactionResultCode.txINSUFFICIENT_BALANCE : null;
            Signatures signatures = new Signatures(tx);
            if (invalid == null && !signatures.meet(source, source.lowThreshold)) {
                invalid = TransactionResultCode.txBAD_AUTH;
            }
            if (invalid != null) {
                return rejected(envelope, invalid, null);
            }
            // Each operation needs its source's signers: set options that change weights the high
            // threshold, the others the medium one.
            OperationResult[] checked = new OperationResult[ops.length];
            boolean authorized = true;
            for (int i = 0; i < ops.length; i++) {
                Account opSource = state.accounts.get(sourceOf(tx, ops[i]));
                SetOptionsOperation options = ops[i] instanceof SetOptionsOperation ? (SetOptionsOperation) ops[i] : null;
                boolean high = options != null && (options.getMasterKeyWeight() != null || options.getLowThreshold() != null
                        || options.getMediumThreshold() != null || options.getHighThreshold() != null || options.getSigner() != null);
                checked[i] = opSource == null ? result(OperationResultCode.opNO_ACCOUNT)
                        : !signatures.meet(opSource, high ? opSource.highThreshold : opSource.mediumThreshold)
                        ? result(OperationResultCode.opBAD_AUTH)
                        : type(ops[i]) == null ? result(OperationResultCode.opNOT_SUPPORTED)
                        : result(type(ops[i]), "SUCCESS", null);
                authorized &= opSource != null && checked[i].getDiscriminant() != OperationResultCode.opBAD_AUTH;
            }
            if (!authorized) {
                return rejected(envelope, TransactionResultCode.txFAILED, checked);
            } else if (!signatures.allUsed()) {
                return rejected(envelope, TransactionResultCode.txBAD_AUTH_EXTRA, null);
            }

            // Valid: the fee and sequence number are taken even if an operation then fails.
            state.ledger++;
            closedAt = Instant.now().truncatedTo(ChronoUnit.SECONDS);
            source.balance -= fee;
            source.sequence = tx.getSequenceNumber();
            source.lastModified = state.ledger;
            State applied = state.copy();
            OperationResult[] results = new OperationResult[ops.length];
            List<Payment> feed = new ArrayList<>();
            List<Integer> feedOps = new ArrayList<>();
            boolean successful = true;
            for (int i = 0; i < ops.length; i++) {
                int fed = feed.size();
                results[i] = applied.apply(ops[i], sourceOf(tx, ops[i]), feed);
                successful &= code(results[i]).equals("op_success");
                if (feed.size() > fed) {
                    feedOps.add(i + 1);
                }
            }
            if (successful) {
                state = applied;
            }
            TransactionResultCode outcome = successful ? TransactionResultCode.txSUCCESS : TransactionResultCode.txFAILED;
            String resultXdr = resultXdr(fee, outcome, results);
            String hash = tx.hashHex();
            long token = state.ledger << 32 | 1L << 12;
            Map<String, Object> record = map("id", hash, "paging_token", String.valueOf(token), "successful", successful,
                    "hash", hash, "ledger", state.ledger, "created_at", closedAt.toString(),
                    "source_account", tx.getSourceAccount(), "source_account_sequence", String.valueOf(tx.getSequenceNumber()),
                    "fee_account", tx.getSourceAccount(), "fee_charged", String.valueOf(fee), "max_fee", String.valueOf(tx.getFee()),
                    "operation_count", ops.length, "envelope_xdr", envelope, "result_xdr", resultXdr);
            record.putAll(memo(tx.getMemo()));
            List<String> signed = new ArrayList<>();
            tx.getSignatures().forEach(s -> signed.add(Base64.getEncoder().encodeToString(s.getSignature().getSignature())));
            record.put("signatures", signed);
            transactions.put(hash, record);
            maxFees.add(tx.getFee() / ops.length);
            if (successful) {
                for (int i = 0; i < feed.size(); i++) {
                    Payment payment = feed.get(i);
                    // An operation's id: its ledger, its transaction's place (1) and its own.
                    long id = token | feedOps.get(i);
                    Map<String, Object> entry = map("id", String.valueOf(id), "paging_token", String.valueOf(id),
                            "transaction_successful", true, "source_account", payment.accounts.get(0));
                    entry.putAll(payment.record);
                    entry.putAll(map("created_at", closedAt.toString(), "transaction_hash", hash));
                    payments.add(new Payment(id, payment.accounts, entry));
                }
            }
            notifyAll();
            if (successful) {
                return new Reply(200, record);
            }
            Map<String, Object> failed = problem("transaction_failed", "Transaction Failed", 400,
                    "The transaction failed when submitted to the stellar network.");
            failed.put("extras", extras(envelope, resultXdr, outcome, results));
            return new Reply(400, failed);
        }

        /** A transaction refused before it reaches a ledger: no fee, no sequence number taken. */
        private Reply rejected(String envelope, TransactionResultCode code, OperationResult[] results) {
            Map<String, Object> failed = problem("transaction_failed", "Transaction Failed", 400,
                    "The transaction failed when submitted to the stellar network.");
            failed.put("extras", extras(envelope, resultXdr(0, code, results), code, results));
            return new Reply(400, failed);
        }

        private static Map<String, Object> extras(String envelope, String resultXdr, TransactionResultCode code,
                                                  OperationResult[] results) {
            List<String> operations = null;
            if (results != null) {
                operations = new ArrayList<>();
                for (OperationResult result : results) {
                    operations.add(code(result));
                }
            }
            return map("envelope_xdr", envelope, "result_xdr", resultXdr,
                    "result_codes", map("transaction", code(code), "operations", operations));
        }

        private static String resultXdr(long fee, TransactionResultCode code, OperationResult[] results) {
            try {
                return new TransactionResult.Builder().feeCharged(new Int64(fee))
                        .result(new TransactionResult.TransactionResultResult.Builder().discriminant(code)
                                .results(results == null ? null : results).build())
                        .ext(new TransactionResult.TransactionResultExt.Builder().discriminant(0).build())
                        .build().toXdrBase64();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        private static Map<String, Object> memo(Memo memo) {
            if (memo instanceof MemoText) {
                return map("memo_type", "text", "memo", ((MemoText) memo).getText(),
                        "memo_bytes", Base64.getEncoder().encodeToString(((MemoText) memo).getBytes()));
            } else if (memo instanceof MemoId) {
                return map("memo_type", "id", "memo", ((MemoId) memo).getId().toString());
            } else if (memo instanceof MemoHash || memo instanceof MemoReturnHash) {
                byte[] bytes = memo instanceof MemoHash ? ((MemoHash) memo).getBytes() : ((MemoReturnHash) memo).getBytes();
                return map("memo_type", memo instanceof MemoHash ? "hash" : "return",
                        "memo", Base64.getEncoder().encodeToString(bytes));
            }
            return map("memo_type", "none");
        }

        synchronized Map<String, Object> root() {
            // Version strings and protocol numbers are fixed values here, whereas Horizon reports
            // its own build and the network's current protocol.
            return map("horizon_version", "local", "core_version", "local", "history_latest_ledger", state.ledger,
                    "core_latest_ledger", state.ledger, "network_passphrase", network.getNetworkPassphrase(),
                    "current_protocol_version", 20, "supported_protocol_version", 20, "core_supported_protocol_version", 20);
        }

        /** Fees per operation: always the base fee charged; the highest offered, over the last five ledgers. */
        synchronized Map<String, Object> feeStats() {
            // Only min, max and mode are given for fee_charged and max_fee, and the charged fee is
            // always the base fee. Horizon's fee_stats also carries percentiles from p10 to p99
            // and ledger_capacity_usage, and takes its charged fees and base fee from the network.
            List<Long> offered = new ArrayList<>(maxFees.subList(Math.max(0, maxFees.size() - 5), maxFees.size()));
            if (offered.isEmpty()) {
                offered.add(BASE_FEE);
            }
            Map<Long, Integer> counts = new HashMap<>();
            offered.forEach(f -> counts.merge(f, 1, Integer::sum));
            long mode = offered.get(0);
            for (long fee : counts.keySet()) {
                mode = counts.get(fee) > counts.get(mode) || counts.get(fee).equals(counts.get(mode)) && fee < mode ? fee : mode;
            }
            String base = String.valueOf(BASE_FEE);
            return map("last_ledger", String.valueOf(state.ledger), "last_ledger_base_fee", base,
                    "fee_charged", map("min", base, "max", base, "mode", base),
                    "max_fee", map("min", String.valueOf(offered.stream().min(Long::compare).get()),
                            "max", String.valueOf(offered.stream().max(Long::compare).get()), "mode", String.valueOf(mode)));
        }

        synchronized Map<String, Object> account(String id) {
            Account account = state.accounts.get(id);
            if (account == null) {
                return null;
            }
            List<Map<String, Object>> balances = new ArrayList<>();
            account.lines.forEach((asset, line) -> {
                Map<String, Object> balance = map("balance", amount(line.balance), "limit", amount(line.limit),
                        "buying_liabilities", amount(0), "selling_liabilities", amount(0), "is_authorized", true);
                putAsset(balance, "", asset);
                balances.add(balance);
            });
            // Buying and selling liabilities are always zero here, even for the market account,
            // whose seeded offers would hold selling liabilities on the real network. The flags
            // are also always false and data always empty.
            balances.add(map("balance", amount(account.balance), "buying_liabilities", amount(0),
                    "selling_liabilities", amount(0), "asset_type", "native"));
            return map("id", id, "account_id", id, "sequence", String.valueOf(account.sequence),
                    "subentry_count", account.lines.size() + account.offers, "home_domain", account.homeDomain,
                    "last_modified_ledger", account.lastModified,
                    "thresholds", map("low_threshold", account.lowThreshold, "med_threshold", account.mediumThreshold,
                            "high_threshold", account.highThreshold),
                    "flags", map("auth_required", false, "auth_revocable", false, "auth_immutable", false,
                            "auth_clawback_enabled", false),
                    "balances", balances,
                    "signers", List.of(map("weight", account.masterWeight, "key", id, "type", "ed25519_public_key")),
                    "data", map(), "paging_token", id);
        }

        /** The assets that accounts trust, filtered by asset_code and asset_issuer. */
        synchronized Map<String, Object> assets(Map<String, String> query) {
            // Cursor, limit and order parameters are ignored here, and every matching asset comes
            // back in one page without _links. Horizon pages its /assets results.
            Map<Asset, long[]> holdings = new LinkedHashMap<>();
            for (Account account : state.accounts.values()) {
                account.lines.forEach((asset, line) -> {
                    long[] held = holdings.computeIfAbsent(asset, a -> new long[2]);
                    held[0]++;
                    held[1] += line.balance;
                });
            }
            List<Map<String, Object>> records = new ArrayList<>();
            holdings.forEach((asset, held) -> {
                AssetTypeCreditAlphaNum credit = (AssetTypeCreditAlphaNum) asset;
                if (query.getOrDefault("asset_code", credit.getCode()).equals(credit.getCode())
                        && query.getOrDefault("asset_issuer", credit.getIssuer()).equals(credit.getIssuer())) {
                    Map<String, Object> record = new LinkedHashMap<>();
                    putAsset(record, "", asset);
                    record.putAll(map("paging_token", credit.getCode() + "_" + credit.getIssuer() + "_" + asset.getType(),
                            "num_accounts", held[0], "amount", amount(held[1]),
                            "flags", map("auth_required", false, "auth_revocable", false, "auth_immutable", false,
                                    "auth_clawback_enabled", false)));
                    records.add(record);
                }
            });
            return map("_embedded", map("records", records));
        }

        /**
         * The paths from each of the source_assets to destination_amount of the destination asset:
         * straight, or across the offers that sell it for the source asset.
         */
        synchronized Map<String, Object> strictReceivePaths(Map<String, String> query) {
            Asset destination = Asset.create(query.get("destination_asset_type"), query.get("destination_asset_code"),
                    query.get("destination_asset_issuer"));
            long amount = stroops(query.get("destination_amount"));
            List<Map<String, Object>> records = new ArrayList<>();
            for (String source : query.getOrDefault("source_assets", "").split(",")) {
                if (source.isEmpty()) {
                    continue;
                }
                Asset asset = Asset.create(source);
                // Only offers trading straight between the two assets are searched, and each path
                // is returned with an empty path list. Horizon's path finding also returns routes
                // through intermediate assets.
                long cost = asset.equals(destination) ? amount : state.copy().cross(asset, destination, amount, null, new ArrayList<>());
                if (cost >= 0) {
                    Map<String, Object> record = new LinkedHashMap<>();
                    putAsset(record, "source_", asset);
                    record.put("source_amount", amount(cost));
                    putAsset(record, "destination_", destination);
                    record.put("destination_amount", amount(amount));
                    record.put("path", List.of());
                    records.add(record);
                }
            }
            return map("_embedded", map("records", records));
        }

        /**
         * Streams the account's payments after the cursor (Last-Event-ID or the cursor parameter;
         * "now" for new ones only), then each new one as it is made, until the client goes away.
         */
        void streamPayments(HttpExchange exchange, String accountId) throws IOException {
            String cursor = exchange.getRequestHeaders().getFirst("Last-Event-ID");
            cursor = cursor != null ? cursor : Servers.query(exchange).get("cursor");
            long after;
            try {
                synchronized (this) {
                    after = cursor == null ? 0 : cursor.equals("now")
                            ? (payments.isEmpty() ? 0 : payments.get(payments.size() - 1).token) : Long.parseLong(cursor);
                }
            } catch (NumberFormatException e) {
                Servers.json(exchange, 400, problem("bad_request", "Bad Request", 400, "Invalid cursor: " + cursor));
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "text/event-stream");
            exchange.getResponseHeaders().set("Cache-Control", "no-cache");
            exchange.sendResponseHeaders(200, 0);
            OutputStream out = exchange.getResponseBody();
            try {
                write(out, "retry: 1000\nevent: open\ndata: \"hello\"\n\n");
                while (true) {
                    List<Payment> fresh = new ArrayList<>();
                    synchronized (this) {
                        for (int pass = 0; pass < 2 && fresh.isEmpty(); pass++) {
                            if (pass == 1) {
                                wait(5000);
                            }
                            for (Payment payment : payments) {
                                if (payment.token > after && payment.accounts.contains(accountId)) {
                                    fresh.add(payment);
                                }
                            }
                        }
                    }
                    StringBuilder events = new StringBuilder();
                    for (Payment payment : fresh) {
                        events.append("id: ").append(payment.token).append("\ndata: ")
                                .append(Servers.GSON.toJson(payment.record)).append("\n\n");
                        after = payment.token;
                    }
                    // A comment when there is nothing new finds out whether the client is still there.
                    write(out, fresh.isEmpty() ? ":\n\n" : events.toString());
                }
            } catch (IOException | InterruptedException e) {
                // The client went away.
            }
        }

        private static void write(OutputStream out, String text) throws IOException {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
    }
}
