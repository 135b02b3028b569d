/*
 * Lets the user trade one wallet asset on the Stellar exchange against its counter asset. After a
 * pause in typing, findPath asks the StellarClient for paths that deliver the entered amount and
 * shows the cheapest through showPath. The quote shown is kept in path, and setTargetFromBalance
 * and confirmExchange read it. A confirmed trade runs confirmExchange, then doExchange (which adds
 * a trustline when needed), then sendPathPayment and onExchangeDone. crypto and balances arrive
 * asynchronously from WalletCache, and callbacks move back to the main thread before touching
 * views or balances. setDirection resets the quote and labels whenever buy and sell swap.
 */
package com.dranoren.clearpay.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranoren.clearpay.BaseApplication;
import com.dranoren.clearpay.R;
import com.dranoren.clearpay.crypto.AssetList;
import com.dranoren.clearpay.crypto.OrgCurrency;
import com.dranoren.clearpay.crypto.StellarClient;
import com.dranoren.clearpay.crypto.TradePath;
import com.dranoren.clearpay.crypto.WalletCache;
import com.dranoren.clearpay.fragment.AssetButtons;
import com.dranoren.clearpay.helper.BiometricConfirmation;
import com.dranoren.clearpay.helper.IAsssetButtonHandler;
import com.dranoren.clearpay.helper.ProgressBehavior;
import com.dranoren.clearpay.helper.ProgressHandler;
import com.goterl.lazysodium.exceptions.SodiumException;

import java.util.Locale;

import org.stellar.sdk.Asset;
import org.stellar.sdk.responses.AccountResponse;
import org.stellar.sdk.xdr.PathPaymentStrictReceiveResult;
import org.stellar.sdk.xdr.PathPaymentStrictReceiveResultCode;

/**
 * Trades between a wallet's asset and CLEAR (or XLM for CLEAR itself) on the Stellar exchange: the
 * user enters the amount to receive, the cheapest path gives the amount to pay, and a strict
 * receive path payment to the wallet itself makes the trade. Buy and sell choose the direction.
 */
public class ExchangeActivity extends BaseActivity implements IAsssetButtonHandler {

    private static final String TAG = "ExchangeActivity";
    /**
     * Extra keys are shared by createShopTransition, which writes them, and onCreate, which reads
     * them.
     */
    private static final String WALLET_NAME_EXTRA = "walletName";
    private static final String ISSUER_PK_EXTRA = "issuerPublicKey";
    private static final String ASSET_CODE_EXTRA = "assetCode";

    /**
     * The task names let progressHandler track path searches and trades separately. Only a
     * completed path search is set to hide the progress bar.
     */
    private static final String FIND_PATHS_TASK = "exchange/findPaths";
    private static final String EXCHANGE_TASK = "exchange/trade";

    /**
     * Room for the price to move between quoting and trading, as in PathPaymentFragment.
     */
    private static final double SEND_MAX_FACTOR = 1.02;

    /**
     * These views are bound by ButterKnife.bind in onCreate and must not be used before it.
     */
    @BindView(R.id.tabMin) TextView tabMin;
    @BindView(R.id.tabMax) TextView tabMax;
    @BindView(R.id.tabHalf) TextView tabHalf;
    @BindView(R.id.tvBalance) TextView tvBalance;
    @BindView(R.id.tvLabel) TextView tvLabel;
    @BindView(R.id.tvBLabel) TextView tvBLabel;
    @BindView(R.id.tvTitle) TextView tvTitle;
    @BindView(R.id.tvTargetLabel) TextView tvTargetLabel;
    /**
     * Despite their names, tvBtcAmount and tvClrAmount show the target and source asset codes, set
     * in setDirection.
     */
    @BindView(R.id.tvBtcAmount) TextView tvBtcAmount;
    @BindView(R.id.tvClrAmount) TextView tvClrAmount;
    @BindView(R.id.etSourceAmount) TextView etSourceAmount;
    @BindView(R.id.tvReceivingV1) TextView tvReceivingV1;
    @BindView(R.id.tvReceivingV2) TextView tvReceivingV2;
    @BindView(R.id.tvSourceLabel) TextView tvSourceLabel;
    @BindView(R.id.tvLabel1) TextView tvLabel1;
    @BindView(R.id.tvAction) TextView tvAction;
    @BindView(R.id.tvNoOffers) TextView tvNoOffers;
    @BindView(R.id.etTargetAmount) AppCompatEditText etTargetAmount;
    @BindView(R.id.progressBar) ProgressBar progressBar;
    @BindView(R.id.vwAssetButtons) LinearLayout vwAssetButtons;
    @BindView(R.id.ivBack) ImageView ivBack;
    @BindView(R.id.imgExchange) AppCompatImageView imgExchange;

