/*
 * Drives an asset list screen for a host Fragment. It shows two paged token lists: one for the
 * default Stellar wallet and one for the "Digital World Wallet". Above them sit fixed rows for the
 * CLEAR token, the ClearPAY card and the native coin, plus an asset search box with suggestions.
 * Calls must come in this order: setSelf, onCreateView, the handler setters, setup, then refresh.
 * refresh fetches the card balance, then the default wallet balances, then the Digital World
 * Wallet balances, and posts every view change to the main looper. The Stellar clients and the
 * list mode are static, so all instances share them.
 */
package com.dranoren.clearpay.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dranoren.clearpay.BaseApplication;
import com.dranoren.clearpay.R;
import com.dranoren.clearpay.activity.KycInfoActivity;
import com.dranoren.clearpay.activity.ScanOrganizationQRCodeActivity;
import com.dranoren.clearpay.activity.ValueSettingsActivity;
import com.dranoren.clearpay.adapter.TokenValueAdapter;
import com.dranoren.clearpay.adapter.TokenValueAdapter.ListMode;
import com.dranoren.clearpay.crypto.AssetList;
import com.dranoren.clearpay.crypto.IStellarRemoteErrorHandler;
import com.dranoren.clearpay.crypto.OffersQueue;
import com.dranoren.clearpay.crypto.OrgCurrency;
import com.dranoren.clearpay.crypto.StellarClient;
import com.dranoren.clearpay.crypto.StellarToml;
import com.dranoren.clearpay.crypto.WalletCache;
import com.dranoren.clearpay.databinding.FragmentAssetListBinding;
import com.dranoren.clearpay.helper.IAssetSelector;
import com.dranoren.clearpay.helper.IBaseFragment;
import com.dranoren.clearpay.helper.IProgressHandler;
import com.dranoren.clearpay.helper.ProgressBehavior;
import com.dranoren.clearpay.model.CardBalanceResponse;
import com.dranoren.dlt.Utils;
import com.goterl.lazysodium.exceptions.SodiumException;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.stellar.sdk.Asset;
import org.stellar.sdk.AssetTypeNative;
import org.stellar.sdk.responses.AccountResponse;

/**
 * Holds per-screen view state: the binding, adapters, offer queues, exclusions and search results.
 * It implements IBaseFragment so the owning Fragment can forward lifecycle calls and handler
 * wiring to it.
 */
public class AssetListFragmentOps implements IBaseFragment {

    private static final String TAG = "AssetListFragmentOps";
    /**
     * Static and shared by every instance, so the last setup call decides the mode for all of
     * them. The static row builders and the update methods read it when they run, not when they
     * were scheduled.
     */
    private static final AtomicReference<ListMode> mode = new AtomicReference<>();
    /**
     * Default wallet client. Each setup call overwrites it, and bindExistingTokens reads it to
     * fetch balances.
     */
    private static StellarClient crypto;
    /**
     * Built lazily through WalletCache under the wallet name "Digital World Wallet". Once it is
     * non-null, later setups and refreshes reuse it and skip building it again.
     */
    private static StellarClient cryptoDW;
    private FragmentAssetListBinding binding;
    private LinearLayoutManager mLayoutManager;
    private LinearLayoutManager mLayoutManagerOrg;
    /**
     * Created on the first balance delivery in setupOrRefreshAdapters and refreshed in place after
     * that. Its page state alone drives the pager labels.
     */
    private TokenValueAdapter tokenValueAdapter = null;
    /**
     * Lists the Digital World Wallet balances in tokenValuesOrgRv. It is created and refreshed
     * alongside tokenValueAdapter.
     */
    private TokenValueAdapter tokenValueOrgAdapter = null;
    /**
     * Prices default wallet balances against the chosen base asset. It is rebuilt on every setup
     * call.
     */
    private OffersQueue offersQueue;
    /**
     * Only assigned once a Digital World Wallet client exists. It can still be null when
     * updateNATIVE runs, and that method checks for this before pricing.
     */
    private OffersQueue dwOffersQueue;
    /**
     * Holds AssetList.getAssetKey values. The key of a null asset stands for the ClearPAY card
     * row, as isExcluded(null) in setupStaticCard shows.
     */
    private Set<String> excludeAssets;
    private IStellarRemoteErrorHandler handler;
    private CursorAdapter mAdapter;
    /**
     * Rebuilt on every non-empty query. Its index matches the cursor row id, so onSuggestionClick
     * can find the currency picked by the user.
     */
    private List<OrgCurrency> recentSuggestions;
    /**
     * Maps the same row id to the StellarToml that offered the currency at that row. It is written
     * alongside recentSuggestions.
     */
    private final Map<Integer, StellarToml> suggestionsOrgMap = new HashMap<>();
    /**
     * Bound to the activity's main looper. Every view update coming from a network callback is
     * posted through it. It exists only if an activity was present in onCreateView.
     */
    private Handler uiExecutor;
    private IAssetSelector selector;
    /**
     * Set by updateCardBalance: true after a successful card balance response, false after a
     * failed or null one.
     */
    private boolean cardHasBalance = false;
    private IProgressHandler progressHandler;
    /**
     * Epoch milliseconds of the last refresh that went through. It starts at 0, so the first
     * refresh always runs.
     */
    private long lastRefreshTime = 0;
    /**
     * Lock that makes the 5 second throttle check and the timestamp update in refresh happen as
     * one step.
     */
    private final Object syncRefresh = new Object();
    private Activity parent;
    /**
     * Host Fragment. getActivity delegates to it, so setSelf must be called before onCreateView or
     * anything else that needs the activity.
     */
    private Fragment self;
    /**
     * Keeps wireUpPagers from attaching its click listeners more than once.
     */
    private boolean wired = false;

