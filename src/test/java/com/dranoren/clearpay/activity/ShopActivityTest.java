/*
 * With the device model set as shown, starts the app against local servers and waits until the new
 * default wallet has a native balance on Horizon. It then opens the CLEAR page from the QR tab and
 * checks its empty balance and its price. Finally it stores a payment directly through the
 * transaction data source and checks that the open page's history list picks it up without being
 * reopened.
 */
package com.dranoren.clearpay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranoren.clearpay.AppLauncher;
import com.dranoren.clearpay.R;
import com.dranoren.clearpay.crypto.AssetList;
import com.dranoren.clearpay.crypto.Wallet;
import com.dranoren.clearpay.crypto.WalletLedger;
import com.dranoren.clearpay.db.Injection;
import com.dranoren.clearpay.db.Transaction;

import io.reactivex.schedulers.Schedulers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowBuild;
import org.stellar.sdk.KeyPair;
import org.stellar.sdk.Network;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Date;

import local.Horizon;
import local.Servers;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShopActivityTest {

    @Test
    public void theClearPageOfANewClearWalletOpensWithItsPrice() throws Exception {
        // Set before startHost, so the app reads this model from its first launch.
        ShadowBuild.setModel("ClearPHONE");
        AppLauncher.startHost();
        Activity dashboard = AppLauncher.startPastNotice(Duration.ofSeconds(5));
        String walletId = WalletLedger.accountId(Wallet.getDefaultWallet(dashboard).getName());
        Horizon horizon = Servers.start().horizon;
        // Waits until the local Horizon reports a native balance for the wallet under the public
        // network passphrase, so the account exists before the dashboard is followed.
        AppLauncher.idleUntil(() -> horizon.balance(Network.PUBLIC.getNetworkPassphrase(), walletId, AssetList.nativeAsset) != null);
        dashboard = AppLauncher.followActivities(dashboard, Duration.ofSeconds(5));

        // The dashboard's QR tab opens the CLEAR page; the new wallet holds no CLEAR yet.
        dashboard.findViewById(R.id.tabQR).performClick();
        Activity page = AppLauncher.followActivities(dashboard, Duration.ofSeconds(10));

        assertEquals(ShopActivity.class, page.getClass());
        assertEquals("---", ((TextView) page.findViewById(R.id.tvBalance)).getText().toString());
        assertEquals("$1.00", ((TextView) page.findViewById(R.id.tvCurrentPrice)).getText().toString());

        // A payment stored a minute after the page opened shows in its history.
        Transaction later = new Transaction();
        later.accountingId = "later";
        later.did = Wallet.getDefaultWallet(page).getName();
        later.type = "CLEAR";
        later.fromAccount = KeyPair.random().getAccountId();
        later.toAccount = walletId;
        later.amount = "1.0000000";
        // Converted to a UTC LocalDateTime the same way the Transaction constructor converts
        // Horizon's created_at.
        later.date = LocalDateTime.ofInstant(new Date().toInstant().plusSeconds(60), ZoneOffset.UTC);
        // blockingAwait returns only after the insert has finished on the io thread, so any change
        // to the list arrives while the test idles below.
        Injection.provideTransactionDataSource(page).insertTransactions(later).subscribeOn(Schedulers.io()).blockingAwait();
        RecyclerView history = page.findViewById(R.id.previousTransactionHistoryRv);
        // The adapter can still be null just after the page opens, hence the null check inside the
        // wait.
        assertTrue(AppLauncher.idleUntil(() -> history.getAdapter() != null && history.getAdapter().getItemCount() == 1));
    }
}