    /**
     * Raw intent extras. issuerPK may be null, as for the native asset.
     */
    private String walletName;
    private String issuerPK;
    private String assetCode;

    /**
     * walletAsset is null when resolveAsset cannot make a Stellar asset from the extras. The
     * screen then shows no offers and stays disabled.
     */
    private Asset walletAsset;
    private Asset tradeAsset;
    /**
     * true means pay tradeAsset and receive walletAsset. false means the reverse.
     */
    private boolean isBuy = true;

    /**
     * crypto stays null until the WalletCache callback sets it, and findPath does nothing until
     * then.
     */
    private StellarClient crypto;
    private AccountResponse.Balance[] balances;
    /**
     * path holds the quote on screen, or null. Both the price used by the balance tabs and the
     * trade that gets confirmed come from it.
     */
    private TradePath path;
    private ProgressHandler progressHandler;
    private BiometricConfirmation biometrics;
    private Handler uiExecutor;
    /**
     * A single Runnable instance lets removeCallbacks cancel a search that is still waiting.
     */
    private final Runnable pathFinder = this::findPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange);
        ButterKnife.bind(this);

        walletName = getIntent().getStringExtra(WALLET_NAME_EXTRA);
        issuerPK = getIntent().getStringExtra(ISSUER_PK_EXTRA);
        assetCode = getIntent().getStringExtra(ASSET_CODE_EXTRA);

        uiExecutor = new Handler(getMainLooper());
        biometrics = new BiometricConfirmation(this);
        progressHandler = new ProgressHandler(this, null, progressBar);
        progressHandler.setCompletedBehavior(FIND_PATHS_TASK, ProgressBehavior.hide);

        walletAsset = resolveAsset(issuerPK, assetCode);
        // Assets are compared by key, so a CLEAR wallet trades against XLM and every other asset
        // trades against CLEAR.
        tradeAsset = walletAsset != null && AssetList.getAssetKey(walletAsset).equals(AssetList.getAssetKey(AssetList.clearAsset))
                ? AssetList.nativeAsset : AssetList.clearAsset;

        tvTitle.setText(String.format("Exchange %s", assetCode));
        ivBack.setOnClickListener(v -> onBackPressed());
        imgExchange.setOnClickListener(v -> setDirection(!isBuy));
        tvAction.setOnClickListener(v -> confirmExchange());
        configTabs();
        etTargetAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Waits for typing to pause before asking for paths.
                uiExecutor.removeCallbacks(pathFinder);
                // Each edit cancels the pending search and reposts it, so findPath runs 500 ms
                // after the last keystroke.
                uiExecutor.postDelayed(pathFinder, 500);
            }
        });

        AssetButtons assetButtons = new AssetButtons(this, vwAssetButtons, this);
        if (walletAsset != null) {
            // The native asset is loaded with a null issuer.
            assetButtons.loadAssetDetails(AssetList.isAssetNative(walletAsset) ? null : issuerPK,
                    AssetList.getAssetCode(walletAsset));
        }
        // crypto is still null here, so this first findPath returns at once. No quote appears
        // until the amount or the direction changes after the wallet is ready.
        setDirection(true);
        setupWallet();
    }

    /**
     * @return the Stellar asset for the code and issuer, or null for one the exchange can't trade
     * (such as a savings coin on another chain).
     */
    private static Asset resolveAsset(String issuer, String code) {
        // Without a code there is nothing to trade, and null disables the screen.
        if (code == null) {
            return null;
        }
        // The native asset is accepted only without an issuer, under either code.
        if (issuer == null && (code.equals("XLM") || code.equals("NATIVE"))) {
            return AssetList.nativeAsset;
        }
        // Known assets come from AssetList's details. Others are built from the code and issuer,
        // and any runtime exception from the SDK yields null.
        OrgCurrency details = issuer == null ? null : AssetList.findAssetDetails(issuer, code);
        if (details != null) {
            return details.toAsset();
        }
        try {
            return Asset.create(null, code, issuer);
        } catch (RuntimeException e) {
            Log.w(TAG, String.format("%s:%s is not a Stellar asset.", code, issuer));
            return null;
        }
    }

    private Asset getSourceAsset() {
        // Buying pays with the counter asset, and selling pays with the wallet's own asset.
        return isBuy ? tradeAsset : walletAsset;
    }

    private Asset getTargetAsset() {
        return isBuy ? walletAsset : tradeAsset;
    }

    private void setDirection(boolean buy) {
        isBuy = buy;
        // The old quote is cleared so a quote for the other direction cannot be confirmed.
        path = null;
        if (walletAsset == null) {
            tvNoOffers.setVisibility(View.VISIBLE);
            tvAction.setEnabled(false);
            return;
        }
        String source = AssetList.getAssetCode(getSourceAsset());
        String target = AssetList.getAssetCode(getTargetAsset());
        tvSourceLabel.setText(source);
        tvTargetLabel.setText(target);
        tvBtcAmount.setText(target);
        tvClrAmount.setText(source);
        tvBLabel.setText(String.format(getString(R.string.total_asset), source));
        // target is the wallet asset when buying and source is the wallet asset when selling, so
        // the button always names the wallet's asset, as in "Buy ABC" or "Sell ABC".
        tvAction.setText(isBuy ? String.format("Buy %s", target) : String.format("Sell %s", source));
        etSourceAmount.setText("");
        tvReceivingV1.setText("");
        tvReceivingV2.setText("");
        tvNoOffers.setVisibility(View.GONE);
        showBalance();
        // Re-quotes any amount already entered for the new direction.
        findPath();
    }

    private void setupWallet() {
        try {
            // The callback sets crypto directly, while balance updates are posted to the main
            // thread before they replace balances and refresh the labels.
            WalletCache.getClient(walletName, BaseApplication.getInstance(), progressHandler, false, client -> {
                crypto = client;
                if (client != null) {
                    client.getBalancesAutoRefresh(newBalances -> {
                        uiExecutor.post(() -> {
                            balances = newBalances;
                            showBalance();
                        });
                        return null;
                    });
                }
                return null;
            });
        } catch (SodiumException e) {
            Log.e(TAG, "Error setting up stellar client for wallet " + walletName, e);
            // A wallet that fails to load leaves crypto null, so no quote or trade can start.
            BaseApplication.getInstance().threadSafeToast(String.format(getString(R.string.walletSetupError), walletName));
        }
    }

    /**
     * @return the wallet's balance of the asset it pays with, 0 when it holds none.
     */
    private double getSourceBalance() {
        // Without loaded balances or a source asset the balance counts as 0, which disables the
        // tabs' amounts.
        if (balances == null || getSourceAsset() == null) {
            return 0;
        }
        String key = AssetList.getAssetKey(getSourceAsset());
        for (AccountResponse.Balance balance : balances) {
            // Balances are matched by asset key, and the first match's string balance is parsed.
            if (AssetList.getAssetKey(balance.getAsset().get()).equals(key)) {
                return Double.parseDouble(balance.getBalance());
            }
        }
        return 0;
    }

    private void showBalance() {
        double balance = getSourceBalance();
        // Locale.ENGLISH keeps the decimal separator a '.' on every device locale.
        tvBalance.setText(String.format(Locale.ENGLISH, "%.2f", balance));
        tvLabel.setText(String.format(Locale.ENGLISH, "I have %.2f %s", balance,
                getSourceAsset() == null ? "" : AssetList.getAssetCode(getSourceAsset())));
    }

    private void configTabs() {
        tabMin.setOnClickListener(v -> setTargetFromBalance(tabMin, 0));
        tabHalf.setOnClickListener(v -> setTargetFromBalance(tabHalf, 0.5));
        tabMax.setOnClickListener(v -> setTargetFromBalance(tabMax, 1));
    }

    /**
     * Fills the amount to receive with what the given share of the balance buys at the last quoted
     * price (one for one before any quote); share 0 asks for the minimum amount.
     */
    private void setTargetFromBalance(TextView tab, double share) {
        for (TextView t : new TextView[]{tabMin, tabHalf, tabMax}) {
            // The chosen tab gets the round background, and resource 0 removes it from the others.
            t.setBackgroundResource(t == tab ? R.drawable.round_tab_item_bg : 0);
        }
        double balance = getSourceBalance();
        if (balance == 0) {
            etTargetAmount.setText(R.string.walletZeroBalance);
        } else if (share == 0) {
            etTargetAmount.setText(R.string.minimumSendAmount);
        } else {
            // price is source units paid per destination unit. For example, a quote of 10 CLEAR
            // for 5 ABC gives 2, and half of a 100 CLEAR balance asks for 100 × 0.5 / 2 / 1.02 ≈
            // 24.51 ABC, whose send maximum of about 50 CLEAR still passes confirmExchange's
            // balance check.
            double price = path == null ? 1 : path.getSourceAmount() / path.getDestinationAmount();
            etTargetAmount.setText(String.format(Locale.ENGLISH, "%.2f", balance * share / price / SEND_MAX_FACTOR));
        }
    }

    private double getTargetAmount() {
        try {
            // Commas are removed, so "1,234.5" parses as 1234.5. Text that doesn't parse counts as
            // 0, and findPath then skips the search.
            return Double.parseDouble(etTargetAmount.getText().toString().replaceAll(",", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void findPath() {
        double amount = getTargetAmount();
        // Nothing is searched before the wallet loads, for an unresolved asset, or for a zero or
        // negative amount.
        if (crypto == null || walletAsset == null || amount <= 0) {
            return;
        }
        // The assets and amount are captured so the reply can be checked against what the screen
        // shows when it arrives.
        final Asset source = getSourceAsset();
        final Asset target = getTargetAsset();
        progressHandler.onTaskStarted(FIND_PATHS_TASK, getString(R.string.pathPaymentTaskDescription));
        crypto.findReceivePaymentPathway(amount, source, target, paths -> {
            TradePath cheapest = TradePath.findCheapestPath(paths);
            runOnUiThread(() -> {
                // A quote for a direction or amount no longer shown is dropped.
                if (source != getSourceAsset() || amount != getTargetAmount()) {
                    return;
                }
                showPath(cheapest);
            });
            // A null path list means the search itself failed. A dropped quote still completes the
            // task.
            if (paths != null) {
                progressHandler.onTaskCompleted(FIND_PATHS_TASK);
            } else {
                progressHandler.onTaskFailure(FIND_PATHS_TASK, new Throwable("Error searching for asset trade paths."));
            }
            return null;
        });
    }

    private void showPath(TradePath found) {
        path = found;
        // A null cheapest path, when no route is offered, clears the quote and shows the no-offers
        // label.
        if (found == null) {
            etSourceAmount.setText("");
            tvReceivingV1.setText("");
            tvReceivingV2.setText("");
            tvNoOffers.setVisibility(View.VISIBLE);
            return;
        }
        tvNoOffers.setVisibility(View.GONE);
        etSourceAmount.setText(AssetList.autoFormatDecimals(found.getSourceAmount(), SEND_MAX_FACTOR));
        tvReceivingV1.setText(String.format("%s %s", AssetList.autoFormatDecimals(found.getDestinationAmount()),
                found.getEndingAssetCode()));
        // The rate is source over destination, so 10 CLEAR for 5 ABC reads "1 ABC = 2 CLEAR".
        tvReceivingV2.setText(String.format("1 %s = %s %s", found.getEndingAssetCode(),
                AssetList.autoFormatDecimals(found.getSourceAmount() / found.getDestinationAmount()),
                found.getStartAssetCode()));
    }

    private static String getSendMax(TradePath trade) {
        // Seven decimals match Stellar's amount precision, so a quote of 10 sends at most
        // "10.2000000".
        return String.format(Locale.ENGLISH, "%.7f", trade.getSourceAmount() * SEND_MAX_FACTOR);
    }

    /**
     * Asks the user to confirm the quote shown; the exchange sent is that quote, though a new one
     * may come while the prompt is open.
     */
    private void confirmExchange() {
        // The quote is kept so a new quote arriving while the prompt is open does not change the
        // trade sent.
        final TradePath confirmed = path;
        if (confirmed == null) {
            threadSafeToast(this, getString(R.string.pathPaymentNoOffers));
            return;
        }
        // The balance must cover the send maximum, not just the quoted amount.
        if (confirmed.getSourceAmount() * SEND_MAX_FACTOR > getSourceBalance()) {
            threadSafeToast(this, getString(R.string.paymentErrorUnderfunded));
            return;
        }
        String message = String.format(Locale.ENGLISH, "Pay up to %s %s for %s %s? Please confirm.",
                getSendMax(confirmed), confirmed.getStartAssetCode(), confirmed.getDestinationAmountString(),
                confirmed.getEndingAssetCode());
        // Cancelling the prompt reports the trade task as failed, with no error.
        biometrics.confirmTransactionViaBiometrics(message, () -> doExchange(confirmed),
                () -> progressHandler.onTaskFailure(EXCHANGE_TASK, null));
    }

    private void doExchange(TradePath trade) {
        progressHandler.onTaskStarted(EXCHANGE_TASK, getString(R.string.pathPaymentTaskDescription));
        // The action button stays disabled until onExchangeDone re-enables it after a failure.
        tvAction.setEnabled(false);
        if (trade.isEndingNative()) {
            // The native asset needs no trustline, so its trade is sent at once.
            sendPathPayment(trade);
        } else {
            // The wallet must trust what it receives before the trade can reach it.
            crypto.ensureAssetTrusted(trade.getCustomEndingAsset(), trusted -> {
                if (trusted) {
                    sendPathPayment(trade);
                } else {
                    onExchangeDone(false, null);
                }
                return null;
            });
        }
    }

    private void sendPathPayment(TradePath trade) {
        crypto.receivePathPayment(getSendMax(trade), trade, "Exchange", result -> {
            // Only a strict-receive success code counts. A null result counts as a failure.
            onExchangeDone(result != null && result.getDiscriminant()
                    == PathPaymentStrictReceiveResultCode.PATH_PAYMENT_STRICT_RECEIVE_SUCCESS, result);
            return null;
        });
    }

    /**
     * May run off the main thread, so view changes go through runOnUiThread.
     */
    private void onExchangeDone(boolean successful, PathPaymentStrictReceiveResult result) {
        if (successful) {
            progressHandler.onTaskCompleted(EXCHANGE_TASK);
            // The account cache is reset so the next screen reloads the balances the trade
            // changed.
            crypto.resetAccountCache();
            runOnUiThread(this::finish);
        } else {
            String error = result == null ? "The exchange failed."
                    : String.format("The exchange failed: %s", result.getDiscriminant());
            progressHandler.onTaskFailure(EXCHANGE_TASK, new Throwable(error));
            runOnUiThread(() -> tvAction.setEnabled(true));
        }
    }

    @Override
    public void onBuy() {
        setDirection(true);
    }

    @Override
    public void onSell() {
        setDirection(false);
    }

    @Override
    public void onCharge() {
        startActivity(ReceiveActivity.createShopTransition(this, issuerPK, assetCode, walletName, false));
    }

    @Override
    public void onPay() {
        startActivity(SendActivity.createSendTransition(this, walletName, issuerPK, assetCode, null, false));
    }

    @Override
    public void onTransfer() {
        // Transfer opens the same send screen as pay.
        onPay();
    }

    @Override
    public void onListTransactions() {
        // The asset's page, which this screen was opened from, shows its history.
        finish();
    }

    @Override
    public void onAssetLabelChanged(String label) {
        // The label change is only logged.
        Log.d(TAG, "Exchanging asset " + label);
    }

    /**
     * Builds the intent that onCreate reads. issuerPkOrAddress may be null for the native asset.
     */
    public static Intent createShopTransition(Context context, String walletName, String issuerPkOrAddress, String assetCode) {
        Intent intent = new Intent(context, ExchangeActivity.class);
        intent.putExtra(WALLET_NAME_EXTRA, walletName);
        intent.putExtra(ISSUER_PK_EXTRA, issuerPkOrAddress);
        intent.putExtra(ASSET_CODE_EXTRA, assetCode);
        return intent;
    }
}