    /**
     * Inflates the layout and gives both RecyclerViews the same setup. Every list section is
     * hidden until setup chooses a layout. It also builds the search box and wires the browse, Add
     * More and organization clicks. The browse listeners read selector at click time, so
     * setAssetSelector must run before the user taps them.
     */
    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {

        // With attachToRoot set to false the view is not added to container; the host Fragment
        // returns root and the framework attaches it.
        this.binding = FragmentAssetListBinding.inflate(inflater, container, false);
        View root = this.binding.getRoot();

        // Cached for later string lookups and activity starts. Those calls need a non-null parent,
        // and the warning below is the only sign when it is missing.
        this.parent = getActivity();

        if (this.parent == null) {
            Log.w(TAG, "This view fragment has no parent activity.");
        }

        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManagerOrg = new LinearLayoutManager(getActivity());

        // Item changes do not resize the list, and it does not take part in nested scrolling.
        binding.tokenValuesRv.setHasFixedSize(true);
        binding.tokenValuesRv.setNestedScrollingEnabled(false);
        binding.tokenValuesRv.setLayoutManager(mLayoutManager);
        binding.tokenValuesRv.setItemAnimator(new DefaultItemAnimator());

        binding.tokenValuesOrgRv.setHasFixedSize(true);
        binding.tokenValuesOrgRv.setNestedScrollingEnabled(false);
        binding.tokenValuesOrgRv.setLayoutManager(mLayoutManagerOrg);
        binding.tokenValuesOrgRv.setItemAnimator(new DefaultItemAnimator());

        // All sections start hidden; setup's posted block makes the right ones visible.
        binding.assetListCheckingLayout.setVisibility(View.GONE);

        binding.assetCLEAR.getRoot().setVisibility(View.GONE);
        binding.assetNATIVE.getRoot().setVisibility(View.GONE);
        binding.assetCARD.getRoot().setVisibility(View.GONE);

        binding.lblPersonalAccount.setVisibility(View.GONE);
        binding.lblOrganizationAccount.setVisibility(View.GONE);

        binding.tokenValuesRv.setVisibility(View.GONE);
        binding.tokenValuesOrgRv.setVisibility(View.GONE);

        // Needs getActivity, so setSelf must already have been called.
        setupAssetSearchBox();

        if (getActivity() != null) {

            Log.d(TAG, "We have an activity to get a UI executor looper on.");
            // Without an activity this stays null, and any later post through it (setup, refresh,
            // updates) would fail.
            uiExecutor = new Handler(getActivity().getMainLooper());

        }

        binding.lblBrowse.setOnClickListener(view -> selector.onAssetBrowse());

        //Allow "Add More" to route back to browse for assets.
        binding.addMore.setOnClickListener(view -> selector.onAssetBrowse());

        // Tapping the organization row opens the QR scan screen, using parent as the launching
        // context.
        binding.assetOrganization.getRoot().setOnClickListener(view -> {

            Intent intent = new Intent(getActivity(), ScanOrganizationQRCodeActivity.class);
            parent.startActivity(intent);
        });

        return root;
    }

