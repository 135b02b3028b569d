/*
 * Binds the pay, charge, buy, sell and history controls in an activity's content view and turns
 * their clicks into calls on an IAsssetButtonHandler, with each image and its surrounding row
 * leading to the same call. loadAssetDetails records the selected asset code. For an issued asset,
 * it looks up the OrgCurrency, loads its image into imgBuyAsset and reports its code as the label.
 * For XLM with no issuer, it shows the stellar icon instead. getAsset builds a Stellar Asset from
 * the stored code and details, so it depends on loadAssetDetails having run first.
 */
package com.dranoren.clearpay.fragment;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dranoren.clearpay.BaseApplication;
import com.dranoren.clearpay.R;
import com.dranoren.clearpay.crypto.AssetList;
import com.dranoren.clearpay.crypto.OrgCurrency;
import com.dranoren.clearpay.helper.IAsssetButtonHandler;
import com.squareup.picasso.Picasso;

import org.stellar.sdk.Asset;

public class AssetButtons {
    private static final String TAG = "AssetButtons";

    @BindView(R.id.imgPayAsset)
    ImageView imgPayAsset;
    @BindView(R.id.vwPayButton)
    RelativeLayout vwPayButton;
    @BindView(R.id.imgReceiveAsset)
    ImageView imgReceiveAsset;
    @BindView(R.id.vwChargeButton)
    RelativeLayout vwChargeButton;
    @BindView(R.id.imgBuyAsset)
    ImageView imgBuyAsset;
    @BindView(R.id.vwBuyButton)
    RelativeLayout vwBuyButton;
    @BindView(R.id.imgSellAsset)
    ImageView imgSellAsset;
    @BindView(R.id.vwSellButton)
    RelativeLayout vwSellButton;
    @BindView(R.id.imgTransactions)
    ImageView imgTransactions;
    @BindView(R.id.vwHistory)
    RelativeLayout vwHistory;

    private IAsssetButtonHandler handler;

    /**
     * Set when an issuer lookup runs and reset to null for the native XLM case.
     */
    private OrgCurrency accountDetails = null;
    private String assetCode = null;
    private Activity parent;

    public AssetButtons(Activity parent, View contentView, IAsssetButtonHandler handler) {
        this.parent = parent;
        ButterKnife.bind(this, contentView);
        this.handler = handler;
    }

    @OnClick({R.id.imgPayAsset, R.id.vwPayButton, R.id.imgReceiveAsset, R.id.vwChargeButton,
            R.id.imgBuyAsset, R.id.vwBuyButton, R.id.imgSellAsset, R.id.vwSellButton,
            R.id.imgTransactions, R.id.vwHistory})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imgTransactions:
            case R.id.vwHistory:
                handler.onListTransactions();
                break;
            case R.id.imgPayAsset:
            case R.id.vwPayButton:
                handler.onPay();
                break;
            case R.id.imgReceiveAsset:
            case R.id.vwChargeButton:
                handler.onCharge();
                break;
            case R.id.imgBuyAsset:
            case R.id.vwBuyButton:
                handler.onBuy();
                break;
            case R.id.imgSellAsset:
            case R.id.vwSellButton:
                handler.onSell();
                break;
        }
    }

    public String getAssetCode() {
        return assetCode;
    }

    public OrgCurrency getAccountDetails() {
        return accountDetails;
    }

    public Asset getAsset() {
        // The code alone selects native XLM, so the details may be null here; any other code needs
        // accountDetails from an earlier successful loadAssetDetails.
        if (assetCode.equals("XLM"))
            return AssetList.nativeAsset;

        return accountDetails.toAsset();
    }

    // Asset details are only looked up when an issuer is given; XLM-only accounts pass a null issuer and code "XLM"
    public boolean loadAssetDetails(String issuer, String code) {

        Log.d(TAG, String.format("Account details triggered for %s and %s", issuer, code));
        // The code is stored before the lookup, so it stays changed even when the method returns
        // false.
        assetCode = code;

        if (issuer != null) {
            accountDetails = AssetList.findAssetDetails(issuer, code);

            if (accountDetails == null) {
                // On a failed lookup the user sees a toast and false is returned before any image
                // or label change; accountDetails is left null by the lookup.
                BaseApplication.getInstance().threadSafeToast(parent.getString(R.string.accountNoAsset));
                return false;
            }
        } else if (code != null && code.equals("XLM")) {
            accountDetails = null;
            handler.onAssetLabelChanged("XLM");
            imgBuyAsset.setImageResource(R.drawable.ic_stellar);
        }

        // Reached for a found asset; Picasso shows ic_refresh while loading and ic_error if the
        // image cannot be fetched, then the label is updated to the asset code.
        if (accountDetails != null) {
            Log.d(TAG, "Setting image URI for asset to " + accountDetails.getImage().toString());
            Picasso.get().load(accountDetails.getImage())
                    .placeholder(R.drawable.ic_refresh)
                    .error(R.drawable.ic_error)
                    .into(imgBuyAsset);

            handler.onAssetLabelChanged(accountDetails.getCode());
        }

        return true;
    }
}
