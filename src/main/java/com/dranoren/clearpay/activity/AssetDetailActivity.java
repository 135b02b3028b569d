/*
 * Shows an asset's issuer and currency details and lets the user watch or unwatch it, which
 * changes a trust line, and move on to buy it. onCreate reads the code and issuer extras, resolves
 * the currency and its organization through AssetList, and wires the watch, visit and buy buttons
 * unless the asset was reported missing. Each onResume waits 250 ms and then fills the detail list
 * from one of three sources: the organization's documentation when one was found, hard-coded card
 * details when no code was given, and hard-coded native-asset details otherwise. Watch toggling
 * runs through the shared crypto client from BaseActivity. It first reconciles the local watch
 * list with the real trust line, and only then changes the trust limit. Successful changes return
 * the user to DashboardActivity.
 */
package com.dranoren.clearpay.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranoren.clearpay.BaseApplication;
import com.dranoren.clearpay.R;
import com.dranoren.clearpay.adapter.LabelValueAdapter;
import com.dranoren.clearpay.adapter.TokenValueAdapter;
import com.dranoren.clearpay.crypto.AssetList;
import com.dranoren.clearpay.crypto.OrgCurrency;
import com.dranoren.clearpay.crypto.OrgDocumentation;
import com.dranoren.clearpay.crypto.OrgPrincipal;
import com.dranoren.clearpay.crypto.StellarToml;
import com.dranoren.clearpay.crypto.Wallet;
import com.dranoren.clearpay.databinding.ActivityAssetDetailBinding;
import com.dranoren.clearpay.helper.ProgressBehavior;
import com.dranoren.clearpay.helper.ProgressHandler;
import com.dranoren.clearpay.model.LabelValueModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.stellar.sdk.AssetTypeCreditAlphaNum;
import org.stellar.sdk.AssetTypeCreditAlphaNum12;
import org.stellar.sdk.AssetTypeCreditAlphaNum4;
import org.stellar.sdk.responses.AccountResponse;

public class AssetDetailActivity extends BaseActivity {
    //-- EXTRA STRINGS
    //-----------------
    private static final String ASSET_CODE_EXTRA = "assetCode";
    private static final String ASSET_ISSUER_EXTRA = "assetIssuer";
    /**
     * Progress task id for filling the detail list; it is registered to hide the bar when it
     * completes.
     */
    private static final String LOAD_DETAILS_TASK = "asset/details";
    /**
     * Progress task id for trust-line changes; it is completed on every outcome in changeTrust and
     * when an unwatch is refused.
     */
    private static final String CHANGE_TRUST_TASK = "asset/changeTrust";
    private static final String TAG = "AssetDetailActivity";

    //-- LOCAL DATA BINDINGS
    //-----------------------
    private ActivityAssetDetailBinding binding;
    private RecyclerView rvAssetDetails;
    private ProgressHandler progressHandler;
    private LabelValueAdapter labelValueAdapter;
    /**
     * Set only by alertUserNoAsset; when true, onCreate leaves the buttons unwired, but onResume
     * still loads details.
     */
    private boolean noAsset = false;
    /**
     * Non-null only when a currency was found, and it selects the documentation-based branch in
     * triggerDetailLoad and navigateToAssetWebsite.
     */
    private StellarToml org;
    private OrgCurrency currency;
    /**
     * A null code selects the hard-coded card details and card website.
     */
    private String code;
    private String issuer;


    //--
    //-- ACTIVITY EVENT HANDLING
    //---------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // establish view bindings
        binding = ActivityAssetDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // assemble and display the back button
        ImageView img = findViewById(R.id.backButton);
        img.setVisibility(View.VISIBLE);
        // The back arrow simply closes this screen, returning to whatever launched it.
        img.setOnClickListener(view -> finish());

        // configure the recycler view
        LinearLayoutManager llm = new LinearLayoutManager(this);
        rvAssetDetails = binding.rvAssetDetails;
        rvAssetDetails.setHasFixedSize(true);
        rvAssetDetails.setNestedScrollingEnabled(false);
        rvAssetDetails.setLayoutManager(llm);
        rvAssetDetails.setItemAnimator(new DefaultItemAnimator());

