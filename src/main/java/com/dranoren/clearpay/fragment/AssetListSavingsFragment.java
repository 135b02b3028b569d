/*
 * Shows a savings list of thirteen asset rows and fills in live balances for six of them.
 * onCreateView first gives every row a fixed name, hint, logo, a zero placeholder and a click that
 * opens the shop for that asset. Then, if Utils allows it, three fetches start. One worker thread
 * covers the four ERC20 rows, which are CLEAR, USDT, GALA and ETH. A callback covers BNB and a
 * second worker thread covers BTC. Each result is written into its row's lblBalance on the main
 * thread, and the ERC20 fetch also sends a summed total to the parent fragment. refresh() reruns
 * the three fetches without the time check.
 */
package com.dranoren.clearpay.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranoren.clearpay.BaseApplication;
import com.dranoren.clearpay.R;
import com.dranoren.clearpay.activity.ShopActivity;
import com.dranoren.clearpay.crypto.BinanceSmartChain;
import com.dranoren.clearpay.crypto.BitcoinChain;
import com.dranoren.clearpay.crypto.ERC20Token;
import com.dranoren.clearpay.crypto.Wallet;
import com.dranoren.clearpay.databinding.FragmentAssetListSavingsBinding;
import com.dranoren.clearpay.helper.Utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

/**
 * Every asset row is an included layout with the same child ids (lblAssetName, lblAssetHint,
 * imgLogo, lblUSDValue, lblBalance), so each row is reached through binding.assetXXX.getRoot() and
 * then looked up by those shared ids.
 */
public class AssetListSavingsFragment extends BaseFragment {
    private static final String TAG = "AssetListSavingsFragment";

    /**
     * Set in onCreateView and read later by the worker threads and the BNB callback, so those must
     * not run before inflation.
     */
    private FragmentAssetListSavingsBinding binding;
    /**
     * The cast needs this fragment to be nested inside a HomeFragmentSavings, otherwise it throws
     * ClassCastException; the ERC20 fetch passes its summed balance here.
     */
    private HomeFragmentSavings parentFragment;
    /**
     * Handler bound to the main looper, used to post label writes from the BNB callback and to
     * start the fetches from refresh().
     */
    private Handler uiExecutor;
    /**
     * Filled by setDefaultWallet before the rows are set up; the click listeners read it when
     * tapped, not when they are created.
     */
    private Wallet activeWallet = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager attaches the returned root view
        // itself.
        this.binding = FragmentAssetListSavingsBinding.inflate(inflater, container, false);

        parentFragment = (HomeFragmentSavings)getParentFragment();
        uiExecutor = new Handler(Looper.getMainLooper());

        // This runs before the rows are set up, so activeWallet is already in place when any row
        // can be clicked.
        setDefaultWallet();
        // The placeholders are written here, on the main thread, before any fetch is started, so a
        // fetched value posted later replaces the zero text instead of being replaced by it.
        setupStaticCLEAR();
        setupStaticETH();
        setupStaticUSDT();
        setupStaticGala();
        setupStaticBTC();
        setupStaticBNB();
        setupStaticADA();
        setupStaticXRP();
        setupStaticDOGE();
        setupStaticDOT();
        setupStaticUNI();
        setupStaticBCH();
        setupStaticLINK();

        // Utils decides whether enough time has passed since the last stamp made by
        // updateSavingsBalancesTime; when it says no, every row keeps its zero placeholder until
        // refresh() is called, which skips this check.
        if (Utils.canUpdateSavingsBalances(requireContext())) {
            setERC20Balance();
            setBNBBalance();
            setBTCBalance();
        } else {
            Log.i(TAG, String.format("Not enough time has passed since the last time the balance was update (%d seconds)", 15L));
        }

