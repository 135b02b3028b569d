/*
 * Sends ether and ERC-20 token transfers on Ethereum mainnet, and reads ether and token balances,
 * through one web3j HTTP client built in the constructor. Both send methods follow the same chain:
 * read the sender's nonce and the node's gas price, build a raw transaction with a fixed gas
 * limit, sign it, broadcast it, then poll for the receipt and pass its status to the caller's
 * callback. Token balances come from an eth_call of balanceOf, whose uint256 result is scaled by
 * the token's decimals. Credentials come from an app key, are stored as an encrypted wallet file
 * under the app files directory, and are cached in BaseApplication. Every network step blocks the
 * calling thread on get().
 */
package com.dranoren.clearpay.crypto;

import android.content.Context;
import android.util.Log;

import com.dranoren.clearpay.BaseApplication;
import com.dranoren.dlt.DidKeys;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.Provider;
import java.security.Security;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.function.Function;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.web3j.abi.FunctionEncoder;
import org.web3j.abi.FunctionReturnDecoder;
import org.web3j.abi.TypeReference;
import org.web3j.abi.datatypes.Address;
import org.web3j.abi.datatypes.Bool;
import org.web3j.abi.datatypes.Type;
import org.web3j.abi.datatypes.generated.Uint256;
import org.web3j.crypto.CipherException;
import org.web3j.crypto.Credentials;
import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.RawTransaction;
import org.web3j.crypto.TransactionEncoder;
import org.web3j.crypto.WalletUtils;
import org.web3j.protocol.Web3j;
import org.web3j.protocol.core.DefaultBlockParameterName;
import org.web3j.protocol.core.methods.request.Transaction;
import org.web3j.protocol.core.methods.response.EthCall;
import org.web3j.protocol.core.methods.response.EthGasPrice;
import org.web3j.protocol.core.methods.response.EthGetBalance;
import org.web3j.protocol.core.methods.response.EthGetTransactionCount;
import org.web3j.protocol.core.methods.response.EthGetTransactionReceipt;
import org.web3j.protocol.core.methods.response.EthSendTransaction;
import org.web3j.protocol.core.methods.response.TransactionReceipt;
import org.web3j.protocol.core.methods.response.Web3ClientVersion;
import org.web3j.protocol.http.HttpService;
import org.web3j.tx.ChainIdLong;
import org.web3j.tx.TransactionManager;
import org.web3j.utils.Convert;
import org.web3j.utils.Numeric;

public class ERC20Token {

    private final static String TAG = "ERC20Token";
    /**
     * Single JSON-RPC client used by every balance read and every send in this class.
     */
    private final Web3j web3;
    /**
     * Subdirectory of the app files directory that holds the encrypted wallet file.
     */
    private final static String directoryName = "erc20";
    private final boolean isTest = false;
    /**
     * Set to 1 while a delete-and-regenerate retry of an unreadable wallet file is in progress,
     * which stops getCredentials(String, String) from recursing a second time.
     */
    private int retryCredentials = 0;

    /**
     * The Bouncy Castle provider is registered here, before any signing or wallet-file work, so
     * those later calls find the library's provider instead of the platform's own "BC" provider.
     */
    public ERC20Token()
    {
        // Every RPC made by this class goes to this one endpoint.
        String url = "https://mainnet.infura.io/v3/YOUR_INFURA_PROJECT_ID";

        //Intialize web3j client
        web3 = Web3j.build(new HttpService(url));

        // Setup Bouncy Castle
        setupBouncyCastle();

    }

