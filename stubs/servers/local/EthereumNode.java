// Stand-in for an Ethereum JSON-RPC node: Ethereum at mainnet.infura.io (with the token contracts
// the app names: CLEAR Token, USDT, GALA, in their decimals) and BNB Smart Chain at
// bsc-dataseed1.binance.org (chain id 56). It serves what ERC20Token and the BNB chain client
// call: web3_clientVersion, eth_chainId, eth_gasPrice, eth_getBalance, eth_getTransactionCount,
// eth_call (a token's balanceOf), eth_sendRawTransaction and eth_getTransactionReceipt. A raw
// transaction is decoded and its sender recovered (web3j); its chain id (when it is signed with
// one), nonce, gas price, gas and balance are checked, then it is mined at once in a block of its
// own: the value moves, or a token contract's transfer(address,uint256) moves tokens (a transfer
// the contract refuses is mined as reverted, its gas spent, as on a real chain). Each node starts
// with a funding account that holds the coin and every token; fund() pays from it through the same
// path. The mined transactions are kept for the Etherscan stand-in.
package local;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.web3j.abi.FunctionEncoder;
import org.web3j.abi.FunctionReturnDecoder;
import org.web3j.abi.TypeEncoder;
import org.web3j.abi.TypeReference;
import org.web3j.abi.Utils;
import org.web3j.abi.datatypes.Address;
import org.web3j.abi.datatypes.Function;
import org.web3j.abi.datatypes.Type;
import org.web3j.abi.datatypes.generated.Uint256;
import org.web3j.crypto.Credentials;
import org.web3j.crypto.Hash;
import org.web3j.crypto.Keys;
import org.web3j.crypto.RawTransaction;
import org.web3j.crypto.SignedRawTransaction;
import org.web3j.crypto.TransactionDecoder;
import org.web3j.crypto.TransactionEncoder;
import org.web3j.crypto.WalletUtils;
import org.web3j.utils.Convert;
import org.web3j.utils.Numeric;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class EthereumNode implements HttpHandler {
    private static final BigInteger TRANSFER_GAS = BigInteger.valueOf(21000);
    /** Gas a token's transfer uses beyond the transaction's own: its two balance writes and its log. */
    private static final BigInteger TOKEN_TRANSFER_GAS = BigInteger.valueOf(30000);
    private static final String BALANCE_OF = "0x70a08231";
    private static final String TRANSFER = "0xa9059cbb";
    private static final List<TypeReference<Type>> BALANCE_OF_ARGS = Utils.convert(Arrays.asList(new TypeReference<Address>() { }));
    private static final List<TypeReference<Type>> TRANSFER_ARGS =
            Utils.convert(Arrays.asList(new TypeReference<Address>() { }, new TypeReference<Uint256>() { }));

    /** A token contract: its symbol, decimals and holders. */
    static final class Token {
        final String symbol;
        final int decimals;
        final Map<String, BigInteger> balances = new HashMap<>();

        Token(String symbol, int decimals) {
            this.symbol = symbol;
            this.decimals = decimals;
        }
    }

    /** A mined transaction; tokenTo and tokenValue are set for a token transfer that took place. */
    record Mined(String hash, long block, long timeStamp, BigInteger nonce, String from, String to, BigInteger value,
                 BigInteger gas, BigInteger gasPrice, BigInteger gasUsed, boolean reverted, String tokenTo, BigInteger tokenValue) {
    }

    private final String name;
    private final long chainId;
    private final BigInteger gasPrice;
    private final Map<String, BigInteger> balances = new HashMap<>();
    private final Map<String, BigInteger> nonces = new HashMap<>();
    /** Token contracts by their lower-case address. */
    final Map<String, Token> tokens = new LinkedHashMap<>();
    private final Map<String, Mined> mined = new LinkedHashMap<>();
    private final Credentials funding;

    /** Ethereum main net, with the token contracts the app reads and sends. */
    static EthereumNode ethereum() throws Exception {
        // eth_gasPrice always answers this fixed price: 20 gwei here, 3 gwei for BNB Smart Chain.
        // A real network's price follows demand. The token contracts here have no code, only a
        // table of balances.
        return new EthereumNode("Ethereum", 1, Convert.toWei("20", Convert.Unit.GWEI).toBigInteger(), Map.of(
                "0x410af23334e26aa13c1f3e630bae006bdd313264", new Token("CLEAR", 18),
                "0xdac17f958d2ee523a2206206994597c13d831ec7", new Token("USDT", 6),
                "0xd1d2eb1b1e90b638588728b4130137d262c87cae", new Token("GALA", 8)));
    }

    /** BNB Smart Chain. */
    static EthereumNode bnbChain() throws Exception {
        return new EthereumNode("BNB Smart Chain", 56, Convert.toWei("3", Convert.Unit.GWEI).toBigInteger(), Map.of());
    }

    private EthereumNode(String name, long chainId, BigInteger gasPrice, Map<String, Token> tokens) throws Exception {
        this.name = name;
        this.chainId = chainId;
        this.gasPrice = gasPrice;
        this.tokens.putAll(tokens);
        funding = Credentials.create(Keys.createEcKeyPair());
        balances.put(funding.getAddress(), Convert.toWei("1000000", Convert.Unit.ETHER).toBigInteger());
        for (Token token : this.tokens.values()) {
            token.balances.put(funding.getAddress(), BigInteger.TEN.pow(token.decimals + 9));
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestMethod().equals("POST")) {
            Servers.reply(exchange, 405, "text/plain", "JSON-RPC is POSTed");
            return;
        }
        // Only a single JSON object is read, so a JSON-RPC batch (an array of calls) fails here
        // before any reply is built. A real node answers batches. A body that isn't JSON likewise
        // gets no JSON-RPC parse-error reply.
        JsonObject request = JsonParser.parseString(Servers.body(exchange)).getAsJsonObject();
        JsonObject reply = new JsonObject();
        reply.addProperty("jsonrpc", "2.0");
        reply.add("id", request.get("id"));
        try {
            JsonArray params = request.has("params") ? request.getAsJsonArray("params") : new JsonArray();
            reply.add("result", call(request.get("method").getAsString(), params));
        } catch (RpcError e) {
            JsonObject error = new JsonObject();
            error.addProperty("code", e.code);
            error.addProperty("message", e.getMessage());
            reply.add("error", error);
        }
        Servers.json(exchange, 200, reply.toString());
    }

    private synchronized JsonElement call(String method, JsonArray params) throws RpcError {
        switch (method) {
            case "web3_clientVersion":
                return new JsonPrimitive("LocalNode/" + name);
            case "eth_chainId":
                return quantity(BigInteger.valueOf(chainId));
            case "eth_gasPrice":
                return quantity(gasPrice);
            // The block parameter (params[1]) is ignored, so eth_getBalance and
            // eth_getTransactionCount always answer from the current state. A real node answers
            // for the block tag or number it is given, such as "pending" or "latest".
            case "eth_getBalance":
                return quantity(balances.getOrDefault(address(params, 0), BigInteger.ZERO));
            case "eth_getTransactionCount":
                return quantity(nonces.getOrDefault(address(params, 0), BigInteger.ZERO));
            case "eth_call":
                return new JsonPrimitive(ethCall(params.get(0).getAsJsonObject()));
            case "eth_sendRawTransaction":
                return new JsonPrimitive(send(text(params, 0)));
            case "eth_getTransactionReceipt":
                Mined transaction = mined.get(text(params, 0).toLowerCase(Locale.ROOT));
                return transaction == null ? JsonNull.INSTANCE : receipt(transaction);
            default:
                throw new RpcError(-32601, "the method " + method + " does not exist/is not available");
        }
    }

    /** A read-only call: a token contract answers balanceOf(address) with a 32-byte word. */
    private String ethCall(JsonObject call) throws RpcError {
        // A real node runs the contract's code for any call, but this stub answers only balanceOf.
        // Any other selector, such as decimals() or symbol(), reverts, and the block parameter is
        // ignored.
        Token token = tokens.get(call.has("to") ? call.get("to").getAsString().toLowerCase(Locale.ROOT) : "");
        if (token == null) {
            // No contract code at that address: the call returns nothing.
            return "0x";
        }
        String data = call.has("data") ? call.get("data").getAsString() : call.has("input") ? call.get("input").getAsString() : "";
        if (!data.startsWith(BALANCE_OF) || data.length() != BALANCE_OF.length() + 64) {
            throw new RpcError(3, "execution reverted");
        }
        Address holder = (Address) FunctionReturnDecoder.decode(data.substring(BALANCE_OF.length()), BALANCE_OF_ARGS).get(0);
        return "0x" + TypeEncoder.encode(new Uint256(token.balances.getOrDefault(holder.getValue(), BigInteger.ZERO)));
    }

    /** Checks and mines a signed raw transaction; returns its hash. */
    private String send(String hex) throws RpcError {
        RawTransaction decoded;
        try {
            decoded = TransactionDecoder.decode(hex);
        } catch (RuntimeException e) {
            throw new RpcError(-32000, "rlp: " + e.getMessage());
        }
        if (!(decoded instanceof SignedRawTransaction)) {
            throw new RpcError(-32000, "invalid transaction v, r, s values");
        }
        SignedRawTransaction transaction = (SignedRawTransaction) decoded;
        String from;
        try {
            from = transaction.getFrom().toLowerCase(Locale.ROOT);
        } catch (SignatureException | RuntimeException e) {
            throw new RpcError(-32000, "invalid sender");
        }
        if (transaction.getChainId() != null && transaction.getChainId() != chainId) {
            throw new RpcError(-32000, "invalid chain id for signer");
        }
        BigInteger nonce = nonces.getOrDefault(from, BigInteger.ZERO);
        if (transaction.getNonce().compareTo(nonce) != 0) {
            throw new RpcError(-32000, transaction.getNonce().compareTo(nonce) < 0 ? "nonce too low" : "nonce too high");
        }
        if (transaction.getGasPrice().compareTo(gasPrice) < 0) {
            throw new RpcError(-32000, "transaction underpriced");
        }
        // Real nodes accept a transaction with no recipient and deploy its data as a contract.
        // This stub refuses every one.
        if (transaction.getTo() == null || transaction.getTo().isEmpty() || transaction.getTo().equals("0x")) {
            throw new RpcError(-32000, "contract creation is not supported here");
        }
        byte[] data = Numeric.hexStringToByteArray(transaction.getData() == null ? "" : transaction.getData());
        BigInteger gasUsed = TRANSFER_GAS;
        for (byte b : data) {
            gasUsed = gasUsed.add(BigInteger.valueOf(b == 0 ? 4 : 16));
        }
        if (transaction.getGasLimit().compareTo(gasUsed) < 0) {
            throw new RpcError(-32000, "intrinsic gas too low");
        }
        BigInteger balance = balances.getOrDefault(from, BigInteger.ZERO);
        if (balance.compareTo(transaction.getGasLimit().multiply(transaction.getGasPrice()).add(transaction.getValue())) < 0) {
            throw new RpcError(-32000, "insufficient funds for gas * price + value");
        }
        String to = transaction.getTo().toLowerCase(Locale.ROOT);
        Token token = tokens.get(to);
        String tokenTo = null;
        BigInteger tokenValue = null;
        boolean reverted = false;
        if (token != null) {
            // The contract runs: it takes no coin, and moves tokens only for a transfer it can make.
            BigInteger needed = gasUsed.add(TOKEN_TRANSFER_GAS);
            // A token call is charged a flat 30000 gas beyond the intrinsic cost rather than
            // metered execution as on a real chain. Its gasUsed can therefore differ from what the
            // real contract would use.
            gasUsed = needed.min(transaction.getGasLimit());
            String input = Numeric.toHexString(data);
            reverted = transaction.getValue().signum() != 0 || !input.startsWith(TRANSFER)
                    || input.length() != TRANSFER.length() + 128 || transaction.getGasLimit().compareTo(needed) < 0;
            if (!reverted) {
                List<Type> args = FunctionReturnDecoder.decode(input.substring(TRANSFER.length()), TRANSFER_ARGS);
                tokenTo = ((Address) args.get(0)).getValue();
                tokenValue = ((Uint256) args.get(1)).getValue();
                BigInteger held = token.balances.getOrDefault(from, BigInteger.ZERO);
                reverted = held.compareTo(tokenValue) < 0;
                if (!reverted) {
                    token.balances.put(from, held.subtract(tokenValue));
                    token.balances.merge(tokenTo, tokenValue, BigInteger::add);
                }
            }
        }
        BigInteger moved = reverted ? BigInteger.ZERO : transaction.getValue();
        balances.put(from, balance.subtract(gasUsed.multiply(transaction.getGasPrice())).subtract(moved));
        balances.merge(to, moved, BigInteger::add);
        nonces.put(from, nonce.add(BigInteger.ONE));
        String hash = Hash.sha3(hex).toLowerCase(Locale.ROOT);
        // The transaction is mined at once in a block of its own, with no pending phase, so its
        // receipt is available immediately. A real node first holds it in its pool and answers
        // null for the receipt until it is mined. The block hash in the receipt is a hash of text,
        // not of a block.
        mined.put(hash, new Mined(hash, mined.size() + 1, System.currentTimeMillis() / 1000, nonce, from, to, moved,
                transaction.getGasLimit(), transaction.getGasPrice(), gasUsed, reverted,
                reverted ? null : tokenTo, reverted ? null : tokenValue));
        return hash;
    }

    private static JsonObject receipt(Mined transaction) {
        JsonObject receipt = new JsonObject();
        receipt.addProperty("transactionHash", transaction.hash());
        receipt.addProperty("transactionIndex", "0x0");
        receipt.addProperty("blockNumber", quantity(BigInteger.valueOf(transaction.block())).getAsString());
        receipt.addProperty("blockHash", Hash.sha3String("block " + transaction.block()));
        receipt.addProperty("from", transaction.from());
        receipt.addProperty("to", transaction.to());
        receipt.addProperty("gasUsed", quantity(transaction.gasUsed()).getAsString());
        receipt.addProperty("cumulativeGasUsed", quantity(transaction.gasUsed()).getAsString());
        receipt.addProperty("effectiveGasPrice", quantity(transaction.gasPrice()).getAsString());
        receipt.add("contractAddress", JsonNull.INSTANCE);
        // Logs are always empty, even for a token transfer that took place. A real ERC-20
        // transfer's receipt carries its Transfer event log. Receipt fields such as logsBloom and
        // type are also absent.
        receipt.add("logs", new JsonArray());
        receipt.addProperty("status", transaction.reverted() ? "0x0" : "0x1");
        return receipt;
    }

    /**
     * Pays an amount of the coin (token null) or of the token with that symbol from the funding
     * account, signed and sent like any transaction.
     */
    public synchronized void fund(String address, String token, BigDecimal amount) {
        BigInteger nonce = nonces.getOrDefault(funding.getAddress(), BigInteger.ZERO);
        RawTransaction transaction = null;
        if (token == null) {
            transaction = RawTransaction.createEtherTransaction(nonce, gasPrice, TRANSFER_GAS, address,
                    Convert.toWei(amount, Convert.Unit.ETHER).toBigIntegerExact());
        }
        for (Map.Entry<String, Token> contract : tokens.entrySet()) {
            if (contract.getValue().symbol.equals(token)) {
                Function transfer = new Function("transfer", Arrays.asList(new Address(address),
                        new Uint256(amount.movePointRight(contract.getValue().decimals).toBigIntegerExact())), List.of());
                transaction = RawTransaction.createTransaction(nonce, gasPrice, BigInteger.valueOf(100000),
                        contract.getKey(), FunctionEncoder.encode(transfer));
            }
        }
        if (transaction == null) {
            throw new IllegalArgumentException(name + " has no token " + token);
        }
        try {
            send(Numeric.toHexString(TransactionEncoder.signMessage(transaction, chainId, funding)));
        } catch (RpcError e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /** The mined transactions, oldest first. */
    synchronized List<Mined> mined() {
        return new ArrayList<>(mined.values());
    }

    private static String address(JsonArray params, int index) throws RpcError {
        String address = text(params, index);
        if (!WalletUtils.isValidAddress(address)) {
            throw new RpcError(-32602, "invalid argument " + index + ": not an address");
        }
        return Numeric.prependHexPrefix(address).toLowerCase(Locale.ROOT);
    }

    private static String text(JsonArray params, int index) throws RpcError {
        if (params.size() <= index || !params.get(index).isJsonPrimitive()) {
            throw new RpcError(-32602, "missing value for required argument " + index);
        }
        return params.get(index).getAsString();
    }

    private static JsonPrimitive quantity(BigInteger value) {
        return new JsonPrimitive(Numeric.encodeQuantity(value));
    }

    /** A JSON-RPC error: its code and message. */
    static final class RpcError extends Exception {
        final int code;

        RpcError(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