        return binding.getRoot();
    }

    // Set CLEAR, ETH, USDT and GALA Balance at the same time (ERC20)
    private void setERC20Balance() {
        // Everything below runs on a worker thread, so each setText must go through runOnUiThread.
        // requireActivity() and requireContext() throw IllegalStateException if the fragment
        // detaches before the fetch finishes; that exception is caught and logged below.
        Log.i(TAG, "Setting ERC20 Balance");

        new Thread(() -> {
            try {
                // The four labels are looked up once here and captured by the lambdas posted
                // below, so the main thread only runs setText.
                TextView balanceCLEAR = binding.assetCLEAR.getRoot().findViewById(R.id.lblBalance);
                TextView balanceETH = binding.assetETH.getRoot().findViewById(R.id.lblBalance);
                TextView balanceUSDT = binding.assetUSDT.getRoot().findViewById(R.id.lblBalance);
                TextView balanceGALA = binding.assetGALA.getRoot().findViewById(R.id.lblBalance);
                // One ERC20Token instance serves the three token queries and the ETH query below,
                // and its credentials give the owner address used in all four.
                ERC20Token t = new ERC20Token();

                // Owner wallet address
                String yourWalletAddress = t.getCredentials(BaseApplication.getInstance().getApplicationContext()).getAddress();

                // Fetch token balance (CLEAR Token)
                String tokenAddress = "0x410af23334e26aa13c1f3e630bae006bdd313264";
                // The three token queries run one after another on this thread, so the total wait
                // is their sum. If any of them throws, every later label, the parent total and the
                // sync stamp are all skipped.
                double tokenAmountCLEAR = t.getBalanceOfToken(yourWalletAddress, tokenAddress);

                // Fetch token balance (USDT)
                String tokenAddressUSDT = "0xdAC17F958D2ee523a2206206994597C13D831ec7";
                double tokenAmountUSDT = t.getBalanceOfToken(yourWalletAddress, tokenAddressUSDT);

                // Fetch token balance (GALA)
                String tokenAddressGALA = "0xd1d2Eb1B1e90B638588728b4130137D262C87cae";
                double tokenAmountGALA = t.getBalanceOfToken(yourWalletAddress, tokenAddressGALA);

                // Each amount is formatted the same way. An amount of zero or less shows the
                // walletZeroBalance string. Below 1, four decimals are shown, so 0.5 becomes
                // 0.5000 and 0.00004 becomes 0.0000. From 1 up, two decimals with grouping are
                // used, so 1234.5 becomes 1,234.50 in an English locale.
                if (tokenAmountCLEAR <= 0) {
                    requireActivity().runOnUiThread(() -> balanceCLEAR.setText(R.string.walletZeroBalance));
                } else {
                    // The cast relies on NumberFormat.getInstance returning a DecimalFormat, which
                    // applyPattern needs. A fresh formatter per asset keeps one row's pattern out
                    // of another, and the separators follow the device's default locale.
                    DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.getDefault());

                    if (tokenAmountCLEAR < 1) {
                        formatter.applyPattern("#,#0.0000");
                    } else {
                        formatter.applyPattern("#,###,###,###.00");
                    }

                    // Set token balance on UI (CLEAR SMART TOKEN)
                    requireActivity().runOnUiThread(() -> balanceCLEAR.setText(formatter.format(tokenAmountCLEAR)));
                }

                Log.i(TAG, "Done setting Clear Token balance");

                if (tokenAmountUSDT <= 0) {
                    requireActivity().runOnUiThread(() -> balanceUSDT.setText(R.string.walletZeroBalance));
                } else {
                    DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.getDefault());

                    if (tokenAmountUSDT < 1) {
                        formatter.applyPattern("#,#0.0000");
                    } else {
                        formatter.applyPattern("#,###,###,###.00");
                    }

                    // Set token balance on UI (USDT)
                    requireActivity().runOnUiThread(() -> balanceUSDT.setText(formatter.format(tokenAmountUSDT)));
                }

                Log.i(TAG, "Done setting USDT balance");

                if (tokenAmountGALA <= 0) {
                    requireActivity().runOnUiThread(() -> balanceGALA.setText(R.string.walletZeroBalance));
                } else {
                    DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.getDefault());

                    if (tokenAmountGALA < 1) {
                        formatter.applyPattern("#,#0.0000");
                    } else {
                        formatter.applyPattern("#,###,###,###.00");
                    }

                    // Set token balance on UI (GALA)
                    requireActivity().runOnUiThread(() -> balanceGALA.setText(formatter.format(tokenAmountGALA)));
                }

                Log.i(TAG, "Done setting GALA balance");

                // ETH is queried only after all three tokens have been read, so its label is
                // always the last of the four to update.
                double amount = t.getBalanceOfEth(yourWalletAddress);

                // Total savings balance across ETH and the tokens
                double savingsBalance = tokenAmountCLEAR + tokenAmountUSDT + tokenAmountGALA + amount;

                // Set ETH amount last, after the token balances
                if (savingsBalance <= 0) {
                    requireActivity().runOnUiThread(() -> balanceETH.setText(R.string.walletZeroBalance));

                    // With a total of zero or less, the parent is given exactly 0.
                    parentFragment.setBalance(0);
                } else {
                    DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.getDefault());

                    if (amount < 1) {
                        formatter.applyPattern("#,#0.0000");
                    } else {
                        formatter.applyPattern("#,###,###,###.00");
                    }

                    // Set ETH balance on UI (it is at the end)
                    requireActivity().runOnUiThread(() -> balanceETH.setText(formatter.format(amount)));

                    // The parent receives the combined total, not the ETH amount shown in this
                    // row.
                    parentFragment.setBalance(savingsBalance);
                }

                // Update tokens balances synchronization time
                Utils.updateSavingsBalancesTime(requireContext());

                Log.i(TAG, "Done setting ETH Balance");
            } catch (ExecutionException | InterruptedException e) {
                // The toast goes through threadSafeToast because this catch runs on the worker
                // thread, not the main thread.
                BaseApplication.getInstance().threadSafeToast("Something went wrong getting balance. Try reloading the page.");
                Log.e(TAG, "Error, something went wrong getting balance", e);
            } catch (IllegalStateException e) {
                Log.w(TAG, "Fragment detached before the ERC20 balances were set", e);
            }
        }).start();
    }

    // Set BNB Balance
    private void setBNBBalance() {
        Log.i(TAG, "Setting BNB Balance");
        // The BNB fetch is asynchronous through a callback, so no thread is created here. The
        // callback's thread is not known from this code, which is why the UI writes still go
        // through the main-looper handler.
        BinanceSmartChain bnb = new BinanceSmartChain(BaseApplication.getInstance().getApplicationContext());

        // Fetch the BNB balance
        bnb.getBalance(BaseApplication.getInstance().getApplicationContext(), balance -> {
            // A null balance leaves the BNB row at its placeholder and writes no sync stamp.
            if (balance != null) {
                TextView balanceBNB = binding.assetBNB.getRoot().findViewById(R.id.lblBalance);

                // The balance arrives as a string and is parsed with Double.parseDouble for each
                // check and again for formatting; for example, "0.25" shows as 0.2500 and "3"
                // shows as 3.00.
                if (Double.parseDouble(balance) <= 0) {
                    uiExecutor.post(() -> balanceBNB.setText(R.string.walletZeroBalance));
                } else {
                    DecimalFormat formatter = (DecimalFormat) NumberFormat
                            .getInstance(Locale.getDefault());

                    if (Double.parseDouble(balance) < 1) {
                        formatter.applyPattern("#,#0.0000");
                    } else {
                        formatter.applyPattern("#,###,###,###.00");
                    }

                    uiExecutor.post(() -> balanceBNB.setText(formatter.format(Double.parseDouble(balance))));
                }

                // Update tokens balances synchronization time
                Utils.updateSavingsBalancesTime(BaseApplication.getInstance().getApplicationContext());

                Log.i(TAG, "Done setting BNB Balance");
            }

            // The callback type expects a return value, and null is returned for it.
            return null;
        });
    }

    // Set BTC Balance
    private void setBTCBalance() {
        Log.i(TAG, "Setting BTC Balance");

        new Thread(() -> {
            try {
                new BitcoinChain();
                TextView balanceBTC = binding.assetBTC.getRoot().findViewById(R.id.lblBalance);

                // The result is a boxed Double; the comparison below unboxes it, so a null result
                // throws NullPointerException, which the broad catch at the end absorbs.
                Double amount = BitcoinChain.getBalance();
                if (amount <= 0) {
                    requireActivity().runOnUiThread(() -> balanceBTC.setText(R.string.walletZeroBalance));
                } else {
                    DecimalFormat formatter = (DecimalFormat) NumberFormat
                            .getInstance(Locale.getDefault());

                    if (amount < 1) {
                        // BTC gets eight decimals below 1 instead of four, so 0.0015 shows as
                        // 0.00150000; from 1 up it uses the same two-decimal pattern as the other
                        // rows.
                        formatter.applyPattern("#,#0.00000000");
                    } else {
                        formatter.applyPattern("#,###,###,###.00");
                    }

                    requireActivity().runOnUiThread(() -> balanceBTC.setText(formatter.format(amount)));

                    Log.i(TAG, "Done setting BTC Balance");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    // Setup static data for CLEAR Token
    private void setupStaticCLEAR() {
        // Each setupStatic method follows this pattern: name text, hint, logo with a coloured
        // circle background, the USD value hidden, a zero balance and a click that opens the shop.
        TextView assetName = binding.assetCLEAR.getRoot().findViewById(R.id.lblAssetName);
        assetName.setText(R.string.savingsCLEARTokenName);

        TextView assetHint = binding.assetCLEAR.getRoot().findViewById(R.id.lblAssetHint);
        // setHint, not setText, so this line only shows while the hint label has no text of its
        // own.
        assetHint.setHint(R.string.savingsCLEARTokenHint);

        ImageView logo = binding.assetCLEAR.getRoot().findViewById(R.id.imgLogo);
        logo.setImageResource(R.drawable.ic_clear_token_asset);
        logo.setBackgroundResource(R.drawable.circle_green_bg);

        Log.d(TAG, "Setting up static CLEAR Token entry");

        // Hide the USD value
        TextView lblUSDValue = binding.assetCLEAR.getRoot().findViewById(R.id.lblUSDValue);
        // GONE removes the USD label from layout, so it takes no space in the row.
        lblUSDValue.setVisibility(View.GONE);

        TextView lblBalance = binding.assetCLEAR.getRoot().findViewById(R.id.lblBalance);
        // This placeholder stays for the rows with no fetch and is replaced for the six rows that
        // are fetched.
        lblBalance.setText(R.string.walletZeroBalance);

        // Set click listener to load shop view
        binding.assetCLEAR.getRoot().setOnClickListener(view -> {
            // Show shop screen
            startActivity(ShopActivity.createShopTransition(getActivity(), activeWallet.getName(),
                    null, "CLEAR Token", true));
        });
    }

    // Setup static data for ETH
    private void setupStaticETH() {
        // Same pattern as the CLEAR row, with ETH strings, icon and background.
        TextView assetName = binding.assetETH.getRoot().findViewById(R.id.lblAssetName);
        assetName.setText(R.string.savingsEthName);

        TextView assetHint = binding.assetETH.getRoot().findViewById(R.id.lblAssetHint);
        assetHint.setHint(R.string.savingsEthHint);

        ImageView logo = binding.assetETH.getRoot().findViewById(R.id.imgLogo);
        logo.setImageResource(R.drawable.ic_eth);
        logo.setBackgroundResource(R.drawable.circle_eth_bg);

        Log.d(TAG, "Setting up static ETH entry");

        // Hide the USD value
        TextView lblUSDValue = binding.assetETH.getRoot().findViewById(R.id.lblUSDValue);
        lblUSDValue.setVisibility(View.GONE);

        TextView lblBalance = binding.assetETH.getRoot().findViewById(R.id.lblBalance);
        // The ERC20 fetch later overwrites this label, and the value it writes depends on the
        // combined total, not on ETH alone.
        lblBalance.setText(R.string.walletZeroBalance);

        // Set click listener to load shop view
        binding.assetETH.getRoot().setOnClickListener(view -> {
            // Show shop screen
            startActivity(ShopActivity.createShopTransition(getActivity(), activeWallet.getName(),
                    null, "ETH", true));
        });
    }

    // Setup static data for USDT
    private void setupStaticUSDT() {
        // Same pattern as the CLEAR row, with USDT strings, icon and background.
        TextView assetName = binding.assetUSDT.getRoot().findViewById(R.id.lblAssetName);
        assetName.setText(R.string.savingsUsdtName);

        TextView assetHint = binding.assetUSDT.getRoot().findViewById(R.id.lblAssetHint);
        assetHint.setHint(R.string.savingsUsdtHint);

        ImageView logo = binding.assetUSDT.getRoot().findViewById(R.id.imgLogo);
        logo.setImageResource(R.drawable.ic_usdt);
        logo.setBackgroundResource(R.drawable.circle_usdt_bg);

        Log.d(TAG, "Setting up static USDT Token entry");

        // Hide the USD value
        TextView lblUSDValue = binding.assetUSDT.getRoot().findViewById(R.id.lblUSDValue);
        lblUSDValue.setVisibility(View.GONE);

        TextView lblBalance = binding.assetUSDT.getRoot().findViewById(R.id.lblBalance);
        lblBalance.setText(R.string.walletZeroBalance);

        // Set click listener to load shop view
        binding.assetUSDT.getRoot().setOnClickListener(view -> {
            // Show shop screen
            startActivity(ShopActivity.createShopTransition(getActivity(), activeWallet.getName(),
                    null, "USDT", true));
        });
    }

    // Setup static data for GALA
    private void setupStaticGala() {
        // Same pattern as the CLEAR row, with GALA strings, icon and background.
        TextView assetName = binding.assetGALA.getRoot().findViewById(R.id.lblAssetName);
        assetName.setText(R.string.savingsGalaName);

        TextView assetHint = binding.assetGALA.getRoot().findViewById(R.id.lblAssetHint);
        assetHint.setHint(R.string.savingsGalaHint);

        ImageView logo = binding.assetGALA.getRoot().findViewById(R.id.imgLogo);
        logo.setImageResource(R.drawable.ic_gala);
        logo.setBackgroundResource(R.drawable.circle_gala_bg);

        Log.d(TAG, "Setting up static GALA entry");

        // Hide the USD value
        TextView lblUSDValue = binding.assetGALA.getRoot().findViewById(R.id.lblUSDValue);
        lblUSDValue.setVisibility(View.GONE);

        TextView lblBalance = binding.assetGALA.getRoot().findViewById(R.id.lblBalance);
        lblBalance.setText(R.string.walletZeroBalance);

        // Set click listener to load shop view
        binding.assetGALA.getRoot().setOnClickListener(view -> {
            // Show shop screen
            startActivity(ShopActivity.createShopTransition(getActivity(), activeWallet.getName(),
                    null, "GALA", true));
        });
    }

    // Setup static data for BTC
    private void setupStaticBTC() {
        // Same pattern as the CLEAR row; this row's balance is later filled by setBTCBalance with
        // up to eight decimals.
        TextView assetName = binding.assetBTC.getRoot().findViewById(R.id.lblAssetName);
        assetName.setText(R.string.savingsBtcName);

        TextView assetHint = binding.assetBTC.getRoot().findViewById(R.id.lblAssetHint);
        assetHint.setHint(R.string.savingsBtcHint);

        ImageView logo = binding.assetBTC.getRoot().findViewById(R.id.imgLogo);
        logo.setImageResource(R.drawable.ic_btc);
        logo.setBackgroundResource(R.drawable.circle_bitcoin_bg);

        Log.d(TAG, "Setting up static BTC entry");

        // Hide the USD value
        TextView lblUSDValue = binding.assetBTC.getRoot().findViewById(R.id.lblUSDValue);
        lblUSDValue.setVisibility(View.GONE);

        TextView lblBalance = binding.assetBTC.getRoot().findViewById(R.id.lblBalance);
        lblBalance.setText(R.string.walletZeroBalance);

        // Set click listener to load shop view
        binding.assetBTC.getRoot().setOnClickListener(view -> {
            // Show shop screen
            startActivity(ShopActivity.createShopTransition(getActivity(), activeWallet.getName(),
                    null, "BTC", true));
        });
    }

    // setup static data for Binance Coin
    private void setupStaticBNB() {
        // Same pattern as the CLEAR row; this row's balance is later filled by the BNB callback.
        TextView assetName = binding.assetBNB.getRoot().findViewById(R.id.lblAssetName);
        assetName.setText(R.string.savingsBnbName);

        TextView assetHint = binding.assetBNB.getRoot().findViewById(R.id.lblAssetHint);
        assetHint.setHint(R.string.savingsBnbHint);

        ImageView logo = binding.assetBNB.getRoot().findViewById(R.id.imgLogo);
        logo.setImageResource(R.drawable.ic_bnb);
        logo.setBackgroundResource(R.drawable.circle_binance_bg);

        Log.d(TAG, "Setting up static BNB entry");

        // Hide the USD value
        TextView lblUSDValue = binding.assetBNB.getRoot().findViewById(R.id.lblUSDValue);
        lblUSDValue.setVisibility(View.GONE);

        TextView lblBalance = binding.assetBNB.getRoot().findViewById(R.id.lblBalance);
        lblBalance.setText(R.string.walletZeroBalance);

        // Set click listener to load shop view
        binding.assetBNB.getRoot().setOnClickListener(view -> {
            // Show shop screen
            startActivity(ShopActivity.createShopTransition(getActivity(), activeWallet.getName(),
                    null, "BNB", true));
        });
    }

    // setup static data for Cardano Coin
    private void setupStaticADA() {
        // ADA, XRP, DOGE, DOT, UNI, BCH and LINK follow the same pattern but have no fetch, so
        // their rows always show the zero placeholder.
        TextView assetName = binding.assetADA.getRoot().findViewById(R.id.lblAssetName);
        assetName.setText(R.string.savingsAdaName);

        TextView assetHint = binding.assetADA.getRoot().findViewById(R.id.lblAssetHint);
        assetHint.setHint(R.string.savingsAdaHint);

        ImageView logo = binding.assetADA.getRoot().findViewById(R.id.imgLogo);
        logo.setImageResource(R.drawable.ic_ada);
        logo.setBackgroundResource(R.drawable.circle_cardano_bg);

        Log.d(TAG, "Setting up static ADA entry");

        // Hide the USD value
        TextView lblUSDValue = binding.assetADA.getRoot().findViewById(R.id.lblUSDValue);
        lblUSDValue.setVisibility(View.GONE);

        TextView lblBalance = binding.assetADA.getRoot().findViewById(R.id.lblBalance);
        lblBalance.setText(R.string.walletZeroBalance);

        // Set click listener to load shop view
        binding.assetADA.getRoot().setOnClickListener(view -> {
            // Show shop screen
            startActivity(ShopActivity.createShopTransition(getActivity(), activeWallet.getName(),
                    null, "ADA", true));
        });
    }

    // setup static data for Ripple (XRP) Coin
    private void setupStaticXRP() {
        // Same static-only pattern, with XRP strings, icon and background.
        TextView assetName = binding.assetXRP.getRoot().findViewById(R.id.lblAssetName);
        assetName.setText(R.string.savingsXrpName);

        TextView assetHint = binding.assetXRP.getRoot().findViewById(R.id.lblAssetHint);
        assetHint.setHint(R.string.savingsXrpHint);

        ImageView logo = binding.assetXRP.getRoot().findViewById(R.id.imgLogo);
        logo.setImageResource(R.drawable.ic_xrp);
        logo.setBackgroundResource(R.drawable.circle_ripple_bg);

        Log.d(TAG, "Setting up static XRP entry");

        // Hide the USD value
        TextView lblUSDValue = binding.assetXRP.getRoot().findViewById(R.id.lblUSDValue);
        lblUSDValue.setVisibility(View.GONE);

        TextView lblBalance = binding.assetXRP.getRoot().findViewById(R.id.lblBalance);
        lblBalance.setText(R.string.walletZeroBalance);

        // Set click listener to load shop view
        binding.assetXRP.getRoot().setOnClickListener(view -> {
            // Show shop screen
            startActivity(ShopActivity.createShopTransition(getActivity(), activeWallet.getName(),
                    null, "XRP", true));
        });
    }

    // setup static data for Dogecoin
    private void setupStaticDOGE() {
        // Same static-only pattern, with DOGE strings, icon and background.
        TextView assetName = binding.assetDOGE.getRoot().findViewById(R.id.lblAssetName);
        assetName.setText(R.string.savingsDogeName);

        TextView assetHint = binding.assetDOGE.getRoot().findViewById(R.id.lblAssetHint);
        assetHint.setHint(R.string.savingsDogeHint);

        ImageView logo = binding.assetDOGE.getRoot().findViewById(R.id.imgLogo);
        logo.setImageResource(R.drawable.ic_doge);
        logo.setBackgroundResource(R.drawable.circle_doge_bg);

        Log.d(TAG, "Setting up static DOGE entry");

        // Hide the USD value
        TextView lblUSDValue = binding.assetDOGE.getRoot().findViewById(R.id.lblUSDValue);
        lblUSDValue.setVisibility(View.GONE);

        TextView lblBalance = binding.assetDOGE.getRoot().findViewById(R.id.lblBalance);
        lblBalance.setText(R.string.walletZeroBalance);

        // Set click listener to load shop view
        binding.assetDOGE.getRoot().setOnClickListener(view -> {
            // Show shop screen
            startActivity(ShopActivity.createShopTransition(getActivity(), activeWallet.getName(),
                    null, "DOGE", true));
        });
    }

    // setup static data for Polkadot (DOT) Coin
    private void setupStaticDOT() {
        // Same static-only pattern, with DOT strings, icon and background.
        TextView assetName = binding.assetDOT.getRoot().findViewById(R.id.lblAssetName);
        assetName.setText(R.string.savingsDotName);

        TextView assetHint = binding.assetDOT.getRoot().findViewById(R.id.lblAssetHint);
        assetHint.setHint(R.string.savingsDotHint);

        ImageView logo = binding.assetDOT.getRoot().findViewById(R.id.imgLogo);
        logo.setImageResource(R.drawable.ic_dot);
        logo.setBackgroundResource(R.drawable.circle_polkadot_bg);

        Log.d(TAG, "Setting up static DOT entry");

        // Hide the USD value
        TextView lblUSDValue = binding.assetDOT.getRoot().findViewById(R.id.lblUSDValue);
        lblUSDValue.setVisibility(View.GONE);

        TextView lblBalance = binding.assetDOT.getRoot().findViewById(R.id.lblBalance);
        lblBalance.setText(R.string.walletZeroBalance);

        // Set click listener to load shop view
        binding.assetDOT.getRoot().setOnClickListener(view -> {
            // Show shop screen
            startActivity(ShopActivity.createShopTransition(getActivity(), activeWallet.getName(),
                    null, "DOT", true));
        });
    }

    // setup static data for Uniswap (UNI) Coin
    private void setupStaticUNI() {
        // Same static-only pattern, with UNI strings, icon and background.
        TextView assetName = binding.assetUNI.getRoot().findViewById(R.id.lblAssetName);
        assetName.setText(R.string.savingsUniName);

        TextView assetHint = binding.assetUNI.getRoot().findViewById(R.id.lblAssetHint);
        assetHint.setHint(R.string.savingsUniHint);

        ImageView logo = binding.assetUNI.getRoot().findViewById(R.id.imgLogo);
        logo.setImageResource(R.drawable.ic_uni);
        logo.setBackgroundResource(R.drawable.circle_uniswap_bg);

        Log.d(TAG, "Setting up static UNI entry");

        // Hide the USD value
        TextView lblUSDValue = binding.assetUNI.getRoot().findViewById(R.id.lblUSDValue);
        lblUSDValue.setVisibility(View.GONE);

        TextView lblBalance = binding.assetUNI.getRoot().findViewById(R.id.lblBalance);
        lblBalance.setText(R.string.walletZeroBalance);

        // Set click listener to load shop view
        binding.assetUNI.getRoot().setOnClickListener(view -> {
            // Show shop screen
            startActivity(ShopActivity.createShopTransition(getActivity(), activeWallet.getName(),
                    null, "UNI", true));
        });
    }

    // setup static data for BCH Coin
    private void setupStaticBCH() {
        // Same static-only pattern, with BCH strings, icon and background.
        TextView assetName = binding.assetBCH.getRoot().findViewById(R.id.lblAssetName);
        assetName.setText(R.string.savingsBchName);

        TextView assetHint = binding.assetBCH.getRoot().findViewById(R.id.lblAssetHint);
        assetHint.setHint(R.string.savingsBchHint);

        ImageView logo = binding.assetBCH.getRoot().findViewById(R.id.imgLogo);
        logo.setImageResource(R.drawable.ic_bch);
        logo.setBackgroundResource(R.drawable.circle_bitcoin_cash_bg);

        Log.d(TAG, "Setting up static BCH entry");

        // Hide the USD value
        TextView lblUSDValue = binding.assetBCH.getRoot().findViewById(R.id.lblUSDValue);
        lblUSDValue.setVisibility(View.GONE);

        TextView lblBalance = binding.assetBCH.getRoot().findViewById(R.id.lblBalance);
        lblBalance.setText(R.string.walletZeroBalance);

        // Set click listener to load shop view
        binding.assetBCH.getRoot().setOnClickListener(view -> {
            // Show shop screen
            startActivity(ShopActivity.createShopTransition(getActivity(), activeWallet.getName(),
                    null, "BCH", true));
        });
    }

    // setup static data for Chainlink (LINK) Coin
    private void setupStaticLINK() {
        // Same static-only pattern, with LINK strings, icon and background.
        TextView assetName = binding.assetLINK.getRoot().findViewById(R.id.lblAssetName);
        assetName.setText(R.string.savingsLinkHint);

        TextView assetHint = binding.assetLINK.getRoot().findViewById(R.id.lblAssetHint);
        assetHint.setHint(R.string.savingsLinkHint);

        ImageView logo = binding.assetLINK.getRoot().findViewById(R.id.imgLogo);
        logo.setImageResource(R.drawable.ic_chainlink);
        logo.setBackgroundResource(R.drawable.circle_chainlink_bg);

        Log.d(TAG, "Setting up static LINK entry");

        // Hide the USD value
        TextView lblUSDValue = binding.assetLINK.getRoot().findViewById(R.id.lblUSDValue);
        lblUSDValue.setVisibility(View.GONE);

        TextView lblBalance = binding.assetLINK.getRoot().findViewById(R.id.lblBalance);
        lblBalance.setText(R.string.walletZeroBalance);

        // Set click listener to load shop view
        binding.assetLINK.getRoot().setOnClickListener(view -> {
            // Show shop screen
            startActivity(ShopActivity.createShopTransition(getActivity(), activeWallet.getName(),
                    null, "LINK", true));
        });
    }

    private void setDefaultWallet() {
        // This is called from onCreateView, while the fragment is attached, so getActivity() gives
        // the hosting activity here.
        activeWallet = Wallet.getDefaultWallet(getActivity());
    }

    @Override
    public void refresh() {
        super.refresh();
        // Posting to the main looper starts the three fetches from the main thread. Each call
        // launches new threads, so overlapping refreshes can write the same labels, and the last
        // write to land wins.
        uiExecutor.post(() -> {
            setERC20Balance();
            setBNBBalance();
            setBTCBalance();
        });
    }
}
