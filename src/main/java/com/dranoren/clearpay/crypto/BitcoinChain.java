/*
 * Builds, signs and broadcasts mainnet Bitcoin payments from one app-held key, using a public
 * block-explorer HTTP API for all chain data. The key is fetched from the app's key client on each
 * use and turned into a native SegWit address. That address is the basis for the balance query,
 * the unspent-output lookup and the change output. `sendBTC` runs a fixed order of steps: it
 * fetches spendable outputs through `UTXO.getUTXO`, picks enough of them to cover amount plus fee,
 * adds outputs and inputs, signs each input, verifies the transaction and posts its hex. It
 * reports the broadcast result through the callback.
 */
package com.dranoren.clearpay.crypto;

import android.util.Log;

import com.dranoren.clearpay.BaseApplication;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import org.bitcoinj.core.Address;
import org.bitcoinj.core.Coin;
import org.bitcoinj.core.ECKey;
import org.bitcoinj.core.NetworkParameters;
import org.bitcoinj.core.SegwitAddress;
import org.bitcoinj.core.Sha256Hash;
import org.bitcoinj.core.Transaction;
import org.bitcoinj.core.TransactionInput;
import org.bitcoinj.core.TransactionOutPoint;
import org.bitcoinj.core.TransactionWitness;
import org.bitcoinj.core.Utils;
import org.bitcoinj.crypto.TransactionSignature;
import org.bitcoinj.params.MainNetParams;
import org.bitcoinj.script.Script;
import org.bitcoinj.script.ScriptBuilder;
import org.bitcoinj.script.ScriptPattern;
import org.bouncycastle.util.encoders.Hex;
import org.json.JSONArray;
import org.json.JSONObject;

public class BitcoinChain {

    private static final String TAG = "BitcoinChain";
    private static final NetworkParameters NETWORK = MainNetParams.get();
    /**
     * Lazily created by `getInstance` and reused afterwards. Every field here is static, so the
     * instance carries no state of its own.
     */
    private static BitcoinChain instance = null;

    /**
     * Each request appends a path to this base: "address/<addr>" for the balance,
     * "address/<addr>/utxo" and "tx/<txid>" for the outputs, and "tx" for the broadcast.
     */
    private static final String API_URL = "https://blockstream.info/api/";

    /**
     * Logging the address here already derives the key, so building an instance needs the app's
     * key client to be ready.
     */
    public BitcoinChain() {
        Log.d(TAG, "Creating BitcoinChain instance");
        Log.d(TAG, "Bitcoin Wallet Address: " + this.getAddress());
    }

    public static BitcoinChain getInstance() {
        Log.d(TAG, "Getting BitcoinChain instance");
        if(instance == null) {
            instance = new BitcoinChain();
        }
        return instance;
    }

    /**
     * Takes the first 64 hex characters (32 bytes) of the stored "btcWallet" secret as the raw
     * private key. Every caller that needs the address or a signature goes through here, so the
     * secret is read again on each call.
     */
    private static ECKey getKey() {
        Log.d(TAG, "Getting key object");
        byte[] privateKeyHex = Hex.decode(BaseApplication.getInstance().getKeyClient().getAppKeys("btcWallet", 0).getKeys().getSecretKey().getAsHexString().substring(0, 64));
        ECKey key = ECKey.fromPrivate(privateKeyHex);
        // The decoded bytes are zeroed once the key object holds the value; the returned key stays
        // usable.
        Arrays.fill(privateKeyHex, (byte)0 );
        return key;
    }

    /**
     * Derives the P2WPKH (bech32) address on mainnet from the key. Balance, UTXO and change logic
     * all depend on this same address.
     */
    public static String getAddress() {
        Log.d(TAG, "Getting bitcoin address");
        return SegwitAddress.fromKey(NETWORK, getKey()).toString();
    }

    public static Double getBalance() {
        return getBalance(true);
    }

