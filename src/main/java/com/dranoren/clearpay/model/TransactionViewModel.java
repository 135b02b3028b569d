package com.dranoren.clearpay.model;

import androidx.lifecycle.ViewModel;

import com.dranoren.clearpay.db.Transaction;
import com.dranoren.clearpay.db.TransactionDataSource;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

import jfyg.ApiKey;
import jfyg.data.ERC20Token;
import jfyg.data.Tx;
import jfyg.data.account.AccountsApi;

/**
 * View model to handle local storage interaction after receiving blockchain data
 */
public class TransactionViewModel extends ViewModel {
    private final TransactionDataSource dataSource;

    public TransactionViewModel(TransactionDataSource txnDataSource) {
        this.dataSource = txnDataSource;
    }

    /**
     * Insert one or more transactions into local storage
     *
     * @param transactions Transactions to save, update or overwrite
     * @return Completable for managing the storage asynchronously
     */
    public Completable insertTransactions(Transaction... transactions) {
        return dataSource.insertTransactions(transactions);
    }

    /**
     * Permanently delete transactions from local storage
     *
     * @param transactions Transactions to remove
     */
    public void deleteTransactions(List<Transaction> transactions) {
        dataSource.deleteTransactions(transactions);
    }

    /**
     * Load a single transaction from local storage
     *
     * @param transactionId Transaction ID to search for
     * @return Transaction record
     */
    public Single<Transaction> loadTransaction(String transactionId) {
        return dataSource.loadTransaction(transactionId);
    }

    /**
     * Load a list of recent transactions
     * @param fromAddress Search for transactions belonging to this address
     * @param tokenName Search for transactions of this token
     * @param maxAge Transactions must be newer than maxAge to be included
     * @return Transactions list
     */
    public Flowable<List<Transaction>> loadRecentTransactions(String fromAddress, String tokenName, LocalDateTime maxAge, LocalDateTime minAge) {
        long maxAgeTimestamp = maxAge.toEpochSecond(ZoneOffset.UTC);
        long minAgeTimestamp = minAge.toEpochSecond(ZoneOffset.UTC);
        return dataSource.loadRecentTransactions(fromAddress, tokenName, maxAgeTimestamp, minAgeTimestamp);
    }

    /**
     * Load a list of top recent transactions
     * @param fromAddress Search for transactions belonging to this address
     * @param tokenName Search for transactions of this token
     * @param count Result limit
     * @return Top recent transactions list
     */
    public Flowable<List<Transaction>> loadTopRecentTransactions(String fromAddress, String tokenName, int count) {
        return dataSource.loadTopRecentTransactions(fromAddress, tokenName, count);
    }

    /**
     * Load all ethereum transactions for this address
     * @param ethAddress Address
     * @return List of ethereum transactions
     */
    public Flowable<List<Tx>> loadAllEthTransactions(String ethAddress) {
        // Sets the shared API key before every request.
        ApiKey.Companion.getTakeOff().setApiKey("YOUR_ETHERSCAN_API_KEY");
        return new AccountsApi().getTransactions(ethAddress).toFlowable();
    }

    /**
     * Load all erc-20 transactions for this address
     * @param ethAddress Address
     * @return ERC20 token transfers whose symbol is tokenSymbol
     */
    public Flowable<List<ERC20Token>> loadAllErc20Transactions(String ethAddress, String tokenSymbol) {
        ApiKey.Companion.getTakeOff().setApiKey("YOUR_ETHERSCAN_API_KEY");
        return new AccountsApi().getERC20Tokens(ethAddress).map(erc20Tokens -> {
            List<ERC20Token> kept = new ArrayList<>();
            for (ERC20Token token : erc20Tokens) {
                // Throws NullPointerException if a token has no symbol.
                if (token.getTokenSymbol().equals(tokenSymbol)) {
                    kept.add(token);
                }
            }
            return kept;
        }).toFlowable();
    }
}
