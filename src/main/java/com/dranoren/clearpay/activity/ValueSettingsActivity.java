/*
 * Fills each settings row in onCreate from stored preferences and writes every change straight
 * back through the app-wide SharedPrefs as soon as it is made. The email field is the exception:
 * it is saved on Done, on losing focus and again on pause. The server and network choices are only
 * stored here and take effect on the next start. The rewards row hands off to
 * UpdateRewardsPkActivity and records the time only when that screen returns OK. The static
 * getters apply defaults to the same keys: the public network, CLEAR as base asset, and null for
 * an email that was never saved.
 */
package com.dranoren.clearpay.activity;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.dranoren.clearpay.BaseApplication;
import com.dranoren.clearpay.BuildConfig;
import com.dranoren.clearpay.Constants;
import com.dranoren.clearpay.R;
import com.dranoren.clearpay.crypto.AssetList;
import com.dranoren.clearpay.crypto.OrgCurrency;
import com.dranoren.clearpay.crypto.StellarClient;
import com.dranoren.clearpay.crypto.Wallet;
import com.dranoren.clearpay.databinding.ActivitySettingsValueBinding;
import com.dranoren.dlt.DidKeys;
import com.dranoren.dlt.SharedPrefs;
import com.dranoren.updates.InAppUpdateActivity;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.function.Consumer;

/**
 * The settings screen: API server (demo or live), Stellar network, base asset, notification email,
 * rewards account, beta updates, DID, transaction reset and version. Its static methods read the
 * same preferences for the rest of the app, with or without this screen open.
 */
public class ValueSettingsActivity extends BaseActivity {

    private static final String TAG = "ValueSettingsActivity";

    /**
     * Package-visible so that other screens in this package read the same values directly;
     * SplashActivity reads the beta-updates key this way.
     */
    static final String IS_TESTNET_PREFS_KEY = "settings/value/testnet";
    static final String BASE_ASSET_PREFS_KEY = "settings/value/baseAsset";
    static final String EMAIL_PREFS_KEY = "settings/value/email";
    static final String BETA_UPDATES_PREFS_KEY = "settings/value/betaUpdates";
    static final String REWARDS_UPDATED_PREFS_KEY = "settings/value/rewardsUpdated";

    /**
     * Lets onActivityResult tell the rewards picker's answer apart from any other result.
     */
    private static final int UPDATE_REWARDS_REQUEST_CODE = 431;
    private static final String LIVE_SERVER = "Live";
    /**
     * Index 1 is the test network; setupNetwork turns the spinner position into the stored boolean
     * by that index.
     */
    private static final String[] NETWORKS = {"Public", "Test"};

    private ActivitySettingsValueBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySettingsValueBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        toolbar();
        hideDisplayTitle();

        setupServer();
        setupNetwork();
        setupBaseAsset();
        setupEmail();
        setupRewards();
        setupUpdates();
        setupDid();

        binding.rlResetTransactions.setOnClickListener(v -> confirmResetTransactions());
        binding.layoutContact.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:support@clearpay.example"))));
        binding.lblVersionNumber.setText(BuildConfig.VERSION_NAME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Catches text typed into the email field when neither Done was pressed nor the field lost
        // focus before the screen left the foreground.
        saveEmail();
    }

    /**
     * The demo or live choice is stored under Constants.IS_DEMO_PREFS_KEY; BaseApplication reads it
     * when the app next starts.
     */
    private void setupServer() {
        String demo = getString(R.string.valueSettingsDemo);
        String[] servers = {LIVE_SERVER, demo};
        // The stored value is the chosen label itself. A value equal to the localized demo label
        // selects position 1; any other value, or none, selects live at position 0.
        String current = getPrefs(this).getValue(Constants.IS_DEMO_PREFS_KEY);
        bindChoice(binding.ddlApiServer1, binding.ddlApiServer, binding.rlApiServer, servers,
                demo.equals(current) ? 1 : 0, position -> {
                    getPrefs(this).saveValue(Constants.IS_DEMO_PREFS_KEY, servers[position]);
                    // Compared with the value read when the screen was built, not with the last
                    // pick. Picking a new server and then the original one again therefore toasts
                    // only for the first pick.
                    if (!servers[position].equals(current)) {
                        threadSafeToast(this, "The server setting applies when the app next starts.");
                    }
                });
    }