    /**
     * Sums funded minus spent output values from the explorer's chain stats, and optionally from
     * its mempool stats. Returns BTC as a double, or NaN after every attempt fails or the wait is
     * interrupted.
     */
    public static Double getBalance(boolean withMemPool) {
        Log.d(TAG, "Getting bitcoin balance");

        // Up to 5 attempts with doubling waits between them: 1000, 2000, 4000 and 8000 ms, so at
        // most four sleeps.
        int retryCount = 5;
        int delay = 1000;


        for (int i = 0; i < retryCount; i++) {
            try {
                URL url = new URL(API_URL + "address/" + getAddress());
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                int responseCode = urlConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder response = new StringBuilder();
                    String inputLine;

                    while ((inputLine = reader.readLine()) != null) {
                        response.append(inputLine);
                    }
                    reader.close();

                    JsonObject jsonResponse = JsonParser.parseString(response.toString()).getAsJsonObject();
                    JsonObject chainStats = jsonResponse.getAsJsonObject("chain_stats");
                    // Values are in satoshis. For example, funded 150000000 and spent 50000000
                    // give a confirmed 100000000.
                    long confirmedBalance = chainStats.get("funded_txo_sum").getAsLong() - chainStats.get("spent_txo_sum").getAsLong();

                    long totalBalance = confirmedBalance;

                    if(withMemPool) {
                        // Fetch unconfirmed transactions (from mempool)
                        JsonObject mempoolStats = jsonResponse.getAsJsonObject("mempool_stats");
                        // This can be negative when the pending spends outweigh the pending
                        // receipts, which lowers the total.
                        long unconfirmedBalance = mempoolStats.get("funded_txo_sum").getAsLong() - mempoolStats.get("spent_txo_sum").getAsLong();
                        totalBalance += unconfirmedBalance;
                    }

                    // Converts satoshis to BTC: 100000000 / 1e8 = 1.0.
                    double btcBalance = totalBalance / 1e8;
                    return btcBalance;
                } else {
                    Log.e(TAG, "API Error: " + responseCode);
                    // A non-200 status is thrown so that it goes through the same catch and retry
                    // path as network and parse errors.
                    throw new Exception("HTTP Error: " + responseCode);
                }
            } catch (Exception e) {
                Log.e(TAG, "Error getting bitcoin balance: " + e.getMessage());

                // After the last attempt there is no sleep, and the loop falls through to NaN.
                if (i < retryCount - 1) {
                    Log.d(TAG, "Retrying in " + delay + "ms...");
                    try {
                        Thread.sleep(delay);
                        delay *= 2; // Exponential backoff
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt();
                        // The interrupt flag is restored before returning, so callers can still
                        // see it.
                        return Double.NaN;
                    }
                } else {
                    Log.e(TAG, "Max retries reached. Aborting.");
                }
            }
        }

