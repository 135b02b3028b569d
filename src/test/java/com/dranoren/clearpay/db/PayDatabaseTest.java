/*
 * Runs the DAO through its data sources and view models against Room. It checks that payment and
 * card-transfer lists come back newest first, filtered by wallet and asset, limited, and bounded
 * by date. Payments are parsed from Horizon-style JSON with the Stellar SDK's Gson, and transfer
 * results with plain Gson, as the app receives them. The last test writes a version-2 file by hand
 * and opens it through getInstance, which must migrate it to version 3 and pass Room's schema
 * check. closeDatabase closes the database and clears the singleton after each test, so no test
 * reuses another test's instance.
 */
package com.dranoren.clearpay.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.EmptyResultSetException;
import androidx.room.Room;

import com.dranoren.clearpay.model.TransactionViewModel;
import com.dranoren.clearpay.model.VisaTransferResult;
import com.dranoren.clearpay.model.VisaTransferStatus;
import com.dranoren.clearpay.model.VisaTransferViewModel;
import com.google.gson.Gson;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Field;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.stellar.sdk.responses.GsonSingleton;
import org.stellar.sdk.responses.operations.OperationResponse;
import org.stellar.sdk.responses.operations.PaymentOperationResponse;

/**
 * Uses the plain Application, so the app's own startup code does not run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayDatabaseTest {
    private static final String CLEAR_ISSUER = "GB6ROSEWBGPBTW5KKHDNG2PZD6GZUYCAU2ATBVWCYPJFNVQ2CFLBBSII";
    private static final String ME = "GAER3XPLI3ODLWCFFQJKKWM7PJ5FFJAWW6XEU2Y7E6K6VGSFTJCNJYQ2";
    private static final String CARD = "GDLD5BYR6OOAMMN6ISA4DNTWWVG3LPLZDFXP476WPOSDUSOXMAREEVXO";

    private final Context context = RuntimeEnvironment.getApplication();
    private PayDatabase database;

    @After
    public void closeDatabase() throws Exception {
        if (database != null) {
            database.close();
        }
        // PayDatabase keeps one instance per process; each test starts without it.
        Field instance = PayDatabase.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * A null code gives a native payment; any other code gives a credit_alphanum12 asset issued by
     * CLEAR_ISSUER. from doubles as the source account. Parsing as OperationResponse lets the
     * SDK's deserializer choose PaymentOperationResponse from the type "payment".
     */
    private static PaymentOperationResponse payment(String hash, String from, String to, String code,
                                                    String amount, String createdAt) {
        String asset = code == null ? "\"asset_type\": \"native\""
                : String.format("\"asset_type\": \"credit_alphanum12\", \"asset_code\": \"%s\", \"asset_issuer\": \"%s\"", code, CLEAR_ISSUER);
        String json = String.format("{\"id\": \"1\", \"paging_token\": \"1\", \"transaction_successful\": true,"
                + " \"source_account\": \"%s\", \"type\": \"payment\", \"type_i\": 1, \"created_at\": \"%s\","
                + " \"transaction_hash\": \"%s\", %s, \"from\": \"%s\", \"to\": \"%s\", \"amount\": \"%s\"}",
                from, createdAt, hash, asset, from, to, amount);
        return (PaymentOperationResponse) GsonSingleton.getInstance().fromJson(json, OperationResponse.class);
    }

    /**
     * authDate is in epoch seconds. did also becomes the memo, and id becomes both the transaction
     * and, prefixed with "P-", the publicId, which the loaded assertions check.
     */
    private static VisaTransfer transfer(String did, String id, String amount, long authDate) {
        VisaTransferResult result = new Gson().fromJson(String.format("{\"success\": true, \"authDate\": %d,"
                + " \"status\": \"Complete\", \"amount\": \"%s\", \"currency\": \"USD\", \"memo\": \"%s\","
                + " \"transaction\": \"%s\", \"publicId\": \"P-%s\"}", authDate, amount, did, id, id), VisaTransferResult.class);
        return new VisaTransfer(did, result);
    }

    /**
     * Reads an ISO local date-time as UTC and returns epoch seconds. For example,
     * 2021-05-01T10:00:00 gives 1619827200 for midnight plus 36000, which is 1619863200.
     */
    private static long epoch(String utc) {
        return LocalDateTime.parse(utc).toEpochSecond(ZoneOffset.UTC);
    }

    @Test
    public void savedPaymentsComeBackInTheWalletsListsInDateOrder() {
        database = Room.inMemoryDatabaseBuilder(context, PayDatabase.class).build();
        TransactionViewModel model = new TransactionViewModel(new LocalTransactionDataSource(database.payDao()));
        // Inserted out of date order, so the order asserted below must come from the query.
        model.insertTransactions(
                new Transaction("Default Wallet", payment("h2", CARD, ME, "CLEAR", "2.5000000", "2021-05-02T10:00:00Z")),
                new Transaction("Default Wallet", payment("h1", ME, CARD, "CLEAR", "10.0000000", "2021-05-01T10:00:00Z")),
                new Transaction("Default Wallet", payment("h3", ME, CARD, "CLEAR", "1.0000000", "2021-05-03T10:00:00Z")),
                new Transaction("Default Wallet", payment("x1", ME, CARD, null, "7.0000000", "2021-05-02T11:00:00Z")),
                new Transaction("Other Wallet", payment("o1", ME, CARD, "CLEAR", "3.0000000", "2021-05-02T12:00:00Z")),
                // h1 paid the other wallet, which is on the device too: each wallet keeps it.
                new Transaction("Other Wallet", payment("h1", ME, CARD, "CLEAR", "10.0000000", "2021-05-01T10:00:00Z")))
                .subscribeOn(Schedulers.io()).blockingAwait();

        // The filter is by wallet and by asset code. x1 is native and filed under XLM, and o1
        // belongs to Other Wallet, so only h1, h2 and h3 remain. The Other Wallet copy of h1 is a
        // separate row under the composite key and is not returned here.
        List<Transaction> recent = model.loadRecentTransactions("Default Wallet", "CLEAR",
                LocalDateTime.parse("2021-05-01T00:00:00"), LocalDateTime.parse("2021-06-01T00:00:00")).blockingFirst();
        assertEquals(List.of("h3", "h2", "h1"),
                recent.stream().map(Transaction::getTransactionHash).collect(Collectors.toList()));

        // The limit of 2 is applied after ordering, so the two newest rows are kept.
        List<Transaction> top = model.loadTopRecentTransactions("Default Wallet", "CLEAR", 2).blockingFirst();
        assertEquals(List.of("h3", "h2"),
                top.stream().map(Transaction::getTransactionHash).collect(Collectors.toList()));

        // The native asset is filed under XLM outside the Digital World wallet.
        assertEquals("XLM", model.loadTransaction("x1").subscribeOn(Schedulers.io()).blockingGet().getAssetCode());
    }

    @Test
    public void recentListsLeaveOutRowsOnTheirBoundsAndAnUnknownHashFails() {
        database = Room.inMemoryDatabaseBuilder(context, PayDatabase.class).build();
        TransactionDataSource source = new LocalTransactionDataSource(database.payDao());
        source.insertTransactions(
                new Transaction("Default Wallet", payment("h1", ME, CARD, "CLEAR", "1.0000000", "2021-05-01T10:00:00Z")),
                new Transaction("Default Wallet", payment("h2", ME, CARD, "CLEAR", "1.0000000", "2021-05-02T10:00:00Z")))
                .subscribeOn(Schedulers.io()).blockingAwait();

        // h1 lies exactly on the lower bound and is left out. h2 is one second below the upper
        // bound and stays.
        List<Transaction> between = source.loadRecentTransactions("Default Wallet", "CLEAR",
                epoch("2021-05-01T10:00:00"), epoch("2021-05-02T10:00:01")).blockingFirst();
        assertEquals(1, between.size());
        assertEquals("h2", between.get(0).getTransactionHash());

        // materialize turns the Single's error into a value that can be read instead of thrown. An
        // unknown hash gives Room's EmptyResultSetException.
        Throwable error = source.loadTransaction("nope").subscribeOn(Schedulers.io()).materialize().blockingGet().getError();
        assertTrue(error instanceof EmptyResultSetException);
    }

    @Test
    public void savedVisaTransfersComeBackInTheListsInDateOrder() {
        database = Room.inMemoryDatabaseBuilder(context, PayDatabase.class).build();
        VisaTransferViewModel model = new VisaTransferViewModel(new LocalVisaTransferDataSource(database.payDao()));
        model.insertVisaTransactions(
                transfer("did:me", "b", "20.5", epoch("2021-05-02T10:00:00")),
                transfer("did:me", "a", "10", epoch("2021-05-01T10:00:00")),
                transfer("did:other", "c", "5", epoch("2021-05-03T10:00:00")))
                .subscribeOn(Schedulers.io()).blockingAwait();

        // did:other's transfer falls outside the did filter. The range covers both of did:me's
        // transfers, and b, the newer one, comes first.
        List<VisaTransfer> recent = model.loadRecentVisaTransactions("did:me",
                LocalDateTime.parse("2021-04-01T00:00:00"), LocalDateTime.parse("2021-06-01T00:00:00")).blockingFirst();
        assertEquals(List.of("b", "a"),
                recent.stream().map(VisaTransfer::getAccountingId).collect(Collectors.toList()));
        List<VisaTransfer> top = model.loadTopRecentVisaTransactions("did:me", 1).blockingFirst();
        assertEquals("b", top.get(0).getAccountingId());

        VisaTransfer loaded = model.loadVisaTransaction("b").subscribeOn(Schedulers.io()).blockingGet();
        assertEquals("P-b", loaded.getPublicId());
        assertEquals(VisaTransferStatus.Complete, loaded.getStatus());
        // The expected text is built with String.format, so it uses the same default-locale
        // decimal separator as getFormattedAmount.
        assertEquals(String.format("%.2f", 20.5), loaded.getFormattedAmount());
        assertEquals("USD", loaded.getCurrency());
    }

    @Test
    public void versionTwoDatabaseOpensAfterMigration() {
        // The file name is the one PayDatabase.getInstance opens, so the migration runs on this
        // file.
        File file = context.getDatabasePath("clearpay.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase v2 = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The version-2 trxs table is written exactly like the current one. visa is absent, so the
        // migration has to create it.
        v2.execSQL("CREATE TABLE IF NOT EXISTS `trxs` (`accountingId` TEXT NOT NULL, `did` TEXT NOT NULL, `type` TEXT, `issuer` TEXT, `fromAccount` TEXT, `toAccount` TEXT, `amount` TEXT, `successful` INTEGER NOT NULL, `date` INTEGER, PRIMARY KEY(`accountingId`, `did`))");
        v2.execSQL("INSERT INTO trxs (accountingId, did, type, issuer, fromAccount, toAccount, amount, successful, date) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{"h1", "Default Wallet", "CLEAR", CLEAR_ISSUER, ME, CARD, "4.0000000", 1, epoch("2021-05-01T10:00:00")});
        // setVersion stores user_version 2, which Room reads to choose MIGRATION_2_3.
        v2.setVersion(2);
        v2.close();

        TransactionDataSource payments = Injection.provideTransactionDataSource(context);
        database = PayDatabase.getInstance(context);
        // The first query opens the file, running the migration and the schema check. Any failure
        // there surfaces as an exception from blockingGet. "4.0000000" parses to 4.0, which is
        // checked with zero tolerance.
        assertEquals(4.0, payments.loadTransaction("h1").subscribeOn(Schedulers.io()).blockingGet().getAmountValue(), 0);

        VisaTransferDataSource transfers = Injection.provideVisaTransferDataSource(context);
        // Writing to and reading from visa shows that the migration left a usable table.
        transfers.insertVisaTransactions(transfer("did:me", "a", "10", epoch("2021-05-01T10:00:00")))
                .subscribeOn(Schedulers.io()).blockingAwait();
        assertEquals("did:me", transfers.loadVisaTransaction("a").subscribeOn(Schedulers.io()).blockingGet().getDid());
        assertFalse(transfers.loadTopRecentVisaTransactions("did:me", 5).blockingFirst().isEmpty());
    }
}
