/*
 * Shows Stellar credit assets in a RecyclerView in one of three modes. In browse mode it asks the
 * app API once for every asset cap and shows them 20 at a time across 1-based pages. In names and
 * balances modes the rows come from a watch list of keys, stored one per line in a file in the
 * cache dir, sorted by asset code and minus any excluded keys. For the Digital World Wallet the
 * account's balances are merged into that list and saved back. Offer lookups and remote results
 * are posted to a main-looper Handler before views change, and onRebindPaging runs whenever the
 * list is empty or its last row is bound.
 */
package com.dranoren.clearpay.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranoren.clearpay.BaseApplication;
import com.dranoren.clearpay.R;
import com.dranoren.clearpay.activity.ValueSettingsActivity;
import com.dranoren.clearpay.crypto.AssetCap;
import com.dranoren.clearpay.crypto.AssetList;
import com.dranoren.clearpay.crypto.OffersQueue;
import com.dranoren.clearpay.crypto.OrgCurrency;
import com.dranoren.clearpay.crypto.StellarClient;
import com.dranoren.clearpay.helper.IAssetSelector;
import com.dranoren.clearpay.helper.IProgressHandler;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.stellar.sdk.AssetTypeCreditAlphaNum;
import org.stellar.sdk.responses.AccountResponse;

public class TokenValueAdapter extends RecyclerView.Adapter<TokenValueAdapter.ViewHolder> {
    private static final String  TAG                    = "TokenValueAdapter";
    /**
     * Task key passed to the progress handler when the browse fetch starts.
     */
    private static final String  RETRIEVE_ASSETS_PAGE_TASK = "assets/all/page";
    /**
     * Resolved under the cache dir by getWatchedAssetsFile; holds one asset key per line, joined
     * with newlines.
     */
    private static final String STATIC_ASSETS_PREFS_FILE = "watch-list-v2.txt";
    private final        Context context;
    /**
     * Rows per browse page; getTotalPages and getItemCount use it to split allAssets.
     */
    private final        int     pageSize = 20;
    private IAssetSelector selector;
    private OffersQueue    offersQueue;
    private ListMode       mode;
    private IProgressHandler progressHandler;
    private Handler          uiExecutor;
    private String             activeWallet;
    private Runnable           onRebindPaging;
    /**
     * Stays empty until the API callback replaces it, and getAllAssets skips the request once it
     * holds anything.
     */
    private AssetCap[]         allAssets       = new AssetCap[0];
    /**
     * 1-based page index, only moved by pageForward and pageBack and only read in browse mode.
     */
    private int                page            = 1;
    private List<AccountResponse.Balance>      balances        = null;
    /**
     * Filled only inside the Digital World Wallet branch of reconcileAssets, so for any other
     * wallet every row binds through the zero-balance branch.
     */
    private Map<String, AccountResponse.Balance> balanceMap;
    private Set<String> excludeAssets;
    /**
     * Defines the rows for names and balances modes; getItemCount and onBindViewHolder index into
     * it.
     */
    private List<String> assetsList;//asset code:issuer keys

    public enum ListMode {
        names, balances, browse
    }

    public TokenValueAdapter(Context context, AccountResponse.Balance[] oBalances, IAssetSelector selector, ListMode mode, OffersQueue offersQueue) {
        this(context, oBalances, selector, mode, (IProgressHandler) null, offersQueue);
    }

    public TokenValueAdapter(Context context, AccountResponse.Balance[] oBalances, IAssetSelector selector, ListMode mode, IProgressHandler progressHandler, OffersQueue offersQueue) {
        this(context, oBalances, selector, mode, progressHandler, null, offersQueue, null, null);
    }

