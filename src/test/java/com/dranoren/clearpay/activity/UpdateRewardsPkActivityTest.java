/*
 * Checks the wallet chooser with two wallets in the cached set: the default wallet and one named
 * Savings. Tapping Savings must make it the adapter's selected wallet. After the list is bound
 * again, only Savings' radio button may be checked. The row helper finds rows by their displayed
 * name, so the test does not depend on the order of the wallets.
 */
package com.dranoren.clearpay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranoren.clearpay.AppLauncher;
import com.dranoren.clearpay.R;
import com.dranoren.clearpay.adapter.ChooseWalletAdapter;
import com.dranoren.clearpay.crypto.Wallet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UpdateRewardsPkActivityTest {

    @Test
    public void theWalletTappedLastIsTheOneChosenAndTheOnlyOneChecked() throws Exception {
        AppLauncher.startHost();
        // Called before Savings is added, so the default wallet is in the cached set too; the list
        // is expected to show both.
        Wallet.getDefaultWallet(RuntimeEnvironment.getApplication());
        Wallet.getCachedWalletSet(RuntimeEnvironment.getApplication()).add(new Wallet("Savings", false));
        UpdateRewardsPkActivity screen = Robolectric.buildActivity(UpdateRewardsPkActivity.class).setup().get();
        RecyclerView wallets = screen.findViewById(R.id.rvChooseWallet);
        AppLauncher.idleUntil(() -> wallets.getChildCount() == 2);

        row(wallets, "Savings").performClick();
        // Back on the screen, its list is bound again.
        wallets.getAdapter().notifyDataSetChanged();
        // Runs the pending rebind, so the radio states read below come from the rebound rows.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Savings", ((ChooseWalletAdapter) wallets.getAdapter()).getSelectedWallet().getName());
        assertTrue(((CompoundButton) row(wallets, "Savings").findViewById(R.id.radio)).isChecked());
        // The default wallet's row must be cleared, not just left unchanged, after the rebind.
        assertFalse(((CompoundButton) row(wallets, "Digital World Wallet").findViewById(R.id.radio)).isChecked());
    }

    /**
     * Searches only the rows attached to the RecyclerView, so a wallet scrolled off screen is
     * reported as missing.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.nameTv)).getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("No row for " + name);
    }
}