    /**
     * Sends value ether to address and reports the outcome through function: true only when the
     * transaction was mined with status OK, and false when any step throws. Each RPC blocks on
     * get(), so the call lasts as long as receipt polling does.
     */
    public void sendEthTransaction(Credentials credentials, String address, double value, Function<Boolean, Void> function){
        try{
            // get the nonce
            BigInteger nonce = getNonce(credentials.getAddress());
            // The nonce is the account's transaction count at the latest block, so a transaction
            // from the same account that is still pending is not counted, and a second send made
            // before it is mined gets the same nonce.
            Log.d(TAG, "createCustomTransaction: nonce: " + nonce);
            // get gas price
            BigInteger gasPrice = web3.ethGasPrice().sendAsync().get().getGasPrice();
            Log.d(TAG, "Gas price: " + gasPrice);
            // get gas limit
            BigInteger gasLimit = BigInteger.valueOf(71000);
            // The gas limit is a fixed constant, not an estimate from the node; token transfers
            // use the same value.
            Log.d(TAG, "Gas limit: " + gasLimit);
            //build the raw transaction
            RawTransaction transferTransaction =
                    RawTransaction.createEtherTransaction(
                            nonce,
                            gasPrice,
                            gasLimit,
                            address,
                            Convert.toWei(String.valueOf(value), Convert.Unit.ETHER).toBigInteger());
            // Going through String.valueOf lets Convert.toWei parse the double's decimal text, so
            // 0.5 ether becomes 500000000000000000 wei; toBigInteger drops any digits beyond 18
            // decimals.
            Log.d(TAG, "createCustomTransaction: GasPrice: " + transferTransaction.getGasPrice());
            Log.d(TAG, "createCustomTransaction: GasLimit: " + transferTransaction.getGasLimit());
            Log.d(TAG, "createCustomTransaction: Value: " + transferTransaction.getValue());
            Log.d(TAG, "createCustomTransaction: ToAddress: " + transferTransaction.getTo());
            //compile transaction into hexValue
            String hexValue = signTransaction(transferTransaction, credentials);
            //send the transaction and process the transaction receipt
            String transactionHash = sendTransaction(hexValue);
            // The callback receives the receipt status here, or false from the catch below when
            // any earlier step throws.
            boolean status = processTransactionReceipt(transactionHash);
            function.apply(status);
        }catch (Exception e){
            Log.e(TAG, "Something went wrong", e);
            function.apply(false);
        }
    }

    /**
     * Like sendEthTransaction, any exception is caught and reported as false through the
     * callback.
     */
    public void sendClearTokenTransaction(Credentials credentials, String tokenAddress, String address, double value, Function<Boolean, Void> function) {
        try{
            // Confirm connection client
            Web3ClientVersion clientVersion = web3.web3ClientVersion().sendAsync().get();
            // The client-version request works as a connectivity check: if the node answers with
            // an error, no transaction is built and false is reported.
            if (!clientVersion.hasError()) {
                // Get the next available transaction number (nonce) for the transaction
                EthGetTransactionCount ethGetTransactionCount =
                        web3.ethGetTransactionCount(
                                credentials.getAddress(), DefaultBlockParameterName.LATEST)
                                .sendAsync()
                                .get();

                // Same nonce source as getNonce, the transaction count at the latest block.
                BigInteger nonce = ethGetTransactionCount.getTransactionCount();
                Log.d(TAG, "Nonce: " + nonce);
                // The amount is converted to the token's smallest unit with the decimals its balance
                // is read with: 8 for GALA, 6 for USDT, 18 for the others
                BigInteger weiConversion = new BigDecimal(String.valueOf(value)).movePointRight(tokenAddress.equals("0xd1d2Eb1B1e90B638588728b4130137D262C87cae") ? 8
                        : tokenAddress.equals("0xdAC17F958D2ee523a2206206994597C13D831ec7") ? 6 : 18).toBigInteger();
                // Worked example: value 1.5 with 6 decimals gives 1500000, and with 18 decimals
                // gives 1500000000000000000. toBigInteger truncates anything below one base unit,
                // so 0.0000001 (text "1.0E-7") at 6 decimals becomes 0.1 and then 0.
                Log.d(TAG, "Amount to transfer in Wei: " + weiConversion);
                // Create a transaction object using the address of the
                // recipient and the amount to transfer in Wei
                org.web3j.abi.datatypes.Function transferFunction = getTransferFunction(address, weiConversion);
                // The call data encodes transfer(address,uint256). The raw transaction below goes
                // to the token contract with zero ether value, and the recipient appears only
                // inside this data.
                String txData = FunctionEncoder.encode(transferFunction);
                // Get the price per gas and the gas limit
                BigInteger gasPrice = web3.ethGasPrice().sendAsync().get().getGasPrice();
                Log.d(TAG, "Gas price: " + gasPrice);
                // Same fixed gas limit as the ether send.
                BigInteger gasLimit = BigInteger.valueOf(71000);
                Log.d(TAG, "Gas limit: " + gasLimit);
                // Create the transaction object
                RawTransaction etherTransaction =
                        RawTransaction.createTransaction(
                                nonce,
                                gasPrice,
                                gasLimit,
                                tokenAddress,
                                txData);
                // Sign and convert the transaction to hex
                String hexValue = signTransaction(etherTransaction, credentials);
                // Send the transaction and process the transaction receipt
                String transactionHash = sendTransaction(hexValue);
                // Same outcome rule as the ether send: true only for a mined receipt whose status
                // is OK.
                boolean status = processTransactionReceipt(transactionHash);
                function.apply(status);
            } else {
                Log.e(TAG, "clientVersion error: " + clientVersion.getError());
                function.apply(false);
            }
        }catch (Exception e){
            Log.e(TAG, "Something went wrong sending ClearTOKEN", e);
            function.apply(false);
        }
    }