    /**
     * The Handler is bound to the main looper so results that arrive from the API or offers
     * callbacks can be applied to views.
     */
    public TokenValueAdapter(Context context, AccountResponse.Balance[] oBalances, IAssetSelector selector, ListMode mode, IProgressHandler progressHandler, Set<String> excludeAssets, OffersQueue offersQueue, String activeWallet, Runnable onRebindPaging) {
        this.context = context;
        this.excludeAssets = excludeAssets;
        this.selector = selector;
        this.mode = mode;
        this.progressHandler = progressHandler;
        uiExecutor = new Handler(context.getMainLooper());
        this.offersQueue = offersQueue;
        this.activeWallet = activeWallet;
        this.onRebindPaging = onRebindPaging;

        // In non-browse modes the watch file must be read before the balances, because
        // reconcileAssets reads staticAssetsSet.
        if(mode.equals(ListMode.browse)) {
            getAllAssets();
        } else {
            // Calculate which assets to show static lines for
            setStaticAssets();

            // Assign all balances for reconciliation
            setBalances(oBalances);
        }
        // In browse mode this fires straight away, since the fetch is still pending and
        // getItemCount gives (1*20) < 0 false, so 0 - 0 = 0 rows.
        if(getItemCount() == 0 && onRebindPaging != null)
            onRebindPaging.run();
    }

    /**
     * Notifies first, then hands control to onRebindPaging if the current page has nothing to
     * show.
     */
    private void notifyRefreshDataset() {
        notifyDataSetChanged();

        // handle case of pages exceeding amount that has no display
        if(getItemCount() == 0 && onRebindPaging != null)
            onRebindPaging.run();
    }

    private void getAllAssets() {
        if(allAssets.length > 0) return;

        // ---------------------------------------------------------------------------------------
        // Request all asset caps for the browse list
        // ---------------------------------------------------------------------------------------
        progressHandler.onTaskStarted(RETRIEVE_ASSETS_PAGE_TASK, context.getString(R.string.browseLoadingAssets));
        // The result is posted to uiExecutor so notifyDataSetChanged runs on the main thread; the
        // callback itself just returns null.
        BaseApplication.getInstance().getApi().getDigitalWorldAssetCaps(ValueSettingsActivity.isTestNet(context), (assets -> {
            allAssets = assets;
            Log.d(TAG, String.format("Found %d assets for browse list. Binding now.", assets.length));
            uiExecutor.post(this::notifyRefreshDataset);
            return null;
        }));
    }

    public int getPage() {
        return page;
    }

    public int getTotalPages() {
        if(mode.equals(ListMode.browse)) {
            Log.d(TAG, String.format("Calculating pages from assets of size %d and page size %d", allAssets.length, pageSize));
            // Rounds up so a partial last page counts, e.g. 45 assets / 20 = 2.25, giving 3 pages;
            // non-browse modes return -1, so pageForward always returns false there.
            return (int) Math.ceil(allAssets.length / (float)pageSize);
        }

        return -1;
    }

    /**
     * Moves on only while the next page is within getTotalPages, and refreshes the rows when it
     * does.
     */
    public boolean pageForward() {
        if(page+1 <= getTotalPages()) {
            page = page+1;
            notifyRefreshDataset();
            return true;
        }

        return false;
    }

    /**
     * Stops at page 1; returns whether the page changed.
     */
    public boolean pageBack() {
        if(page > 1) {
            page = page-1;
            notifyRefreshDataset();
            return true;
        }

        return false;
    }

    /**
     * Drops the native asset and the CLEAR asset; every remaining balance is cast to a credit
     * alphanum asset.
     */
    private void setBalances(AccountResponse.Balance[] oBalances) {
        this.balances = Stream.of(oBalances)
                .filter(b -> !AssetList.isAssetNative(b.getAsset().get()) && !AssetList.isAssetCLEAR(context, (AssetTypeCreditAlphaNum) b.getAsset().get()))
                .collect(Collectors.toList());

        // then reconcile with balances
        reconcileAssets();
    }

