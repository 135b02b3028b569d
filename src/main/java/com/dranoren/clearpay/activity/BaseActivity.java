/*
 * Base for the app's activities, giving them action-bar helpers and shared static state. The
 * helpers act on the support action bar and do nothing when none is installed. The static crypto
 * client, contact wallet and asset code are one copy for all activities; AssetDetailActivity, for
 * example, performs its trust-line calls through crypto. The file also provides a home-button
 * handler that finishes the activity, an ASCII-only input filter, a main-thread toast and a random
 * string generator.
 */
package com.dranoren.clearpay.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dranoren.clearpay.R;
import com.dranoren.clearpay.crypto.StellarClient;

import java.util.Random;

public class BaseActivity extends AppCompatActivity {
    /**
     * The 36 symbols drawn from by getRandomString: ten digits and 26 lowercase letters.
     */
    private static final String ALLOWED_CHARACTERS = "0123456789qwertyuiopasdfghjklzxcvbnm";

    //--
    //-- CRYPTOGRAPHIC DATA
    //----------------------
    public static String contactWallet;
    /**
     * Static fields, so every activity instance sees and shares the same client; the getters below
     * only read them.
     */
    public static StellarClient crypto;
    public static String assetCode;


    //--
    //-- UTILITY BEHAVIOR
    //--------------------
    protected Toolbar toolbar() {
        // Returns null when the layout has no view with the toolbar id, and in that case no action
        // bar is installed.
        Toolbar t = findViewById(R.id.toolbar);

        if (t != null) {
            setSupportActionBar(t);
            t.setTitle(getTitle());
        }

        enableDisplayHomeAsUp();
        return t;
    }

    /**
     * Overloads the framework setTitle with a String version that changes only the action bar
     * title.
     */
    protected void setTitle(String title) {
        ActionBar actionBar = getSupportActionBar();

        if(actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    protected void setSubtitle(String subtitle) {
        ActionBar actionBar = getSupportActionBar();

        if(actionBar != null) {
            actionBar.setSubtitle(subtitle);
        }
    }

    protected void enableDisplayHomeAsUp() {
        ActionBar actionBar = getSupportActionBar();

        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    protected void dissableDisplayHomeAsUp() {
        ActionBar actionBar = getSupportActionBar();

        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    protected void hideDisplayTitle() {
        ActionBar actionBar = getSupportActionBar();

        if(actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    protected void hideToolbar() {
        ActionBar actionBar = getSupportActionBar();

        if(actionBar != null) {
            actionBar.hide();
        }
    }

    protected void showToolbar() {
        ActionBar actionBar = getSupportActionBar();

        if(actionBar != null) {
            actionBar.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity; returning true reports every item as handled, including
        // items other than home.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return true;
    }


    public StellarClient getWallet() {
        return crypto;
    }

    public String getAssetString() { return assetCode; }

    //-- EMOJI INPUT FILTER
    //----------------------
    public static InputFilter[] EMOJI_FILTER = new InputFilter[] {new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Deletions arrive as an empty source and are let through. Text made only of
            // characters 0x00–0x7F is kept, and anything else is rejected as a whole, so "hi" is
            // accepted while "hé" or any emoji insertion becomes "".
            if (source.equals("")) { // for backspace
                return source;
            }
            if (source.toString().matches("[\\x00-\\x7F]+")) {
                return source;
            }
            return "";
        }
    }};

    public static void threadSafeToast(Context context, String message) {
        // Posting to the main looper lets this be called from background threads, such as network
        // callbacks.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, Toast.LENGTH_LONG).show());
    }

    public static String getRandomString(int length) {
        // Each character is picked uniformly from ALLOWED_CHARACTERS; a length of 0 yields "".
        Random random = new Random();
        StringBuilder sb = new StringBuilder(length);

        for (int i = 0; i < length; i++) {
            sb.append(ALLOWED_CHARACTERS.charAt(random.nextInt(ALLOWED_CHARACTERS.length())));
        }

        return sb.toString();
    }
}