    /**
     * Attaches the next, previous and search icon listeners once. The pager listeners read
     * tokenValueAdapter at click time, so they only work after setupOrRefreshAdapters has created
     * it. Pages count from 1. For example, with 3 pages on page 2, next moves to page 3, which
     * hides next and keeps previous shown.
     */
    private void wireUpPagers() {

        if (this.wired) {
            return;
        }

        binding.lblNextPage.setOnClickListener(
                view -> {

                    // pageForward reports false when there is no later page, and the else branch
                    // then hides the next button.
                    boolean paged = this.tokenValueAdapter.pageForward();

                    if (paged) {

                        int pageCount = this.tokenValueAdapter.getTotalPages();
                        int page = this.tokenValueAdapter.getPage();

                        binding.lblPageCount.setText(String.format(
                                this.parent.getString(R.string.pageXofY), this.tokenValueAdapter.getPage(),
                                pageCount
                        ));

                        // On the last page there is nothing to move forward to.
                        if (page == pageCount) {

                            binding.lblNextPage.setVisibility(View.INVISIBLE);
                        }

                        // After any forward move past page 1, going back becomes possible.
                        if (page > 1) {

                            binding.lblPreviousPage.setVisibility(View.VISIBLE);
                        }

                    } else {

                        binding.lblNextPage.setVisibility(View.INVISIBLE);
                    }

                });

        binding.lblPreviousPage.setOnClickListener(
                view -> {

                    // pageBack reports false when already on the first page, and the else branch
                    // then hides previous.
                    boolean paged = this.tokenValueAdapter.pageBack();

                    if (paged) {

                        int pageCount = this.tokenValueAdapter.getTotalPages();
                        int page = this.tokenValueAdapter.getPage();

                        binding.lblPageCount.setText(String.format(
                                this.parent.getString(R.string.pageXofY), this.tokenValueAdapter.getPage(),
                                pageCount
                        ));

                        // Page 1 is the first page, so previous is hidden there.
                        if (page == 1) {

                            binding.lblPreviousPage.setVisibility(View.INVISIBLE);
                        }

                        // Moving back from the last page makes next reachable again; for example,
                        // page 2 of 3 shows next.
                        if (page < pageCount) {

                            binding.lblNextPage.setVisibility(View.VISIBLE);
                        }

                    } else {

                        binding.lblPreviousPage.setVisibility(View.INVISIBLE);
                    }

                });

        // Toggles the search layout between GONE and VISIBLE. When it opens, the search field
        // takes focus and the soft keyboard is shown.
        binding.searchIcon.setOnClickListener(
                view -> {

                    if (binding.layoutAssetSearch.getVisibility() == View.GONE) {

                        binding.layoutAssetSearch.setVisibility(View.VISIBLE);

                        // The input method service is fetched through the application context, so
                        // it does not depend on the fragment's views.
                        InputMethodManager imm = (InputMethodManager) this.parent.getApplicationContext().getSystemService(
                                Context
                                        .INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(2, 1);

                        binding.svAssetSearch.requestFocus();
                        imm.showSoftInput(binding.svAssetSearch, InputMethodManager.SHOW_FORCED);

                    } else {

                        binding.layoutAssetSearch.setVisibility(View.GONE);
                    }
                });

        // Set only after every listener is attached.
        this.wired = true;
    }

    /**
     * False until a successful card balance response arrives through updateCardBalance.
     */
    public boolean cardHasBalance() {

        return this.cardHasBalance;
    }

    /**
     * Delegates to the host Fragment set by setSelf; it returns null once that Fragment is
     * detached.
     */
    @Override
    public FragmentActivity getActivity() {

        return this.self.getActivity();
    }

    /**
     * Builds a new suggestions adapter that maps the cursor's "currency" column to text1. It
     * starts with no cursor and re-attaches the search listeners. It runs from onCreateView and
     * again in setup's browse layout, and each run replaces mAdapter.
     */
    private void setupAssetSearchBox() {

        // create the adapter we'll reuse with the search box.
        String[] from = new String[] {"currency"};
        // One currency label per suggestion row, shown in the platform's simple list item.
        int[] to = new int[] {android.R.id.text1};
        // The cursor starts null; onQueryTextChange swaps in a fresh MatrixCursor on each
        // non-empty query.
        mAdapter = new SimpleCursorAdapter(
                getActivity(), android.R.layout.simple_list_item_1, null, from, to, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);

        this.wireSearchBox();
    }

    /**
     * Opposite of setHeading: shows the search layout with a hint and the browse label, and hides
     * the heading text.
     */
    public void setSearchBoxText(int resourceId) {

        // The hint comes from a string resource resolved through the host activity.
        this.binding.svAssetSearch.setQueryHint(this.getActivity().getString(resourceId));
        this.binding.layoutAssetSearch.setVisibility(View.VISIBLE);
        this.binding.lblBrowse.setVisibility(View.VISIBLE);
        this.binding.lblHeading.setVisibility(View.GONE);
    }

    /**
     * Shows a fixed heading and the search icon and hides the search layout and browse label; the
     * search icon toggles the search layout back on.
     */
    public void setHeading(String heading) {

        this.binding.layoutAssetSearch.setVisibility(View.GONE);
        this.binding.searchIcon.setVisibility(View.VISIBLE);
        this.binding.lblBrowse.setVisibility(View.GONE);
        this.binding.lblHeading.setVisibility(View.VISIBLE);
        this.binding.lblHeading.setText(heading);
    }

    /**
     * Resolves the string through parent, so it needs the activity cached in onCreateView.
     */
    public void setHeading(int resourceId) {

        setHeading(this.parent.getString(resourceId));
    }

    /**
     * Receives every pick made on this screen: static rows, adapter rows, search suggestions,
     * browse taps and missing CLEAR trustlines.
     */
    public void setAssetSelector(IAssetSelector selector) {

        this.selector = selector;
    }

    /**
     * Must come first, since getActivity and everything built on it read this field.
     */
    public void setSelf(Fragment self) {

        Log.d(TAG, "Self fragment set to " + self);
        this.self = self;
    }

    /**
     * Stores the shared client and mode and builds the offer queues. It obtains the Digital World
     * Wallet client if none exists yet, rebuilds the exclusion set, then posts the layout choice
     * to the main looper. onCreateView must have run, because binding and uiExecutor are used
     * here.
     */
    public void setup(StellarClient crypto, ListMode mode, List<Asset> ignoreAssets) {

        AssetListFragmentOps.crypto = crypto;
        AssetListFragmentOps.mode.set(mode);

        // May be null when no base asset has been chosen; both offer queues then fall back to
        // AssetList.nativeAsset.
        OrgCurrency baseAsset = ValueSettingsActivity.getChosenBaseAsset(this.getActivity());

        this.offersQueue = new OffersQueue(
                crypto,
                baseAsset == null
                        ? AssetList.nativeAsset
                        : baseAsset.toAsset());

        // Get the StellarClient so we can refresh balances;
        if (AssetListFragmentOps.cryptoDW == null) {
            // getClient reports the client through its callback, so dwOffersQueue is only assigned
            // inside that callback.
            try {

                // The error and progress handlers must be set before setup, since they are passed
                // straight to WalletCache here.
                WalletCache.getClient(
                        "Digital World Wallet", this.getHandler(), this.getProgressHandler(), true, sc -> {

                            AssetListFragmentOps.cryptoDW = sc;
                            this.dwOffersQueue = new OffersQueue(
                                    AssetListFragmentOps.cryptoDW,
                                    baseAsset == null
                                            ? AssetList.nativeAsset
                                            : baseAsset.toAsset());

                            return null;
                        });

            } catch (SodiumException e) {

                // On a SodiumException the failure is logged and toasted with the wallet name.
                // cryptoDW and dwOffersQueue stay null, and refreshCreateTokenAdapter tries to
                // build the client again.
                Log.e(TAG, "Error setting up stellar client for wallet Digital World Wallet", e);
                String msg = String.format(this.parent.getString(R.string.walletSetupError)
                        , "Digital World Wallet");
                BaseApplication.getInstance().threadSafeToast(msg);
            }

        } else {

            // With a client already cached, a new queue is built at once for the current base
            // asset.
            this.dwOffersQueue = new OffersQueue(
                    AssetListFragmentOps.cryptoDW,
                    baseAsset == null
                            ? AssetList.nativeAsset
                            : baseAsset.toAsset());
        }

        // A fresh set on every call, so ignore lists from earlier setups do not carry over.
        this.excludeAssets = new HashSet<>();

        // Exclude these assets on devices that aren't Clear devices.
        if (!Utils.isClearDevice()) {

            // The null key hides the ClearPAY card row and the second hides the CLEAR row, so
            // neither appears on other devices.
            this.excludeAssets.add(AssetList.getAssetKey(null));
            this.excludeAssets.add(AssetList.getAssetKey(AssetList.clearAsset));
        }

        // Exclude the assets the caller asked to ignore.
        for (Asset xl : ignoreAssets) {

            // Every asset the caller passes is also hidden. For example, passing the native asset
            // hides the native coin row, because setupStaticNative checks that same key.
            this.excludeAssets.add(AssetList.getAssetKey(xl));
        }

        Log.i(TAG, "Asset list exclusions set to: " + this.excludeAssets);

        // Posting makes the view changes run on the main looper after setup returns.
        this.uiExecutor.post(() -> {

            // Only configure the balance layout if we are in a balance/non-browse mode
            if (!mode.equals(ListMode.browse)) {

                // Balance layout: each static row checks the exclusions and hides itself if
                // excluded, then both account labels, the organization list, the checking layout,
                // Add More and the pagers are shown.
                this.setupStaticClear();
                this.setupStaticCard();
                this.setupStaticNative();

                // extra items for org list
                binding.lblPersonalAccount.setVisibility(View.VISIBLE);
                binding.lblOrganizationAccount.setVisibility(View.VISIBLE);

                binding.tokenValuesOrgRv.setVisibility(View.VISIBLE);

                binding.assetListCheckingLayout.setVisibility(View.VISIBLE);

                binding.addMore.setVisibility(View.VISIBLE);

                this.wireUpPagers();

            } else {

                // Browse layout: INVISIBLE keeps the CLEAR row's space while hiding it. The other
                // static rows, the account labels, the organization list and the organization row
                // are removed.
                binding.assetCLEAR.getRoot().setVisibility(View.INVISIBLE);
                binding.assetXLM.getRoot().setVisibility(View.GONE);
                binding.assetNATIVE.getRoot().setVisibility(View.GONE);
                binding.assetCARD.getRoot().setVisibility(View.GONE);

                //no extra items for org list.
                binding.lblPersonalAccount.setVisibility(View.GONE);
                binding.lblOrganizationAccount.setVisibility(View.GONE);

                binding.tokenValuesRv.setVisibility(View.VISIBLE);
                binding.tokenValuesOrgRv.setVisibility(View.GONE);

                binding.assetListCheckingLayout.setVisibility(View.VISIBLE);
                binding.assetOrganization.getRoot().setVisibility(View.GONE);

                // Pagers are wired in both modes. wireUpPagers guards itself with the wired
                // flag, so repeated setup calls do not stack listeners.
                this.wireUpPagers();

                // setHeading hides the search layout and shows the search icon. The search box is
                // then rebuilt, with a new adapter, for browsing.
                this.setHeading(R.string.browseTitle);
                this.setupAssetSearchBox();
                binding.addMore.setVisibility(View.GONE);
            }

        });
    }

    /**
     * Looks up the asset's key; passing null checks the ClearPAY card entry.
     */
    private boolean isExcluded(Asset currency) {

        return this.excludeAssets.contains(AssetList.getAssetKey(currency));
    }

    /**
     * Fills the ClearPAY card row. Its value label, not the balance label, later carries the card
     * amount or the sign up/status text set by updateCardBalance. A tap reports a null issuer and
     * null code to the selector.
     */
    private void setupStaticCard() {

        if (this.isExcluded(null)) {

            binding.assetCARD.getRoot().setVisibility(View.GONE);
            return;
        }

        binding.assetCARD.getRoot().setVisibility(View.VISIBLE);

        final TextView tvAssetName = binding.assetCARD.getRoot().findViewById(R.id.lblAssetName);
        tvAssetName.setText(R.string.walletClearCardName);

        final ImageView ivLogo = binding.assetCARD.getRoot().findViewById(R.id.imgLogo);
        ivLogo.setImageResource(R.drawable.ic_clearcard);
        ivLogo.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        binding.assetCARD.getRoot().setVisibility(View.VISIBLE);

        final AtomicReference<ListMode> mode = AssetListFragmentOps.mode;
        Log.d(TAG, "Setting up static ClearCARD entry with mode " + mode);

        final TextView tvValue = binding.assetCARD.getRoot().findViewById(R.id.lblUSDValue);
        tvValue.setVisibility(View.VISIBLE);
        final TextView tvBalance = binding.assetCARD.getRoot().findViewById(R.id.lblBalance);

        if (mode.get() == ListMode.balances) {

            tvBalance.setText(R.string.walletZeroBalance);
            tvBalance.setVisibility(View.GONE);

        } else {

            tvBalance.setVisibility(View.GONE);
        }

        // The selector is read at tap time, so it can be set after this row is built.
        binding.assetCARD.getRoot().setOnClickListener(
                view -> {

                    if (this.selector != null) {

                        // A null issuer and null symbol select the ClearPAY card.
                        this.selector.onAssetSelected(null, null);

                    } else {

                        Log.w(TAG, "No XLM asset selector set for asset list fragment.");
                    }
                });
    }

    private void setupStaticStellar() {

        if (this.isExcluded(AssetList.nativeAsset)) {

            binding.assetXLM.getRoot().setVisibility(View.GONE);
            return;
        }

        final TextView tvAssetName = binding.assetXLM.getRoot().findViewById(R.id.lblAssetName);
        tvAssetName.setText("XLM");

        final ImageView ivLogo = binding.assetXLM.getRoot().findViewById(R.id.imgLogo);
        ivLogo.setImageResource(R.drawable.ic_stellar);
        ivLogo.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        ivLogo.setBackgroundResource(
                R.drawable.circle_xlm_bg
        );

        binding.assetXLM.getRoot().setVisibility(View.VISIBLE);

        final AtomicReference<ListMode> mode = AssetListFragmentOps.mode;
        Log.d(TAG, "Setting up static stellar entry with mode " + mode.get());

        final TextView tvValue = binding.assetXLM.getRoot().findViewById(R.id.lblUSDValue);
        final TextView tvBalance = binding.assetXLM.getRoot().findViewById(R.id.lblBalance);

        if (mode.get() == ListMode.balances) {

            tvValue.setText(R.string.walletFindingOffers);
            tvValue.setVisibility(View.VISIBLE);
            tvBalance.setVisibility(View.VISIBLE);

        } else {

            tvValue.setVisibility(View.INVISIBLE);
            tvBalance.setVisibility(View.INVISIBLE);
        }

        binding.assetXLM.getRoot().setOnClickListener(
                view -> {

                    if (this.selector != null) {

                        this.selector.onAssetSelected(null, "XLM");

                    } else {

                        Log.w(TAG, "No XLM asset selector set for asset list fragment.");
                    }
                });
    }

    /**
     * Fills the CLEAR row. In balances mode it shows the default USD text until updateCLEAR writes
     * the real balance. A tap reports CLEAR_ISSUER and "CLEAR" to the selector.
     */
    private void setupStaticClear() {

        if (this.isExcluded(AssetList.clearAsset)) {

            binding.assetCLEAR.getRoot().setVisibility(View.GONE);
            return;

        }

        final TextView tvAssetName = binding.assetCLEAR.getRoot().findViewById(R.id.lblAssetName);
        tvAssetName.setText(R.string.clearrewards);

        final ImageView ivLogo = binding.assetCLEAR.getRoot().findViewById(R.id.imgLogo);
        ivLogo.setImageResource(R.drawable.ic_clear_wallet);

        binding.assetCLEAR.getRoot().setVisibility(View.VISIBLE);

        final AtomicReference<ListMode> mode = AssetListFragmentOps.mode;
        Log.d(TAG, "Setting up static CLEAR entry with mode " + mode.get());

        final TextView tvValue = binding.assetCLEAR.getRoot().findViewById(R.id.lblUSDValue);
        final TextView tvBalance = binding.assetCLEAR.getRoot().findViewById(R.id.lblBalance);

        // Any other mode hides the value and balance labels but keeps their space.
        if (mode.get() == ListMode.balances) {

            tvValue.setText(R.string.walletClearDefaultUSD);
            tvValue.setVisibility(View.VISIBLE);
            tvBalance.setVisibility(View.VISIBLE);

        } else {

            tvValue.setVisibility(View.INVISIBLE);
            tvBalance.setVisibility(View.INVISIBLE);
        }

        binding.assetCLEAR.getRoot().setOnClickListener(
                view -> {

                    if (this.selector != null) {

                        this.selector.onAssetSelected(AssetList.CLEAR_ISSUER, "CLEAR");

                    } else {

                        Log.w(TAG, "No CLEAR asset selector set for asset list fragment.");
                    }
                });
    }

    /**
     * Fills the native coin row. It is excluded through the same nativeAsset key that setup adds
     * from ignoreAssets. Its balance comes from the Digital World Wallet through updateNATIVE, and
     * a tap reports a null issuer with code "NATIVE".
     */
    private void setupStaticNative() {

        if (this.isExcluded(AssetList.nativeAsset)) {

            binding.assetNATIVE.getRoot().setVisibility(View.GONE);
            return;
        }

        final TextView tvAssetName = binding.assetNATIVE.getRoot().findViewById(R.id.lblAssetName);
        tvAssetName.setText("NATIVE Coin");

        final ImageView ivLogo = binding.assetNATIVE.getRoot().findViewById(R.id.imgLogo);
        ivLogo.setImageResource(R.drawable.ic_native);

        ivLogo.setBackgroundResource(
                R.drawable.circle_native_bg
        );

        binding.assetNATIVE.getRoot().setVisibility(View.VISIBLE);

        final AtomicReference<ListMode> mode = AssetListFragmentOps.mode;
        Log.d(TAG, "Setting up static NATIVE entry with mode " + mode.get());

        final TextView tvValue = binding.assetNATIVE.getRoot().findViewById(R.id.lblUSDValue);
        final TextView tvBalance = binding.assetNATIVE.getRoot().findViewById(R.id.lblBalance);

        // In balances mode the default USD text stays in place until updateNATIVE writes a price.
        if (mode.get() == ListMode.balances) {

            tvValue.setText(R.string.walletClearDefaultUSD);
            tvValue.setVisibility(View.VISIBLE);
            tvBalance.setVisibility(View.VISIBLE);

        } else {

            tvValue.setVisibility(View.INVISIBLE);
            tvBalance.setVisibility(View.INVISIBLE);
        }

        binding.assetNATIVE.getRoot().setOnClickListener(
                view -> {

                    if (this.selector != null) {

                        this.selector.onAssetSelected(null, "NATIVE");

                    } else {

                        Log.w(TAG, "No NATIVE asset selector set for asset list fragment.");
                    }
                });
    }

    /**
     * Wires live search. Each non-empty keystroke lowercases the query and asks
     * AssetList.searchAssets for matches. The matches are flattened into one cursor row per
     * OrgCurrency across all returned TOML records. Clicking a suggestion passes its TOML and
     * currency to the selector.
     */
    private void wireSearchBox() {

        binding.svAssetSearch.setOnQueryTextListener(
                new SearchView.OnQueryTextListener() {

                    @Override
                    public boolean onQueryTextSubmit(String s) {

                        // Submitting is consumed and does nothing; only picking a suggestion
                        // selects an asset.
                        return true;
                    }

                    @Override
                    public boolean onQueryTextChange(String s) {

                        // An empty query leaves the previous cursor in place.
                        if (s.length() == 0) {

                            return false;
                        }

                        // CursorAdapter needs an "_id" column, which holds the running index i.
                        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "currency"});

                        Log.d(TAG, "Searching assets with query string " + s);

                        // A null result returns early, leaving the earlier suggestions and lists
                        // untouched.
                        List<StellarToml> assets = AssetList.searchAssets(s.toLowerCase(), 8L);

                        if (assets == null) {

                            Log.d(TAG, "No assets match the search query: " + s);
                            return false;

                        } else {

                            Log.i(
                                    TAG,
                                    String.format("Found %d matching assets for query %s", assets.size(), s));
                        }

                        // i runs across all records. For two records with 2 and 1 currencies, rows
                        // 0 and 1 map to the first record and row 2 to the second;
                        // recentSuggestions holds the matching currencies at the same indexes.
                        int i = 0;
                        AssetListFragmentOps.this.recentSuggestions = new ArrayList<>();

                        for (StellarToml t : assets) {

                            for (OrgCurrency c : t.getOrgCurrencies()) {

                                AssetListFragmentOps.this.recentSuggestions.add(c);
                                AssetListFragmentOps.this.suggestionsOrgMap.put(i, t);

                                String shortName;

                                // Labels look like "X->Y - desc" for anchored currencies, just "X"
                                // when there is no description, and "X - desc" otherwise.
                                if (c.isAssetAnchored()) {

                                    shortName = String.format("%s->%s - %s", c.getCode(), c.getAnchorAssetSymbol(), c.getDesc());

                                } else if (c.getDesc() == null) {

                                    shortName = c.getCode();

                                } else {

                                    shortName = String.format("%s - %s", c.getCode(), c.getDesc());
                                }

                                // The row id and the index into recentSuggestions are the same
                                // number, and the post-increment keeps them aligned.
                                cursor.addRow(new Object[] {i++, shortName});
                            }
                        }

                        // changeCursor closes the old cursor and shows the new rows as
                        // suggestions.
                        AssetListFragmentOps.this.mAdapter.changeCursor(cursor);
                        // Returning false lets SearchView run its default handling for the change.
                        return false;
                    }
                });