    /**
     * Rebuilds balanceMap and then assetsList, which is the watch set sorted by the code before
     * the first ':' and with excluded keys removed.
     */
    private void reconcileAssets() {
        // Possibility that balances have assets not in static list
        balanceMap = new HashMap<>();
        boolean assetListUpdated = false;
        if(activeWallet != null && activeWallet.equals("Digital World Wallet")) {
            // Why do this?
            // It keeps the ordering of the list consistent across UI views
            // The DW wallet gives preference to the digital world assets for display order
            // But if the asset has a balance, the user wants to see it
            // So if a balance is found but not show in the list, it will be added to the list

            for(AccountResponse.Balance ab : balances) {
                // Builds a key in the same form the watch file stores, so balances and watched
                // entries match.
                String assetKey = AssetList.getNetAssetKey(ab.getAssetCode().get(), ab.getAssetIssuer().get(), ValueSettingsActivity.isTestNet(context));
                if(!staticAssetsSet.contains(assetKey)) {
                    assetListUpdated = true;
                    staticAssetsSet.add(assetKey);
                }
                balanceMap.put(assetKey, ab);
            }

            // save the watched assets so it is consistent across disparate views
            if(assetListUpdated) {
                // Writes the watch file only when a balance added a new key, so other views read
                // the same list later.
                saveWatchedAssets(context, staticAssetsSet);
            }
        }

        // Map the balances
        assetsList = Stream.of(staticAssetsSet.toArray(new String[0]))
                .sorted(Comparator.comparing(s -> s.split(":")[0]))
                .filter(assetKey -> !excludeAssets.contains(assetKey))
                .collect(Collectors.toList());
    }

    /**
     * Reads the watch file on every call, so the answer reflects the last save.
     */
    public static boolean isAssetWatched(Context context, String issuer, String assetCode) {
        return getExistingWatchSet(context).contains(AssetList.getNetAssetKey(assetCode, issuer, ValueSettingsActivity.isTestNet(context)));
    }

    private static Set<String> getExistingWatchSet(Context context) {
        return getWatchedAssets(context);
    }

    /**
     * Flips membership of the asset's key for the current network, then rewrites the whole file.
     */
    public static void toggleStaticAsset(Context context, String issuer, String assetCode) {

        Set<String> existingWatchSet = getExistingWatchSet(context);
        String key = AssetList.getNetAssetKey(assetCode, issuer, ValueSettingsActivity.isTestNet(context));
        if(existingWatchSet.contains(key)) {
            existingWatchSet.remove(key);
        } else {
            existingWatchSet.add(key);
        }

        Log.i(TAG, "Saving watched assets list as " + existingWatchSet);
        saveWatchedAssets(context, existingWatchSet);
    }

    private static File getWatchedAssetsFile(Context context) {
        // Lives in the cache dir, so clearing the app cache empties the watch list.
        return new File(context.getCacheDir(), STATIC_ASSETS_PREFS_FILE);
    }

    private static void saveWatchedAssets(Context context, Set<String> assetKeys) {
        File watchFile = getWatchedAssetsFile(context);
        // Overwrites the whole file with the set in its iteration order; a write failure is only
        // logged.
        String raw = String.join("\n", assetKeys.toArray(new String[0]));
        try {
            Files.write(watchFile.toPath(), raw.getBytes(StandardCharsets.UTF_8));
        } catch(Exception err) {
            Log.e(TAG, "Error writing watched assets to disk.", err);
        }
    }

    private static Set<String> getWatchedAssets(Context context) {
        Set<String> result = new HashSet<>();
        File watchFile = getWatchedAssetsFile(context);
        // A missing file gives an empty set, and so does any read failure caught below.
        if(!watchFile.exists()) return result;
        try {
            byte[] bytes = Files.readAllBytes(watchFile.toPath());
            String raw = new String(bytes, StandardCharsets.UTF_8);
            String[] nameParts = raw.split("\n");
            if(nameParts.length > 0) {
                // Only a first line containing ':' is taken as key data; otherwise the file is
                // ignored and the empty set is returned, e.g. a first line "USD" with no issuer.
                if(nameParts[0].contains(":"))
                    result = new HashSet<>(Arrays.asList(nameParts));
            }
        } catch(Exception err) {
            Log.e(TAG, "Error reading watched assets from disk.", err);
        }
        return result;
    }

