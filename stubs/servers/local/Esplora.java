// Stand-in for the Blockstream Esplora API of Bitcoin (blockstream.info/api/), as BitcoinChain
// calls it: GET address/{a} (its funded and spent sums), address/{a}/utxo, tx/{txid}, and POST tx.
// It keeps the transactions it accepted and which of their outputs are spent. A posted
// transaction is parsed with bitcoinj (main net); each input must spend an unspent output and
// satisfy its script (Script.correctlySpends, witness included; for a key-hash output, with the
// key whose hash it names), and the outputs may not be worth more than the inputs. Then it is applied, confirmed at once, and its id is the reply. The chain
// starts with an output to a funding key; fund() pays from it through the same path.
package local;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.bitcoinj.core.Address;
import org.bitcoinj.core.Coin;
import org.bitcoinj.core.ECKey;
import org.bitcoinj.core.NetworkParameters;
import org.bitcoinj.core.SegwitAddress;
import org.bitcoinj.core.Sha256Hash;
import org.bitcoinj.core.Transaction;
import org.bitcoinj.core.TransactionInput;
import org.bitcoinj.core.TransactionOutput;
import org.bitcoinj.core.TransactionWitness;
import org.bitcoinj.core.Utils;
import org.bitcoinj.core.VerificationException;
import org.bitcoinj.params.MainNetParams;
import org.bitcoinj.script.Script;
import org.bitcoinj.script.ScriptBuilder;
import org.bitcoinj.script.ScriptException;
import org.bitcoinj.script.ScriptPattern;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Esplora implements HttpHandler {
    private static final NetworkParameters NETWORK = MainNetParams.get();
    /** What the funding transactions pay the miners. */
    private static final Coin FUNDING_FEE = Coin.valueOf(2000);

    private final Map<Sha256Hash, Transaction> transactions = new LinkedHashMap<>();
    /** Every output of an accepted transaction, by "txid:index". */
    private final Map<String, TransactionOutput> outputs = new LinkedHashMap<>();
    private final Set<String> spent = new HashSet<>();
    private final ECKey funding = new ECKey();

    /**
     * The chain starts with a made-up transaction that pays 1000 BTC to a fresh funding key. It is
     * applied directly, without the checks accept makes, whereas Esplora serves the real chain,
     * which has no such output.
     */
    Esplora() {
        Transaction coinbase = new Transaction(NETWORK);
        coinbase.addInput(new TransactionInput(NETWORK, coinbase, new byte[]{0x51}));
        coinbase.addOutput(Coin.COIN.multiply(1000), SegwitAddress.fromKey(NETWORK, funding));
        apply(coinbase);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.startsWith("/api/") ? path.substring(5).split("/") : new String[0];
        if (exchange.getRequestMethod().equals("POST") && parts.length == 1 && parts[0].equals("tx")) {
            Transaction transaction = null;
            String error;
            try {
                transaction = new Transaction(NETWORK, Utils.HEX.decode(Servers.body(exchange).trim()));
                transaction.verify();
                error = accept(transaction);
            } catch (RuntimeException e) {
                error = "TX decode failed: " + e.getMessage();
            }
            if (error == null) {
                Servers.reply(exchange, 200, "text/plain", transaction.getTxId().toString());
            } else {
                Servers.reply(exchange, 400, "text/plain", "sendrawtransaction RPC error: {\"code\":-26,\"message\":\"" + error + "\"}");
            }
        } else if (parts.length == 2 && parts[0].equals("address")) {
            // mempool_stats is always all zeros here because every accepted transaction is
            // confirmed at once. Neither stats object has the tx_count field that Esplora's
            // address stats include.
            Servers.json(exchange, 200, Map.of("address", parts[1], "chain_stats", stats(parts[1]), "mempool_stats", stats(null)));
        } else if (parts.length == 3 && parts[0].equals("address") && parts[2].equals("utxo")) {
            List<Map<String, Object>> unspent = new ArrayList<>();
            for (TransactionOutput output : unspent(parts[1])) {
                // The status of each UTXO gives only confirmed: true. Esplora also gives
                // block_height, block_hash and block_time for a confirmed output.
                unspent.add(Map.of("txid", output.getParentTransactionHash().toString(), "vout", output.getIndex(),
                        "value", output.getValue().value, "status", Map.of("confirmed", true)));
            }
            Servers.json(exchange, 200, unspent);
        } else if (parts.length == 2 && parts[0].equals("tx") && transaction(parts[1]) != null) {
            Servers.json(exchange, 200, describe(transaction(parts[1])));
        } else {
            Servers.reply(exchange, 404, "text/plain", parts.length > 0 && parts[0].equals("tx") ? "Transaction not found" : "Invalid request");
        }
    }

    /** Checks a transaction and applies it; returns null when it is accepted, else why it is not. */
    private synchronized String accept(Transaction transaction) {
        Coin in = Coin.ZERO;
        for (int i = 0; i < transaction.getInputs().size(); i++) {
            TransactionInput input = transaction.getInput(i);
            String spends = input.getOutpoint().getHash() + ":" + input.getOutpoint().getIndex();
            TransactionOutput output = outputs.get(spends);
            if (output == null || spent.contains(spends)) {
                return "bad-txns-inputs-missingorspent";
            }
            Script script = output.getScriptPubKey();
            try {
                input.getScriptSig().correctlySpends(transaction, i, input.getWitness(), output.getValue(), script, Script.ALL_VERIFY_FLAGS);
            } catch (VerificationException e) {
                return "mandatory-script-verify-flag-failed (" + e.getMessage() + ")";
            }
            // For pay-to-key-hash outputs bitcoinj checks the signature with the key the input
            // shows; that key must also be the one whose hash the output names.
            byte[] key = ScriptPattern.isP2WPKH(script) ? input.getWitness().getPush(1)
                    : ScriptPattern.isP2PKH(script) ? input.getScriptSig().getChunks().get(1).data : null;
            byte[] hash = ScriptPattern.isP2WPKH(script) ? ScriptPattern.extractHashFromP2WH(script)
                    : ScriptPattern.isP2PKH(script) ? ScriptPattern.extractHashFromP2PKH(script) : null;
            if (key != null && !Arrays.equals(Utils.sha256hash160(key), hash)) {
                return "mandatory-script-verify-flag-failed (key does not match the output's key hash)";
            }
            in = in.add(output.getValue());
        }
        // Outputs worth more than the inputs are the only fee case refused here, so a zero-fee
        // transaction passes. A Bitcoin Core node behind Esplora refuses any transaction below its
        // minimum relay fee.
        if (in.isLessThan(transaction.getOutputSum())) {
            return "bad-txns-in-belowout";
        }
        apply(transaction);
        return null;
    }

    private synchronized void apply(Transaction transaction) {
        for (TransactionInput input : transaction.getInputs()) {
            spent.add(input.getOutpoint().getHash() + ":" + input.getOutpoint().getIndex());
        }
        for (TransactionOutput output : transaction.getOutputs()) {
            outputs.put(key(output), output);
        }
        transactions.put(transaction.getTxId(), transaction);
    }

    /** Pays BTC from the funding key's outputs, signed and checked like any posted transaction. */
    public synchronized void fund(String address, BigDecimal btc) {
        Address fundingAddress = SegwitAddress.fromKey(NETWORK, funding);
        Coin amount = Coin.parseCoin(btc.toPlainString());
        Transaction transaction = new Transaction(NETWORK);
        transaction.addOutput(amount, Address.fromString(NETWORK, address));
        Coin in = Coin.ZERO;
        for (TransactionOutput output : unspent(fundingAddress.toString())) {
            if (in.isLessThan(amount.add(FUNDING_FEE))) {
                transaction.addInput(output);
                in = in.add(output.getValue());
            }
        }
        transaction.addOutput(in.subtract(amount).subtract(FUNDING_FEE), fundingAddress);
        for (int i = 0; i < transaction.getInputs().size(); i++) {
            TransactionInput input = transaction.getInput(i);
            input.setWitness(TransactionWitness.redeemP2WPKH(transaction.calculateWitnessSignature(i, funding,
                    ScriptBuilder.createP2PKHOutputScript(funding), input.getValue(), Transaction.SigHash.ALL, false), funding));
        }
        String error = accept(transaction);
        if (error != null) {
            throw new IllegalStateException(error);
        }
    }

    private synchronized Transaction transaction(String txid) {
        try {
            return transactions.get(Sha256Hash.wrap(txid));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private synchronized List<TransactionOutput> outputsOf(String address) {
        List<TransactionOutput> found = new ArrayList<>();
        for (TransactionOutput output : outputs.values()) {
            if (address.equals(address(output))) {
                found.add(output);
            }
        }
        return found;
    }

    private synchronized List<TransactionOutput> unspent(String address) {
        List<TransactionOutput> unspent = outputsOf(address);
        unspent.removeIf(output -> spent.contains(key(output)));
        return unspent;
    }

    /** The satoshis an address holds. */
    public synchronized long balance(String address) {
        Map<String, Long> stats = stats(address);
        return stats.get("funded_txo_sum") - stats.get("spent_txo_sum");
    }

    /** Esplora's funded and spent counts and sums of an address (null: none). */
    private synchronized Map<String, Long> stats(String address) {
        long funded = 0, fundedSum = 0, spentCount = 0, spentSum = 0;
        for (TransactionOutput output : address == null ? List.<TransactionOutput>of() : outputsOf(address)) {
            funded++;
            fundedSum += output.getValue().value;
            if (spent.contains(key(output))) {
                spentCount++;
                spentSum += output.getValue().value;
            }
        }
        return Map.of("funded_txo_count", funded, "funded_txo_sum", fundedSum,
                "spent_txo_count", spentCount, "spent_txo_sum", spentSum);
    }

    /**
     * The reply has only txid, version, locktime, vin, vout and a bare confirmed status. Esplora
     * also gives fields such as size, weight and fee, each input's scriptsig, witness and
     * sequence, and block details in the status.
     */
    private synchronized Map<String, Object> describe(Transaction transaction) {
        List<Map<String, Object>> vin = new ArrayList<>();
        for (TransactionInput input : transaction.getInputs()) {
            Map<String, Object> in = new LinkedHashMap<>();
            in.put("txid", input.getOutpoint().getHash().toString());
            in.put("vout", input.getOutpoint().getIndex());
            in.put("is_coinbase", input.isCoinBase());
            TransactionOutput prevout = outputs.get(input.getOutpoint().getHash() + ":" + input.getOutpoint().getIndex());
            if (prevout != null) {
                in.put("prevout", output(prevout));
            }
            vin.add(in);
        }
        List<Map<String, Object>> vout = new ArrayList<>();
        for (TransactionOutput output : transaction.getOutputs()) {
            vout.add(output(output));
        }
        Map<String, Object> described = new LinkedHashMap<>();
        described.put("txid", transaction.getTxId().toString());
        described.put("version", transaction.getVersion());
        described.put("locktime", transaction.getLockTime());
        described.put("vin", vin);
        described.put("vout", vout);
        described.put("status", Map.of("confirmed", true));
        return described;
    }

    private static Map<String, Object> output(TransactionOutput output) {
        Map<String, Object> described = new LinkedHashMap<>();
        described.put("scriptpubkey", Utils.HEX.encode(output.getScriptBytes()));
        String address = address(output);
        if (address != null) {
            described.put("scriptpubkey_address", address);
        }
        described.put("value", output.getValue().value);
        return described;
    }

    private static String address(TransactionOutput output) {
        try {
            return output.getScriptPubKey().getToAddress(NETWORK, true).toString();
        } catch (ScriptException e) {
            return null;
        }
    }

    private static String key(TransactionOutput output) {
        return output.getParentTransactionHash() + ":" + output.getIndex();
    }
}
