/*
 * Shows a browsable list of assets in a list mode taken from the launching intent, and opens the
 * detail screen for whichever asset the user picks or finds by search. onCreate builds an
 * AssetListFragment for that mode, gives it an error handler, this activity as its selector and a
 * progress handler, then swaps it into the container. Each onResume restarts the loading
 * indicator, clears the list and queues a refresh. Selections and search results become
 * AssetDetailActivity intents; the browse and no-trust-line callbacks do nothing.
 */
package com.dranoren.clearpay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dranoren.clearpay.BaseApplication;
import com.dranoren.clearpay.R;
import com.dranoren.clearpay.adapter.TokenValueAdapter;
import com.dranoren.clearpay.crypto.OrgCurrency;
import com.dranoren.clearpay.crypto.StellarToml;
import com.dranoren.clearpay.databinding.ActivityBrowseAssetsBinding;
import com.dranoren.clearpay.fragment.AssetListFragment;
import com.dranoren.clearpay.helper.IAssetSelector;
import com.dranoren.clearpay.helper.ProgressBehavior;
import com.dranoren.clearpay.helper.ProgressHandler;

import java.util.Collections;

public class AssetBrowserActivity extends BaseActivity implements IAssetSelector {
    /**
     * Extra key shared by browseAssetsIntent, which writes the enum name, and onCreate, which
     * parses it back.
     */
    private static final String LIST_MODE_EXTRA = "listMode";
    private static final String TAG = "AssetBrowser";
    private static final String LIST_ASSETS_TASK = "browser/list";

    //--
    //-- LOCAL DATA BINDINGS
    //-----------------------
    private final FragmentManager fm = getSupportFragmentManager();
    private AssetListFragment assetList;
    private ActivityBrowseAssetsBinding binding;
    private ProgressHandler progressHandler;


    //--
    //-- ACTIVITY EVENT HANDLING
    //---------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // establish view bindings
        binding = ActivityBrowseAssetsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // prepare and configure the list renderer
        TokenValueAdapter.ListMode mode = TokenValueAdapter.ListMode.valueOf(getIntent().getStringExtra(LIST_MODE_EXTRA));
        // The mode above comes from Enum.valueOf, which throws if the extra is missing or is not a
        // constant name, so launch this screen through browseAssetsIntent.
        assetList = new AssetListFragment(mode);

        // configure the progress handler
        progressHandler = new ProgressHandler(this, binding.lblProgressLabel, binding.progressBar);
        // Tells the shared progress handler to hide its bar once the "crypto/rebind" task
        // completes.
        progressHandler.setCompletedBehavior("crypto/rebind", ProgressBehavior.hide);

        // apply appropriate configuration and dependency injection actions to the list
        assetList.setErrorHandler(BaseApplication.getInstance());
        assetList.setAssetSelector(this);
        assetList.setProgressHandler(progressHandler);

        // perform fragment injection for the asset list component, in place of a restored one
        fm.beginTransaction()
                .replace(R.id.assetListFragmentContainer, assetList, assetList.getUniqueTag())
                .show(assetList)
                .commit();
    }

    /**
     * Stores mode.name() so that onCreate can rebuild the same enum constant with valueOf.
     */
    public static Intent browseAssetsIntent(Activity parent, TokenValueAdapter.ListMode mode) {
        Intent next = new Intent(parent, AssetBrowserActivity.class);
        next.putExtra(LIST_MODE_EXTRA, mode.name());
        return next;
    }

    /**
     * Every resume shows the loading indicator, resets the list to no selection and no entries,
     * and posts the refresh to the main thread's queue so it runs after this callback returns.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // reset the progress handler
        progressHandler.onTaskStarted(LIST_ASSETS_TASK, getString(R.string.browseLoadingAssets));

        // setup the list
        assetList.setup(null, Collections.emptyList());

        // ask the list to refresh
        new Handler().post(assetList::refresh);
    }


    //--
    //-- I/O LISTENERS
    //-----------------
    @Override
    public void onAssetSelected(String assetIssuer, String assetCode) {
        // view details for this asset
        startActivity(AssetDetailActivity.buildViewAssetDetailsIntent(this, assetCode, assetIssuer));
    }

    /**
     * Browsing is already this screen's job, so a browse request needs no action.
     */
    @Override
    public void onAssetBrowse() {}

    /**
     * Only the currency's code and issuer are passed on; the detail screen looks the asset up
     * again itself.
     */
    @Override
    public void onAssetSearched(StellarToml details, OrgCurrency currency) {
        startActivity(AssetDetailActivity.buildViewAssetDetailsIntent(this, currency.getCode(), currency.getIssuer()));
    }

    /**
     * Trust-line state is not acted on from the browser.
     */
    @Override
    public void onNoTrustLine(String assetIssuer, String assetCode) {}
}
