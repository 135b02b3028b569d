/*
 * Shows a receive screen for a single asset. It reads the asset code, issuer key, wallet name and
 * savings flag from the launching intent, shows an address as text and as a QR image with copy and
 * share actions, and fills in a balance. Savings entries use the intent's issuer key as the
 * address and fetch their balance through chain-specific helpers, on background threads or
 * callbacks. Other entries look up the named wallet and get a Stellar client asynchronously from
 * WalletCache. That client's auto-refreshing balances go to setBalance for CLEAR and to
 * updateAsset for every other code. bindUi runs once from onCreate and again when the client
 * arrives, and the static mode reference is shared by every instance and gates what the balance
 * shows.
 */
package com.dranoren.clearpay.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.dranoren.clearpay.BaseApplication;
import com.dranoren.clearpay.R;
import com.dranoren.clearpay.adapter.TokenValueAdapter;
import com.dranoren.clearpay.crypto.AssetList;
import com.dranoren.clearpay.crypto.BinanceSmartChain;
import com.dranoren.clearpay.crypto.BitcoinChain;
import com.dranoren.clearpay.crypto.ColoredQrGenerator;
import com.dranoren.clearpay.crypto.ERC20Token;
import com.dranoren.clearpay.crypto.IStellarRemoteErrorHandler;
import com.dranoren.clearpay.crypto.OrgCurrency;
import com.dranoren.clearpay.crypto.StellarClient;
import com.dranoren.clearpay.crypto.Wallet;
import com.dranoren.clearpay.crypto.WalletCache;
import com.dranoren.clearpay.databinding.ActivityReceiveBinding;
import com.dranoren.clearpay.helper.IAssetSelector;
import com.dranoren.dlt.DecryptedMqttMessage;
import com.goterl.lazysodium.exceptions.SodiumException;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.stellar.sdk.Asset;
import org.stellar.sdk.responses.AccountResponse;

/**
 * Implements the Stellar error-handler callbacks only to satisfy the interface, since the bodies
 * at the bottom of the class take no action.
 */
public class ReceiveActivity extends AppCompatActivity implements IStellarRemoteErrorHandler {
    private static final String TAG = "ReceiveActivity";
    /**
     * These extra keys are written by createShopTransition and read back by setValues, so both
     * sides must keep the same strings.
     */
    private static final String ASSET_CODE_EXTRA = "assetCode";
    private static final String WALLET_NAME_EXTRA = "walletName";
    private static final String IS_SAVINGS_EXTRA = "isSavings";
    private static final String ISSUER_PK_EXTRA = "issuerPublicKey";

    private ActivityReceiveBinding binding;
    /**
     * Stays null on the savings path, because only setDefaultWallet assigns it.
     */
    private Wallet activeWallet = null;
    private String assetCode = null;
    private String issuerPK;
    private String walletName;
    /**
     * getBooleanExtra defaults this to false, so an intent built without the flag is treated as a
     * regular wallet.
     */
    private Boolean isSavings;
    private StellarClient crypto;
    /**
     * Bound to the main looper so balance callbacks arriving on other threads can post their view
     * updates here.
     */
    private Handler uiExecutor;
    private Asset asset;
    /**
     * Captured at creation so textCopied can restore the original hint colour after its green
     * confirmation.
     */
    private int hintColor;
    private IAssetSelector selector;
    /**
     * Static, so its value is shared by every ReceiveActivity instance. A value of names makes
     * setBalance show 0.00 and makes updateAssetBalances skip the update.
     */
    private static final AtomicReference<TokenValueAdapter.ListMode> mode = new AtomicReference<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityReceiveBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        uiExecutor = new Handler(getMainLooper());
        hintColor = binding.tapToCopytv.getCurrentHintTextColor();