    /**
     * Returns the token balance of address in whole token units. It returns -1.0 when the node
     * reports a client-version error or when the eth_call fails. Exceptions from the
     * client-version request itself propagate to the caller.
     */
    public Double getBalanceOfToken(String address, String tokenAddress) throws ExecutionException, InterruptedException {
        // Confirm connection client
        Web3ClientVersion clientVersion = web3.web3ClientVersion().sendAsync().get();

        if (!clientVersion.hasError()) {
            // Get the token balance
            org.web3j.abi.datatypes.Function balanceOfFunction = getBalanceOfFunction(address);
            String txData = FunctionEncoder.encode(balanceOfFunction);
            // The read-only call goes from the queried address to the token contract, so nothing
            // is signed or broadcast.
            Transaction transaction = createEthCallTransaction(address, tokenAddress, txData);
            EthCall ethCall = sendEthCall(transaction);
            // A null ethCall means sendEthCall caught an exception and has already shown a toast.
            return ethCall != null ? ethCallToDouble(ethCall.getValue(), balanceOfFunction, tokenAddress) : -1.0;
        } else {
            Log.e(TAG, "clientVersion error: " + clientVersion.getError());
            return -1.0;
        }
    }

    /**
     * Failures here return 0.0 plus a toast, so a zero balance cannot be told apart from a failed
     * read, unlike the token path's -1.0.
     */
    public Double getBalanceOfEth(String address) {
        try{
            EthGetBalance balanceWei = web3.ethGetBalance(address, DefaultBlockParameterName.LATEST).sendAsync().get();
            // Wei are converted to ether, e.g. 2500000000000000000 wei gives 2.5; doubleValue
            // keeps only about 15 to 17 significant digits.
            return Convert.fromWei(balanceWei.getBalance().toString(), Convert.Unit.ETHER).doubleValue();
        }catch (ExecutionException | InterruptedException | RuntimeException e){
            Log.e(TAG, "Something went wrong getting ETH balance", e);
            BaseApplication.getInstance().threadSafeToast("Something went wrong getting ETH balance. Try reloading the page.");
            return 0.0;
        }
    }

    /**
     * Signs with the Ethereum mainnet chain id (1), matching the client URL, so the encoded
     * transaction is bound to that chain.
     */
    private String signTransaction(RawTransaction transaction, Credentials credentials){
        byte[] signedMessage = TransactionEncoder.signMessage(transaction, ChainIdLong.MAINNET, credentials);
        // Numeric.toHexString adds the 0x prefix, which is the form eth_sendRawTransaction
        // accepts.
        String hexValue = Numeric.toHexString(signedMessage);
        Log.d(TAG, "createCustomTransaction: hexValue: " + hexValue);
        return hexValue;
    }

    /**
     * The hash is returned whether or not the reply carries an error. The error itself is only
     * logged and shown as a toast.
     */
    private String sendTransaction(String hexValue) throws ExecutionException, InterruptedException {
        EthSendTransaction response = web3.ethSendRawTransaction(hexValue).sendAsync().get();
        String transactionHash = response.getTransactionHash();
        if(response.hasError()){
            Log.d(TAG, "createCustomTransaction: Transaction error message: " + response.getError().getMessage());
            BaseApplication.getInstance().threadSafeToast(response.getError().getMessage());
            Log.d(TAG, "createCustomTransaction: Transaction error data: " + response.getError().getData());
        }
        Log.d(TAG, "createCustomTransaction: Transaction JSON-RPC" + response.getJsonrpc());
        Log.d(TAG, "createCustomTransaction: Transaction result: " + response.getResult());
        Log.d(TAG, "createCustomTransaction: Transaction hash: " + response.getTransactionHash());
        return transactionHash;
    }