        return Double.NaN;
    }

    /**
     * `amount` and an optional `fee` are BTC decimal strings. An empty `fee` switches to
     * size-based estimation. Exceptions thrown before the broadcast block, from parsing, address
     * checks or `verify`, reach the caller and the callback is not invoked.
     */
    public static void sendBTC(String address, String amount, String fee, Function<Boolean, Void> callback) {
        Log.d(TAG, "Sending " + amount + "btc to " + address);

        ECKey key = getKey();

        Coin sendAmount = Coin.parseCoin(amount);

        List<UTXO> all_utxo = UTXO.getUTXO();

        Address toAddress = Address.fromString(NETWORK, address);
        Address fromAddress = Address.fromString(NETWORK, getAddress());

        List<UTXO> utxo = new ArrayList<>();

        Coin totalUTXOValue = Coin.ZERO;
        Coin calculatedFee = Coin.ZERO;
        boolean useCustomFee = false;

        if(!fee.isEmpty()) {
            useCustomFee = true;
            calculatedFee = Coin.parseCoin(fee);
        }

        int numberOfUTXOs = 0;
        // Estimated rate of 10 satoshis per byte, used only when no custom fee is given.
        BigDecimal feePerByte = new BigDecimal("10");

        for (UTXO utxo_i : all_utxo) {
            utxo.add(utxo_i);
            totalUTXOValue = totalUTXOValue.add(utxo_i.getValue());

            if(!useCustomFee) {
                numberOfUTXOs += 1;
                int inputSize = 148;
                int outputSize = 34;
                // A rough size of 10 bytes plus 148 per input plus two 34-byte outputs. One input
                // gives 226 bytes and a fee of 2260 sat; two inputs give 374 bytes and 3740 sat.
                int txSize = 10 + (inputSize * numberOfUTXOs) + (outputSize * 2);
                calculatedFee = Coin.valueOf(feePerByte.multiply(BigDecimal.valueOf(txSize)).longValue());
            }

            // Outputs are taken in API order until their total is strictly greater than amount
            // plus fee.
            if(totalUTXOValue.isGreaterThan(sendAmount.add(calculatedFee))) {
                break;
            }
        }

        // An exact match with amount plus fee passes this check and goes on with zero change.
        if(totalUTXOValue.isLessThan(sendAmount.add(calculatedFee))) {
            Log.d(TAG, "Insufficient UTXOs to cover the transaction.");
            callback.apply(false);
            return;
        }

        Transaction transaction = new Transaction(NETWORK);

        transaction.addOutput(sendAmount, toAddress);

        Coin change = totalUTXOValue.subtract(sendAmount).subtract(calculatedFee);

        // Change below the dust limit, or zero, gets no output, so that remainder is left to the
        // miner as extra fee.
        if (change.isGreaterThan(Coin.ZERO) && !change.isLessThan(Transaction.MIN_NONDUST_OUTPUT)) {
            transaction.addOutput(change, fromAddress);
        }

        Log.e(TAG, "FEE IS : " + calculatedFee.getValue());
        // Inputs are added in the same order as `utxo`, which lets the signing loop pair input i
        // with `utxo.get(i)`.
        for (UTXO utxo_i : utxo) {
            Coin value = utxo_i.getValue();
            byte[] scriptBytes = utxo_i.getScript().getProgram();
            TransactionOutPoint outPoint = new TransactionOutPoint(NETWORK, utxo_i.getIndex(), utxo_i.getHash());
            transaction.addInput(new TransactionInput(NETWORK, transaction, scriptBytes, outPoint, value));
        }

        // Only P2WPKH and P2PKH outputs are signed, each with SIGHASH_ALL.
        for (int i = 0; i < transaction.getInputs().size(); i++) {
            Script scriptPubKey = utxo.get(i).getScript();

            if (ScriptPattern.isP2WPKH(scriptPubKey)) {
                // A P2WPKH scriptPubKey is OP_0 followed by a 20-byte push. Bytes 2 to 22 are the
                // pubkey hash, and the P2PKH script built from them serves as the witness script
                // code, signed together with the input value.
                Script p2pkhScript = ScriptBuilder.createP2PKHOutputScript(Arrays.copyOfRange(scriptPubKey.getProgram(), 2, 22));
                Sha256Hash sigHashSegWit = transaction.hashForWitnessSignature(
                        i,
                        p2pkhScript,
                        utxo.get(i).getValue(),
                        Transaction.SigHash.ALL,
                        false
                );

                ECKey.ECDSASignature sig = key.sign(sigHashSegWit);
                TransactionSignature txSig = new TransactionSignature(sig, Transaction.SigHash.ALL, false);

                // SegWit inputs must have an empty scriptSig; the signature and public key go into
                // the witness instead.
                transaction.getInput(i).clearScriptBytes();
                TransactionWitness wit = new TransactionWitness(2);
                wit.setPush(0, txSig.encodeToBitcoin());
                wit.setPush(1, key.getPubKey());
                transaction.getInput(i).setWitness(wit);
            } else if (ScriptPattern.isP2PKH(scriptPubKey)) {
                Sha256Hash sigHash = transaction.hashForSignature(i, scriptPubKey, Transaction.SigHash.ALL, false);
                ECKey.ECDSASignature sig = key.sign(sigHash);
                TransactionSignature txSig = new TransactionSignature(sig, Transaction.SigHash.ALL, false);
                transaction.getInput(i).setScriptSig(ScriptBuilder.createInputScript(txSig, key));
            }
        }

        // Throws on structural problems before anything is sent.
        transaction.verify();
        // The explorer's tx endpoint takes the raw transaction as a hex text body.
        String txHex = Utils.HEX.encode(transaction.bitcoinSerialize());

        try {
            URL url = new URL(API_URL + "tx");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/plain");
            connection.setDoOutput(true);

            try (OutputStream os = connection.getOutputStream()) {
                os.write(txHex.getBytes());
                os.flush();
            }

            int responseCode = connection.getResponseCode();
            // The broadcast counts as a success only when the response is HTTP 200. Exceptions in
            // this block are logged and the callback gets false.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                Log.d(TAG, "Transaction successfully sent!");
                callback.apply(true);
            } else {
                Log.e(TAG, "Error broadcasting transaction. Response Code: " + responseCode);
                callback.apply(false);
            }

        } catch (MalformedURLException e) {
            Log.e(TAG, "Invalid URL. Check the API URL format.");
            e.printStackTrace();
            callback.apply(false);
        } catch (Exception e) {
            Log.e(TAG, "An unexpected error occurred.");
            e.printStackTrace();
            callback.apply(false);
        }
    }




    /**
     * One spendable output: its funding transaction hash, output index, value and locking script.
     * The locking script decides how `sendBTC` signs the input that spends it.
     */
    static class UTXO {

        private final Sha256Hash hash;
        private final long index;
        private final Coin value;
        private final Script scriptPubKey;

        public UTXO(Sha256Hash hash, long index, Coin value, Script scriptPubKey) {
            this.hash = hash;
            this.index = index;
            this.value = value;
            this.scriptPubKey = scriptPubKey;
        }

        public Sha256Hash getHash() {
            return hash;
        }

        public long getIndex() {
            return index;
        }

        public Coin getValue() {
            return value;
        }

        public Script getScript() {
            return scriptPubKey;
        }

        /**
         * Lists the address's unspent outputs, then makes one extra request per output to read its
         * scriptPubKey from the full transaction. Any failure stops the loop and returns only the
         * outputs collected so far, which may be an empty list.
         */
        public static List<UTXO> getUTXO() {
            List<UTXO> utxoList = new ArrayList<>();

            try {
                String address = BitcoinChain.getAddress();

                URL url = new URL(API_URL + "address/" + address + "/utxo");
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");

                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder response = new StringBuilder();
                String line;

                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
                reader.close();

                // Parse the JSON response
                JSONArray utxoArray = new JSONArray(response.toString());

                for (int i = 0; i < utxoArray.length(); i++) {
                    JSONObject obj = utxoArray.getJSONObject(i);
                    String txid = obj.getString("txid");
                    int vout = obj.getInt("vout");
                    long value = obj.getLong("value");

                    // Fetch the transaction details to get the scriptPubKey
                    URL txUrl = new URL(API_URL + "tx/" + txid);
                    HttpURLConnection txConnection = (HttpURLConnection) txUrl.openConnection();
                    txConnection.setRequestMethod("GET");

                    BufferedReader txReader = new BufferedReader(new InputStreamReader(txConnection.getInputStream()));
                    StringBuilder txResponse = new StringBuilder();
                    String txLine;

                    while ((txLine = txReader.readLine()) != null) {
                        txResponse.append(txLine);
                    }
                    txReader.close();

                    JSONObject txData = new JSONObject(txResponse.toString());
                    // `vout` is the output's position in the funding transaction, used as an index
                    // into that transaction's "vout" array.
                    String scriptPubKeyHex = txData.getJSONArray("vout").getJSONObject(vout).getString("scriptpubkey");

                    // Convert scriptPubKey from hex to bytes
                    byte[] scriptPubKeyBytes = Utils.HEX.decode(scriptPubKeyHex);
                    Script scriptPubKey = new Script(scriptPubKeyBytes);

                    // Create and add the UTXO object to the list
                    UTXO utxo = new UTXO(Sha256Hash.wrap(txid), vout, Coin.valueOf(value), scriptPubKey);
                    utxoList.add(utxo);

                }
            } catch (Exception e) {
                Log.e(TAG, "Error fetching UTXO: " + e.getMessage());
            }

            return utxoList;
        }

    }

}
