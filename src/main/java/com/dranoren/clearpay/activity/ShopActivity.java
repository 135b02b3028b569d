/*
 * Shows the detail screen for one asset: its balance, current price and fiat value, a price chart,
 * a transaction list, and send, receive, exchange, distribute and issuer-lock actions. The intent
 * built by createShopTransition picks the mode. Card mode applies when both asset code and issuer
 * key are null. Savings mode gets balances for some codes from the ERC20Token, BinanceSmartChain
 * and BitcoinChain helpers. Stellar mode uses a StellarClient from getBalance, whose
 * auto-refreshing balances go through updateCLEAR or updateAsset. Every balance lands in the
 * balance LiveData, whose observer formats it and, once currentPrice is known, pushes price times
 * balance into the value LiveData. Range buttons drive getChartData, which fetches price history,
 * computes the percent change and thins the points for loadChartData; card digits come from the
 * CardScan scanner or a manual dialog and persist in SharedPreferences.
 */
package com.dranoren.clearpay.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;

import com.dranoren.clearpay.BaseApplication;
import com.dranoren.clearpay.R;
import com.dranoren.clearpay.adapter.TokenValueAdapter;
import com.dranoren.clearpay.api.CoinCapResponse;
import com.dranoren.clearpay.crypto.AssetList;
import com.dranoren.clearpay.crypto.BinanceSmartChain;
import com.dranoren.clearpay.crypto.BitcoinChain;
import com.dranoren.clearpay.crypto.ERC20Token;
import com.dranoren.clearpay.crypto.IStellarRemoteErrorHandler;
import com.dranoren.clearpay.crypto.OffersQueue;
import com.dranoren.clearpay.crypto.OrgCurrency;
import com.dranoren.clearpay.crypto.StellarClient;
import com.dranoren.clearpay.crypto.Wallet;
import com.dranoren.clearpay.crypto.WalletCache;
import com.dranoren.clearpay.databinding.ActivityShopBinding;
import com.dranoren.clearpay.fragment.Erc20TransactionFragment;
import com.dranoren.clearpay.fragment.EthTransactionFragment;
import com.dranoren.clearpay.fragment.MyMarkerView;
import com.dranoren.clearpay.fragment.TransactionFragment;
import com.dranoren.clearpay.fragment.VisaTransactionFragment;
import com.dranoren.clearpay.helper.BiometricConfirmation;
import com.dranoren.clearpay.helper.IAssetSelector;
import com.dranoren.clearpay.helper.ProgressBehavior;
import com.dranoren.clearpay.helper.ProgressHandler;
import com.dranoren.clearpay.model.CardBalanceResponse;
import com.dranoren.clearpay.model.CoinCapModel;
import com.dranoren.dlt.DecryptedMqttMessage;
import com.getbouncer.cardscan.ui.CardScanActivity;
import com.getbouncer.cardscan.ui.CardScanActivityResult;
import com.getbouncer.cardscan.ui.CardScanActivityResultHandler;
import com.getbouncer.scan.framework.Config;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.EntryXComparator;
import com.goterl.lazysodium.exceptions.SodiumException;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.stellar.sdk.Asset;
import org.stellar.sdk.responses.AccountResponse.Balance;
import org.stellar.sdk.xdr.SetOptionsResultCode;

/**
 * Acts as the error handler for the transaction fragments and as the result handler for card
 * scans, so several methods near the end are callbacks entered from those components rather than
 * from this class.
 */
public class ShopActivity extends BaseActivity implements IStellarRemoteErrorHandler, CardScanActivityResultHandler {

    private static final String TAG = "ShopActivity";
    /**
     * Intent extra keys written by createShopTransition and read back in setValues; the two must
     * stay in step.
     */
    private static final String WALLET_NAME_EXTRA = "walletName";
    private static final String ISSUER_PK_EXTRA = "issuerPublicKey";
    private static final String ASSET_CODE_EXTRA = "assetCode";
    private static final String SAVINGS_ASSET_EXTRA = "isSavingsAsset";
    /**
     * Task ids for progressHandler: FIND_PATHS_TASK is set to hide the progress bar when it
     * completes, and LOCK_ISSUER_TASK brackets the issuer-lock request in confirmTransaction.
     */
    private static final String LOCK_ISSUER_TASK = "clearpay/task/lock";
    private static final String FIND_PATHS_TASK = "path/find";

    /**
     * Both formatter fields refer to the same object: setValues casts the locale NumberFormat to
     * DecimalFormat so the observers can swap patterns with applyPattern before each format.
     */
    private NumberFormat numberFormatter;
    private DecimalFormat decimalFormatter;

    /**
     * Key passed to CardScanActivity.start on each scanner launch.
     */
    private static final String API_KEY = "YOUR_CARDSCAN_API_KEY";
    /**
     * SharedPreferences key under which only the last four card digits are stored, never the full
     * number.
     */
    private static final String LAST_4_DIGITS_PREF = "clearpayVisaLast4Digits";

    /**
     * One fragment per transaction source; bindUI adds the one matching the mode into
     * fragContainer and onStart calls its setup.
     */
    private final TransactionFragment recentTransactionFragment = new TransactionFragment();
    private final EthTransactionFragment ethTransactionFragment = new EthTransactionFragment();
    private final Erc20TransactionFragment erc20TransactionFragment = new Erc20TransactionFragment();
    private final VisaTransactionFragment visaTransactionFragment = new VisaTransactionFragment();
    private final FragmentManager fm = getSupportFragmentManager();

    /**
     * Fiat value and asset balance; both start at zero, which their observers ignore, so the text
     * views keep their initial text until a non-zero value arrives.
     */
    private final MutableLiveData<Float> value = new MutableLiveData<>(0f);
    private final MutableLiveData<Double> balance = new MutableLiveData<>(0d);

    /**
     * Resolved from walletName by setDefaultWallet; getBalance reads its name, so it must be set
     * first.
     */
    private Wallet activeWallet = null;
    /**
     * Assigned only inside the getBalance callback, so it stays null whenever getBalance is
     * skipped, as for savings assets, and onStart uses that to choose which fragment to set up.
     */
    private StellarClient crypto;
    private ActivityShopBinding binding;
    /**
     * Rebuilt on every asset balance refresh in updateAsset, using the base asset chosen in value
     * settings.
     */
    private OffersQueue offersQueue;
    /**
     * Stellar asset for a non-savings screen, resolved in updateAsset; null until the first
     * balance batch arrives.
     */
    private Asset asset;
    private BiometricConfirmation biometrics;
    private IAssetSelector selector;
    private ProgressHandler progressHandler;
    private Handler uiExecutor;
    /**
     * Latest price as a string that is later parsed with Double.parseDouble or Float.parseFloat,
     * so it needs a dot decimal separator; setCurrentPrice formats it with Locale.US and
     * updateAssetBalances uses String.valueOf.
     */
    private String currentPrice;