    private void setupNetwork() {
        bindChoice(binding.ddlNetwork1, binding.ddlNetwork, binding.rlNetwork, NETWORKS,
                isTestNet(this) ? 1 : 0, position -> {
                    // The preference is written only when it differs from what is stored, so
                    // selecting the current network again neither writes nor toasts.
                    boolean testNet = position == 1;
                    if (testNet != isTestNet(this)) {
                        getPrefs(this).saveBoolean(IS_TESTNET_PREFS_KEY, testNet);
                        threadSafeToast(this, "The network setting applies when the app next starts.");
                    }
                });
    }

    /**
     * Fills a spinner with the choices, mirrors the chosen one in its label and hands a changed
     * selection to onChosen; tapping the row opens the spinner.
     */
    private void bindChoice(Spinner spinner, TextView label, View row, String[] choices, int selected,
                            Consumer<Integer> onChosen) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, choices);
        spinner.setAdapter(adapter);
        // Passing false selects without animating. The label is set by hand just below because the
        // listener that normally updates it is attached only afterwards.
        spinner.setSelection(selected, false);
        label.setText(choices[selected]);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The label is updated before onChosen runs, so it always shows the spinner's
                // current choice.
                label.setText(choices[position]);
                onChosen.accept(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Tapping anywhere on the row opens the spinner's dropdown, as if the spinner itself had
        // been tapped.
        row.setOnClickListener(v -> spinner.performClick());
    }

    private void setupBaseAsset() {
        binding.lblChosenBaseAsset.setText(getChosenBaseAssetCode(this));
        String[] codes = {Constants.CLEAR_ASSET_CODE, Constants.NATIVE_ASSET_CODE};
        binding.rlBaseAsset.setOnClickListener(v -> new AlertDialog.Builder(this)
                .setTitle(binding.lblBaseAsset.getText())
                .setItems(codes, (dialog, which) -> {
                    // Item 0 stores the full CLEAR key with its issuer. Item 1 stores only the
                    // native code, which getChosenBaseAsset maps to null.
                    String key = which == 0
                            ? AssetList.getAssetKey(Constants.CLEAR_ASSET_CODE, AssetList.CLEAR_ISSUER)
                            : Constants.NATIVE_ASSET_CODE;
                    getPrefs(this).saveValue(BASE_ASSET_PREFS_KEY, key);
                    // Read back from preferences, so the label shows exactly what
                    // getChosenBaseAssetCode gives the rest of the app.
                    binding.lblChosenBaseAsset.setText(getChosenBaseAssetCode(this));
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show());
    }

    private void setupEmail() {
        String email = getNotificationEmail();
        // With no saved email, the field keeps its layout default.
        if (email != null) {
            binding.txtEmail.setText(email);
        }
        binding.rlEmail.setOnClickListener(v -> binding.txtEmail.requestFocus());
        binding.txtEmail.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                saveEmail();
            }
            // Returning false leaves the action unconsumed, so the editor's own handling of Done
            // still runs after the save.
            return false;
        });
        binding.txtEmail.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                saveEmail();
            }
        });
    }

    private void saveEmail() {
        String email = binding.txtEmail.getText().toString().trim();
        // Writes only when the trimmed text differs from the saved value, and a missing saved
        // value counts as empty. For example, " a@b " against a saved "a@b" writes nothing.
        // Clearing a saved address stores an empty string rather than removing the key.
        if (!email.equals(getNotificationEmail() == null ? "" : getNotificationEmail())) {
            saveNotificationEmail(email);
        }
    }

    private void setupRewards() {
        showRewardsAccount();
        View.OnClickListener changeRewards = v -> startActivityForResult(
                new Intent(this, UpdateRewardsPkActivity.class), UPDATE_REWARDS_REQUEST_CODE);
        binding.rlRewardsPK.setOnClickListener(changeRewards);
        // The row and its change label open the same picker, under the same request code.
        binding.lblChangeRewardsPK.setOnClickListener(changeRewards);
    }

    private void showRewardsAccount() {
        String account = UpdateRewardsPkActivity.getStoredAccountPref(this);
        // Shows an empty label when no account is stored; otherwise shows the account id as
        // StellarClient formats it.
        binding.lblRewardsPK.setText(account == null ? "" : StellarClient.prettyPrintAccountId(account));
        long updated = getPrefs(this).getLong(REWARDS_UPDATED_PREFS_KEY);
        // A stored value of zero or less hides the date row. Otherwise the epoch milliseconds are
        // shown as a medium date and time in the device's zone and locale.
        if (updated > 0) {
            binding.lblUpdatedDate.setText(DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM)
                    .format(Instant.ofEpochMilli(updated).atZone(ZoneId.systemDefault())));
            binding.rlRewardsUpdated.setVisibility(View.VISIBLE);
        } else {
            binding.rlRewardsUpdated.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UPDATE_REWARDS_REQUEST_CODE && resultCode == RESULT_OK) {
            // The time is stamped only on RESULT_OK, so a cancelled picker keeps the previous
            // date.
            getPrefs(this).saveLong(REWARDS_UPDATED_PREFS_KEY, Instant.now().toEpochMilli());
            showRewardsAccount();
        }
    }

    private void setupUpdates() {
        binding.switchBetaUpdates.setChecked(getPrefs(this).getBoolean(BETA_UPDATES_PREFS_KEY, false));
        binding.switchBetaUpdates.setOnCheckedChangeListener((button, checked) ->
                getPrefs(this).saveBoolean(BETA_UPDATES_PREFS_KEY, checked));
        binding.rlCheckUpdates.setOnClickListener(v -> {
            // Starts the update check with SplashActivity as the class it is given, and finishes
            // this screen so it is not left underneath.
            startActivity(InAppUpdateActivity.getCheckForUpdatesIntent(this, SplashActivity.class));
            finish();
        });
    }

    private void setupDid() {
        DidKeys keys = BaseApplication.getInstance().getAppKeys();
        // did is read once, when the screen is built. With no keys the row stays blank and a tap
        // copies nothing; keys set up later appear only after the screen is reopened.
        String did = keys == null ? null : keys.getDid();
        binding.lblGetDid.setText(did == null ? "" : did);
        binding.rlGetDid.setOnClickListener(v -> {
            if (did != null) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("DID", did));
                threadSafeToast(this, "DID copied to the clipboard.");
            }
        });
    }

    /**
     * Forgets each wallet's payments stream position, so the stream replays the wallet's payments
     * into the local history when the app next starts.
     */
    private void confirmResetTransactions() {
        new AlertDialog.Builder(this)
                .setMessage("Reload the transaction history of every wallet when the app next starts?")
                .setPositiveButton(R.string.yes, (dialog, which) -> {
                    // The reset only clears the saved paging token for each cached wallet name; no
                    // stored payment rows are deleted here.
                    for (Wallet wallet : Wallet.getCachedWalletSet(this)) {
                        StellarClient.saveLastPaymentsPagingToken(this, wallet.getName(), null);
                    }
                    Log.i(TAG, "Payments stream positions reset for all wallets.");
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    private static SharedPrefs getPrefs(Context context) {
        // Passes the application context, so no activity is handed to the shared instance.
        return SharedPrefs.getInstance(context.getApplicationContext());
    }

    /**
     * @return the email address transfer notifications go to, or null when none was saved.
     */
    public static String getNotificationEmail() {
        // Reads through the application instance, so callers need no Context.
        return getPrefs(BaseApplication.getInstance()).getValue(EMAIL_PREFS_KEY);
    }

    public static void saveNotificationEmail(String email) {
        // Stores the value as it is given. This screen passes it trimmed, and an empty string is
        // stored rather than removed.
        getPrefs(BaseApplication.getInstance()).saveValue(EMAIL_PREFS_KEY, email);
    }

    /**
     * Works from any context, including the application before any screen exists.
     */
    public static boolean isTestNet(Context context) {
        // Defaults to false, meaning the public network, when the value was never set.
        return getPrefs(context).getBoolean(IS_TESTNET_PREFS_KEY, false);
    }

    /**
     * @return the chosen base asset, CLEAR unless another was chosen; null for the native asset.
     */
    public static OrgCurrency getChosenBaseAsset(Context context) {
        String key = getPrefs(context).getValue(BASE_ASSET_PREFS_KEY);
        if (key == null) {
            // With no stored key, the default is CLEAR with its issuer, the same key that
            // setupBaseAsset writes for item 0.
            key = AssetList.getAssetKey(Constants.CLEAR_ASSET_CODE, AssetList.CLEAR_ISSUER);
        }
        return key.equals(Constants.NATIVE_ASSET_CODE) ? null : AssetList.getAssetByAssetKey(key);
    }

    public static String getChosenBaseAssetCode(Context context) {
        String key = getPrefs(context).getValue(BASE_ASSET_PREFS_KEY);
        // The code is the part of the stored key before its first colon. A key with no colon, such
        // as the native code, is returned whole.
        return key == null ? Constants.CLEAR_ASSET_CODE : key.split(":")[0];
    }
}