    /**
     * Adds the key without toggling; adding a key that is already present leaves the file content
     * unchanged.
     */
    public static void addStaticAsset(Context context, String issuer, String assetCode) {

        Set<String> watchList = getExistingWatchSet(context);
        watchList.add(AssetList.getNetAssetKey(assetCode, issuer, ValueSettingsActivity.isTestNet(context)));

        Log.i(TAG, "Saving watched assets list as " + watchList);
        saveWatchedAssets(context, watchList);
    }

    /**
     * Reloaded from the file on each refresh, and mutated by reconcileAssets.
     */
    private Set<String> staticAssetsSet;
    private void setStaticAssets() {
        staticAssetsSet = getWatchedAssets(context.getApplicationContext());
        Log.i(TAG, "Watched assets list from shared prefs is " + staticAssetsSet);
    }

    /**
     * Reloads the watch file, excludes and balances in the order the constructor uses, then
     * redraws.
     */
    public void refresh(AccountResponse.Balance[] oBalances, Set<String> excludeAssets) {
        this.excludeAssets = excludeAssets;

        // Calculate which assets to show static lines for
        setStaticAssets();

        // Assign all balances for reconciliation
        setBalances(oBalances);

        notifyRefreshDataset();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(viewGroup.getContext())
                          .inflate(R.layout.token_value_row, viewGroup, false);

        return new ViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        // Get element from your dataset at this position and replace the
        // contents of the view with that element
        OrgCurrency currency;

        if(mode.equals(ListMode.browse)) {
            // Maps the row to its global index, e.g. page 2, position 5 gives (2-1)*20 + 5 = 25.
            AssetCap asset = allAssets[((page-1) * pageSize) + position];
            currency = AssetList.findAssetDetails(asset.getIssuer(), asset.getCode());

            // Upper-cased code followed by the currency type, or by nothing when no details or no
            // type are known.
            viewHolder.lblAssetName.setText(String.format("%s %s", asset.getCode().toUpperCase(),
                    currency != null ? (currency.getType() != null ? currency.getType() : "") : ""));
            viewHolder.lblBalance.setText(StellarClient.prettyPrintAccountId(asset.getIssuer()));
            // The account count is formatted with the device locale.
            viewHolder.lblUSDValue.setText(String.format(Locale.getDefault(), "%d Accounts", asset.getAccounts()));
            viewHolder.issuer = asset.getIssuer();
            viewHolder.code = asset.getCode();
        } else {
            // Keys split on ':' with the code at index 0 and the issuer at index 1, and lookups
            // below pass them in issuer, code order.
            String assetKey = assetsList.get(position);
            String[] assetValues = assetKey.split(":");

            // Assume we're binding balances
            bindBalanceViewHolder(viewHolder, position, assetKey, assetValues);
            currency = AssetList.findAssetDetails(assetValues[1], assetValues[0]);
        }

        // The logo is only loaded when details with an image exist; Picasso shows the refresh icon
        // while loading and the error icon on failure.
        if(currency != null && currency.getImage() != null) {
            Log.d(TAG, "Attempting asset image load from " + currency.getImage());
            Picasso.get()
                    .load(currency.getImage())
                    .transform(new RoundedTransformationBuilder().cornerRadius(100.0f).build())
                    .placeholder(R.drawable.ic_refresh)
                    .error(R.drawable.ic_error)
                    .into(viewHolder.imgLogo);

            viewHolder.imgLogo.setPadding(0, 0,0,0);
            viewHolder.imgLogo.setBackgroundColor(context.getColor(R.color.tokenValueRowGray));
        }

        // trigger onRebindPaging()
        if(position == getItemCount()-1 && onRebindPaging != null) {
            onRebindPaging.run();
        }
    }