    private String assetCode = null;
    /**
     * Asset id sent with the price and chart requests, mapped from assetCode in setValues.
     */
    private String assetName = null;
    private boolean isSavingsAsset = false;
    private String walletName;
    private String ccNumber = "";
    /**
     * Address on the savings chain, written by the balance fetchers, some from background threads;
     * send, receive and exchange pass it for savings assets, and it is null until a fetcher has
     * set it.
     */
    private String savingsAddress = null;
    private String issuerPK;

    /**
     * Static, so shared by every instance. When it holds names, updateCardBalance and
     * updateAssetBalances skip balance updates and updateCLEAR copies the displayed balance into
     * value; a fresh reference holds null, which matches no mode.
     */
    private static final AtomicReference<TokenValueAdapter.ListMode> mode = new AtomicReference<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityShopBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Created before setValues because setValues posts balance fetchers to it; posting defers
        // them until the rest of onCreate has run.
        uiExecutor = new Handler(getMainLooper());
        // Reads the intent extras first, since everything below depends on assetCode, walletName,
        // issuerPK and isSavingsAsset.
        setValues();
        progressHandler = new ProgressHandler(this, null, binding.progressBar);
        progressHandler.setCompletedBehavior(FIND_PATHS_TASK, ProgressBehavior.hide);
        binding.loadingGraphProgressBar.setIndeterminate(true);
        // Must come before getBalance, which dereferences activeWallet.
        setDefaultWallet();

        // Savings assets take their balance from the fetchers posted in setValues; every other
        // mode, card mode included, gets a Stellar client here.
        if (!isSavingsAsset) {
            getBalance();
        }

        // crypto is assigned only inside getBalance's callback, so this issuer check runs only if
        // that callback has already run by this point; otherwise it is skipped.
        if (assetCode != null && crypto != null) {
            try {
                // Only the asset's own issuer account qualifies. isIssuerLocked answers through a
                // callback, so the UI changes go through runOnUiThread, and a null answer or a
                // locked issuer leaves the distribute tab and lock button hidden.
                if (issuerPK != null && issuerPK.equals(crypto.getIssuerAccount(assetCode).getAccountId())) {
                    crypto.isIssuerLocked(assetCode, isLocked -> {
                                if (isLocked != null && !isLocked) {
                                    runOnUiThread(() -> {
                                        binding.g2.setGuidelinePercent(0.25f);
                                        binding.g4.setGuidelinePercent(0.5f);
                                        binding.g6.setGuidelinePercent(0.75f);
                                        binding.tabDistribute.setVisibility(View.VISIBLE);
                                        binding.tvDistribute.setVisibility(View.VISIBLE);
                                        binding.lockIssuer.setVisibility(View.VISIBLE);
                                    });
                                }
                                return null;
                            });
                }
            } catch (SodiumException e) {
                e.printStackTrace();
            }
        }

        // bindUI runs before setupListeners so ccNumber already holds any saved digits when the
        // card-number click handler is chosen.
        bindUI();

        setupListeners();

        selectPriceTab();
        // The chart is configured before the default 7-day selection below triggers the first
        // getChartData.
        initChart();