    /**
     * Polls for the receipt until it is mined, the RPC reports an error, or the polling attempts
     * run out. It returns true only for a mined receipt whose status is OK.
     */
    private boolean processTransactionReceipt(String transactionHash) throws ExecutionException, InterruptedException {
        // One fetch happens before the loop and the counter starts at 1, so the total number of
        // fetches is at most DEFAULT_POLLING_ATTEMPTS_PER_TX_HASH.
        EthGetTransactionReceipt ethGetTransactionReceipt =
                web3.ethGetTransactionReceipt(transactionHash)
                        .sendAsync()
                        .get();
        for (int attempt = 1; attempt < TransactionManager.DEFAULT_POLLING_ATTEMPTS_PER_TX_HASH
                && !ethGetTransactionReceipt.hasError()
                && !ethGetTransactionReceipt.getTransactionReceipt().isPresent(); attempt++) {
            // Each retry first sleeps for DEFAULT_POLLING_FREQUENCY milliseconds, so the thread
            // can be blocked for roughly the attempt count times that interval.
            Thread.sleep(TransactionManager.DEFAULT_POLLING_FREQUENCY);
            ethGetTransactionReceipt = web3.ethGetTransactionReceipt(transactionHash).sendAsync().get();
        }
        Log.d(TAG, "transactionReceipt: " + "Receipt result:" + ethGetTransactionReceipt.getResult());

        if(ethGetTransactionReceipt.hasError()){
            Log.d(TAG, "transactionReceipt: " + "Error: " + ethGetTransactionReceipt.getError().getMessage());
            return false;
        }
        // getTransactionReceipt wraps getResult in an Optional, so either check means a receipt is
        // present and the getters below read that same object.
        if(ethGetTransactionReceipt.getResult() != null || ethGetTransactionReceipt.getTransactionReceipt().isPresent()){
            Log.d(TAG, "transactionReceipt: " + "Block hash: " + ethGetTransactionReceipt.getTransactionReceipt().get().getBlockHash());
            Log.d(TAG, "transactionReceipt: " + "Root: " + ethGetTransactionReceipt.getResult().getRoot());
            Log.d(TAG, "transactionReceipt: " + "Contract address: " + ethGetTransactionReceipt.getResult().getContractAddress());
            Log.d(TAG, "transactionReceipt: " + "From: " + ethGetTransactionReceipt.getResult().getFrom());
            Log.d(TAG, "transactionReceipt: " + "To: " + ethGetTransactionReceipt.getResult().getTo());
            Log.d(TAG, "transactionReceipt: " + "Block hash: " + ethGetTransactionReceipt.getResult().getBlockHash());
            Log.d(TAG, "transactionReceipt: " + "Block number: " + ethGetTransactionReceipt.getResult().getBlockNumber());
            Log.d(TAG, "transactionReceipt: " + "Block number raw: " + ethGetTransactionReceipt.getResult().getBlockNumberRaw());
            Log.d(TAG, "transactionReceipt: " + "Gas used: " + ethGetTransactionReceipt.getResult().getGasUsed());
            Log.d(TAG, "transactionReceipt: " + "Gas used raw: " + ethGetTransactionReceipt.getResult().getGasUsedRaw());
            Log.d(TAG, "transactionReceipt: " + "Cumulative gas used: " + ethGetTransactionReceipt.getResult().getCumulativeGasUsed());
            Log.d(TAG, "transactionReceipt: " + "Cumulative gas used raw: " + ethGetTransactionReceipt.getResult().getCumulativeGasUsedRaw());
            Log.d(TAG, "transactionReceipt: " + "Transaction hash: " + ethGetTransactionReceipt.getResult().getTransactionHash());
            Log.d(TAG, "transactionReceipt: " + "Transaction index: " + ethGetTransactionReceipt.getResult().getTransactionIndex());
            Log.d(TAG, "transactionReceipt: " + "Transaction index raw: " + ethGetTransactionReceipt.getResult().getTransactionIndexRaw());
            Log.d(TAG, "transactionReceipt: " + "JSON-RPC response: " + ethGetTransactionReceipt.getJsonrpc());
        }
        // A receipt that is still missing after polling maps to false through orElse, the same as
        // a mined receipt with a failed status.
        return ethGetTransactionReceipt.getTransactionReceipt().map(TransactionReceipt::isStatusOK).orElse(false);
    }