        binding.svAssetSearch.setOnSuggestionListener(
                new SearchView.OnSuggestionListener() {

                    @Override
                    public boolean onSuggestionSelect(int i) {

                        return false;
                    }

                    @Override
                    public boolean onSuggestionClick(int i) {

                        // The clicked position equals the row id, because rows were added in index
                        // order; an index missing from the map is logged and ignored.
                        StellarToml orgCurrency = AssetListFragmentOps.this.suggestionsOrgMap.get(i);
                        if (orgCurrency == null) {

                            Log.w(TAG, "The selected asset from search is null...");
                            return false;
                        }

                        // Same index as suggestionsOrgMap, since both were filled in the same
                        // loop.
                        OrgCurrency c = AssetListFragmentOps.this.recentSuggestions.get(i);

                        // Clears the text without submitting, so the query listener sees an empty
                        // string and keeps the old cursor.
                        binding.svAssetSearch.setQuery("", false);

                        AssetListFragmentOps.this.selector.onAssetSearched(orgCurrency, c);

                        return false;
                    }
                });

        // Uses the adapter most recently built by setupAssetSearchBox.
        binding.svAssetSearch.setSuggestionsAdapter(mAdapter);
        // Keeps the search field expanded instead of collapsing it to an icon.
        binding.svAssetSearch.setIconifiedByDefault(false);
    }

    /**
     * Throttled to once per 5 seconds under syncRefresh. For example, calls at 0 ms and 6000 ms
     * both run, but one at 3000 ms is skipped. The timestamp is taken after the asynchronous work
     * starts, so the window counts from the end of the last refresh that ran.
     */
    @Override
    public void refresh() {

        synchronized (this.syncRefresh) {

            if (Instant.now().toEpochMilli() - this.lastRefreshTime > 5000) {

                // Starts the asynchronous balance chain; its results reach the views later through
                // uiExecutor.
                this.bindExistingTokens();

                // Posted so the card row shows its interim label on the main looper while the card
                // request is still running.
                this.uiExecutor.post(this::getClearCardBalance);

                // Updated inside the lock so concurrent callers see the new time before they
                // check.
                this.lastRefreshTime = Instant.now().toEpochMilli();

            } else {

                Log.d(TAG, "Not refreshing account list; it hasn't been 5 seconds yet.");
            }
        }
    }

    // Sets a preliminary label on the card balance until the real balance is known.
    private void getClearCardBalance() {

        // refreshCardBalance can later overwrite the card row's value label, but this label is the
        // balance label.
        TextView bal = binding.assetCARD.getRoot().findViewById(R.id.lblBalance);
        bal.setText(R.string.walletGetClearCard);
    }

    /**
     * In balances mode, opens the "crypto/rebind" progress task, which hides itself on completion.
     * It loads the card balance first, then the default wallet balances, then hands them on. In
     * any other mode it passes an empty balance array so the adapters create rows without amounts.
     * rebindPaging completes the task, or the null-balance branch does.
     */
    private void bindExistingTokens() {

        final AtomicReference<ListMode> mode = AssetListFragmentOps.mode;

        if (mode.get() == ListMode.balances) {

            // Requires a progress handler from setProgressHandler; this runs before any network
            // call.
            this.getProgressHandler().onTaskStarted("crypto/rebind", this.parent.getString(R.string.browseLoadingAssets));
            this
                    .getProgressHandler()
                    .setCompletedBehavior("crypto/rebind", ProgressBehavior.hide);

            // Wallet balances are fetched only inside the card callback, so the card request
            // always goes first.
            this.refreshCardBalance(
                    () -> {

                        // With no client from setup, no wallet balances are fetched in this chain.
                        if (AssetListFragmentOps.crypto != null) {

                            AssetListFragmentOps.crypto.getBalancesAutoRefresh(
                                    balances -> {
                                        try {

                                            // A non-null array goes on to update the CLEAR row,
                                            // fetch the Digital World Wallet balances and bind
                                            // both lists.
                                            if (balances != null) {

                                                this.refreshCreateTokenAdapter(balances);

                                            } else {
                                                // Fetching the balances can fail sometimes. Just log that it happened instead of crashing.
                                                Log.d(TAG, "No balances returned from wallet; not binding anything.");
                                                this.getProgressHandler().onTaskCompleted("crypto/rebind");
                                            }

                                        } catch (NullPointerException e) {

                                            // A null pointer raised while binding is logged and
                                            // dropped so the balance callback returns normally.
                                            Log.e(TAG, "Null pointer exception binding existing tokens", e);
                                        }

                                        return null;
                                    });
                        }
                    });

        } else {

            // otherwise bind an empty balances list to create blank entries.
            this.getProgressHandler().onTaskStarted("crypto/rebind", "Refreshing Accounts");

            Log.d(
                    TAG,
                    "The adapter is not in balances mode; binding empty balances list. Mode = " + mode.get());
            // The empty array still runs the full path, including the Digital World Wallet fetch
            // and adapter creation, with no default wallet amounts.
            this.refreshCreateTokenAdapter(new AccountResponse.Balance[] {});
        }
    }

    /**
     * Requests the card balance from the app API. The view update is posted to the main looper
     * only for a non-null response. onCompleted runs right after in the callback, whether or not
     * there was a response, and does not wait for the posted update.
     */
    private void refreshCardBalance(Runnable onCompleted) {

        BaseApplication.getInstance().getApi().getVisaCardBalance(
                r -> {

                    if (r != null) {

                        this.uiExecutor.post(() -> updateCardBalance(r));
                    }

                    // Runs even when r is null, so a failing card API never stops the wallet
                    // balances from loading.
                    onCompleted.run();
                    return null;
                });
    }

    /**
     * Writes the card amount or a status message into the card row's value label and records
     * success in cardHasBalance. Names mode leaves the row untouched.
     */
    private void updateCardBalance(CardBalanceResponse response) {

        final AtomicReference<ListMode> mode = AssetListFragmentOps.mode;
        Log.d(TAG, "Updating ClearPAY card balances with mode " + mode);

        if (mode.get() == ListMode.names) {

            return;
        }

        final TextView tvValue = binding.assetCARD.getRoot().findViewById(R.id.lblUSDValue);
        final TextView tvBalance = binding.assetCARD.getRoot().findViewById(R.id.lblBalance);

        // A successful response shows the formatted amount. Anything else clears the flag and
        // shows either check status or sign up, depending on whether KYC has started.
        if (response != null && response.isSuccess()) {
            this.cardHasBalance = true;
            tvValue.setText(response.getData().getFormattedAmount());

        } else {

            this.cardHasBalance = false;
            Log.d(TAG, "ClearPAY Card balance error is: " + (response == null ? null : response.getError()));

            // Picks between the two failure messages: check status once KYC has started, sign up
            // before that.
            final boolean started = KycInfoActivity.hasKycStarted();

            if (started) {

                tvValue.setText(R.string.walletClearCardCheckStatus);

            } else {

                tvValue.setText(R.string.walletClearCardSignUp);
            }
        }
    }

    /**
     * Updates the CLEAR row on Clear devices only; on other devices that row was excluded in
     * setup. It then gets the Digital World Wallet balances, building that client first when it is
     * still missing.
     */
    private void refreshCreateTokenAdapter(AccountResponse.Balance[] balances) {

        if (Utils.isClearDevice()) {

            // Posted because this runs on the balance callback, not the main looper.
            this.uiExecutor.post(() -> AssetListFragmentOps.this.updateCLEAR(balances));
        }

        // A null client means setup's earlier attempt has not finished or has failed, so another
        // attempt is made here.
        if (AssetListFragmentOps.cryptoDW == null) {

            this.initializeCryptoDW(balances);

        } else {

            this.handleBalancesRefresh(balances);
        }
    }

    /**
     * Asks WalletCache for the Digital World Wallet client and caches it in the static field. It
     * then fetches that wallet's balances alongside the default wallet ones. A null client does
     * nothing, and a SodiumException is logged and toasted.
     */
    private void initializeCryptoDW(AccountResponse.Balance[] balances) {

        try {

            WalletCache.getClient(
                    "Digital World Wallet", this.getHandler(), this.getProgressHandler(), true, sc -> {

                        // The balance fetch is skipped when no client came back, so the lists stay
                        // as they were.
                        if (sc != null) {

                            AssetListFragmentOps.cryptoDW = sc;
                            this.setupBalancesAutoRefresh(balances);
                        }

                        return null;
                    });

        } catch (SodiumException e) {

            Log.e(TAG, "Error setting up stellar client for wallet Digital World Wallet", e);
            String msg = String.format(this.parent.getString(R.string.walletSetupError)
                    , "Digital World Wallet");
            BaseApplication.getInstance().threadSafeToast(msg);
        }
    }

    /**
     * Fetches the Digital World Wallet balances. On the main looper it then updates the native
     * coin row and binds both lists, with the default wallet balances captured from the earlier
     * call.
     */
    private void setupBalancesAutoRefresh(AccountResponse.Balance[] balances) {

        cryptoDW.getBalancesAutoRefresh(
                b -> {
                    this
                            .uiExecutor
                            .post(
                                    () -> {

                                        this.updateNATIVE(b);
                                        setupOrRefreshAdapters(b, balances);
                                    });

                    return null;
                });
    }

    /**
     * Same flow as setupBalancesAutoRefresh for a client that already exists: it fetches Digital
     * World Wallet balances, then posts the native row update and list binding to the main looper.
     */
    private void handleBalancesRefresh(AccountResponse.Balance[] balances) {

        cryptoDW.getBalancesAutoRefresh(
                b -> {
                    this
                            .uiExecutor
                            .post(
                                    () -> {

                                        this.updateNATIVE(b);
                                        setupOrRefreshAdapters(b, balances);
                                    });

                    return null;
                });
    }

    /**
     * Creates each list adapter on first use with the shared selector, mode, progress handler,
     * exclusions and its own offer queue and wallet name. Later calls refresh the existing
     * adapters with new balances and the current exclusions. Both adapters call rebindPaging when
     * they are ready.
     */
    private void setupOrRefreshAdapters(
            AccountResponse.Balance[] dwBalances,
            AccountResponse.Balance[] balances
    ) {

        // The default wallet list is priced with offersQueue and labelled "Default Wallet".
        if (this.tokenValueAdapter == null) {

            this.tokenValueAdapter =
                    new TokenValueAdapter(
                            getActivity(),
                            balances,
                            AssetListFragmentOps.this.selector,
                            AssetListFragmentOps.mode.get(),
                            this.progressHandler,
                            this.excludeAssets,
                            this.offersQueue,
                            "Default Wallet",
                            this::rebindPaging);

            binding.tokenValuesRv.setAdapter(this.tokenValueAdapter);

        } else {

            // Refreshing reuses the adapter so page state and the RecyclerView binding stay in
            // place.
            this.tokenValueAdapter.refresh(balances, this.excludeAssets);
        }

        // The organization list uses dwOffersQueue, which setup may have left null if the client
        // was not ready then.
        if (this.tokenValueOrgAdapter == null) {

            this.tokenValueOrgAdapter =
                    new TokenValueAdapter(
                            getActivity(),
                            dwBalances,
                            this.selector,
                            AssetListFragmentOps.mode.get(),
                            this.progressHandler,
                            this.excludeAssets,
                            this.dwOffersQueue,
                            "Digital World Wallet",
                            this::rebindPaging);

            binding.tokenValuesOrgRv.setAdapter(this.tokenValueOrgAdapter);

        } else {

            this.tokenValueOrgAdapter.refresh(dwBalances, this.excludeAssets);
        }
    }

    /**
     * Posted to the main looper. It shows "page X of Y" from tokenValueAdapter and sets the next
     * button, then completes the "crypto/rebind" task whatever the page count. For example, 3
     * pages on page 1 shows next, and 1 page on page 1 hides it.
     */
    private void rebindPaging() {

        this.uiExecutor.post(
                () -> {

                    // Read from tokenValueAdapter even when the organization adapter is the
                    // caller.
                    int items = this.tokenValueAdapter.getTotalPages();
                    Log.d(TAG, String.format("Found %d pages of tokens to bind.", items));

                    // With zero pages the labels keep their state, but the progress task still
                    // completes below.
                    if (items > 0) {

                        this.binding.lblPageCount.setText(String.format(
                                this.parent.getString(R.string.pageXofY), this.tokenValueAdapter.getPage(),
                                items
                        ));
                        this.binding.lblPageCount.setVisibility(View.VISIBLE);

                        // On the last page next is hidden; with more than one page and not at the
                        // end, it is shown.
                        if (items == this.tokenValueAdapter.getPage()) {

                            this.binding.lblNextPage.setVisibility(View.INVISIBLE);

                        } else if (items > 1) {

                            this.binding.lblNextPage.setVisibility(View.VISIBLE);
                        }
                    }

                    // Completing the task hides the progress display, as set by
                    // setCompletedBehavior in bindExistingTokens.
                    this.getProgressHandler().onTaskCompleted("crypto/rebind");
                });
    }

    /**
     * Writes the CLEAR balance and its USD value from the default wallet balances, valuing each
     * CLEAR at one USD. Without exactly one CLEAR balance it asks the selector to trust CLEAR
     * again and shows the zero placeholders. It only acts in balances mode.
     */
    private void updateCLEAR(AccountResponse.Balance[] balances) {

        List<AccountResponse.Balance> clearBalances =
                AssetList.filterClearBalances(balances);

        final AtomicReference<ListMode> mode = AssetListFragmentOps.mode;
        Log.d(TAG, "Updating CLEAR balances with mode " + mode);

        // Only balances mode shows CLEAR amounts; the filtered list is thrown away otherwise.
        if (mode.get() != ListMode.balances) {

            return;
        }

        // Makes sure the rebind task hides its display once it completes.
        this.getProgressHandler().setCompletedBehavior("crypto/rebind", ProgressBehavior.hide);

        TextView balance = binding.assetCLEAR.getRoot().findViewById(R.id.lblBalance);

        TextView usd = binding.assetCLEAR.getRoot().findViewById(R.id.lblUSDValue);

        // the trustline of the CLEAR asset might be removed; in that case, grab the selector and
        // instruct it to trust the clear asset again.
        if (clearBalances.size() == 1) {

            // Exactly one CLEAR balance is shown. For example, "12.3456789" is formatted by
            // autoFormatDecimals and its value reads "12.35 USD".
            AccountResponse.Balance b = clearBalances.get(0);
            balance.setText(AssetList.autoFormatDecimals(b.getBalance()));

            // Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale.
            Float f = Float.parseFloat(b.getBalance());
            usd.setText(String.format(Locale.ENGLISH, "%.2f USD", f));

        } else {

            Log.w(
                    TAG,
                    "CLEAR is not trusted by this wallet; attempting to trust using selector " + this.selector);

            // With a selector set, the missing trustline is handed to it; without one only the
            // zero placeholders appear.
            if (this.selector != null) {

                this.selector.onNoTrustLine(AssetList.CLEAR_ISSUER, "CLEAR");
            }

            balance.setText(R.string.walletZeroBalance);
            usd.setText(R.string.walletClearDefaultUSD);
        }
    }

    private void updateXLM(AccountResponse.Balance[] balances) {

        AssetTypeNative xlm = new AssetTypeNative();

        List<AccountResponse.Balance> clearBalances =
                Stream.of(balances).filter(b -> b.getAssetType().equals(xlm.getType())).collect(Collectors.toList());

        final AtomicReference<ListMode> mode = AssetListFragmentOps.mode;
        Log.d(TAG, "Updating XLM balances with mode " + mode);

        if (mode.get() == ListMode.names) {

            return;
        }

        final TextView tvBalance = binding.assetXLM.getRoot().findViewById(R.id.lblBalance);
        final TextView tvValue = binding.assetXLM.getRoot().findViewById(R.id.lblUSDValue);

        if (clearBalances.size() == 1) {

            AccountResponse.Balance b = clearBalances.get(0);
            tvBalance.setText(AssetList.autoFormatDecimals(b.getBalance()));

            final ProgressBar offersProgress =
                    (ProgressBar) binding.assetXLM.getRoot().findViewById(R.id.progressOffers);
            offersProgress.setVisibility(View.VISIBLE);

            tvValue.setText(R.string.walletFindingOffers);

            this
                    .offersQueue
                    .getBestOffer(
                            b,
                            (offer) -> {

                                uiExecutor.post(
                                        () -> {
                                            offersProgress.setVisibility(View.GONE);

                                            if (offer == null) {

                                                tvValue.setText(R.string.accountNoOffers);

                                            } else {

                                                tvValue.setText(String.format(
                                                        "%s %s",
                                                        AssetList.autoFormatDecimals(offer * Double.parseDouble(b.getBalance())),
                                                        ValueSettingsActivity.getChosenBaseAssetCode(tvValue.getContext())
                                                                .equals("CLEAR")
                                                                ? "USD"
                                                                : ValueSettingsActivity.getChosenBaseAssetCode(tvValue.getContext())));
                                            }
                                        });

                                return null;
                            },
                            250L,
                            true);

        } else {

            tvBalance.setText(R.string.walletZeroBalance);
            tvValue.setText(R.string.walletClearDefaultUSD);
        }
    }

    /**
     * Finds the native balance among the Digital World Wallet balances and shows it. It then asks
     * dwOffersQueue for the best offer and shows the balance times that offer in the chosen base
     * asset code. Names mode leaves the row untouched, and with no single native balance the zero
     * placeholders are shown.
     */
    private void updateNATIVE(AccountResponse.Balance[] balances) {

        AssetTypeNative xlm = new AssetTypeNative();

        // Keeps entries whose asset type matches the native type, usually at most one per account.
        List<AccountResponse.Balance> clearBalances =
                Stream.of(balances).filter(b -> b.getAssetType().equals(xlm.getType())).collect(Collectors.toList());

        final AtomicReference<ListMode> mode = AssetListFragmentOps.mode;
        Log.d(TAG, "Updating NATIVE balances with mode " + mode);

        // Names mode keeps the row as a plain label without amounts.
        if (mode.get() == ListMode.names) {

            return;
        }

        final TextView tvBalance = binding.assetNATIVE.getRoot().findViewById(R.id.lblBalance);
        final TextView tvValue = binding.assetNATIVE.getRoot().findViewById(R.id.lblUSDValue);

        // Exactly one native balance gets priced; none or several fall through to the zero
        // placeholders.
        if (clearBalances.size() == 1) {

            AccountResponse.Balance b = clearBalances.get(0);
            tvBalance.setText(AssetList.autoFormatDecimals(b.getBalance()));

            final ProgressBar offersProgress =
                    (ProgressBar) binding.assetNATIVE.getRoot().findViewById(R.id.progressOffers);
            // The spinner stays up until the offer callback hides it.
            offersProgress.setVisibility(View.VISIBLE);

            tvValue.setText(R.string.walletFindingOffers);

            // Pricing is skipped when dwOffersQueue has not been built; the row then keeps the
            // finding offers text.
            if (this.dwOffersQueue != null) {

                this
                        .dwOffersQueue
                        .getBestOffer(
                                b, (offer) -> {

                                    // The offer arrives on another thread, so the view update is
                                    // posted to the main looper.
                                    uiExecutor.post(
                                            () -> {

                                                offersProgress.setVisibility(View.GONE);

                                                if (offer == null) {

                                                    tvValue.setText(R.string.accountNoOffers);

                                                } else {

                                                    // For example, an offer of 0.1 on a balance of 50
                                                    // gives 5.0, formatted by autoFormatDecimals and
                                                    // followed by the base asset code.
                                                    tvValue.setText(String.format(
                                                            "%s %s",
                                                            AssetList.autoFormatDecimals(offer * Double.parseDouble(b.getBalance())),
                                                            ValueSettingsActivity.getChosenBaseAssetCode(tvValue.getContext())));
                                                }
                                            });

                                    return null;
                                },
                                250L,
                                true);
            }

        } else {

            tvBalance.setText(R.string.walletZeroBalance);
            tvValue.setText(R.string.walletClearDefaultUSD);
        }
    }

    /**
     * Used by bindExistingTokens, updateCLEAR, rebindPaging and WalletCache; it must be set before
     * setup or refresh runs.
     */
    @Override
    public IProgressHandler getProgressHandler() {

        return this.progressHandler;
    }

    /**
     * Set this before setup; setup and later calls hand it straight to WalletCache and the
     * adapters.
     */
    @Override
    public void setProgressHandler(IProgressHandler h) {

        this.progressHandler = h;
    }

    /**
     * Passed to WalletCache when the Digital World Wallet client is built.
     */
    @Override
    public IStellarRemoteErrorHandler getHandler() {

        return this.handler;
    }

    /**
     * Must be set before setup so WalletCache gets a handler.
     */
    @Override
    public void setErrorHandler(IStellarRemoteErrorHandler errorHandler) {

        this.handler = errorHandler;
    }

    // get a tag to uniquely identify the fragment.
    @Override
    public String getUniqueTag() {

        // Every instance returns this same fixed string.
        return "AssetListFragmentOps";
    }
}