        setUpRadioGroup();
        selectRadioButton(R.id.r7d); //Make 7d default radio button
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning to the screen fetches the price again.
        setCurrentPrice();
        // With a client set, card mode (no code and no issuer) sets up the card fragment and
        // anything else the Stellar fragment; without one, only the listed savings codes set up a
        // fragment.
        if (crypto != null) {
            if (assetCode == null && issuerPK == null) {
                visaTransactionFragment.setup();
            } else {
                recentTransactionFragment.setup();
            }
        } else {
            // Token codes pass their code and display name to the ERC20 fragment, ETH uses its own
            // fragment, and other savings codes such as BTC set up none.
            if (isSavingsAsset) {
                if (assetCode != null && assetCode.equals("CLEAR Token")) {
                    erc20TransactionFragment.setup("CLEAR", "CLEAR Token");
                } else if (assetCode != null && assetCode.equals("USDT")) {
                    erc20TransactionFragment.setup("USDT", "USDT");
                } else if (assetCode != null && assetCode.equals("GALA")) {
                    erc20TransactionFragment.setup("GALA", "GALA");
                } else if (assetCode != null && assetCode.equals("BNB")) {
                    erc20TransactionFragment.setup("BNB", "BNB");
                } else if (assetCode != null && assetCode.equals("ETH")) {
                    ethTransactionFragment.setup();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sets up all of the onClickListeners
     */
    private void setupListeners() {
        binding.tabPrice.setOnClickListener(v -> selectPriceTab());
        binding.tabBalance.setOnClickListener(v -> selectBalanceTab());
        // Savings assets send from savingsAddress with no wallet name and a true flag; others pass
        // walletName and issuerPK. currentPrice goes along as whatever has been fetched so far,
        // possibly null.
        binding.tabSend.setOnClickListener(v -> startActivity((isSavingsAsset ? SendActivity.createSendTransition(ShopActivity.this, null, savingsAddress, assetCode, currentPrice, true) : SendActivity.createSendTransition(ShopActivity.this, walletName, issuerPK, assetCode, currentPrice, false))));
        binding.tabReceive.setOnClickListener(v -> startActivity((isSavingsAsset ? ReceiveActivity.createShopTransition(ShopActivity.this, savingsAddress, assetCode, walletName, true) : ReceiveActivity.createShopTransition(ShopActivity.this, issuerPK, assetCode, walletName, false))));
        // Three targets: the card transfer screen in card mode, using the active wallet's name, or
        // ExchangeActivity with either the savings address or the issuer key.
        binding.tabExchange.setOnClickListener(v -> {
            if (assetCode == null && issuerPK == null) {
                startActivity(ExchangeClearPayVisaActivity.getTransitionIntent(ShopActivity.this, activeWallet.getName()));
            } else {
                if (isSavingsAsset) {
                    startActivity(ExchangeActivity.createShopTransition(this, walletName, savingsAddress, assetCode));
                } else {
                    startActivity(ExchangeActivity.createShopTransition(this, walletName, issuerPK, assetCode));
                }
            }
        });

        // Matches the send tab except that non-savings assets use the SendActivity overload with
        // an extra true argument; the tab only becomes visible when onCreate finds the issuer
        // unlocked.
        binding.tabDistribute.setOnClickListener(v -> startActivity((isSavingsAsset ? SendActivity.createSendTransition(ShopActivity.this, null, savingsAddress, assetCode, currentPrice, true) : SendActivity.createSendTransition(ShopActivity.this, walletName, issuerPK, assetCode, currentPrice, false, true))));

        // Locking takes two confirmations: this dialog, then the biometric prompt in
        // confirmTransaction.
        binding.lockIssuer.setOnClickListener(v -> {
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setTitle("Lock Issuer Account")
                    .setMessage("Do you want to Lock the issuing account down so the asset\u2019s supply is permanently fixed?")
                    .setPositiveButton("Yes", (dialog, which) -> confirmTransaction())
                    .setNegativeButton(R.string.cancel, null)
                    .create();
            alertDialog.show();
        });

        // With no saved digits a tap launches the scanner; otherwise it shows the saved digits
        // with a rescan option. cardScanned and the manual dialog swap in the second listener once
        // digits exist.
        if (ccNumber.equals("")) {
            binding.cardNumberLayout.setOnClickListener(view -> {
                Config.setDisplayLogo(false);
                CardScanActivity.start(this, API_KEY, true, false, false);
            });
        } else {
            binding.cardNumberLayout.setOnClickListener(view -> showLast4Dialog());
        }

        /**
         * Observers that observe and make changes to corresponding data
         */
        value.observe(this, newValue -> {
            // Zero and null are skipped, so the text keeps its previous content. In a
            // comma-grouping, dot-decimal locale, 0.5 shows as $0.50 and 1234.5 as $1,234.50.
            if (newValue != null && newValue != 0) {
                if (newValue < 1) {
                    // The formatter is shared with the balance observer, so each observer sets its
                    // own pattern immediately before formatting.
                    decimalFormatter.applyPattern("0.00");
                } else {
                    decimalFormatter.applyPattern("#,###,###,###.00");
                }
                runOnUiThread(() -> binding.tvValue.setText(String.format("$%s", decimalFormatter.format(newValue))));
            }
        });

        //Update balances
        balance.observe(this, newBal -> {
            // Balances under 1 get eight decimals, e.g. 0.0123 shows as 0.01230000; larger ones
            // get two, e.g. 2500.5 shows as 2,500.50.
            if (newBal != null && newBal != 0) {
                if (newBal < 1) {
                    // LiveData calls observers on the main thread, where runOnUiThread runs its
                    // action at once, so the pattern is applied before the format two lines down.
                    runOnUiThread(() -> decimalFormatter.applyPattern("#,#0.00000000"));
                } else {
                    runOnUiThread(() -> decimalFormatter.applyPattern("#,###,###,###.00"));
                }
                runOnUiThread(() -> binding.tvBalance.setText(decimalFormatter.format(newBal)));
                // Value is derived only once a price is known; e.g. balance 2.5 with currentPrice
                // 3.0000 gives 7.5, which the value observer shows as $7.50 after reapplying its
                // own pattern.
                if (currentPrice != null) {
                    runOnUiThread(() -> value.setValue((float) (newBal * Double.parseDouble(currentPrice))));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Scan results are recognised by request code and parsed into this activity's
        // CardScanActivityResultHandler callbacks; other results only reach the superclass.
        if (CardScanActivity.isScanResult(requestCode)) {
            CardScanActivity.parseScanResult(resultCode, data, this);
        }
    }

    /**
     * Sets all of the value for shop
     */
    private void setValues() {
        biometrics = new BiometricConfirmation(this);
        assetCode = getIntent().getStringExtra(ASSET_CODE_EXTRA);
        walletName = getIntent().getStringExtra(WALLET_NAME_EXTRA);
        issuerPK = getIntent().getStringExtra(ISSUER_PK_EXTRA);
        isSavingsAsset = getIntent().getBooleanExtra(SAVINGS_ASSET_EXTRA, false);
        // Also written to BaseActivity's static field, where each ShopActivity opened overwrites
        // it.
        BaseActivity.assetCode = assetCode;
        numberFormatter = NumberFormat.getInstance(Locale.getDefault());
        // The cast relies on the default locale's NumberFormat being a DecimalFormat.
        decimalFormatter = (DecimalFormat) numberFormatter;

        // Maps the code to the asset id used for price lookups, and unlisted codes, CLEAR
        // included, fall to CLEAR Reward. For codes whose balance comes from another chain a
        // fetcher is posted, so it starts after onCreate returns.
        if (assetCode != null) {
            switch (assetCode) {
                case "XRP":
                    assetName = "xrp";
                    break;
                case "XLM":
                    assetName = "stellar";
                    break;
                case "BNB":
                    assetName = "binance-coin";
                    uiExecutor.post(this::setBNBBalance);
                    break;
                case "DOGE":
                    assetName = "dogecoin";
                    break;
                case "LINK":
                    assetName = "chainlink";
                    break;
                case "ETH":
                    assetName = "ethereum";
                    uiExecutor.post(this::setERC20Balance);
                    break;
                case "BCH":
                    assetName = "bitcoin-cash";
                    break;
                case "DOT":
                    assetName = "polkadot";
                    break;
                case "UNI":
                    assetName = "uniswap";
                    break;
                case "ADA":
                    assetName = "cardano";
                    break;
                case "BTC":
                    assetName = "bitcoin";
                    uiExecutor.post(this::setBTCBalance);
                    break;
                case "USDT":
                    assetName = "tether";
                    uiExecutor.post(this::setERC20Balance);
                    break;
                case "GALA":
                    assetName = "gala";
                    uiExecutor.post(this::setERC20Balance);
                    break;
                case "CLEAR Token":
                    assetName = "Clear Token";
                    uiExecutor.post(this::setERC20Balance);
                    break;
                default:
                    assetName = "CLEAR Reward";
                    break;
            }
        }
    }

    /**
     * Sets ERC20 token balance
     */
    private void setERC20Balance() {
        // Network work runs on a new thread; results come back through runOnUiThread because
        // LiveData.setValue must run on the main thread.
        new Thread(() -> {
            try {
                ERC20Token erc20Token = new ERC20Token();
                // The address is stored before the balance query, so send, receive and exchange
                // can use it even if the query fails.
                savingsAddress = erc20Token.getCredentials(ShopActivity.this).getAddress();
                // Only these four codes fetch a balance; each token case queries against a fixed
                // address string, and any other code just sets the address.
                switch (assetCode) {
                    case "CLEAR Token":
                        String clrEthereumAddress = "0x410af23334e26aa13c1f3e630bae006bdd313264";
                        double clearTokenBalance = erc20Token.getBalanceOfToken(savingsAddress, clrEthereumAddress);
                        runOnUiThread(() -> balance.setValue(clearTokenBalance));
                        break;
                    case "ETH":
                        double ethTokenBalance = erc20Token.getBalanceOfEth(savingsAddress);
                        runOnUiThread(() -> balance.setValue(ethTokenBalance));
                        break;
                    case "USDT":
                        String usdtEthereumAddress = "0xdAC17F958D2ee523a2206206994597C13D831ec7";
                        double usdtTokenBalance = erc20Token.getBalanceOfToken(savingsAddress, usdtEthereumAddress);
                        runOnUiThread(() -> balance.setValue(usdtTokenBalance));
                        break;
                    case "GALA":
                        String galaEthereumAddress = "0xd1d2Eb1B1e90B638588728b4130137D262C87cae";
                        double galaTokenBalance = erc20Token.getBalanceOfToken(savingsAddress, galaEthereumAddress);
                        runOnUiThread(() -> balance.setValue(galaTokenBalance));
                        break;
                }
            } catch (Exception e) {
                BaseApplication.getInstance().threadSafeToast("Something went wrong getting balance. Try reloading the page.");
                Log.e(TAG, "Error, something went wrong getting balance", e);
            }
        }).start();
    }

    /**
     * Runs on the main thread as posted by setValues; the balance arrives through a callback as a
     * string, is parsed to double, and a null result leaves the balance unchanged.
     */
    private void setBNBBalance() {
        Log.i(TAG, "Setting BNB Balance");
        BinanceSmartChain binanceSmartChain = new BinanceSmartChain(BaseApplication.getInstance().getApplicationContext());
        savingsAddress = binanceSmartChain.getWallet();
        binanceSmartChain.getBalance(BaseApplication.getInstance().getApplicationContext(), bnbBalance -> {
            if (bnbBalance != null) {
                runOnUiThread(() -> balance.setValue(Double.parseDouble(bnbBalance)));
            }
            Log.i(TAG, "Done setting BNB Balance");
            return null;
        });
    }

    private void setBTCBalance() {
        Log.i(TAG, "Setting BTC Balance");
        // Both the address and the balance calls run on this worker thread; a null balance or any
        // exception leaves the displayed balance as it was, and exceptions are only printed.
        new Thread(() -> {
            try {
                savingsAddress = BitcoinChain.getAddress();
                Double bitcoinBalance = BitcoinChain.getBalance();
                if (bitcoinBalance != null) {
                    runOnUiThread(() -> balance.setValue(bitcoinBalance));
                }
                Log.i(TAG, "Done setting BTC Balance");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Prepares UI for other components to be filled up with users selection/data.
     */
    private void bindUI() {
        // In card mode the balance comes from the card API, send and receive are hidden, and the
        // exchange tab is widened to a fixed 750 pixels.
        if (assetCode == null && issuerPK == null) {
            bindCardBalance();

            binding.tvTitle.setText(R.string.clearpay_visa);
            binding.tvExchange.setText("Transfer to ClearPAY Visa");
            binding.tabSend.setVisibility(View.INVISIBLE);
            binding.tabReceive.setVisibility(View.INVISIBLE);
            binding.tvSend.setVisibility(View.INVISIBLE);
            binding.tvReceive.setVisibility(View.INVISIBLE);
            binding.g2.setVisibility(View.GONE);
            binding.g4.setVisibility(View.GONE);
            binding.tabExchange.getLayoutParams().width = 750;
            binding.cardNumberLayout.setVisibility(View.VISIBLE);

            // Saved digits, or an empty string when none were stored.
            ccNumber = getLast4Digits();
            if (!ccNumber.equals("")) {
                bindLast4Digits();
            }
        } else if (assetCode != null && !assetCode.equals("CLEAR")) {
            if (isSavingsAsset) {
                binding.tvTitle.setText(assetCode);

                if (!assetCode.equals("CLEAR Token") && !assetCode.equals("ETH") && !assetCode.equals("USDT") && !assetCode.equals("GALA") && !assetCode.equals("BNB") && !assetCode.equals("BTC")) {
                    binding.view3.setVisibility(View.GONE);
                    binding.tvComingSoon.setText(assetCode + " is Coming Soon!");
                    binding.view4.setVisibility(View.VISIBLE);
                }
            } else {
                binding.tvTitle.setText(assetCode.toUpperCase());
                // Balances refresh through the Stellar client, and each batch is resolved to this
                // screen's asset in updateAsset on the main thread.
                crypto.getBalancesAutoRefresh(result -> {
                    uiExecutor.post(() -> {
                        updateAsset(result);
                    });
                    return null;
                });
            }
        } else {
            // Reached for the CLEAR code, or for a null code with an issuer key; getBalance
            // registers the refresh that feeds updateCLEAR.
            binding.tvTitle.setText("CLEAR Reward");
            getBalance();
        }

        // After a recreation the FragmentManager restores fragments into fragContainer; removing
        // them first keeps the newly added fragment from stacking on a restored copy.
        for (Fragment restored : fm.getFragments()) {
            if (restored.getId() == R.id.fragContainer) {
                fm.beginTransaction().remove(restored).commit();
            }
        }

        // The chosen fragment is added hidden and then shown in a second transaction; commits run
        // in order, so it ends up visible. The card and Stellar fragments get this activity as
        // error handler and share progressHandler.
        if (assetCode == null && issuerPK == null) {
            visaTransactionFragment.setErrorHandler(this);
            visaTransactionFragment.setProgressHandler(progressHandler);
            fm.beginTransaction().add(R.id.fragContainer, visaTransactionFragment, visaTransactionFragment.getUniqueTag()).hide(visaTransactionFragment).commit();
            fm.beginTransaction().show(visaTransactionFragment).commit();
        } else if (!isSavingsAsset) {
            recentTransactionFragment.setErrorHandler(this);
            recentTransactionFragment.setProgressHandler(progressHandler);
            fm.beginTransaction().add(R.id.fragContainer, recentTransactionFragment, recentTransactionFragment.getUniqueTag()).hide(recentTransactionFragment).commit();
            fm.beginTransaction().show(recentTransactionFragment).commit();

            // For a known code and issuer pair, the title gets the code plus the optional type,
            // and a rounded logo is loaded with Picasso. A refresh icon shows while it loads and
            // an error icon if loading fails. An unknown pair keeps the earlier title and shows no
            // logo.
            if (issuerPK != null && assetCode != null) {
                OrgCurrency details = AssetList.findAssetDetails(issuerPK, assetCode);
                if (details != null) {
                    binding.tvTitle.setText(String.format("%s %s", details.getCode().toUpperCase(), details.getType() != null ? details.getType() : ""));
                    Picasso.get().load(details.getImage()).transform(new RoundedTransformationBuilder().cornerRadius(100).build()).placeholder(R.drawable.ic_refresh).error(R.drawable.ic_error).into(binding.tvLogo);
                    binding.tvLogo.setVisibility(View.VISIBLE);
                }
            } else {
                // Without an issuer key the native-asset icon is shown.
                binding.tvLogo.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_native));
                binding.tvLogo.setVisibility(View.VISIBLE);
            }
        } else if (isSavingsAsset) {
            // BNB shares the ERC20 fragment with the token codes; BTC and other savings codes get
            // no fragment.
            if (assetCode != null && (assetCode.equals("CLEAR Token") || assetCode.equals("USDT") || assetCode.equals("GALA") || assetCode.equals("BNB"))) {
                fm.beginTransaction().add(R.id.fragContainer, erc20TransactionFragment, erc20TransactionFragment.getUniqueTag()).hide(erc20TransactionFragment).commit();
                fm.beginTransaction().show(erc20TransactionFragment).commit();
            } else if (assetCode != null && assetCode.equals("ETH")) {
                fm.beginTransaction().add(R.id.fragContainer, ethTransactionFragment, ethTransactionFragment.getUniqueTag()).hide(ethTransactionFragment).commit();
                fm.beginTransaction().show(ethTransactionFragment).commit();
            }
        }
    }

    private void setUpRadioGroup() {
        // Each child of the group is cast to TextView and acts as a radio button.
        for (int i = 0; i < binding.radioGroup.getChildCount(); i++) {
            TextView radioButton = (TextView) binding.radioGroup.getChildAt(i);
            radioButton.setOnClickListener(v -> {
                //We need to check the selected radio button to overcome multi click issue
                if (!v.isSelected()) {
                    selectRadioButton(v.getId());
                }
            });
        }
    }

    private void selectRadioButton(int id) {
        // Marks exactly the matching child selected and clears the rest, then loads that range.
        for (int i = 0; i < binding.radioGroup.getChildCount(); i++) {
            TextView radioButton = (TextView) binding.radioGroup.getChildAt(i);
            radioButton.setSelected(radioButton.getId() == id);
        }
        //Load chart data for the selected range
        ChartFilterSelected(id);
    }

    /**
     * Maps a range button to a day count and a sampling interval, and getChartData adds one day.
     * So 24h fetches one day at 30-minute points (about 48) and 7d fetches eight days at 6-hour
     * points (about 32). Unknown ids load nothing.
     */
    private void ChartFilterSelected(int id) {
        switch (id) {
            case R.id.r24h:
                getChartData(0, "m30");
                break;
            case R.id.r7d:
                getChartData(7, "h6");
                break;
            case R.id.r1m:
                getChartData(30, "d1");
                break;
            case R.id.r3m:
                getChartData(90, "d1");
                break;
            case R.id.r6m:
                getChartData(180, "d1");
                break;
            case R.id.r1y:
                getChartData(365, "d1");
                break;
        }
    }

    /**
     * Sets the Price Layout
     */
    private void selectPriceTab() {
        // Only swaps the highlight; resource 0 clears the other tab's background.
        binding.tabPrice.setBackgroundResource(R.drawable.round_tab_item_bg);
        binding.tabBalance.setBackgroundResource(0);
    }

    /**
     * Sets the Balance Layout
     */
    private void selectBalanceTab() {
        binding.tabBalance.setBackgroundResource(R.drawable.round_tab_item_bg);
        binding.tabPrice.setBackgroundResource(0);
    }

    /**
     * Configures the LineChart: no description or legend, touch and zoom enabled, and a marker view
    **/
    private void initChart() {
        binding.lineChart.getDescription().setEnabled(false);
        binding.lineChart.setPinchZoom(true);
        binding.lineChart.setDragEnabled(true);
        binding.lineChart.setScaleXEnabled(true);
        binding.lineChart.setScaleYEnabled(true);
        binding.lineChart.setTouchEnabled(true);
        // Zero offsets let the plot fill the whole view.
        binding.lineChart.setViewPortOffsets(0f, 0f, 0f, 0f);
        binding.lineChart.setMarker(new MyMarkerView(this));
        binding.lineChart.getLegend().setEnabled(false);
        binding.lineChart.setNoDataTextColor(getColor(R.color.white));
    }

    /**
     * Fetches the latest price of the asset and updates the displayed current price and value.
     */
    private void setCurrentPrice() {
        // Only savings assets other than CLEAR Token query a live price: a two-minute window at a
        // one-minute interval, whose last point is taken as current.
        if (assetCode != null && !assetCode.equals("CLEAR") && isSavingsAsset && !assetCode.equals("CLEAR Token")) {
            long startTimeStamp;
            long endTimeStamp;
            endTimeStamp = ZonedDateTime.now(ZoneId.systemDefault()).toInstant().toEpochMilli();
            startTimeStamp = ZonedDateTime.now(ZoneId.systemDefault()).minusMinutes(2).toInstant().toEpochMilli();

            String interval = "m1";

            CoinCapResponse response = new CoinCapResponse(this, assetName, interval, String.valueOf(startTimeStamp), String.valueOf(endTimeStamp));
            response.getData(new CoinCapResponse.VolleyResponseListener() {
                @Override
                public void onError(String message) {
                    Toast.makeText(ShopActivity.this, "Server error loading current price. Try reloading the page", Toast.LENGTH_SHORT).show();
                    binding.tvCurrentPrice.setVisibility(View.GONE);
                }

                @Override
                public void onResponse(@NonNull List<CoinCapModel> result) {
                    if (result.size() >= 1) {
                        CoinCapModel newModel = result.get(result.size() - 1);
                        // Formatted with Locale.US to four decimals so later parse calls see a dot
                        // separator; e.g. 0.123456 becomes 0.1235.
                        currentPrice = String.format(Locale.US, "%.4f", Float.parseFloat(newModel.getPriceUsd()));
                        uiExecutor.post(() -> {
                            binding.tvCurrentPrice.setText(String.format("$%s", currentPrice));
                            binding.tvCurrentPrice.setVisibility(View.VISIBLE);
                            // The value comes from the displayed balance text with grouping commas
                            // removed, and the text --- means no balance yet. E.g. 1,200.00 times
                            // 0.1235 gives 148.2.
                            if (!binding.tvBalance.getText().toString().equals("---")) {
                                value.setValue(Float.parseFloat(binding.tvBalance.getText().toString().replaceAll(",", "")) * Float.parseFloat(currentPrice));
                            }
                        });
                    } else {
                        // An empty price list leaves currentPrice unchanged.
                        Log.e(TAG, "Something went wrong getting price for " + assetCode);
                    }
                }
            });
        } else {
            // Without a live quote the price is fixed: 0.02 labelled NZD for CLEAR Token, 1.00
            // otherwise; for non-savings Stellar assets updateAssetBalances later replaces it with
            // the best offer.
            if (assetCode != null && assetCode.equals("CLEAR Token")) {
                currentPrice = "0.02";
                runOnUiThread(() -> binding.tvCurrentPrice.setText(String.format("NZD $%s", currentPrice)));
            } else {
                currentPrice = "1.00";
                binding.tvCurrentPrice.setText(String.format("$%s", currentPrice));
                binding.tvCurrentPrice.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Collects x amount of data points in the time frame. Uses these data points and current price
     * to calculate percent difference between current price and starting price of time frame.
     *
     * @param interval data point time interval
     */
    private void getChartData(int filter, String interval) {
        // Savings assets fetch price history. Other non-CLEAR assets show $--- and no chart. CLEAR
        // codes and a null code draw a flat line.
        if (assetCode != null && !assetCode.equals("CLEAR") && !assetCode.equals("CLEAR Token")) {
            if (isSavingsAsset) {
                long startTimeStamp;
                long endTimeStamp;
                endTimeStamp = ZonedDateTime.now(ZoneId.systemDefault()).toInstant().toEpochMilli();
                // filter + 1 days, so the 0-day 24h range still spans one full day.
                startTimeStamp = ZonedDateTime.now(ZoneId.systemDefault()).minusDays(filter + 1).toInstant().toEpochMilli();

                CoinCapResponse response = new CoinCapResponse(this, assetName, interval, String.valueOf(startTimeStamp), String.valueOf(endTimeStamp));
                response.getData(new CoinCapResponse.VolleyResponseListener() {
                    @Override
                    public void onError(String message) {
                        Toast.makeText(ShopActivity.this, "Server error loading graph. Try reloading the page", Toast.LENGTH_SHORT).show();
                        binding.loadingGraphProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(@NonNull List<CoinCapModel> result) {
                        int countData = result.size();
                        ArrayList<Entry> yLabels = new ArrayList<>();

                        // Each point carries its index as x and the list is sorted by x below, so
                        // adding newest index first does not change the drawn order.
                        for (int i = countData - 1; i >= 0; i--) {
                            //Put data to graph
                            yLabels.add(new Entry(i, Float.parseFloat(result.get(i).getPriceUsd())));
                        }

                        //Get current price and add to back of graph data
                        if (currentPrice != null) {
                            // The current price becomes one more point at x = result.size(), just
                            // past the last fetched index.
                            yLabels.add(new Entry(result.size(), Float.parseFloat(currentPrice)));
                        }

                        // Empty only when the fetch returned nothing and no price is known; the
                        // chart is then left as it was.
                        if (yLabels.isEmpty()) {
                            binding.loadingGraphProgressBar.setVisibility(View.GONE);
                            return;
                        }

                        yLabels.sort(new EntryXComparator());
                        // Change runs from the first point to the last, which is the current price
                        // when known. E.g. 2.0 to 2.5 gives +25.00% in green, and 2.5 to 2.0 gives
                        // -20.00% in white.
                        float percent = (yLabels.get(yLabels.size() - 1).getY() - yLabels.get(0).getY()) / yLabels.get(0).getY();
                        percent = percent * 100;
                        String plus = "";
                        if (percent < 0) {
                            binding.tvChange.setTextColor(Color.WHITE);
                        } else {
                            binding.tvChange.setTextColor(Color.GREEN);
                            plus = "+";
                        }
                        binding.tvChange.setText(String.format(Locale.getDefault(), "%s%.2f%%", plus, percent));
                        binding.changeView.setVisibility(View.VISIBLE);

                        // Thinning happens after the percent is computed, so the change uses every
                        // fetched point.
                        if (yLabels.size() > 30) {
                            yLabels = get30DataPoints(yLabels);
                        }

                        loadChartData(yLabels);
                        binding.loadingGraphProgressBar.setVisibility(View.GONE);
                    }
                });
            } else {
                binding.tvCurrentPrice.setText("$---");
                binding.loadingGraphProgressBar.setVisibility(View.GONE);
            }
        } else {
            // Thirty points all at 1 give a flat line, and no percent change is shown.
            ArrayList<Entry> yLabels = new ArrayList<>();
            for (int i = 0; i < 30; i++) {
                yLabels.add(new Entry(i, 1));
            }
            binding.tvCurrentPrice.setVisibility(View.VISIBLE);
            loadChartData(yLabels);
            binding.loadingGraphProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Trims data points down to a maximum of 30
     * @param yLabels arraylist of filled graph data
     * @return returns trimmed down list
     */
    private ArrayList<Entry> get30DataPoints(ArrayList<Entry> yLabels) {
        // Keeps entries whose index is a multiple of count / 30, plus the last entry, since the
        // loop starts at count - 2. Walking backward means each removal only shifts entries
        // already visited. E.g. 97 entries give a step of 3 and keep 33, while 49 entries give a
        // step of 1 and keep all 49; the list is changed in place and returned.
        int count = yLabels.size();
        for (int i = count - 2; i >= 0; i--) {
            if (i % (count / 30) != 0) {
                yLabels.remove(i);
            }
        }
        return yLabels;
    }

    /**
     * Sets graph data using a list of x & y label data
     *
     * @param yEntries x & y label data as Entry objects
     */
    private void loadChartData(List<Entry> yEntries) {
        //Clear existing data
        binding.lineChart.clear();
        // Add data to chart
        LineDataSet set1 = new LineDataSet(yEntries, "value");
        // Values are not drawn on points; cubic smoothing and the gradient fill drawable shape the
        // line.
        set1.setDrawValues(false);
        set1.setColor(Color.WHITE);
        set1.setDrawFilled(true);
        set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set1.setLineWidth(2f);
        set1.setCircleColor(Color.WHITE);
        set1.setFillDrawable(ContextCompat.getDrawable(this, R.drawable.chart_gredient));
        LineData data = new LineData(set1);
        binding.lineChart.setData(data);
        // invalidate forces a redraw with the new data.
        binding.lineChart.invalidate();
    }

    private void getBalance() {
        try {
            // The client arrives through a callback and is stored both here and on BaseActivity's
            // static field. A null or CLEAR code registers an auto-refresh whose batches go to
            // updateCLEAR on the main thread. Other codes only get the client, and bindUI or
            // bindCardBalance registers their refresh.
            WalletCache.getClient(activeWallet.getName(), null, null, true, result -> {
                this.crypto = result;
                BaseActivity.crypto = result;

                if (assetCode == null || assetCode.equals("CLEAR")) {
                    crypto.getBalancesAutoRefresh(balances -> {
                        uiExecutor.post(() -> updateCLEAR(balances));
                        return null;
                    });
                }
                return null;
            });
        } catch (SodiumException e) {
            Log.e(TAG, "Error setting up stellar client for wallet " + activeWallet, e);
            String errorMsg = String.format(getString(R.string.walletSetupError), activeWallet);
            BaseApplication.getInstance().threadSafeToast(errorMsg);
        }
    }

    private void setDefaultWallet() {
        // Looks the wallet up by the name taken from the intent extras.
        activeWallet = Wallet.getWalletByName(this, walletName);
    }

    /**
     * Entry point for opening this screen: a null asset code and issuer key select card mode, and
     * isSavingsAsset selects the off-Stellar balance path.
     */
    public static Intent createShopTransition(Context context, String walletName, String issuerPK,
                                              String assetCode, boolean isSavingsAsset) {
        Intent transition = new Intent(context, ShopActivity.class);
        transition.putExtra(WALLET_NAME_EXTRA, walletName);
        transition.putExtra(ISSUER_PK_EXTRA, issuerPK);
        transition.putExtra(ASSET_CODE_EXTRA, assetCode);
        transition.putExtra(SAVINGS_ASSET_EXTRA, isSavingsAsset);
        return transition;
    }

    public Asset getAsset() {
        // XLM maps to the native asset; any other code returns the asset resolved by updateAsset,
        // which is null before the first balance refresh.
        if (assetCode.equals("XLM")) return AssetList.nativeAsset;
        return asset;
    }

    private void bindCardBalance() {
        // Fetches the card balance once, then registers a wallet auto-refresh whose callback only
        // logs when no balances come back.
        refreshCardBalance(() -> {
            crypto.getBalancesAutoRefresh(balances -> {
                if (balances == null) {
                    Log.d(TAG, "No balances returned from wallet; not binding anything.");
                    return null;
                }
                return null;
            });
        });
    }

    private void refreshCardBalance(Runnable onComplete) {
        // The update is posted to the main thread, but onComplete runs straight away on the
        // callback's thread, so it can start before the balance is shown.
        BaseApplication.getInstance().getApi().getVisaCardBalance(response -> {
            uiExecutor.post(() -> updateCardBalance(response));
            onComplete.run();
            return null;
        });
    }

    private void updateCardBalance(CardBalanceResponse response) {
        // Runs on the main thread as posted by refreshCardBalance; the amount is cast to double
        // for the balance observer.
        Log.d(TAG, "Updating ClearPAY card balances with mode " + mode);
        //Don't change the balance in names mode
        if (ShopActivity.mode.get() == TokenValueAdapter.ListMode.names){
            return;
        }
        balance.setValue((double) response.getData().getAmount());
    }

    private void updateCLEAR(Balance[] balances) {
        // Keeps only CLEAR balances; exactly one match means the wallet holds a CLEAR trust line.
        List<Balance> filtered = AssetList.filterClearBalances(balances);
        Log.d(TAG, "Updating CLEAR balances with mode " + mode);
        //In names mode, set the value from the displayed balance
        if (ShopActivity.mode.get() == TokenValueAdapter.ListMode.names){
            if (!binding.tvBalance.getText().toString().equals("---")) {
                // Value equals the displayed balance with commas removed, so CLEAR is counted at a
                // price of 1 here.
                value.setValue(Float.parseFloat(binding.tvBalance.getText().toString().replaceAll(",", "")));
            }
        }

        // In card mode assetCode is null, so the CLEAR refreshes registered by getBalance change
        // nothing here.
        if (assetCode != null) {
            if (filtered.size() == 1) {
                Balance balance = filtered.get(0);
                // setValue calls the active balance observer synchronously on the main thread, so
                // the text read below already holds the new amount; e.g. 1,250.00 gives a value of
                // 1250.
                this.balance.setValue(Double.parseDouble(balance.getBalance()));
            } else {
                // Zero or several CLEAR balances are handed to the selector, when one is set, to
                // add the trust line.
                Log.w(TAG, "CLEAR is not trusted by this wallet; attempting to trust using selector " + selector);
                if (selector != null) {
                    selector.onNoTrustLine(AssetList.CLEAR_ISSUER, "CLEAR");
                }
            }

            if (!binding.tvBalance.getText().toString().equals("---")) {
                value.setValue(Float.parseFloat(binding.tvBalance.getText().toString().replaceAll(",", "")));
            }
        }
    }

    private void updateAsset(Balance[] balances) {
        // Offers are priced in the base asset chosen in value settings, or the native asset when
        // none is chosen.
        OrgCurrency baseCurrency = ValueSettingsActivity.getChosenBaseAsset(this);
        offersQueue = new OffersQueue(crypto, baseCurrency == null ? AssetList.nativeAsset : baseCurrency.toAsset());
        // There are three ways to resolve the asset. XLM or NATIVE without an issuer uses the
        // native asset. The wallet with that exact name uses a client-side search. Everything else
        // uses the known-asset list, where an unknown pair leaves the balance unchanged.
        if (issuerPK == null && (assetCode.equals("XLM") || assetCode.equals("NATIVE"))) {
            asset = AssetList.nativeAsset;
            updateAssetBalances(balances);
        } else if (walletName.equals("Digital World Wallet")) {
            crypto.findAnyMatchingAsset(assetCode, issuerPK, result -> {
                this.asset = result;
                updateAssetBalances(balances);
                return null;
            });
        } else {
            Log.d(TAG, String.format("Search for selecting asset details %s:%s", assetCode, issuerPK));
            OrgCurrency details = AssetList.findAssetDetails(issuerPK, assetCode);
            if (details != null) {
                asset = details.toCustomAsset();
                updateAssetBalances(balances);
            }
        }
    }

    private void updateAssetBalances(Balance[] balances) {
        // Keeps balances whose asset equals the resolved one; exactly one match updates the
        // screen, while none or several leave it unchanged.
        List<Balance> filtered = Stream.of(balances).filter(balance -> (balance.getAsset().get().equals(asset))).collect(Collectors.toList());
        Log.d(TAG, "Updating asset balances with mode " + ShopActivity.mode);
        //Don't change the balance in names mode
        if (ShopActivity.mode.get() == TokenValueAdapter.ListMode.names){
            return;
        }
        if (filtered.size() == 1) {
            Balance balance = filtered.get(0);
            // Posted to the main thread because this can run from a client callback, and
            // LiveData.setValue needs the main thread.
            uiExecutor.post(() -> this.balance.setValue(Double.parseDouble(balance.getBalance())));
            // The best offer supplies the price and replaces currentPrice; value is price times
            // balance, e.g. 0.5 times 10.0 gives 5.0, and a null offer shows the no-offers text
            // instead.
            offersQueue.getBestOffer(balance,
                    result -> {
                        uiExecutor.post(() -> {
                            if (result != null) {
                                currentPrice = String.valueOf(result);
                                binding.tvCurrentPrice.setText(String.format("$%s", AssetList.autoFormatDecimals(result)));
                                value.setValue((float) (result * Double.parseDouble(balance.getBalance())));
                            } else {
                                binding.tvValue.setText(R.string.accountNoOffers);
                            }
                        });
                        return null;
                    },
                    true);
        }
    }

    /**
     * Input card numbers manually
     */
    private void enterCardManuallyPopUp() {
        // Not cancelable, so back or an outside tap does not close it; only Submit or Cancel does.
        View view = LayoutInflater.from(this).inflate(R.layout.card_input_dialog, null);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setView(view);
        EditText editText = view.findViewById(R.id.cardInputDialog);
        alertDialog.setCancelable(false)
                .setPositiveButton("Submit", (dialog, which) -> {
                    //Get card number input
                    String last4Digits = editText.getText().toString().replaceAll(",", "");
                    // Only the length is checked after stripping commas, so any four characters
                    // are accepted; e.g. 12345 is rejected with a message naming 5.
                    if (last4Digits.length() == 4) {
                        ccNumber = last4Digits;
                        saveLast4Digits(last4Digits);
                        bindLast4Digits();
                        // Once digits exist, tapping the card layout shows them instead of
                        // starting a scan.
                        binding.cardNumberLayout.setOnClickListener(view1 -> showLast4Dialog());
                    } else {
                        threadSafeToast(this, String.format(Locale.getDefault(), "Invalid. Only %d numbers were entered", last4Digits.length()));
                    }
                })
                .setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
        alertDialog.create().show();
    }

    private void bindLast4Digits() {
        //Set the text
        runOnUiThread(() -> {
            // replaceAll with an empty pattern matches between every character and at both ends,
            // so 1234 is shown as # 1 2 3 4 with a trailing space.
            binding.last4CardNumber.setText(String.format("#%s", ccNumber.replaceAll("", " ")));
            binding.last4CardNumber.setVisibility(View.VISIBLE);
        });
    }

    private void showLast4Dialog() {
        // ccNumber holds the full scanned number after a scan but four digits after manual entry
        // or loading, so the message shows at most its last four characters; Rescan relaunches the
        // scanner.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("Last 4 Digits of Your Card")
                .setMessage(String.format("**** **** **** %s\n\nIf this is not correct you can rescan your card now", (ccNumber.length() > 4) ? ccNumber.substring(ccNumber.length() - 4) : ccNumber))
                .setPositiveButton("Rescan", (dialog, which) -> {
                    //Start scanner
                    Config.setDisplayLogo(false);
                    CardScanActivity.start(this, API_KEY, true, false, false);
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
        alertDialog.show();
    }

    /**
     * Save last 4 digits
     *
     * @param last4Digits last 4 digits without dashes/spaces
     */
    private void saveLast4Digits(String last4Digits) {
        // Private preferences file; getLast4Digits reads back the same file name and key.
        SharedPreferences preferences = getSharedPreferences("com.dranoren.clearpay", MODE_PRIVATE);
        preferences.edit().putString(LAST_4_DIGITS_PREF, last4Digits).apply();
    }

    private String getLast4Digits() {
        SharedPreferences preferences = getSharedPreferences("com.dranoren.clearpay", MODE_PRIVATE);
        // An empty string means nothing is saved, which bindUI and setupListeners treat as no
        // card.
        return preferences.getString(LAST_4_DIGITS_PREF, "");
    }

    private void confirmTransaction() {
        String subtitle = String.format("Lock the issuing account for %s?", assetCode);
        // The lock runs only after biometric confirmation; cancelling shows a toast and does
        // nothing else.
        biometrics.confirmTransactionViaBiometrics(subtitle,
                () -> {
                    if (crypto != null) {
                        progressHandler.onTaskStarted(LOCK_ISSUER_TASK, "Locking issuer account");
                        crypto.lockIssuerAccount(assetCode, result -> {
                            // Success is judged by comparing the result's code value with
                            // SET_OPTIONS_SUCCESS; a null result counts as a failure.
                            if (result != null && result.getDiscriminant().getValue() == SetOptionsResultCode.SET_OPTIONS_SUCCESS.getValue()) {
                                // lock succeeded
                                BaseApplication.getInstance().threadSafeToast("Issuer account successfully locked");
                                // Clears the client's cached account data after the lock, ends the
                                // progress task, then opens the dashboard and finishes this
                                // screen.
                                crypto.resetAccountCache();
                                progressHandler.onTaskCompleted(LOCK_ISSUER_TASK);
                                startActivity(new Intent(this, DashboardActivity.class));
                                finish();
                            } else {
                                BaseApplication.getInstance().threadSafeToast("Issuer lock failed. Try again or contact support.");
                                progressHandler.onTaskCompleted(LOCK_ISSUER_TASK);
                            }
                            return null;
                        });
                    } else {
                        BaseApplication.getInstance().threadSafeToast("Issuer lock failed. Try again or contact support.");
                    }
                },
                () -> BaseApplication.getInstance().threadSafeToast("Transaction cancelled"));
    }

    @Override
    public StellarClient getWallet() {
        // Returns null until the getBalance callback has set the client.
        return crypto;
    }

    public String getAssetCode() {
        return assetCode;
    }

    @Override
    public void onToastStringResource(int resource) {
        threadSafeToast(this, getString(resource));
    }

    @Override
    public void onRemoteError(RemoteException e) {
        // Remote, generic and I/O errors are only logged; nothing is shown to the user.
        Log.e(TAG, "Remote error", e);
    }

    @Override
    public void onGenericError(Exception e) {
        Log.e(TAG, "Generic error", e);
    }

    @Override
    public void onIOError(IOException e) {
        Log.e(TAG, "I/O error", e);
    }

    @Override
    public void onNotificationReceived(DecryptedMqttMessage decryptedMqttMessage) {
        // Notifications are only logged.
        Log.i(TAG, "Notification received from remote handler.");
    }

    @Override
    public void cardScanned(@Nullable String s, @NonNull CardScanActivityResult cardScanActivityResult) {
        // ccNumber keeps the full scanned number; only its last four digits are saved and shown,
        // spaced the same way as in bindLast4Digits.
        ccNumber = cardScanActivityResult.getPan();
        if (ccNumber != null) {
            String last4Digits = ccNumber.substring(ccNumber.length() - 4);
            saveLast4Digits(last4Digits);
            runOnUiThread(() -> {
                binding.last4CardNumber.setText(String.format("#%s", last4Digits.replaceAll("", " ")));
                binding.last4CardNumber.setVisibility(View.VISIBLE);
            });
            // Switches the card layout to the digits dialog, as manual entry does.
            binding.cardNumberLayout.setOnClickListener(view -> showLast4Dialog());
        }
    }

    @Override
    public void enterManually(@Nullable String s) {
        // Chosen from the scanner screen; falls back to the four-digit dialog.
        enterCardManuallyPopUp();
    }

    @Override
    public void cameraError(@Nullable String s) {
        threadSafeToast(this, "Something went wrong with the camera");
    }

    @Override
    public void analyzerFailure(@Nullable String s) {
        threadSafeToast(this, "Something went with reading the image. Try again.");
    }

    @Override
    public void userCanceled(@Nullable String s) { }

    @Override
    public void canceledUnknown(@Nullable String s) {
        threadSafeToast(this, "Something went wrong. Try again.");
    }
}