    private void bindBalanceViewHolder(ViewHolder viewHolder, int position, String assetKey, String[] assetValues) {
        // Only assets with a balance get an amount and an offer lookup; the rest show zero.
        if (balanceMap.containsKey(assetKey)) {

            // Show organization currency details, if found
            AccountResponse.Balance b = balanceMap.get(assetKey);
            OrgCurrency currencyDetails = AssetList.findAssetDetails(b.getAssetIssuer().get(), b.getAssetCode().get());

            // Bind the code
            viewHolder.lblAssetName.setText(String.format("%s %s", b.getAssetCode().get().toUpperCase(),
                    currencyDetails != null ? (currencyDetails.getType() != null ? currencyDetails.getType() : "") : ""));
            // Bind the amount
            viewHolder.lblBalance.setText(AssetList.autoFormatDecimals(b.getBalance()));

            // Display progress while the best offer for the asset is looked up
            viewHolder.lblUSDValue.setText(R.string.walletFindingOffers);
            viewHolder.progressOffers.setVisibility(View.VISIBLE);
            if (offersQueue != null) {
                // The offer result can arrive after this holder has been recycled for another row.
                // It is then dropped unless the holder still shows the same asset.
                offersQueue.getBestOffer(b, (usdPerToken) -> {
                    // The posted check works because code and issuer are set later in this same
                    // bind, before the posted runnable can run on the main thread.
                    uiExecutor.post(() -> {
                        if (!assetValues[0].equals(viewHolder.code) || !assetValues[1].equals(viewHolder.issuer))
                            return;
                        viewHolder.progressOffers.setVisibility(View.GONE);

                        if (usdPerToken != null) {
                            // Value is price times balance, e.g. 0.5 per token and a balance of
                            // "40" gives 20, shown with the chosen base asset code.
                            String usdBalance = AssetList.autoFormatDecimals(usdPerToken * Double.parseDouble(b.getBalance()));
                            viewHolder.lblUSDValue.setText(String.format("%s %s", usdBalance, ValueSettingsActivity.getChosenBaseAssetCode(context)));
                        } else {
                            viewHolder.lblUSDValue.setText(R.string.accountNoOffers);
                        }
                    });

                    return null;
                }, true);
            }
        } else {

            // Bind the code
            viewHolder.lblAssetName.setText(assetValues[0].toUpperCase());

            // Bind the amount
            viewHolder.lblBalance.setText(context.getString(R.string.walletZeroBalance));
            // Without a balance no offer is looked up, so the USD label shows zero as well.
            viewHolder.lblUSDValue.setText(R.string.walletZeroBalance);
        }

        // -----------------------------------------------------------------------------------
        // Set metadata fields
        // -----------------------------------------------------------------------------------
        viewHolder.issuer = assetValues[1];
        viewHolder.code = assetValues[0];

        // Visibility is reset on each bind because holders are reused across rows; browse mode
        // never calls this method.
        switch(mode) {
            case balances:
                viewHolder.lblBalance.setVisibility(View.VISIBLE);
                viewHolder.lblUSDValue.setVisibility(View.VISIBLE);
                break;
            case names:
                viewHolder.lblBalance.setVisibility(View.INVISIBLE);
                viewHolder.lblUSDValue.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }


    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        if(mode.equals(ListMode.browse)) {
            // Full pages hold 20 rows and the last holds the remainder, e.g. 45 assets on page 3:
            // 60 < 45 is false, so 45 - 40 = 5.
            int size = (page * pageSize) < allAssets.length ? pageSize : allAssets.length - ((page-1) * pageSize);
            return size;
        }
        return assetsList.size();
    }


    /**
     * Not static, so the click listener can reach the adapter's selector.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView    lblAssetName;
        private final TextView    lblBalance;
        private final TextView    lblUSDValue;
        private final ImageView   imgLogo;
        private final ProgressBar progressOffers;
        /**
         * Updated on each bind and read at click time and by the offer callback's staleness check.
         */
        private       String      issuer;
        private       String      code;

        public ViewHolder(View view) {
            super(view);

            lblAssetName = view.findViewById(R.id.lblAssetName);
            lblBalance = view.findViewById(R.id.lblBalance);
            lblUSDValue = view.findViewById(R.id.lblUSDValue);
            imgLogo = view.findViewById(R.id.imgLogo);
            progressOffers = view.findViewById(R.id.progressOffers);

            // Reads issuer and code when clicked, so it reports whatever row the holder last
            // showed.
            view.setOnClickListener(v -> {
                selector.onAssetSelected(issuer, code);
            });
        }
    }
}
