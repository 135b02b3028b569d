/*
 * Shows the checking total on the home screen with a balance-mode asset list, and sends taps on
 * assets to the shop, card-info and asset screens. refresh() runs at most once every five seconds.
 * It gets the active wallet's StellarClient from WalletCache, then on the main thread starts
 * auto-refreshing balance feeds for the active wallet (only on clear devices) and for the "Digital
 * World Wallet". Each feed posts setBalance, which keeps one sum per wallet in walletTotals and
 * shows their total. The card balance adds its amount to that total once per getBalance pass. View
 * updates from callbacks go through uiExecutor, which exists only if the fragment was attached
 * when onCreateView ran.
 */
package com.dranoren.clearpay.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranoren.clearpay.BaseApplication;
import com.dranoren.clearpay.R;
import com.dranoren.clearpay.activity.AssetBrowserActivity;
import com.dranoren.clearpay.activity.AssetDetailActivity;
import com.dranoren.clearpay.activity.BaseActivity;
import com.dranoren.clearpay.activity.CardInfoActivity;
import com.dranoren.clearpay.activity.DashboardActivity;
import com.dranoren.clearpay.activity.ReplenishXLMActivity;
import com.dranoren.clearpay.activity.ShopActivity;
import com.dranoren.clearpay.activity.ValueSettingsActivity;
import com.dranoren.clearpay.adapter.TokenValueAdapter;
import com.dranoren.clearpay.crypto.IStellarRemoteErrorHandler;
import com.dranoren.clearpay.crypto.OrgCurrency;
import com.dranoren.clearpay.crypto.StellarClient;
import com.dranoren.clearpay.crypto.StellarToml;
import com.dranoren.clearpay.crypto.Wallet;
import com.dranoren.clearpay.crypto.WalletCache;
import com.dranoren.clearpay.helper.IAssetSelector;
import com.dranoren.clearpay.helper.IProgressHandler;
import com.dranoren.clearpay.helper.Utils;
import com.dranoren.clearpay.model.CardBalanceResponse;
import com.goterl.lazysodium.exceptions.SodiumException;

import io.reactivex.disposables.CompositeDisposable;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.time.Instant;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.stellar.sdk.AssetTypeCreditAlphaNum12;
import org.stellar.sdk.responses.AccountResponse;

/**
 * Registered as the asset list's IAssetSelector in onCreateView; the IAssetSelector callbacks at
 * the end of the class handle what that list reports.
 */
public class HomeFragmentChecking extends BaseFragment implements IAssetSelector {
    private static final String TAG = "HomeFragment";

    @BindView(R.id.menuBtn)
    ImageView menuBtn;
    @BindView(R.id.addBtn)
    ImageView addBtn;
    @BindView(R.id.clearLogo)
    AppCompatImageView clearLogo;

    @BindView(R.id.tvAmount)
    TextView tvAmount;

    @BindView(R.id.circular_progress)
    CircularProgressIndicator circular_progress;

    @BindView(R.id.fragmentLayout)
    NestedScrollView fragmentLayout;

    private final CompositeDisposable disposable = new CompositeDisposable();
    private DashboardActivity parent;
    /**
     * Child list in balances mode. onViewCreated puts it in assetListFragmentContainer, and
     * doRefreshRebind hands it the active client.
     */
    private final AssetListFragment assetList = new AssetListFragment(TokenValueAdapter.ListMode.balances);
    private Wallet activeWallet = null;
    /**
     * Sum across both wallets; every setBalance call, including auto-refresh callbacks, rebuilds
     * it from the latest per-wallet sums.
     */
    private float totalBalance = 0f;
    /**
     * One sum per wallet name. Each report from a wallet replaces its entry, so repeated
     * auto-refresh callbacks do not pile up.
     */
    private final Map<String, Float> walletTotals = new HashMap<>();
    /**
     * getBalance clears this and the first updateBalance after it sets it, so only one card result
     * per pass reaches the display.
     */
    private boolean firstPassCardBalance = false;
    /**
     * Epoch millis of the last accepted refresh; starting at 0 lets the first refresh through.
     */
    private long lastRefreshTime = 0L;
    /**
     * Main-looper Handler, created only when an activity is attached in onCreateView; callbacks
     * post every view change through it.
     */
    private Handler uiExecutor;
    /**
     * Card amount from the last successful card response.
     */
    private float walletBalance;
    private final Object syncRefresh = new Object();