    /**
     * Decodes the returned hex against the function's uint256 output and scales it by the token's
     * decimals. An empty decode, such as a call that returned no data, gives 0.0.
     */
    private double ethCallToDouble(String value, org.web3j.abi.datatypes.Function function, String tokenAddress){
        List<Type> response = FunctionReturnDecoder.decode(value, function.getOutputParameters());
        if(response.isEmpty()){
            return 0.0;
        }
        final Uint256 targetValue = (Uint256) response.get(0);

        // These tokens use 8 and 6 decimals instead of the ether denomination
        if(tokenAddress.equals("0xd1d2Eb1B1e90B638588728b4130137D262C87cae")){
            // Example: a raw value of 150000000 divided by 10^8 gives 1.5.
            return Double.parseDouble(targetValue.getValue().toString()) / 100000000;
        }else if(tokenAddress.equals("0xdAC17F958D2ee523a2206206994597C13D831ec7")){
            // Example: a raw value of 2500000 divided by 10^6 gives 2.5.
            return Double.parseDouble(targetValue.getValue().toString()) / 1000000;
        }
        // Any other token is scaled by 10^18, so 1500000000000000000 gives 1.5.
        return Convert.fromWei(targetValue.getValue().toString(), Convert.Unit.ETHER).doubleValue();
    }

    /**
     * Decodes the first output as a Bool and treats an empty response as false.
     */
    private Bool ethCallToBool(String value, org.web3j.abi.datatypes.Function function){
        List<Type> response = FunctionReturnDecoder.decode(value, function.getOutputParameters());
        if(response.isEmpty()){
            return new Bool(false);
        }
        return (Bool)response.get(0);
    }

    /**
     * Returns null instead of throwing when the call fails with an execution or interrupt
     * exception, and shows a toast in that case. Runtime exceptions are not caught here.
     */
    private EthCall sendEthCall(Transaction transaction) {
        // Response definition
        EthCall ethCall = null;
        try {
            // Send the `ethCall` function to the etherum network
            ethCall = web3.ethCall(transaction, DefaultBlockParameterName.LATEST).sendAsync().get();
        } catch (ExecutionException | InterruptedException e) {
            Log.e(TAG, "Something went wrong with ethCall", e);
            BaseApplication.getInstance().threadSafeToast("Something went wrong. Try refreshing the page");
        }
        return ethCall;
    }

    private Transaction createEthCallTransaction(String fromAddress, String tokenAddress, String txData){
        return Transaction.createEthCallTransaction(fromAddress, tokenAddress, txData);
    }

    /**
     * Puts the library's Bouncy Castle provider first in place of a registered "BC" provider of a
     * different class. Nothing changes when no "BC" provider is registered, or when the registered
     * one is already this class.
     */
    private void setupBouncyCastle(){
        final Provider provider = Security
                .getProvider("BC");

        if(provider == null){
            return;
        }
        if(provider.getClass().equals(BouncyCastleProvider.class)){
            return;
        }

        //remove android BC and replace with Web3j's bouncy castle
        Security.removeProvider("BC");
        // Position 1 is consulted first, so algorithm lookups find this provider before any other.
        Security.insertProviderAt(new BouncyCastleProvider(), 1);
    }

    /**
     * Blocks until the node returns the number of transactions sent from address as of the latest
     * block.
     */
    private BigInteger getNonce(String address) throws Exception {
        return web3.ethGetTransactionCount(address, DefaultBlockParameterName.LATEST).sendAsync().get().getTransactionCount();
    }

    /**
     * Returns cached credentials when BaseApplication holds some. Otherwise it derives key bytes
     * and a password from the app key "erc20Wallet", loads the wallet file from the erc20
     * directory or creates one, then caches and returns the result. It returns null when the
     * directory cannot be created or loading fails.
     */
    public Credentials getCredentials(Context context){
        Credentials credentials = BaseApplication.getCredentials();
        if(credentials != null){
            return credentials;
        }
        // Generate keys for ERC20 gen file location
        DidKeys erc20KeyPairs = BaseApplication.getInstance().getKeyClient().getAppKeys("erc20Wallet", 0L);
        // The first 32 hex characters of the secret key are the wallet's private key bytes
        byte[] keyBytes = erc20KeyPairs.getKeys().getSecretKey().getAsHexString().substring(0, 32).getBytes(StandardCharsets.UTF_8);
        // The full secret key hex is the password of the wallet file
        String password = erc20KeyPairs.getKeys().getSecretKey().getAsHexString();
        // Get the directory for files saved in appDataDir
        String filePath = context.getFilesDir() + File.separator + directoryName;
        // Check for an existing wallet credential file
        File erc20Directory = new File(filePath);
        // If the directory exists but is empty, or listing it fails, a new wallet file is created.
        // Otherwise the first listed file is used, so with several files the one that loads
        // depends on listing order.
        if(erc20Directory.exists()){
            // Retrieve the file from the directory
            File[] fileArray = erc20Directory.listFiles();
            String credFileName;
            if (fileArray != null && fileArray.length != 0) {
                credFileName = fileArray[0].getName();
            } else {
                // Generate the wallet file and save it as
                // `.json` file in the user's local file location
                credFileName = generateWalletFile(keyBytes, password, filePath);
            }
            String fullPath = filePath + File.separator + credFileName;
            // Load the credentials from the location
            credentials = getCredentials(fullPath, password);
            // The result is cached as is, so a null from a failed load leaves nothing usable
            // cached and the next call repeats this work.
            BaseApplication.setCredentials(credentials);
        }else{
             // Make the directory to store the erc20 wallet
            if(erc20Directory.mkdirs()){
                // A freshly made directory is empty, so a wallet file must be written before
                // anything can be loaded.
                String credFileName = generateWalletFile(keyBytes, password, filePath);
                String fullPath = filePath + File.separator + credFileName;
                credentials = getCredentials(fullPath, password);
                BaseApplication.setCredentials(credentials);
            }else{
                // null tells the caller the directory could not be created.
                return null;
            }
        }
        return credentials;
    }