        // Must run first, because the branch below reads assetCode and isSavings.
        setValues();
        if (isSavings) {
            // The match is exact and case-sensitive. Savings codes other than the five listed here
            // fetch no balance, and the balance view keeps its layout default.
            if (assetCode.equals("ETH") || assetCode.equals("CLEAR Token") || assetCode.equals("USDT") || assetCode.equals("GALA")) {
                setERC20Balance();
            } else if (assetCode.equals("BNB")) {
                setBNBBalance();
            } else if (assetCode.equals("BTC")) {
                setBTCBalance();
            }
        } else {
            // Must precede getBalance, which dereferences activeWallet.getName().
            setDefaultWallet();
            getBalance();
        }
        bindUi();
    }

    private void setValues() {
        assetCode = getIntent().getStringExtra(ASSET_CODE_EXTRA);
        issuerPK = getIntent().getStringExtra(ISSUER_PK_EXTRA);
        walletName = getIntent().getStringExtra(WALLET_NAME_EXTRA);
        isSavings = getIntent().getBooleanExtra(IS_SAVINGS_EXTRA, false);
    }

    /**
     * Safe to call more than once, because each call re-sets the same text and listeners on the
     * same views.
     */
    private void bindUi() {
        // Posted rather than run inline, so the binding happens after onCreate returns. For a
        // non-savings wallet, crypto is set only when the WalletCache callback fires, which
        // binds again once crypto is available.
        uiExecutor.post(() -> {
            // For CLEAR the layout's default labels are kept. Other codes are upper-cased into the
            // labels, so "usdt" shows as "USDT".
            if(!assetCode.equals("CLEAR")) {
                binding.tvTitle.setText(String.format(getString(R.string.receive_asset), assetCode.toUpperCase()));
                binding.tvBLabel.setText(String.format(getString(R.string.total_asset), assetCode.toUpperCase()));
                binding.tvAddress.setHint("Your " + assetCode.toUpperCase() + " Address");
                binding.tapToCopytv.setHint("Tap " + assetCode.toUpperCase() + " Address to copy");
            }
            // Savings mode needs neither wallet nor client, because its address is the intent's
            // issuer key. On the non-savings path, the first post runs before the client exists
            // and skips this block.
            if ((activeWallet != null && crypto != null) || isSavings) {
                String pk;
                if(isSavings) {
                    pk = issuerPK;
                } else {
                    Log.d(TAG, "Binding active wallet and PK to UI.");
                    pk = crypto.getAccountId();
                }
                // Runs even when pk is null, but the QR image and the copy and share listeners are
                // only set up for a non-null key.
                binding.tvCLEARAddress.setText(pk);
                if (pk != null) {
                    Bitmap qrBitmap = ColoredQrGenerator.createQRImage(this, pk);
                    binding.imgWalletPK.setImageBitmap(qrBitmap);
                    binding.imgWalletPK.setOnClickListener(view -> {
                        copyToClipboard("Public Key", pk);
                    });
                    binding.tvCLEARAddress.setOnClickListener(view -> {
                        copyToClipboard("Public Key", pk);
                    });

                    binding.shareBtn.setOnClickListener(view -> {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        // For example, code "BTC" shares "BTC Address: <key>", while CLEAR uses
                        // the reward-address wording.
                        if(assetCode.equals("CLEAR")) {
                            intent.putExtra(Intent.EXTRA_TEXT, "CLEAR Reward Address: " + pk);
                        } else {
                            intent.putExtra(Intent.EXTRA_TEXT, assetCode + " Address: " + pk);
                        }
                        startActivity(Intent.createChooser(intent, "Share"));
                    });
                }
            }
            binding.ivBack.setOnClickListener(v -> {
                onBackPressed();
            });
        });
    }

    /**
     * If the clipboard service is unavailable, nothing is copied and a failure toast is shown
     * instead of the copied feedback.
     */
    private void copyToClipboard(String title, String value) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (clipboard != null) {
            ClipData clip = ClipData.newPlainText(title, value);
            clipboard.setPrimaryClip(clip);
            textCopied();
        } else {
            BaseApplication.getInstance().threadSafeToast(getString(R.string.copiedToClipboardFailed));
        }
    }

    private void textCopied() {
        // Saves the current hint before it is replaced, so onFinish can put it back.
        String oldTapToCopytv = binding.tapToCopytv.getHint().toString();
        // A 2000 ms timer with 1000 ms ticks. The ticks keep applying the green "Copied" hint, and
        // onFinish restores the saved hint and colour after about two seconds.
        new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                binding.tapToCopytv.setHint("\u2713 Copied");
                binding.tapToCopytv.setHintTextColor(Color.parseColor("#4BB543"));
            }

            @Override
            public void onFinish() {
                binding.tapToCopytv.setHint(oldTapToCopytv);
                binding.tapToCopytv.setHintTextColor(hintColor);
            }
        }.start();
    }

    /**
     * The callback stores the client, rebinds the UI now that an address is available, and
     * subscribes to auto-refreshing balances. Each balance update is posted to the main thread,
     * and a null assetCode is routed to the CLEAR path.
     */
    private void getBalance() {
        try {
            WalletCache.getClient(activeWallet.getName(), null, null, true, crypto -> {
                this.crypto = crypto;
                bindUi();

                crypto.getBalancesAutoRefresh(balances -> {
                    uiExecutor.post(() -> {
                        if (assetCode != null && !assetCode.equals("CLEAR")) {
                            updateAsset(balances);
                        } else {
                            setBalance(balances);
                        }

                    });
                    return null;
                });

                return null;
            });
        } catch (SodiumException e) {
            Log.e(TAG, "Error setting up stellar client for wallet " + activeWallet, e);
            String msg = String.format(getString(R.string.walletSetupError), activeWallet);
            BaseApplication.getInstance().threadSafeToast(msg);
        }
    }

    private void setBalance(AccountResponse.Balance[] balances) {
        // Only an account with exactly one CLEAR balance entry gets a formatted number. With zero
        // entries or several, the account is treated as lacking a trust line.
        List<AccountResponse.Balance> clearBalance = AssetList.filterClearBalances(balances);

        AtomicReference<TokenValueAdapter.ListMode> mode = ReceiveActivity.mode;
        Log.d(TAG, "Updating CLEAR balances with mode " + mode);
        if (mode.get() == TokenValueAdapter.ListMode.names)
            binding.tvBalance.setText("0.00");
        if (clearBalance.size() == 1) {
            // Parsed as a float, so the displayed value keeps only float precision.
            float balance = Float.parseFloat(clearBalance.get(0).getBalance());
            DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.getDefault());


            // Values below 1 get four decimals, so 0.5 becomes "0.5000". Larger values get grouped
            // thousands with two decimals, so 1234.5 becomes "1,234.50", using the default
            // locale's separators.
            if (balance < 1) {
                formatter.applyPattern("#,#0.0000");
            } else {
                formatter.applyPattern("#,###,###,###.00");
            }
            binding.tvBalance.setText(formatter.format(balance));
        } else {
            Log.w(TAG, "CLEAR is not trusted by this wallet; attempting to trust using selector " + this.selector);
            IAssetSelector s = selector;
            // Only notified when a selector has been assigned. The balance is shown as 0.00 either
            // way.
            if(s != null) {
                s.onNoTrustLine(AssetList.CLEAR_ISSUER, "CLEAR");
            }
            binding.tvBalance.setText("0.00");
        }
    }

    /**
     * Resolves which Asset to match before filtering balances. The native asset is chosen when
     * there is no issuer and the code is XLM or NATIVE, the named wallet searches through the
     * client asynchronously, and any other wallet uses AssetList's currency table.
     */
    private void updateAsset(AccountResponse.Balance[] balances) {
        if (issuerPK == null && (assetCode.equals("XLM") || assetCode.equals("NATIVE"))) {
            asset = AssetList.nativeAsset;
            updateAssetBalances(balances);
        } else {
            if (walletName.equals("Digital World Wallet")) {
                crypto.findAnyMatchingAsset(assetCode, issuerPK, asset -> {
                    this.asset = asset;

                    updateAssetBalances(balances);
                    return null;
                });
            } else {
                Log.d(TAG, String.format("Search for selecting asset details %s:%s", assetCode, issuerPK));
                final OrgCurrency assetDetails = AssetList.findAssetDetails(issuerPK, assetCode);
                // An unknown issuer and code pair leaves asset unset, and the balance text is not
                // changed.
                if (assetDetails != null) {
                    asset = assetDetails.toCustomAsset();
                    updateAssetBalances(balances);
                }
            }
        }
    }

    /**
     * Keeps the balance entries whose asset equals the resolved asset. Exactly one match shows its
     * auto-formatted value, and anything else shows the zero-balance string. Updates are posted to
     * the main thread because this can be reached from the asset search callback.
     */
    private void updateAssetBalances(AccountResponse.Balance[] balances) {
        List<AccountResponse.Balance> selBalance = Stream.of(balances)
                .filter(it -> it.getAsset().get().equals(asset))
                .collect(Collectors.toList());

        AtomicReference<TokenValueAdapter.ListMode> mode = ReceiveActivity.mode;
        Log.d(TAG, "Updating asset balances with mode " + mode);
        if (mode.get() == TokenValueAdapter.ListMode.names)
            return;

        if (selBalance.size() == 1) {
            AccountResponse.Balance bal = selBalance.get(0);
            uiExecutor.post(() -> {
                binding.tvBalance.setText(AssetList.autoFormatDecimals(bal.getBalance()));
            });
        } else {
            uiExecutor.post(() -> {
                binding.tvBalance.setText(R.string.walletZeroBalance);
            });
        }
    }

    /**
     * The callback receives the balance as a string. A value of zero or less shows the
     * zero-balance string, and a positive value uses the same under-1 and over-1 patterns as
     * CLEAR, applied on the UI thread.
     */
    private void setBNBBalance() {
        Log.i(TAG, "Setting BNB Balance");
        new BinanceSmartChain(BaseApplication.getInstance().getApplicationContext())
                .getBalance(BaseApplication.getInstance().getApplicationContext(), (balance) -> {

                    if (Double.parseDouble(balance) <= 0) {
                        runOnUiThread(()-> {
                            binding.tvBalance.setText(R.string.walletZeroBalance);
                        });
                    } else {
                        Double balanceDouble = Double.parseDouble(balance);
                        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.getDefault());

                        if (balanceDouble < 1) {
                            formatter.applyPattern("#,#0.0000");
                        } else {
                            formatter.applyPattern("#,###,###,###.00");
                        }

                        runOnUiThread(()-> binding.tvBalance.setText(formatter.format(balanceDouble)));

                    }
                    Log.i(TAG, "Done setting BNB Balance");
                    return null;
                });
    }

    /**
     * Runs the token lookups on a new thread. Each of the four codes passes issuerPK to the token
     * helper, with a fixed hex string for the three token codes. An unmatched code leaves the
     * balance at 0.0, which displays as zero. Any exception shows a toast and leaves the balance
     * text unchanged.
     */
    private void setERC20Balance() {
        // This runs on a separate thread, so any blocking network read in ERC20Token stays off
        // the UI thread.
        new Thread(() -> {
            try {
                Double balance = 0.0;
                ERC20Token token = new ERC20Token();
                switch (assetCode) {
                    case "CLEAR Token":
                        balance = token.getBalanceOfToken(issuerPK, "0x410af23334e26aa13c1f3e630bae006bdd313264");
                        break;
                    case "ETH":
                        balance = token.getBalanceOfEth(issuerPK);
                        break;
                    case "USDT":
                        balance = token.getBalanceOfToken(issuerPK, "0xdAC17F958D2ee523a2206206994597C13D831ec7");
                        break;
                    case "GALA":
                        balance = token.getBalanceOfToken(issuerPK, "0xd1d2Eb1B1e90B638588728b4130137D262C87cae");
                        break;
                }
                if (balance <= 0) {
                    runOnUiThread(()-> binding.tvBalance.setText(R.string.walletZeroBalance));
                } else {
                    DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.getDefault());

                    if (balance < 1) {
                        formatter.applyPattern("#,#0.0000");
                    } else {
                        formatter.applyPattern("#,###,###,###.00");
                    }

                    final Double finalBalance = balance; // Java doesn't like non-final variables in lambdas
                    runOnUiThread(()-> binding.tvBalance.setText(formatter.format(finalBalance)));
                }
            } catch (Exception e) {
                BaseApplication.getInstance().threadSafeToast(
                        "Something went wrong getting balance. Try reloading the page.");
                Log.e(TAG, "Error, something went wrong getting balance", e);
            }
        }).start();
    }

    /**
     * Fetches on a new thread. Values below 1 keep eight decimals, so 0.0012 becomes "0.00120000".
     * Failures are only logged, so the balance text stays as it was.
     */
    private void setBTCBalance() {
        Log.i(TAG, "Setting BTC Balance");
        new Thread(() -> {
            try {
                Double balance = BitcoinChain.getBalance();
                if (balance <= 0) {
                    runOnUiThread(()-> binding.tvBalance.setText(R.string.walletZeroBalance));
                } else {
                    DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.getDefault());
                    if (balance < 1) {
                        formatter.applyPattern("#,#0.00000000");
                    } else {
                        formatter.applyPattern("#,###,###,###.00");
                    }
                    runOnUiThread(()-> binding.tvBalance.setText(formatter.format(balance)));
                    Log.i(TAG, "Set BTC balance");
                }
            } catch (Exception e) {
                Log.e(TAG, "Failed to get btc balance.", e);
            }
        }).start();
    }

    /**
     * Resolves the wallet from the intent's name. getBalance reads activeWallet right after this,
     * so the lookup must produce a wallet.
     */
    private void setDefaultWallet() {
        activeWallet = Wallet.getWalletByName(this, walletName);
    }

    /**
     * Builds the intent that setValues reads. A caller must supply the asset code and wallet name,
     * because onCreate and bindUi compare them without null checks.
     */
    public static Intent createShopTransition(Context context, String issuerPK, String assetCode, String walletName, Boolean isSavings) {
        Intent intent = new Intent(context, ReceiveActivity.class);
        intent.putExtra(ISSUER_PK_EXTRA, issuerPK);
        intent.putExtra(ASSET_CODE_EXTRA, assetCode);
        intent.putExtra(WALLET_NAME_EXTRA, walletName);
        intent.putExtra(IS_SAVINGS_EXTRA, isSavings);
        return intent;
    }

    /**
     * None of the error callbacks below react to errors on this screen.
     */
    @Override
    public void onGenericError(Exception exception) {

    }

    @Override
    public void onRemoteError(RemoteException ex) {

    }

    @Override
    public void onToastStringResource(int stringResourceId) {

    }

    @Override
    public void onIOError(IOException ex) {

    }

    @Override
    public void onNotificationReceived(DecryptedMqttMessage message) {

    }
}
