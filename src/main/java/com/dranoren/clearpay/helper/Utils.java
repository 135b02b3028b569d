package com.dranoren.clearpay.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.TextView;

import com.dranoren.clearpay.Constants;
import com.dranoren.dlt.SharedPrefs;

import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Static helpers shared by the screens: the contacts' wallets, installed apps, wallet type labels,
 * the savings balance refresh throttle and fitting an amount into its label.
 */
public class Utils {

    /**
     * Wallet address to contact name, filled in the background by LoadContacts.
     */
    public static Map<String, String> contactWalletMap = new HashMap<>();

    /**
     * This replaces the map reference rather than merging into it, so code that held the old map
     * keeps seeing the old entries.
     */
    public static void populateContactWalletMap(HashMap<String, String> wallets) {
        contactWalletMap = wallets;
    }

    public static boolean doesPackageExist(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that cannot be found,
            // which is turned into false here.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Display labels only; a code not listed here shows as "Unknown".
     */
    public static String getWalletTypeText(int walletType) {
        switch (walletType) {
            case Constants.WALLET_TYPE_DIGITAL_WORLD:
                return "Digital World";
            case Constants.WALLET_TYPE_STELLAR:
                return "Stellar";
            case Constants.WALLET_TYPE_ETHEREUM:
                return "Ethereum";
            case Constants.WALLET_TYPE_BITCOIN:
                return "Bitcoin";
            case Constants.WALLET_TYPE_RIPPLE:
                return "Ripple";
            case Constants.WALLET_TYPE_SOLANA:
                return "Solana";
            case Constants.WALLET_TYPE_CARDANO:
                return "Cardano";
            case Constants.WALLET_TYPE_BNB:
                return "BNB";
            default:
                return "Unknown";
        }
    }

    /**
     * True once BALANCE_UPDATE_TIME_INTERVAL seconds have passed since the last savings balance
     * update, or when there has been none.
     */
    public static boolean canUpdateSavingsBalances(Context context) {
        long lastUpdate = SharedPrefs.getInstance(context).getLong(Constants.SAVINGS_BALANCEs_TIME_PREF);
        // For example, an interval of 300 seconds lets an update at t ms be followed by the next
        // one from t + 300000.
        long interval = TimeUnit.SECONDS.toMillis(Constants.BALANCE_UPDATE_TIME_INTERVAL);
        // If the clock is set back past the stored time, the difference is negative and this stays
        // false until the clock catches up.
        return Instant.now().toEpochMilli() - lastUpdate >= interval;
    }

    public static void updateSavingsBalancesTime(Context context) {
        // Stores the current time as the point from which the throttle counts.
        SharedPrefs.getInstance(context).saveLong(Constants.SAVINGS_BALANCEs_TIME_PREF, Instant.now().toEpochMilli());
    }

    /**
     * Sets the largest text size from maxSp down to minSp at which the text fits on one line in
     * the view's width. A view not laid out yet keeps maxSp.
     */
    public static void refitText(TextView textView, int minSp, int maxSp) {
        // The width is 0 before layout, so available is not positive and the text keeps maxSp.
        int available = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        String text = textView.getText().toString();
        // A copy, so the trial sizes never touch the paint the view draws with.
        Paint paint = new Paint(textView.getPaint());
        // scaledDensity turns sp into pixels and includes the user's font scale, the same unit
        // setTextSize uses below.
        float density = textView.getResources().getDisplayMetrics().scaledDensity;

        int size = maxSp;
        if (available > 0) {
            // The size never goes below minSp, even if the text still overflows. If minSp is not
            // below maxSp, maxSp is kept.
            while (size > minSp) {
                paint.setTextSize(size * density);
                if (paint.measureText(text) <= available) {
                    break;
                }
                size--;
            }
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
}