        // configure the progress handler
        progressHandler = new ProgressHandler(this, binding.lblProgressLabel, binding.progressBar);
        // Both task ids hide the progress bar when completed, so each start must be paired with a
        // completion.
        progressHandler.setCompletedBehavior(LOAD_DETAILS_TASK, ProgressBehavior.hide);
        progressHandler.setCompletedBehavior(CHANGE_TRUST_TASK, ProgressBehavior.hide);

        // extract provided arguments
        code = getIntent().getStringExtra(ASSET_CODE_EXTRA);
        issuer = getIntent().getStringExtra(ASSET_ISSUER_EXTRA);

        // locate asset and organization info using asset code and issuer
        if(code != null) {
            // With a code but no issuer, the lookup is skipped: currency and org stay null,
            // noAsset stays false, the buttons are wired, and onResume shows the native-asset
            // details.
            if(issuer != null) {
                // retrieve the asset and associated organization
                currency = AssetList.findAssetDetails(issuer, code);
                // A failed lookup marks the asset as missing, so org stays null.
                if(currency != null)
                    org = currency.getOrganization();
                else
                    alertUserNoAsset();
            }
        } else
            alertUserNoAsset();

        // update the watch button
        if(!noAsset) {
            // The button shows the action the tap will take: unwatch for an asset already on the
            // local watch list, watch otherwise.
            if(TokenValueAdapter.isAssetWatched(this, issuer, code)) {
                binding.imgWatch.setImageResource(R.drawable.ic_unwatch);
                binding.lblWatch.setText(R.string.assetDetailUnwatch);
            } else {
                binding.imgWatch.setImageResource(R.drawable.ic_watch);
                binding.lblWatch.setText(R.string.assetDetailWatch);
            }

            // load the asset logo into the buy/sell image button
            if(currency != null) {
                Log.d(TAG, "Attempting asset image load from " + currency.getImage().toString());
                // Picasso shows the refresh icon while loading and the error icon if the image
                // cannot be fetched.
                Picasso.get().load(currency.getImage()).placeholder(R.drawable.ic_refresh).error(R.drawable.ic_error).into(binding.imgBuy);
            }

            // attach a listener to the visit site button
            binding.vwVisit.setOnClickListener(visitWebsiteButton -> promptExternalWebsite());

            // attach a listener to the watch button
            binding.vwWatchAsset.setOnClickListener(watchButton -> toggleAssetWatch(watchButton));

            // attach a listener to the buy/sell button
            binding.vwBuyAsset.setOnClickListener(buySellButton -> transitionBuyAsset(buySellButton));
        }
    }

    /**
     * Finishing after starting the dashboard removes this screen from the back stack.
     */
    private void returnToMainActivity() {
        // return to the main activity
        Intent main = new Intent(this, DashboardActivity.class);
        startActivity(main);
        finish();
    }

    /**
     * The asset is put on the local watch list before leaving, so it is listed even if the buy
     * step is abandoned. Without a default wallet there is nothing to buy into, so the user is
     * sent to the dashboard instead.
     */
    private void transitionBuyAsset(View buySellButton) {
        // ensure the asset is watched
        TokenValueAdapter.addStaticAsset(this, issuer, code);

        // fetch the default wallet
        Wallet wallet = Wallet.getDefaultWallet(this);

        if(wallet != null) {
            // dispatch to the shop activity for the specified cryptocurrency
            Intent next = ShopActivity.createShopTransition(this, wallet.getName(), issuer, code, false);
            // Finishing keeps the user from returning here from the shop with Back.
            startActivity(next);
            finish();
        } else
            // return to the main activity
            returnToMainActivity();
    }

    /**
     * Reads the local watched state once to choose the action: watched means unwatch with a trust
     * limit of "0", otherwise watch with the large limit. Codes longer than four characters use
     * the 12-character asset type, so "ABCDE" becomes AlphaNum12 and "USDC" becomes AlphaNum4. The
     * account's real trust line is then checked before anything is changed.
     */
    private void toggleAssetWatch(View watchButton) {
        // check whether the user is already watching this asset
        boolean watching = TokenValueAdapter.isAssetWatched(this, issuer, code);

        // determine the appropriate trust limit
        final String trustLimit = (watching) ? "0" : "100000000.0000000";

        // show a progress indicator
        if(watching)
            runOnUiThread(() -> progressHandler.onTaskStarted(CHANGE_TRUST_TASK, "Removing from watch list . . ."));
        else
            runOnUiThread(() -> progressHandler.onTaskStarted(CHANGE_TRUST_TASK, "Adding to watch list . . ."));

        // determine the asset type
        final AssetTypeCreditAlphaNum assetFinal = (code.length() > 4)
                ? new AssetTypeCreditAlphaNum12(code, issuer)
                : new AssetTypeCreditAlphaNum4(code, issuer);

        // verify local state matches trustlines
        crypto.hasTrustLine(assetFinal, isTrusted -> {
            // check whether the asset is watched locally but is actually not a trustline
            if((TokenValueAdapter.isAssetWatched(AssetDetailActivity.this, issuer, code) && !isTrusted) ||
                    (isTrusted && !TokenValueAdapter.isAssetWatched(AssetDetailActivity.this, issuer, code))) {
                // mark the trustline as in sync
                runOnUiThread(() -> {
                    // The watched-but-untrusted and trusted-but-unwatched cases are reconciled
                    // only by flipping the local entry, with no network change. For example, an
                    // asset watched locally with no trust line is simply dropped from the list
                    // before returning to the dashboard.
                    TokenValueAdapter.toggleStaticAsset(AssetDetailActivity.this, issuer, code);
                    returnToMainActivity();
                });

            } else if(trustLimit.equals("0")) {
                // call the balance query
                crypto.getBalancesAutoRefresh(balances -> {
                    // iterate through each asset balance
                    for(AccountResponse.Balance bal : balances) {
                        // filter for the specified asset
                        if (bal.getAssetCode() != null && bal.getAssetIssuer().isPresent() && bal.getAssetIssuer() != null &&
                                bal.getAssetIssuer().isPresent() && bal.getAssetCode().get().equals(code) &&
                                bal.getAssetIssuer().get().equals(issuer)) {
                            // identify whether the balance is zero
                            if ((bal.getBalance() != null) && (Double.parseDouble(bal.getBalance()) == 0.0))
                                // change the trust line and remove the token
                                changeTrust(assetFinal, trustLimit);
                            else {
                                // alert user
                                BaseApplication.getInstance().threadSafeToast("Cannot unwatch an asset with a balance.");
                                // A non-zero balance blocks removal, so the progress task is ended
                                // here because changeTrust is not reached. A balance string such
                                // as "0.0000000" parses to 0.0 and is allowed through.
                                runOnUiThread(() -> progressHandler.onTaskCompleted(CHANGE_TRUST_TASK));
                            }

                            // Only the first balance whose code and issuer both match is examined.
                            break;
                        }
                    }

                    // Null satisfies the callback's declared return type.
                    return null;
                });

            } else
                // change the trust line and add the token
                changeTrust(assetFinal, trustLimit);

            // When local state and trust line agree and the limit is not "0", the code falls
            // through to add the trust line above.
            return null;
        });
    }

    /**
     * Handles the three results of a trust change: true flips the local watch entry and returns to
     * the dashboard, null reports a missing issuer account, and false reports a general failure.
     * The progress task is completed in all three cases.
     */
    private void changeTrust(AssetTypeCreditAlphaNum asset, String trustLimit) {
        // change the trust line
        crypto.trustAsset(asset, trustLimit, trustTask -> {
            // The result is a nullable Boolean, so null is checked before it is unboxed.
            if(trustTask != null && trustTask) {
                // ensure that the standardized asset metadata is added to the watch list
                runOnUiThread(() -> {
                    // The watch-list update and the navigation are posted to the UI thread because
                    // this callback may arrive on another thread.
                    TokenValueAdapter.toggleStaticAsset(AssetDetailActivity.this, issuer, code);
                    returnToMainActivity();
                });

            } else if(trustTask == null) {
                // alert the user accordingly
                BaseApplication.getInstance().threadSafeToast("The specified issuer account doesn't exist.");
            } else {
                // alert user of the failure
                BaseApplication.getInstance().threadSafeToast("Something went wrong. Please try again.");
            }

            // dismiss loading indicator
            runOnUiThread(() -> progressHandler.onTaskCompleted(CHANGE_TRUST_TASK));
            return null;
        });
    }


    //--
    //-- ASSET DETAIL BINDING BEHAVIORS
    //----------------------------------
    private List<LabelValueModel> bindNativeAsset() {
        // The empty phone and address strings are still listed, because the add helpers drop only
        // null values.
        Log.d(TAG, "Binding hard-coded native asset information.");

        // assemble and bind the asset logo
        binding.imgAssetLogo.setImageResource(R.drawable.ic_native_original);
        // The code label is fixed text here because the native branch is reached without an
        // organization.
        binding.lblAssetCode.setText("NATIVE");

        // assemble the detail model information
        List<LabelValueModel> details = new ArrayList<>();
        addLabel(details, R.string.assetDetailsOrgName, "Sample Network");
        addLabel(details, R.string.assetDetailsOrgDescription, "The Sample Network is a new millennium of sovereignty, " +
                "privacy, health, & unity for all people.");
        Uri website = Uri.parse("https://network.example/");
        // The website row also carries the Uri as its link target.
        addLabel(details, R.string.assetDetailsWebsite, website.toString(), website);
        addCallLabel(details, "");
        addLabel(details, R.string.assetDetailOrgAddress, "");
        return details;
    }

    private List<LabelValueModel> bindClearCard() {
        // Builds fixed card details for the case where no asset code was supplied.
        Log.d(TAG, "Binding hard-coded card information.");

        // assemble and bind the asset logo
        binding.imgAssetLogo.setImageResource(R.drawable.ic_clearcard);
        binding.lblAssetCode.setText(R.string.walletClearCardName);

        // assemble the detail model information
        List<LabelValueModel> details = new ArrayList<>();
        addLabel(details, R.string.assetDetailsOrgName, "Example Issuer");
        addLabel(details, R.string.assetDetailsOrgDescription, "Example Issuer provides the Visa card " +
                "as a way to turn your rewards into USD that you can spend anywhere Visa is accepted.");
        Uri website = Uri.parse("https://www.issuer.example/card");
        addLabel(details, R.string.assetDetailsWebsite, website.toString(), website);
        // The email row also receives the current asset code, which is null on this branch.
        addEmailLabel(details, "sales@issuer.example");
        addCallLabel(details, "+1.555.010.0000");
        addLabel(details, R.string.assetDetailOrgAddress, "100 Sample Street, Springfield, 00000, U.S.A.");
        return details;
    }

    /**
     * The flag is set before the toast; the toast goes through threadSafeToast so it is shown on
     * the main thread.
     */
    private void alertUserNoAsset() {
        // prepare error message
        noAsset = true;
        BaseApplication.getInstance().threadSafeToast(getString(R.string.assetDetailsNoAsset));
    }

    /**
     * Starts the loading indicator, then binds after 250 ms. The branch order matters: a found
     * organization wins; otherwise a null code gives card details, and a code without an
     * organization, for example a failed lookup or a missing issuer, gives native details. Because
     * this runs on every resume, returning to the screen rebuilds the list.
     */
    private void triggerDetailLoad() {
        // display the loading indicator
        progressHandler.onTaskStarted(LOAD_DETAILS_TASK, getString(R.string.assetDetailTaskDescription));

        // delay for a short period before binding information
        new Handler().postDelayed(() -> {
            // assemble the list of properties
            List<LabelValueModel> details;
            if(org != null) {
                // The organization logo is loaded only when documentation exists; the asset logo
                // below is loaded regardless.
                if(org.getOrgDocumentation() != null) {
                    // display and apply the organization logo
                    Log.d(TAG, "Attempting org logo load from " + org.getOrgDocumentation().getLogo());
                    Picasso.get().load(org.getOrgDocumentation().getLogo()).placeholder(R.drawable.ic_refresh).error(R.drawable.ic_error).into(binding.imgOrgLogo);
                }

                // display and apply the asset logo
                Log.d(TAG, "Attempting asset image load from " + currency.getImage());
                // The currency is non-null on this branch because org is set only from a found
                // currency.
                Picasso.get().load(currency.getImage()).placeholder(R.drawable.ic_refresh).error(R.drawable.ic_error).into(binding.imgAssetLogo);
                binding.lblAssetCode.setText(code);
                details = extractOrgDetails();

            } else if(code == null) {
                // bind hard-coded card information
                details = bindClearCard();
            } else {
                // bind hard-coded native asset information
                details = bindNativeAsset();
            }

            // bind the organization information
            bindOrgDetails(details);

        }, 250);
    }

    /**
     * Details are reloaded on every resume rather than once in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // bind and apply detailed information
        triggerDetailLoad();
    }

    /**
     * The first call creates and attaches the adapter, and later calls refresh it in place, so
     * repeated resumes reuse one adapter. Completing LOAD_DETAILS_TASK here ends the indicator
     * started in triggerDetailLoad.
     */
    private void bindOrgDetails(List<LabelValueModel> information) {
        // bind the organization fields
        runOnUiThread(() -> {
            if(labelValueAdapter == null) {
                // assemble the adapter and bind it to the recycler view
                labelValueAdapter = new LabelValueAdapter(this, information);
                rvAssetDetails.setAdapter(labelValueAdapter);
            } else
                labelValueAdapter.refresh(information);

            // dismiss the loading indicator
            progressHandler.onTaskCompleted(LOAD_DETAILS_TASK);
        });
    }

    /**
     * Null values are skipped, so absent optional fields produce no row, but empty strings still
     * do.
     */
    private void addLabel(List<LabelValueModel> details, @StringRes int labelResource, String value) {
        if(value != null)
            details.add(new LabelValueModel(labelResource, value));
    }

    /**
     * The row is given a call action so that tapping it can dial the value.
     */
    private void addCallLabel(List<LabelValueModel> details, String following) {
        if(following != null)
            details.add(new LabelValueModel(R.string.assetDetailsOrgPhone, following, LabelValueModel.ClickAction.call));
    }

    /**
     * The email row also carries the asset code as an extra argument to LabelValueModel.
     */
    private void addEmailLabel(List<LabelValueModel> details, String following) {
        if(following != null)
            details.add(new LabelValueModel(R.string.assetDetailsOrgEmail, following, LabelValueModel.ClickAction.email, code));
    }

    /**
     * Same null rule as the plain overload, but the row also links to the given Uri.
     */
    private void addLabel(List<LabelValueModel> details, @StringRes int labelResource, String value, Uri link) {
        if(value != null)
            details.add(new LabelValueModel(labelResource, value, link));
    }

    /**
     * Rows follow a fixed order: documentation fields (when documentation exists), then currency
     * fields, anchor fields, the fixed supply, collateral messages, and finally one row per
     * principal. Principals are listed only when documentation is present, because each search
     * string uses the organization's name.
     */
    private List<LabelValueModel> extractOrgDetails() {
        Log.d(TAG, "Assembling org and currency information for " + org);

        // prepare the document list
        List<LabelValueModel> details = new ArrayList<>();

        // parse the organization information
        OrgDocumentation orgDoc = org.getOrgDocumentation();

        if(orgDoc != null) {
            // include values from the organization documentation
            addLabel(details, R.string.assetDetailsOrgName, orgDoc.getName());
            addLabel(details, R.string.assetDetailsOrgDba, orgDoc.getDba());
            addLabel(details, R.string.assetDetailsOrgDescription, orgDoc.getDescription());
            addLabel(details, R.string.assetDetailsWebsite, orgDoc.getUrl().toString(), orgDoc.getUrl());
            addEmailLabel(details, orgDoc.getEmail());
            addCallLabel(details, orgDoc.getPhone());
            addLabel(details, R.string.assetDetailsOrgLicense, orgDoc.getLicenseNumber());
            addLabel(details, R.string.assetDetailsOrgLicenseType, orgDoc.getLicenseType());
            addLabel(details, R.string.assetDetailsOrgLicenseAuthority, orgDoc.getLicensingAuthority());

            // When an attestation Uri is present, the address row links to it; otherwise it is
            // plain text.
            if(orgDoc.getPhysicalAddressAttestation() != null) {
                addLabel(details, R.string.assetDetailOrgAddress, orgDoc.getPhysicalAddress(),
                        orgDoc.getPhysicalAddressAttestation());
            } else
                addLabel(details, R.string.assetDetailOrgAddress, orgDoc.getPhysicalAddress());
        }

        // include values from the currency details
        addLabel(details, R.string.assetDetailsDescription, currency.getDesc());
        addLabel(details, R.string.assetDetailsStatus, currency.getStatus());
        addLabel(details, R.string.assetDetailRedemptionInstructions, currency.getRedemptionInstructions());
        addLabel(details, R.string.assetDetailConditions, currency.getConditions());
        addLabel(details, R.string.assetDetailsApprovalCriteria, currency.getApprovalCriteria());
        // The regulated row is always present and shows the yes or no string resource.
        addLabel(details, R.string.assetDetailsRegulated, getStringResource((currency.isRegulated())? R.string.yes : R.string.no));

        // Anchor symbol and type are shown only for anchored currencies.
        if(currency.isAssetAnchored()) {
            addLabel(details, R.string.assetDetailsAnchoredSymbol, currency.getAnchorAssetSymbol());
            addLabel(details, R.string.assetDetailsAnchorType, currency.getAnchorAssetType());
        }

        // A fixed number of zero or less becomes null, so addLabel drops the row; 1000 is shown as
        // "1000".
        addLabel(details, R.string.assetDetailsFixedNumber, (currency.getFixedNumber() > 0) ?
                String.format(Locale.getDefault(), "%d", currency.getFixedNumber()) : null);

        // present any collateral information
        if(currency.getCollateralAddressMessages() != null)
            addLabel(details, R.string.assetDetailsCollateral, String.join("\n", currency.getCollateralAddressMessages()));

        // assemble the principal information
        if(org.getOrgPrincipals() != null && orgDoc != null)
            for(OrgPrincipal principal : org.getOrgPrincipals()) {
                // The title resource is formatted with the principal's name, and the row's value
                // is the principal's email.
                final String title = String.format(getString(R.string.assetDetailsOrgPrincipal), principal.getName());
                // The search extra joins the name with the organization name, whose spaces become
                // plus signs: "Principal Name" at "Org Name" gives "Principal Name,Org+Name".
                String[] parts = {principal.getName(), orgDoc.getName().replace(" ", "+")};
                details.add(new LabelValueModel(title, principal.getEmail(), LabelValueModel.ClickAction.search, String.join(",", parts)));
            }

        // return the prepared information
        return details;
    }

    private String getStringResource(@StringRes int resource) {
        return getString(resource);
    }


    //--
    //-- TRANSITION BUILDERS
    //-----------------------
    public static Intent buildViewAssetDetailsIntent(Context parent, String code, String issuer) {
        // The extras written here are read back in onCreate; either one may be null, which picks
        // the card or native path there.
        Intent assetDetails = new Intent(parent, AssetDetailActivity.class);
        assetDetails.putExtra(ASSET_CODE_EXTRA, code);
        assetDetails.putExtra(ASSET_ISSUER_EXTRA, issuer);
        return assetDetails;
    }


    //--
    //-- I/O EVENT HANDLING
    //----------------------
    private void promptExternalWebsite() {
        // an organization without documentation has no website to visit
        if (org != null && org.getOrgDocumentation() == null)
            return;

        // ensure the user desires to exit the application
        if (org == null || (!org.getOrgDocumentation().getUrl().toString().contains("network.example") &&
                !org.getOrgDocumentation().getUrl().toString().contains("network-global.example"))) {
            // Reached when there is no organization, meaning hard-coded details, or when the
            // documentation URL contains neither of the two listed host fragments; the user must
            // confirm before leaving the app. An organization without documentation returns early
            // above, and URLs containing either fragment open without a prompt.
            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setMessage(R.string.assetDetailsConfirmWebsite);
            adb.setPositiveButton(R.string.yes, (dialog, which) ->
                    navigateToAssetWebsite());
            adb.setNegativeButton(R.string.no, null);
            adb.create().show();
        } else
            // navigate to the website
            navigateToAssetWebsite();
    }

    /**
     * Mirrors triggerDetailLoad's choice: the documentation URL when an organization exists,
     * otherwise the card page for a null code and the lumens page for any other code.
     */
    private void navigateToAssetWebsite() {
        // invoke the user desired activity
        Uri website;
        if(org != null)
            website = org.getOrgDocumentation().getUrl();
        else {
            if(code == null)
                website = Uri.parse("https://www.issuer.example/card");
            else
                website = Uri.parse("https://stellar.org/lumens");
        }

        // start the transaction within the ui thread
        runOnUiThread(() -> startActivity(new Intent(Intent.ACTION_VIEW, website)));
    }
}