    /**
     * Client for the active wallet, set lazily by refresh() or getBalance().
     */
    private StellarClient crypto;
    /**
     * Client for the "Digital World Wallet"; stays null if its setup hands back no client.
     */
    private StellarClient cryptoDW;
    /**
     * Static, so shared by every instance. In names mode updateBalance leaves the display alone.
     */
    private static final AtomicReference<TokenValueAdapter.ListMode> mode = new AtomicReference<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home_checking, container, false);

        ButterKnife.bind(this, view);

        // Needs a DashboardActivity host; any other host fails this cast.
        parent = (DashboardActivity) getActivity();

        // Resolves the default wallet from the application context, which is null when no activity
        // is attached.
        setDefaultWallet();
        assetList.setAssetSelector(this);

        if(getActivity() != null) {
            uiExecutor = new Handler(Looper.getMainLooper());
        }

        // Runs after ButterKnife.bind, because the listeners are set on the bound view fields.
        this.setupListeners();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Shows the ring as full (100 of 100).
        circular_progress.setProgress(100, 100);

        FragmentTransaction childTransaction = getChildFragmentManager().beginTransaction();
        // replace clears any fragment already in the container, so recreating the view does not
        // stack a second list.
        childTransaction.replace(R.id.assetListFragmentContainer, assetList, assetList.getUniqueTag()).commit();
    }

    private void bindSellView() {
    }

    private void setupListeners() {
        menuBtn.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), ValueSettingsActivity.class);
            startActivity(intent);
        });

        clearLogo.setOnClickListener(v -> {
        });

        addBtn.setOnClickListener(v -> showAddBottomSheet());
    }

    /**
     * Gets the active wallet's client and feeds its auto-refreshed balances into setBalance. It
     * then asks for the card balance. Only after that response does it register a second
     * auto-refresh, whose callback only logs when no balances come back.
     */
    private void getBalance() {
        try {
            // Clearing the flag lets the coming card response update the display once.
            firstPassCardBalance = false;

            WalletCache.getClient(activeWallet.getName(), getHandler(), getProgressHandler(), true, client -> {
                this.crypto = client;
                client.getBalancesAutoRefresh(accountResponse -> {
                    uiExecutor.post(() -> {
                        setBalance(client, accountResponse);
                    });
                    return null;
                });

                getCardBalance(() -> crypto.getBalancesAutoRefresh(balances -> {
                    if (balances == null) {
                        Log.d(TAG, "No balances returned from wallet; not binding anything.");
                    }
                    return null;
                }));

                return null;
            });
        } catch (SodiumException sodiumException) {
            // Setup failures are logged and toasted; crypto keeps its previous value.
            Log.e(TAG, "Error setting up stellar client for wallet " + activeWallet, sodiumException);

            String message = String.format(getString(R.string.walletSetupError), activeWallet);
            BaseApplication.getInstance().threadSafeToast(message);
        }
    }

    /**
     * Same pattern as getBalance for the fixed "Digital World Wallet" name. A null client is
     * stored and logged rather than used.
     */
    private void getDwBalance() {
        try {
            WalletCache.getClient("Digital World Wallet", getHandler(), getProgressHandler(), true, client -> {
                this.cryptoDW = client;
                if (client != null) {
                    client.getBalancesAutoRefresh(accountResponse -> {
                        uiExecutor.post(() -> {
                            setBalance(cryptoDW, accountResponse);
                        });
                        return null;
                    });
                } else {
                    Log.e(TAG, "Error setting up digital world client for wallet Digital World Wallet");
                }

                return null;
            });
        } catch (SodiumException sodiumException) {
            Log.e(TAG, "Error setting up digital world client for wallet Digital World Wallet", sodiumException);

            String message = String.format(getString(R.string.walletSetupError), "Digital World Wallet");
            BaseApplication.getInstance().threadSafeToast(message);
        }
    }

    /**
     * Posts the card result to the main thread for updateBalance. nextBind runs at once on the
     * callback's thread and does not wait for that post.
     */
    private void getCardBalance(Runnable nextBind) {
        BaseApplication.getInstance().getApi().getVisaCardBalance(balanceResponse -> {
            uiExecutor.post(() -> updateBalance(balanceResponse));
            nextBind.run();
            return null;
        });
    }

    private void updateBalance(CardBalanceResponse visaCardBalance) {
        if (!firstPassCardBalance) {
            firstPassCardBalance = true;

            Log.d(TAG, "Updating ClearPAY card balances with mode " + mode);
            // The flag is already set, so a names-mode pass uses up this pass's card update.
            if (mode.get() == TokenValueAdapter.ListMode.names) {
                return;
            }

            // On a missing or failed response the wallet-only total stays on screen, and the flag
            // stays set until the next getBalance.
            if (visaCardBalance == null || visaCardBalance.isSuccess() == false) {
                Log.d(TAG, "ClearPAY Card balance error is: " + (visaCardBalance == null ? null : visaCardBalance.getError()));
                return; // Do not update the total balance display
            }

            // Only walletBalance keeps the card amount; totalBalance is unchanged, so the next
            // setBalance shows the wallet-only sum again.
            walletBalance = visaCardBalance.getData().getAmount();
            // Adds to the current wallet sum. With a wallet sum of 1234.5 and a card amount of 10
            // the display becomes 1244.50.
            float displayedTotal = totalBalance;
            displayedTotal += walletBalance;

            // Locale-aware format. Zero gives "0.00", values strictly between 0 and 1 keep four
            // decimals, and anything else (including negatives) is grouped with two decimals.
            DecimalFormat df = (DecimalFormat)
                    NumberFormat.getInstance(Locale.getDefault());

            if (displayedTotal == 0.00f) {
                df.applyPattern("0.00");
            } else if (displayedTotal < 1.00f && displayedTotal > 0.00f) {
                df.applyPattern("#,#0.0000");
            } else {
                df.applyPattern("#,###,###,###.00");
            }

            tvAmount.setText(df.format(displayedTotal));
            // Posted so the text is refitted between sizes 15 and 40 after the new value is laid
            // out.
            uiExecutor.post(() -> Utils.refitText(tvAmount, 15, 40));
        }
    }

    /**
     * Sums one wallet's balances, stores that sum under the wallet's name and shows the total
     * across all stored wallets.
     */
    private void setBalance(StellarClient client, AccountResponse.Balance[] accountResponse) {
        Log.d(TAG, "Updating total balance with mode " + mode);
        // In names mode the zero text is set first; a non-empty response below still replaces it.
        if (mode.get() == TokenValueAdapter.ListMode.names) {
            tvAmount.setText(R.string.walletZeroBalance);
            uiExecutor.post(() -> Utils.refitText(tvAmount, 15, 40));
        }

        // An empty or null response shows the zero text and leaves walletTotals as it was.
        if (accountResponse == null || accountResponse.length < 1) {
            tvAmount.setText(R.string.walletZeroBalance);
        } else {
            float clientTotal = 0f;
            for (AccountResponse.Balance balance : accountResponse) {
                // For "Default Wallet" only CLEAR entries and code-less entries that have an
                // issuer count; any other wallet counts every entry. Example: CLEAR 100 plus an
                // entry with no code and no issuer gives 100, while a different wallet with
                // entries 5 and 20 gives 25.
                if (!client.getWalletName().equals("Default Wallet") || balance.getAssetCode() == null || !balance.getAssetCode().isPresent() || balance.getAssetCode().get().equals("CLEAR")) {
                    if (client.getWalletName().equals("Default Wallet") && !balance.getAssetCode().isPresent() && !balance.getAssetIssuer().isPresent()) {
                        continue;
                    }

                    // Balances arrive as decimal strings and are parsed as double, then added into
                    // a float.
                    clientTotal += Double.parseDouble(balance.getBalance());
                }
            }
            walletTotals.put(client.getWalletName(), clientTotal);
            totalBalance = 0f;
            // Continuing the example, the totals 100 and 25 give 125, shown as "125.00" in an
            // en-US locale.
            for (float walletTotal : walletTotals.values()) {
                totalBalance += walletTotal;
            }

            DecimalFormat df = (DecimalFormat)
                    NumberFormat.getInstance(Locale.getDefault());

            if (totalBalance == 0.00f) {
                df.applyPattern("0.00");
            } else if (totalBalance < 1.00f && totalBalance > 0.00f) {
                // For instance, 0.25 shows as "0.2500", and 1234.5 falls to the next pattern and
                // shows as "1,234.50".
                df.applyPattern("#,#0.0000");
            } else {
                df.applyPattern("#,###,###,###.00");
            }

            tvAmount.setText(df.format(totalBalance));
        }
        uiExecutor.post(() -> Utils.refitText(tvAmount, 15, 40));
    }

    private void setDefaultWallet() {
        this.activeWallet = Wallet.getDefaultWallet(getApplicationContext());
    }

    /**
     * Returns null when the fragment is detached, and passes that null on to callers.
     */
    private Context getApplicationContext() {
        Context appContext = null;

        Activity fragmentContext = getActivity();
        if (fragmentContext != null) {
            appContext = fragmentContext.getApplicationContext();
        }

        return appContext;
    }

    /**
     * Needs a client and an attached activity. View binding is posted to the main thread, while
     * the list setup and the low-XLM check run on the calling thread.
     */
    private void doRefreshRebind()
    {
        if ((crypto != null) && (getActivity() != null)) {
            uiExecutor.post(() -> {
                bindUi();
                // The post can run after another screen covers this one and its state is saved;
                // showing the list holds no state to lose.
                getChildFragmentManager().beginTransaction().show(assetList).commitAllowingStateLoss();
            });

            // The list starts with an empty list for this client and then refreshes.
            assetList.setup(crypto, Collections.emptyList());
            assetList.refresh();

            // When the client reports low XLM, the replenish screen opens one second later;
            // without a Handler the check is only logged.
            crypto.isXLMLow(getApplicationContext(), (isXLMLow) -> {
                if (isXLMLow) {
                    if(uiExecutor != null)  {
                        // Delay the transition by one second.
                        Intent replenishXlmIntent = ReplenishXLMActivity.buildReplenishXLMIntent(getActivity(), crypto.getWalletName());
                        uiExecutor.postDelayed(() -> startActivity(replenishXlmIntent), 1000);
                    } else {
                        Log.w(TAG, "XLM balance is getting low, but on UI thread to transition on.");
                    }
                } else {
                    Log.d(TAG, "XLM balance is high enough for day-to-day.");
                }

                return null;
            });
        }
    }

    @Override
    public void refresh() {
        // Only refresh at most every 5 seconds.
        synchronized (syncRefresh) {
            long nowMillis = Instant.now().toEpochMilli();
            // The test is strict. With the last refresh at 10000 ms, a call at 15000 is skipped
            // and one at 15001 runs.
            if (nowMillis - lastRefreshTime > 5000) {
                Log.d(TAG, "Refreshing wallet status in UI.");

                // With no client yet, the rebind waits until WalletCache hands one back.
                if (crypto == null) {
                    try {
                        Log.d(TAG, "Retreiving wallet from cache for " + activeWallet.getName());

                        WalletCache.getClient(activeWallet.getName(), getHandler(), getProgressHandler(), true, client ->
                        {
                            crypto = client;
                            doRefreshRebind();

                            return null;
                        });
                    } catch (SodiumException sodiumException) {
                        Log.e(TAG, "Error setting up stellar client for wallet " + activeWallet, sodiumException);

                        String message = String.format(getString(R.string.walletSetupError), activeWallet);
                        BaseApplication.getInstance().threadSafeToast(message);
                    }
                } else {
                    doRefreshRebind();
                }

                // Recorded even when the client lookup threw or is still pending, so a retry must
                // wait another five seconds.
                lastRefreshTime = Instant.now().toEpochMilli();
            } else {
                Log.d(TAG, "Not refreshing home fragment checking; it hasn't been 5 seconds yet.");
            }

        }
    }

    /**
     * The active wallet's feed starts only on clear devices, while the Digital World feed always
     * starts. With no default wallet, an error text appears instead.
     */
    private void bindUi() {
        if (activeWallet != null) {
            if (BaseApplication.isClearDevice()) {
                getBalance();
            }
            getDwBalance();
        } else {
            tvAmount.setText(R.string.walletNameError);
        }
    }

    /**
     * Shown only while an activity is attached; otherwise the tap does nothing.
     */
    public void showAddBottomSheet() {
        AddBottomSheetfragment addBottomSheetfragment = AddBottomSheetfragment.newInstance();
        if (getActivity() != null) {
            addBottomSheetfragment.show(getActivity().getSupportFragmentManager(), "AddBottomSheetfragment=> ");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        disposable.clear();
    }

    @Override
    public void onAssetSelected(String assetIssuer, String assetCode) {
        if (assetIssuer == null && assetCode == null) {
            if (assetList.cardHasBalance())
                startActivity(ShopActivity.createShopTransition(getActivity(), activeWallet.getName(), null, null, false));
            else {
                // Card has no balance; show the card info instead of the shop.
                startActivity(CardInfoActivity.getTransitionIntent(getActivity()));
            }
        } else {
            if (assetIssuer != null) {
                // A match with this fixed issuer opens the active wallet; any other issuer opens
                // the Digital World wallet.
                if (assetIssuer.equals("GB6ROSEWBGPBTW5KKHDNG2PZD6GZUYCAU2ATBVWCYPJFNVQ2CFLBBSII")) {
                    startActivity(ShopActivity.createShopTransition(getActivity(), activeWallet.getName(), assetIssuer, assetCode, false));
                } else {
                    startActivity(ShopActivity.createShopTransition(getActivity(), "Digital World Wallet", assetIssuer, assetCode, false));
                }
            } else {
                // Reached only with a null issuer and a non-null code, since the both-null case is
                // handled above. "NATIVE" goes to the Digital World wallet and any other code to
                // the active wallet.
                startActivity(ShopActivity.createShopTransition(getActivity(), assetCode.equals("NATIVE") ? "Digital World Wallet" : activeWallet.getName(), assetIssuer, assetCode, false));
            }
        }

    }

    @Override
    public void onAssetSearched(StellarToml toml, OrgCurrency card) {
        BaseActivity.crypto = cryptoDW;
        Intent assetDetailIntent = AssetDetailActivity.buildViewAssetDetailsIntent(getActivity(), card.getCode(), card.getIssuer());
        requireActivity().startActivity(assetDetailIntent);
    }

    @Override
    public void onNoTrustLine(String issuerAddr, String tokenName) {
        Log.d(TAG, String.format("No trust line exists for %s and %s", issuerAddr, tokenName));

        if (tokenName.equals("CLEAR")) {
            Log.i(TAG, "Trust line for CLEAR does not exist. Auto-creating it...");

            // An AlphaNum12 asset, since CLEAR's five characters fall in that type's 5 to 12
            // character range.
            AssetTypeCreditAlphaNum12 asset = new AssetTypeCreditAlphaNum12(tokenName, issuerAddr);
            crypto.trustAsset(asset, "102400000000", trusted -> {
                // Both a null and a false result count as failure and show a toast.
                if (trusted == null || !trusted) {
                    BaseApplication.getInstance().threadSafeToast(getString(R.string.walletUnableToTrustClear));
                }
                return null;
            });
        }
    }

    @Override
    public void onAssetBrowse() {
        BaseActivity.crypto = cryptoDW;
        startActivity(AssetBrowserActivity.browseAssetsIntent(this.getActivity(), TokenValueAdapter.ListMode.browse));
    }

    @Override
    public void setProgressHandler(IProgressHandler progressHandler)
    {
        super.setProgressHandler(progressHandler);
        assetList.setProgressHandler(progressHandler);
    }

    @Override
    public void setErrorHandler(IStellarRemoteErrorHandler remoteErrorHandler)
    {
        super.setErrorHandler(remoteErrorHandler);
        assetList.setErrorHandler(remoteErrorHandler);
    }
}