    /**
     * Returns true only when the file existed and File.delete succeeded.
     */
    private boolean deleteCredentialsFile(String filePath){
        File file = new File(filePath);
        if(file.exists()){
            Log.d(TAG, "Credential file exists. Trying to delete now.");
            return file.delete();
        }
        Log.d(TAG, "Credential file does not exist. Could not be deleted.");
        return false;
    }

    /**
     * Decrypts the wallet file with password. IO failures give null. A CipherException, such as
     * one from a password that does not match, triggers one pass that deletes the file and
     * rebuilds it through getCredentials(Context) from the same app key.
     */
    private Credentials getCredentials(String fileLocation, String password) {
        Credentials result;
        try{
            result = WalletUtils.loadCredentials(password, fileLocation);
        }catch (CipherException e){
            // Retry once by deleting the unreadable wallet file and generating a new one
            if(retryCredentials == 0){
                // The flag is set before recursing, so a second cipher failure in the nested call
                // takes the branch below instead of recursing again. Only that branch resets it to
                // 0.
                retryCredentials = 1;
                boolean status = deleteCredentialsFile(fileLocation);
                if(status){
                    Log.d(TAG, "Credentials file deleted. Trying to reload them now.");
                    // The context overload writes a new wallet file from the same key bytes and
                    // password, loads it and caches the result.
                    return getCredentials(BaseApplication.getInstance().getApplicationContext());
                }
                Log.d(TAG, "Something went wrong deleting file.");
                return null;
            }
            retryCredentials = 0;
            Log.e(TAG, "Something went wrong loading the credentials", e);
            return null;
        }catch (IOException e){
            Log.e(TAG, "Something went wrong loading the credentials", e);
            return null;
        }
        return result;
    }

    /**
     * Writes a new encrypted wallet file for the key pair built from keyBytes into filePath and
     * returns the generated file name, or null on failure. The false argument selects light scrypt
     * parameters instead of full ones.
     */
    private String generateWalletFile(byte[] keyBytes, String password, String filePath){
        try{
            String credentialFileName = WalletUtils.generateWalletFile(
                    password, ECKeyPair.create(keyBytes), new File(filePath), false);
            return credentialFileName;
        }catch (CipherException | IOException e){
            Log.e(TAG, "Something went wrong creating new wallet file", e);
            return null;
        }
    }

    /*
     * FUNCTION DEFINITIONS
     * */
    private org.web3j.abi.datatypes.Function getTransferFunction(String toAddress, BigInteger value) {
        // The name, argument types and output type together give the ABI selector and argument
        // encoding for transfer(address,uint256) returning bool.
        List<Type> inputParams = Arrays.asList(new Address(toAddress), new Uint256(value));
        List<TypeReference<?>> outputParams = Collections.singletonList(
                new TypeReference<Bool>() {});

        return new org.web3j.abi.datatypes.Function("transfer", inputParams, outputParams);
    }

    private org.web3j.abi.datatypes.Function getBalanceOfFunction(final String address) {
        // Describes balanceOf(address) returning uint256, the shape that ethCallToDouble decodes.
        final List<Type> inputParams = Collections.singletonList(new Address(address));
        final List<TypeReference<?>> outputParams = Collections.singletonList(new TypeReference<Uint256>() {});

        return new org.web3j.abi.datatypes.Function("balanceOf", inputParams, outputParams);
    }

}
