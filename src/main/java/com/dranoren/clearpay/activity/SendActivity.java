/*
 * Drives a send screen that moves funds from the user's wallet to a recipient address on several
 * chains. setValues turns the launch intent into an asset code, wallet name, issuer and price.
 * Once app keys exist, onCreate either loads a Stellar client with auto-refreshed balances, or,
 * for savings assets, reads a BNB, BTC, ETH or token balance; it then wires the listeners. The
 * recipient comes from a typed address, a QR scan or a picked contact, and the amount arrives
 * through onAmountChanged. The action button validates the input and asks for biometric
 * confirmation. It then runs the Stellar pay or issue task through doTransactionAsync, or hands
 * off to a chain-specific sender; every successful send ends by opening DashboardActivity and
 * finishing.
 */
package com.dranoren.clearpay.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranoren.clearpay.BaseApplication;
import com.dranoren.clearpay.Constants;
import com.dranoren.clearpay.R;
import com.dranoren.clearpay.adapter.TokenValueAdapter;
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
import com.dranoren.clearpay.helper.BiometricConfirmation;
import com.dranoren.clearpay.helper.IAssetSelector;
import com.dranoren.clearpay.helper.ITransactionHandler;
import com.dranoren.clearpay.helper.ProgressHandler;
import com.dranoren.clearpay.helper.ThousandSeparatorTextWatcher;
import com.dranoren.clearpay.helper.Utils;
import com.dranoren.clearpay.helper.WalletType;
import com.dranoren.dlt.DecryptedMqttMessage;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.goterl.lazysodium.exceptions.SodiumException;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.stellar.sdk.Asset;
import org.stellar.sdk.AssetTypeCreditAlphaNum;
import org.stellar.sdk.AssetTypeNative;
import org.stellar.sdk.KeyPair;
import org.stellar.sdk.responses.AccountResponse;
import org.stellar.sdk.xdr.PaymentResult;
import org.stellar.sdk.xdr.PaymentResultCode;
import org.web3j.crypto.Credentials;

/**
 * Implements ITransactionHandler so that confirmTransaction and doTransactionAsync can pass the
 * activity itself as the task. The activity supplies the task name, description, confirmation text
 * and failure error, and doTransaction runs the work. The IStellarRemoteErrorHandler callbacks at
 * the end of the class only log.
 */
public class SendActivity extends BaseActivity implements IStellarRemoteErrorHandler, ITransactionHandler {
    private static final String TAG = "SendActivity";
    private static final String[] PROJECTION = {
            ContactsContract.Data.RAW_CONTACT_ID,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.Data.DATA1,
            ContactsContract.Data.DATA2,
    };
    private static final String SELECTION = "mimetype = ? AND mimetype = ? AND raw_contact_id = ?";
    private static final String ASSET_CODE_EXTRA = "assetCode";
    private static final String ISSUER_PK_EXTRA = "issuerPublicKey";
    private static final String WALLET_NAME_EXTRA = "walletName";
    private static final String ASSET_PRICE = "assetPrice";
    private static final String IS_SAVINGS_EXTRA = "isSavings";
    private static final String IS_DISTRIBUTE_EXTRA = "isDistribute";
    private static final String CHARGE_CONTACT_TASK = "clearpay/task/charge";
    private static final String DID_ITEM_TYPE = "vnd.android.cursor.item/did";
    private static final String PUBLIC_KEY_ITEM_TYPE = "vnd.android.cursor.item/wallet";
    private static final String PAY_CONTACT_TASK = "clearpay/task/pay";

    /**
     * Extra keys read only on the action-bearing launch path. EXTRA_WALLET_TYPE picks the asset
     * code in setValues. EXTRA_PK, when present, is returned by getPublicKey ahead of any key
     * stored on the contact.
     */
    private static final String EXTRA_PK = "cleardid/pk";
    private static final String EXTRA_WALLET_TYPE = "cleardid/wallet/type";
    /**
     * Static, so one value is shared by every instance of this activity. When it holds
     * ListMode.names, updateAssetBalances drops incoming balances and updateCLEAR first writes the
     * zero-balance text.
     */
    private static final AtomicReference<TokenValueAdapter.ListMode> mode = new AtomicReference<TokenValueAdapter.ListMode>();

    /**
     * Maps Stellar payment result codes to string resource ids. processPaymentResult and the
     * action button's validation look messages up here, and 0 stands for "no message".
     */
    private static final Map<PaymentResultCode, Integer> errorMessages = Constants.errorMessages;
    /**
     * Request code passed with the contact picker and matched in onActivityResult to recognise the
     * picker's reply.
     */
    private static final int CONTACT_PICK = 765;
    private String contactName;
    private Uri photo;
    /**
     * Client obtained by getBalance and used for balance refresh, the account id, asset lookup and
     * the OffersQueue. The separate field wallet is the client that carries out payments, issuing
     * and locking.
     */
    private StellarClient crypto;


    @BindView(R.id.tvTitle) TextView tvTitle;
    @BindView(R.id.tvBLabel) TextView tvBLabel;
    @BindView(R.id.tvClrLabel) TextView tvClrLabel;
    @BindView(R.id.tvBalance) TextView tvBalance;
    @BindView(R.id.tvUsdValue) TextView tvUsdValue;
    @BindView(R.id.tvUsdLabel) TextView tvUsdLabel;
    @BindView(R.id.tvCLRAmount) EditText tvCLRAmount;
    @BindView(R.id.imgContactLogo) ImageView imgContactLogo;
    @BindView(R.id.lblSelectedContactName) TextView lblSelectedContactName;
    @BindView(R.id.lblScannedPK) TextView lblScannedPK;
    @BindView(R.id.ivBack) ImageView ivBack;
    @BindView(R.id.imgArrow) ImageView imgArrow;
    @BindView(R.id.tvAction) TextView tvAction;
    @BindView(R.id.memoView) LinearLayout memoView;
    @BindView(R.id.tvMemo) TextView tvMemo;
    @BindView(R.id.tvAdvanceMemo) TextView tvAdvanceMemo;
    @BindView(R.id.addressView) LinearLayout addressView;
    @BindView(R.id.lockIssuerCheckBox) CheckBox lockIssuerCheckBox;
    @BindView(R.id.vwScanPK) ImageView vwScanPK;
    @BindView(R.id.progressBar) ProgressBar progressBar;

    /**
     * Recipient address used by doPayTask and shown in the confirmation text. It is set by a QR
     * scan, by updateScannedPublicKey from the typed field, by a contact lookup or by the wallet
     * choice dialog.
     */
    private String selectedContactPublicKey = null;
    private String walletID;
    private String walletName;
    private String issuerPK;
    private String assetCode;
    private String currentPrice;
    /**
     * Resolved from walletName in setDefaultWallet. getBalance and setupWalletAccess call getName
     * on it, so setDefaultWallet has to run before them.
     */
    private Wallet activeWallet = null;
    /**
     * Send amount in asset units, written only through onAmountChanged. It is compared with the
     * displayed balance before a pay and is formatted into the confirmation and payment.
     */
    private double amount = 0;
    private IAssetSelector selector;
    /**
     * Client that performs payment, issue and lock. It is assigned when setupWalletAccess's
     * callback runs, and again by getConfirmationMessage, which stores whatever client it is
     * given.
     */
    private StellarClient wallet;
    private OffersQueue offersQueue;
    private OrgCurrency assetDetails;
    /**
     * Holds the best offer rate reported to updateAssetBalances; stays 0 until an offer arrives.
     */
    private double exchangeRate = 0;
    /**
     * Asset paid by doPayTask. It starts as the CLEAR asset and is replaced by updateAsset once
     * the chosen asset is resolved.
     */
    Asset asset = AssetList.clearAsset;
    private BiometricConfirmation biometrics;
    private String[] selectionArgs = {DID_ITEM_TYPE, "183"};
    /**
     * Last failure text, built by the action button's validation or by processPaymentResult, and
     * handed out by getTaskFailureError.
     */
    private Throwable taskError = null;
    /**
     * True selects the pay wording and task name, false the charge ones. onCreate sets it to true
     * and configurePayCharge can change it.
     */
    private Boolean isPay = null;
    /**
     * Bound to the main looper so balance callbacks arriving on other threads can post view
     * updates.
     */
    private Handler uiExecutor;
    private String selectedContactDID = null;
    private ProgressHandler progressHandler;
    /**
     * Created with the no-argument Handler constructor in onCreate, so it runs on the main
     * thread's looper; doTransactionAsync posts its delayed work here.
     */
    private Handler executor;
    /**
     * Kept so that tapping the contact name can open ContactTransactionActivity for the same
     * contact.
     */
    private Uri contactUri = null;
    private boolean isSavings = false;
    private boolean isDistribute = false;
    /**
     * Set by the lock checkbox dialog. When true, doTransactionAsync locks the issuer account
     * after a successful distribution.
     */
    private boolean lockIssuer = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send);
        // Binding must precede every use of the @BindView fields below, and pan mode keeps the
        // focused amount field visible above the keyboard.
        ButterKnife.bind(this);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Runs first because the checkKeys callback branches on assetCode, isSavings and
        // currentPrice.
        setValues();
        // Both handlers exist before checkKeys, because its callback can run immediately on this
        // thread and getBalance posts through uiExecutor.
        uiExecutor = new Handler(getMainLooper());
        executor = new Handler();
        biometrics = new BiometricConfirmation(this);
        progressHandler = new ProgressHandler(this, null, progressBar);
        // Starting rotation marks the memo section as collapsed; the memo toggle switches between
        // -90 and 0.
        imgArrow.setRotation(-90);
        isPay = true;

        // Everything that needs user keys runs in this callback. It runs at once on this thread
        // when keys already exist, and after setupKeys finishes otherwise.
        checkKeys(unused -> {
            if (!isSavings) {
                // Load wallet balances and keep them refreshed
                setDefaultWallet();
                // Loads the transfer client into wallet; the callback passed here does nothing
                // further.
                setupWalletAccess(stellarClient -> null);
                getBalance();
            } else {
                // Savings assets never touch Stellar. BNB and BTC have their own readers, and
                // every other code goes to the Ethereum reader, which handles ETH and the listed
                // tokens.
                if (assetCode.equals("BNB")) {
                    setBNBBalance();
                } else if (assetCode.equals("BTC")) {
                    setBTCBalance();
                } else {
                    setERC20Balance();
                }
            }

            // A null price means no USD estimate can be computed, so the USD views are hidden.
            // runOnUiThread runs the change immediately on the main thread and posts it from any
            // other thread.
            if (currentPrice != null) {
                setupTextWatcher();
            } else {
                runOnUiThread(() -> {
                    tvUsdValue.setVisibility(View.INVISIBLE);
                    tvUsdLabel.setVisibility(View.INVISIBLE);
                });
            }

            setupListeners();

            // Called last because it reads crypto, isDistribute and isSavings to choose titles and
            // the balance subscription.
            bindUI();

            return null;
        });

        // Handle received URI intent
        Intent intent = getIntent();
        if(intent.getAction() != null) {
            // An intent with this action whose data URI names a contact preselects that contact as
            // the recipient; any failure is only printed.
            if (intent.getAction().equals("com.dranoren.clearpay.SEND_TO_CONTACT")) {
                if (intent.getData() != null) {
                    try {
                        contactUri = intent.getData();
                        loadContact(contactUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Calls onComplete once app keys for this package exist. It calls it directly when getAppKeys
     * returns non-null, and otherwise from the setupKeys callback after the keys have been
     * derived. The argument is always null.
     */
    private void checkKeys(Function<Void, Void> onComplete) {
        if(BaseApplication.getInstance().getAppKeys(this.getPackageName()) == null){
            Log.d(TAG, "Setting up user keys for base application.");
            BaseApplication.getInstance().setupKeys(this.getPackageName(), userKeys -> {
                Log.d(TAG, "Derived keys were setup with a DID " + userKeys.getDid());
                onComplete.apply(null);
                return null;
            }, null, false);
        } else {
            onComplete.apply(null);
        }
    }

    private void bindUI() {
        // A null asset code takes the CLEAR branch. Other codes get send or distribute wording
        // and, outside savings, subscribe to crypto's auto-refreshed balances through updateAsset.
        if (assetCode != null && !assetCode.equals("CLEAR")) {
            // Assets that are not CLEAR
            if (isDistribute && crypto != null) {
                tvTitle.setText(String.format("Distribute %s", assetCode.toUpperCase()));
                tvMemo.setText("Issue to distributor");
                lockIssuerCheckBox.setVisibility(View.VISIBLE);
                memoView.setVisibility(View.GONE);
                addressView.setVisibility(View.GONE);
                // Pre-fills this account's own id so the empty-address check in the action
                // listener passes. The issue task itself sends to wallet.getAccountId().
                lblScannedPK.setText(crypto.getAccountId());
            } else {
                // For BTC the memo field is repurposed for a custom fee; doBTCTransactionAsync
                // passes its text to BitcoinChain.sendBTC as the fee argument.
                if (assetCode.equals("BTC")) {
                    tvAdvanceMemo.setText("Advance/Fee");
                    tvMemo.setHint("Add custom fee, leave blank for default fee calculation");
                }
                tvTitle.setText(String.format(getString(R.string.send_asset), assetCode.toUpperCase()));
            }

            tvBLabel.setText(String.format(getString(R.string.total_asset), assetCode.toUpperCase()));
            tvClrLabel.setText(assetCode.toUpperCase());

            if (!isSavings) {
                crypto.getBalancesAutoRefresh(balances -> {
                    updateAsset(balances);
                    return null;
                });
            }
        } else {
            // CLEAR
            asset = AssetList.clearAsset;
            tvTitle.setText(R.string.send_clearrewards);
            tvBLabel.setText(R.string.total_clearrewards);
            tvClrLabel.setText(R.string.clearrewards);

            // In this branch the CLEAR balance is fetched again through getBalance, whose callback
            // calls updateCLEAR.
            getBalance();
        }
    }

    private void setupTextWatcher() {
        // The watcher receives the price as a float, so "1.00" becomes 1.0f. A price that is not
        // numeric throws NumberFormatException here.
        tvCLRAmount.addTextChangedListener(new ThousandSeparatorTextWatcher(
                this, tvCLRAmount, tvUsdValue, null, Float.parseFloat(currentPrice)
        ));
    }

    private void setValues() {
        // There are three launch paths. An intent with an action and a wallet-type extra, an
        // intent with an action but no such extra (which defaults to CLEAR), and an intent without
        // an action (built by createSendTransition, which carries explicit extras).
        if (getIntent().getAction() != null) {
            int walletType = getIntent().getIntExtra(EXTRA_WALLET_TYPE, -1);
            // -1 is the default returned when the wallet-type extra is absent.
            if (walletType != -1) {
                assetCode = WalletType.getAssetCode(walletType);
                // NATIVE uses a fixed wallet name and no issuer. updateAsset keys its asset search
                // on that same name, and its native-asset test also accepts NATIVE.
                if (assetCode.equals("NATIVE")) {
                    walletName = "Digital World Wallet";
                    issuerPK = null;
                } else {
                    // requireNonNull throws NullPointerException when no default wallet exists,
                    // which ends onCreate.
                    walletName = Objects.requireNonNull(Wallet.getDefaultWallet(this)).getName();
                    if (assetCode.equals("CLEAR")) {
                        issuerPK = AssetList.CLEAR_ISSUER;
                    } else {
                        issuerPK = null;
                    }
                }
                // ETH on this path is routed to the savings flow, so the Stellar client is not
                // loaded for it.
                if (assetCode.equals("ETH")) {
                    isSavings = true;
                }
                // "0" is non-null, so onCreate still installs the thousand-separator watcher.
                currentPrice = "0";
            } else {
                // Without a wallet type the screen sends CLEAR from the default wallet at a price
                // of "1.00".
                assetCode = "CLEAR";
                walletName = Objects.requireNonNull(Wallet.getDefaultWallet(this)).getName();
                issuerPK = AssetList.CLEAR_ISSUER;
                currentPrice = "1.00";
            }
        } else {
            // Action-less launches read the extras written by createSendTransition. Any of them
            // may be null, and a null price hides the USD views.
            assetCode = getIntent().getStringExtra(ASSET_CODE_EXTRA);
            walletName = getIntent().getStringExtra(WALLET_NAME_EXTRA);
            issuerPK = getIntent().getStringExtra(ISSUER_PK_EXTRA);
            currentPrice = getIntent().getStringExtra(ASSET_PRICE);
            isSavings = getIntent().getBooleanExtra(IS_SAVINGS_EXTRA, false);
        }
        // Read on every path and defaults to false when the extra is absent.
        isDistribute = getIntent().getBooleanExtra(IS_DISTRIBUTE_EXTRA, false);
    }

    private void setupListeners() {
        // Toggles the memo field and turns the arrow to match: 0 when expanded, -90 when
        // collapsed.
        memoView.setOnClickListener(view -> {
            if (tvMemo.getVisibility() == View.GONE) {
                imgArrow.setRotation(0);
                tvMemo.setVisibility(View.VISIBLE);
            } else {
                imgArrow.setRotation(-90);
                tvMemo.setVisibility(View.GONE);
            }
        });

        ivBack.setOnClickListener(v -> onBackPressed());

        // opens the camera (by tapping on the view on the right of the public key edittext)
        vwScanPK.setOnClickListener(v -> startQrScan());

        imgContactLogo.setOnClickListener(v -> {
            onContactClick();
        });

        // Choosing Yes arms the lock. Cancel resets the flag and unchecks the box, which fires
        // this listener again with false.
        lockIssuerCheckBox.setOnCheckedChangeListener(((buttonView, shouldLock) -> {
            if (shouldLock) {
                new AlertDialog.Builder(this)
                    .setTitle("Lock Issuer Account")
                    .setMessage("Do you want to Lock the issuing account down so the asset’s supply is permanently fixed?")
                    .setPositiveButton("Yes", (dialogInterface, i) -> lockIssuer = true)
                    .setNegativeButton(R.string.cancel, (dialogInterface, i) -> runOnUiThread(() -> {
                        lockIssuer = false;
                        lockIssuerCheckBox.setChecked(false);
                    }))
                .create()
                .show();
            } else {
                lockIssuer = false;
            }
        }));

        tvAction.setOnClickListener(v -> {
            // An empty address field stops the action before any amount check.
            if (lblScannedPK.getText().toString().isEmpty()) {
                Toast.makeText(this, "Please enter or scan a wallet address", Toast.LENGTH_SHORT).show();
            } else {
                if (!isSavings) {
                    // Copies the field into selectedContactPublicKey, so an address typed by hand
                    // overrides one set earlier by a contact or a scan.
                    updateScannedPublicKey(lblScannedPK.getText().toString());
                    // Commas are stripped before parsing. For example, a balance text of
                    // "1,250.00" gives 1250.0, so amounts greater than 0 and up to 1250 proceed to
                    // confirmation.
                    if (amount > 0 && amount <= Double.parseDouble(tvBalance.getText().toString().replaceAll(",", ""))) {
                        confirmTransaction(v);
                    } else if (isDistribute) {
                        confirmTransaction(v);
                    } else {
                        // The message defaults to "underfunded" and switches to "malformed" when
                        // the amount is exactly 0.
                        Integer errorCode = errorMessages.get(PaymentResultCode.PAYMENT_UNDERFUNDED);
                        if (amount == 0) {
                            errorCode = errorMessages.get(PaymentResultCode.PAYMENT_MALFORMED);
                        }
                        String errorMessage = (errorCode != 0) ? getString(errorCode) : "Unknown error";
                        taskError = new Throwable(errorMessage);
                        Log.e(TAG, "The payment failed. Remediation may be handled in the future. Error: " + errorMessage);
                        onToastStringResource(errorCode);
                    }
                } else {
                    // Savings assets skip both the public-key update and the balance check, and go
                    // straight to the chain-specific confirmation.
                    confirmSavingsTransaction();
                }
            }
        });

        lblSelectedContactName.setOnClickListener(v -> {
            // Tapping the contact name opens that contact's transaction history for this asset.
            startActivity(ContactTransactionActivity.createContactTransactionTransition(this, assetCode, contactUri));
        });
    }

    /**
     * Unlike the other chain senders, this one calls sendBNB on the calling thread. It strips
     * commas from the amount text, so "1,234.5" is sent as "1234.5".
     */
    private void doBNBTransactionAsync() {
        BinanceSmartChain binanceSmartChain = new BinanceSmartChain(this);
        String recipientPK = lblScannedPK.getText().toString();
        String amount = tvCLRAmount.getText().toString().replaceAll(",", "");
        runOnUiThread(() -> progressBar.setVisibility(View.VISIBLE));
        try {
            // On success the screen hands over to the dashboard. On failure it hides the progress
            // bar and re-enables the action button so the user can retry.
            binanceSmartChain.sendBNB(this, recipientPK, amount, hasSent -> {
                if (hasSent) {
                    startActivity(new Intent(this, DashboardActivity.class));
                    finish();
                } else {
                    runOnUiThread(() -> progressBar.setVisibility(View.GONE));
                    runOnUiThread(() -> tvAction.setClickable(true));
                }
                return null;
            });
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            runOnUiThread(() -> progressBar.setVisibility(View.GONE));
            runOnUiThread(() -> tvAction.setClickable(true));
        }
    }

    private void doBTCTransactionAsync() {
        // The BTC send runs on a new thread; its callback uses runOnUiThread for every view
        // change.
        Thread thread = new Thread(() -> {
            String recipientPK = lblScannedPK.getText().toString();
            String amount = tvCLRAmount.getText().toString().replaceAll(",", "");
            String adv = tvMemo.getText().toString();
            runOnUiThread(() -> progressBar.setVisibility(View.VISIBLE));
            BitcoinChain.sendBTC(recipientPK, amount, adv, hasSent -> {
                if (hasSent) {
                    startActivity(new Intent(this, DashboardActivity.class));
                    finish();
                } else {
                    runOnUiThread(() -> progressBar.setVisibility(View.GONE));
                    runOnUiThread(() -> tvAction.setClickable(true));
                }
                return null;
            });
        });
        thread.start();
    }

    private void doERC20TransactionAsync() {
        Thread thread = new Thread(() -> {
            // The contract address is chosen by asset code: USDT and GALA have their own
            // addresses, and any other code (the CLEAR Token case from the confirmation switch)
            // uses the first one.
            String tokenAddress = "0x410af23334e26aa13c1f3e630bae006bdd313264";
            if (assetCode.equals("USDT")) {
                tokenAddress = "0xdAC17F958D2ee523a2206206994597C13D831ec7";
            } else if (assetCode.equals("GALA")) {
                tokenAddress = "0xd1d2Eb1B1e90B638588728b4130137D262C87cae";
            }
            ERC20Token eth = new ERC20Token();
            // Credentials come from ERC20Token for this context and sign the token transfer.
            Credentials credentials = eth.getCredentials(this);
            String recipientPK = lblScannedPK.getText().toString();
            // The amount text is parsed as a double after removing thousand separators; text that
            // is not a number throws here on the worker thread.
            double amount = Double.parseDouble(tvCLRAmount.getText().toString().replaceAll(",", ""));
            runOnUiThread(() -> progressBar.setVisibility(View.VISIBLE));
            eth.sendClearTokenTransaction(credentials, tokenAddress, recipientPK, amount, hasSent -> {
                if (hasSent) {
                    startActivity(new Intent(this, DashboardActivity.class));
                    finish();
                } else {
                    runOnUiThread(() -> progressBar.setVisibility(View.GONE));
                    runOnUiThread(() -> tvAction.setClickable(true));
                }
                return null;
            });
        });
        thread.start();
    }

    private void doEthTransactionAsync() {
        // The button is disabled before the thread starts so a second tap cannot launch another
        // send; only the failure callback enables it again.
        runOnUiThread(() -> tvAction.setClickable(false));
        Thread thread = new Thread(() -> {
            ERC20Token eth = new ERC20Token();
            Credentials credentials = eth.getCredentials(this);
            String recipientPK = lblScannedPK.getText().toString();
            double amount = Double.parseDouble(tvCLRAmount.getText().toString().replaceAll(",", ""));
            runOnUiThread(() -> progressBar.setVisibility(View.VISIBLE));
            eth.sendEthTransaction(credentials, recipientPK, amount, hasSent -> {
                if (hasSent) {
                    startActivity(new Intent(this, DashboardActivity.class));
                    finish();
                } else {
                    runOnUiThread(() -> progressBar.setVisibility(View.GONE));
                    runOnUiThread(() -> tvAction.setClickable(true));
                }
                return null;
            });
        });
        thread.start();
    }

    private void doTransactionAsync(ITransactionHandler onComplete) {
        // Disables the button and reports the task start to progressHandler using the handler's
        // name and description. The transaction is then posted 250 ms later on executor, so it
        // runs after the current click handling returns.
        runOnUiThread(() -> tvAction.setClickable(false));
        progressHandler.onTaskStarted(onComplete.getTaskName(), onComplete.getTaskDescription());
        executor.postDelayed(() -> {
            doTransaction(success -> {
                if (success) {
                    // The issuer lock is attempted only after a successful transaction, when the
                    // lock flag is set and a transfer client exists.
                    if (lockIssuer && wallet != null) {
                        wallet.lockIssuerAccount(assetCode, lockResult -> {
                            // A lock result whose discriminant value is 0 counts as success. Only
                            // that case reports the task complete, but both outcomes reset the
                            // account cache and leave for the dashboard.
                            if (lockResult != null && lockResult.getDiscriminant().getValue() == 0) {
                                BaseApplication.getInstance().threadSafeToast("Issuer account successfully locked");
                                progressHandler.onTaskCompleted(onComplete.getTaskName());
                            } else {
                                BaseApplication.getInstance().threadSafeToast("Issuer lock failed.");
                            }
                            wallet.resetAccountCache();
                            startActivity(new Intent(this, DashboardActivity.class));
                            finish();
                            return null;
                        });
                    } else {
                        progressHandler.onTaskCompleted(onComplete.getTaskName());
                        wallet.resetAccountCache();
                        startActivity(new Intent(this, DashboardActivity.class));
                        finish();
                    }
                } else {
                    // On failure the button is re-enabled and the failure is reported with
                    // getTaskFailureError, which holds the text from processPaymentResult.
                    runOnUiThread(() -> tvAction.setClickable(true));
                    progressHandler.onTaskFailure(onComplete.getTaskName(), onComplete.getTaskFailureError());
                }
                return null;
            });
        }, 250);
    }

    private void confirmTransaction(View v) {
        // Building the message also writes wallet back into the field, which here is the same
        // value. Biometric success starts doTransactionAsync with this activity as the handler;
        // biometric failure reports the pay or charge task as failed with no error.
        String confirmationMessage = getConfirmationMessage(wallet);
        biometrics.confirmTransactionViaBiometrics(confirmationMessage, () -> {
            doTransactionAsync(this);
        }, () -> {
            // The biometrics failed; report the task as failed.
            progressHandler.onTaskFailure(getTaskName(), null);
        });
    }

    private void confirmSavingsTransaction() {
        // The click listener runs on the main thread, so runOnUiThread runs this at once and the
        // key is already set when the confirmation message is built.
        runOnUiThread(() -> selectedContactPublicKey = lblScannedPK.getText().toString());

        // Passing null makes getConfirmationMessage store null in wallet, because it keeps
        // whatever client it receives.
        String confirmationMessage = getConfirmationMessage(null);
        // Codes not listed here, such as XLM, fall through and nothing happens.
        switch (assetCode) {
            case "CLEAR Token":
            case "GALA":
            case "USDT":
                biometrics.confirmTransactionViaBiometrics(confirmationMessage, () -> {
                    doERC20TransactionAsync();
                }, () -> {
                    // The biometrics failed, do nothing and exit.
                });
                break;
            case "ETH":
                biometrics.confirmTransactionViaBiometrics(confirmationMessage, () -> {
                    doEthTransactionAsync();
                }, () -> {
                    // The biometrics failed, do nothing and exit.
                });
                break;
            case "BNB":
                // BNB and BTC pass no failure callback, unlike the token and ETH cases, which pass
                // an empty one.
                biometrics.confirmTransactionViaBiometrics(confirmationMessage, () -> {
                    doBNBTransactionAsync();
                }, null);
                break;
            case "BTC":
                biometrics.confirmTransactionViaBiometrics(confirmationMessage, () -> {
                    doBTCTransactionAsync();
                }, null);
                break;
        }
    }

    /**
     * Runs the Stellar work chosen by the distribute flag: doIssueTask when distributing,
     * doPayTask otherwise. With no transfer client it only shows a toast.
     */
    @Override
    public void doTransaction(Function<Boolean, Void> onComplete) {
        if (wallet == null) {
            BaseApplication.getInstance().threadSafeToast(getString(R.string.accountNoWalletToUse));
        } else {
            if(isDistribute) {
                doIssueTask(onComplete);
            } else {
                doPayTask(onComplete);
            }
        }
    }

    private void setDefaultWallet() {
        // Looks the wallet up by the name from setValues; the result may be null when no wallet
        // has that name.
        activeWallet = Wallet.getWalletByName(this, walletName);
    }

    public void updateScannedPublicKey(String publicKey) {
        // Writes the label and the recipient field together so that the text shown always matches
        // the address doPayTask sends to.
        this.lblScannedPK.setText(publicKey);
        this.selectedContactPublicKey = publicKey;
    }

    private void startQrScan() {
        // Scans only when the camera is already granted. Otherwise it requests permission, and
        // this method does not start the scan after that request.
        if (checkPermission()) {
            openCamera();
        }else{
            requestPermission();
        }
    }

    public void openCamera() {
        Log.d(TAG,"Opening camera to scan code.");
        // Starts the scanner in portrait with orientation locked; its result comes back through
        // onActivityResult.
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setPrompt("Scan a QR code");
        integrator.setBeepEnabled(true);
        integrator.setCaptureActivity(CaptureActivityPortrait.class);
        integrator.setOrientationLocked(true);
        integrator.initiateScan();
    }

    private boolean checkPermission() {
        Log.d(TAG,"Checking camera permissions.");
        // Only the camera permission is checked, although requestPermission also asks for the
        // storage permissions.
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
    }

    public void requestPermission(){
        Log.d(TAG,"Requesting camera permission and r/w storage permission");
        requestPermissions(
                new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                Constants.CAMERA_PERMISSION_REQUEST_CODE);
    }

    public void showQrCodeReadError(){
        threadSafeToast(this, getString(R.string.accountInvalidPkQr));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns non-null only for the scanner's request code, so other
        // results, such as the contact picker's, fall to the else branch.
        IntentResult intentResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (intentResult != null) {

            // Null contents mean the scan ended without a code, so the invalid-QR message is
            // shown.
            if(intentResult.getContents() == null){
                showQrCodeReadError();
            }else{
                Log.d(TAG,"onActivityResult: " + intentResult.getContents());
                // The scanned text becomes the recipient unchanged.
                updateScannedPublicKey(intentResult.getContents());
            }
        } else {

            super.onActivityResult(requestCode, resultCode, data);

            if (resultCode == RESULT_OK) {
                // A picked contact replaces contactUri and is loaded as the recipient; a result
                // without data shows the no-contact message.
                if (requestCode == CONTACT_PICK) {
                    if (data != null && data.getData() != null) {
                        contactUri = data.getData();
                        try {
                            loadContact(contactUri);
                        } catch (Exception e) {
                            // requireNonNull throws when the exception carries no message.
                            Log.e(TAG, Objects.requireNonNull(e.getMessage()));
                            e.printStackTrace();
                        }
                    } else {
                        threadSafeToast(this, getString(R.string.accountNoContact));
                    }
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void getBalance() {
        try {
            // Fetches the Stellar client for the active wallet. Its callback stores it in crypto,
            // records the account id and subscribes to auto-refreshed balances.
            WalletCache.getClient(activeWallet.getName(), null, null, true, stellarClient -> {
                this.crypto = stellarClient;
                walletID = this.crypto.getAccountId();
                this.crypto.getBalancesAutoRefresh(balances -> {
                    uiExecutor.post(() -> {
                        // Only CLEAR, or a null code, and XLM are handled here. Other ledger
                        // assets get their balances from the subscription that bindUI sets up.
                        if (assetCode != null && !assetCode.equals("CLEAR")) {
                            if (assetCode.equals("XLM")) {
                                updateAsset(balances);
                            }
                        } else {
                            updateCLEAR(balances);
                        }
                    });
                    return null;
                });
                return null;
            });
        } catch (SodiumException e) {
            // A SodiumException from WalletCache is logged and shown as a toast naming the active
            // wallet.
            Log.e(TAG, "Error setting up stellar client for wallet " + activeWallet, e);
            String message = String.format(getString(R.string.walletSetupError), activeWallet);
            BaseApplication.getInstance().threadSafeToast(message);
        }
    }

    private void updateCLEAR(AccountResponse.Balance[] balances) {
        // Reduces the balances to CLEAR entries via AssetList.filterClearBalances before choosing
        // what to show.
        List<AccountResponse.Balance> clearBalances = AssetList.filterClearBalances(balances);
        Log.d(TAG, "Updating CLEAR balances with mode " + mode);
        if(mode.get() == TokenValueAdapter.ListMode.names) {
            tvBalance.setText(R.string.walletZeroBalance);
        }

        // Exactly one CLEAR entry means the wallet trusts CLEAR; zero or several entries are
        // treated as "no trust line".
        if(clearBalances.size() == 1) {
            // CLEAR is a trusted asset; show its balance
            AccountResponse.Balance clearBalance = clearBalances.get(0);
            float bal = Float.parseFloat(clearBalance.getBalance());
            DecimalFormat formatter = ((DecimalFormat)NumberFormat.getInstance(Locale.getDefault()));
            // Non-zero balances below 1 show four decimals, so 0.5 reads "0.5000". Anything else
            // uses grouped thousands with two decimals, so 1234.5 reads "1,234.50" in a locale
            // that uses comma grouping.
            if (bal < 1 && bal != 0) {
                formatter.applyPattern("#,#0.0000");
            } else {
                formatter.applyPattern("#,###,###,###.00");
            }
            tvBalance.setText(formatter.format(bal));

        } else {
            Log.w(TAG, "CLEAR is not trusted by this wallet; attempting to trust using selector " + selector);
            // The trust-line request is sent only when a selector has been assigned, and the
            // zero-balance text is shown either way.
            if(selector != null) {
                selector.onNoTrustLine(AssetList.CLEAR_ISSUER, "CLEAR");
            }

            tvBalance.setText(R.string.walletZeroBalance);
        }
    }

    /**
     * Resolves the selected asset and shows its balance.
     * @param balances All asset balances
     */
    private void updateAsset(AccountResponse.Balance[] balances) {
        OrgCurrency orgCurrency = ValueSettingsActivity.getChosenBaseAsset(this);
        // The offers queue prices the asset against the base currency chosen in
        // ValueSettingsActivity, or against the native asset when none is chosen.
        offersQueue = new OffersQueue(crypto, orgCurrency == null ? AssetList.nativeAsset : orgCurrency.toAsset());

        // A native asset needs both no issuer and the code XLM or NATIVE; an XLM code with an
        // issuer takes the search branch.
        if (issuerPK == null && (assetCode.equals("XLM") || assetCode.equals("NATIVE"))) {
            asset = AssetList.nativeAsset;
            updateAssetBalances(balances);
        } else {
            if (walletName.equals("Digital World Wallet")) {
                // For the wallet named "Digital World Wallet", the asset is resolved through
                // crypto's asynchronous search, and the balances are applied in its callback.
                crypto.findAnyMatchingAsset(assetCode, issuerPK, asset -> {
                    this.asset = asset;
                    updateAssetBalances(balances);
                    return null;
                });
            } else {
                Log.d(TAG, String.format("Search for selecting asset details %s:%s", assetCode, issuerPK));
                // Try searching org assets
                OrgCurrency orgCurrency1 = AssetList.findAssetDetails(issuerPK,assetCode);
                if(orgCurrency1 != null) {
                    asset = orgCurrency1.toCustomAsset();
                    updateAssetBalances(balances);
                }
            }
        }
    }

    private void updateAssetBalances(AccountResponse.Balance[] balances) {
        List<AccountResponse.Balance> assetBalances = Stream.of(balances)
                .filter(balance -> balance.getAsset().get().equals(asset))
                .collect(Collectors.toList());

        Log.d(TAG, "Updating asset balances with mode " + mode);
        if(mode.get() == TokenValueAdapter.ListMode.names) {
            // Ignore the update in this mode.
            return;
        }

        // Exactly one match is shown through AssetList.autoFormatDecimals; zero or several show
        // the zero-balance text.
        if(assetBalances.size() == 1) {
            AccountResponse.Balance balance = assetBalances.get(0);
            uiExecutor.post(() -> {
                tvBalance.setText(AssetList.autoFormatDecimals(balance.getBalance()));
            });

            // The best offer for this balance sets exchangeRate; a null rate hides the USD value
            // and label.
            offersQueue.getBestOffer(balance, rate -> {
                if(rate != null) {
                    exchangeRate = rate;
                } else {
                    uiExecutor.post(() -> {
                        tvUsdValue.setVisibility(View.GONE);
                        tvUsdLabel.setVisibility(View.GONE);
                    });
                }
                return null;
            }, true);

        } else {
            uiExecutor.post(() -> tvBalance.setText(R.string.walletZeroBalance));
        }
    }

    private Asset getAsset() {
        if(assetDetails == null) {
            return new AssetTypeNative();
        } else {
            return assetDetails.toCustomAsset();
        }
    }

    private String getAssetCode() {
        if(assetDetails == null) {
            return "XLM";
        } else {
            return assetDetails.getCode();
        }
    }

    // Asset picker handlers

    @Override
    public void onAssetChanged(OrgCurrency orgCurrency) {
        // Stores the asset chosen in the asset picker.
        this.assetDetails = orgCurrency;
    }

    @Override
    public void onAmountChanged(double amount) {
        // The value stored here is the amount validated by the action button, formatted into the
        // confirmation, and sent by doPayTask or doIssueTask.
        this.amount = amount;
    }

    /**
     * Provides a confirmation message that is shown after a pay click and before the actual pay
     * logic is executed.
     * @return A confirmation message that describes the current transaction.
     */
    @Override
    public String getConfirmationMessage(StellarClient wallet) {
        // Stores the argument as the transfer client, so confirmSavingsTransaction's null clears
        // it and confirmTransaction writes back the current client.
        this.wallet = wallet;
        if(isDistribute) {
            // Distribution text uses the amount, the asset code and the shortened recipient key;
            // pay text also includes the contact label, and charge text omits the key.
            return String.format(getString(R.string.accountDistributeConfirm), amount, assetCode, StellarClient.prettyPrintShortAccountId(selectedContactPublicKey));
        } else {
            if(isPay) {
                return String.format(getString(R.string.accountPayConfirm), lblSelectedContactName.getText(), amount, assetCode, StellarClient.prettyPrintShortAccountId(selectedContactPublicKey));
            } else {
                return String.format(getString(R.string.accountChargeConfirm), lblSelectedContactName.getText(), amount, assetCode);
            }
        }
    }

    /**
     * The name of the current pay or charge task.
     */
    @Override
    public String getTaskName() {
        // The pay or charge task name is what progressHandler receives as the task identifier when
        // the task starts, completes or fails.
        if(isPay) {
            return PAY_CONTACT_TASK;
        } else {
            return CHARGE_CONTACT_TASK;
        }
    }

    /**
     * A human-friendly description of the task.
     */
    @Override
    public String getTaskDescription() {
        if(isPay) {
            return getString(R.string.accountPayTaskDescription);
        } else {
            return getString(R.string.accountChargeTaskDescription);
        }
    }

    /**
     * If the task fails, this method may return an exception that describes the error.
     */
    @Override
    public Throwable getTaskFailureError() {
        // May be null when the task failed before any message was recorded, as in a failed
        // biometric check.
        return taskError;
    }

    private void doIssueTask(Function<Boolean, Void> onComplete) {
        try {
            // Fetches the issuer key pair for this asset code; a SodiumException ends the task
            // with false.
            KeyPair issuerKeyPair = wallet.getIssuerAccount(assetCode);
            // With a null type, Asset.create derives the credit type from the code length (four
            // characters or fewer give AlphaNum4, otherwise AlphaNum12), and the issuer's account
            // id is the issuer of the asset.
            AssetTypeCreditAlphaNum issuerAsset = (AssetTypeCreditAlphaNum) Asset.create(null, assetCode, issuerKeyPair.getAccountId());
            // The distributor account must trust the asset before it can receive it, so the
            // trustline is created first, with a fixed limit string. Issuing happens only in the
            // success callback.
            wallet.trustAsset(issuerAsset, "922337203685", trustSuccess -> {
                if (trustSuccess) {
                    String distributorAccountId = wallet.getAccountId();
                    String memo = tvMemo.getText().toString();
                    // The amount is sent as its Java string form, so 50.0 becomes "50.0". The memo
                    // text is attached, and the result goes through processPaymentResult.
                    wallet.issueAsset(issuerKeyPair, distributorAccountId, assetCode, String.valueOf(amount), memo, null, paymentResult -> processPaymentResult(paymentResult, onComplete));
                } else {
                    onComplete.apply(false);
                }
                return null;
            });
        } catch (SodiumException e) {
            e.printStackTrace();
            onComplete.apply(false);
        }
    }

    private void doPayTask(Function<Boolean, Void> onComplete) {
        // The recipient can be derived from the selected contact's wallet public key.
        wallet.sendPayment(
                selectedContactPublicKey,
                asset,
                AssetList.formatAssetBalance(asset, amount),
                tvMemo.getText().toString(),
                paymentResult -> processPaymentResult(paymentResult, onComplete)
        );
    }

    private Void processPaymentResult(@Nullable PaymentResult paymentResult, Function<Boolean, Void> onComplete) {
        // Only a non-null result whose discriminant is PAYMENT_SUCCESS counts as success.
        if(paymentResult != null && paymentResult.getDiscriminant() == PaymentResultCode.PAYMENT_SUCCESS) {
            Log.i(TAG, "The payment was successful, returning true.");
            onComplete.apply(true);
        } else {
            // Codes with no message, and a null result, map to 0, which yields "Unknown error".
            // For example, PAYMENT_UNDERFUNDED shows its mapped string only when the map has an
            // entry for it.
            Integer errorCode = (paymentResult != null) ? errorMessages.getOrDefault(paymentResult.getDiscriminant(), 0) : 0;
            String errorMessage = (errorCode != null && errorCode != 0) ? getString(errorCode) : "Unknown error";
            taskError = new Throwable(errorMessage);
            Log.e(TAG, "The payment failed. Remediation may be handled in the future. Error: " + errorMessage);
            onComplete.apply(false);
        }

        return null;
    }

    /**
     * @param onPrepared A callback that is fired when local and remote resources have been
     *                   successfully obtained and prepared for access.
     * @return true, if setup was successful; false, otherwise
     */
    private boolean setupWalletAccess(Function<StellarClient, Void> onPrepared) {
        // Overwrites the walletName field with the active wallet's name. A null name returns false
        // before any client is requested.
        String walletName = activeWallet.getName();
        this.walletName = walletName;
        if (walletName == null) {
            Log.w(TAG, "No wallet name passed to the account detail activity; things are going to break!");
            return false;
        }

        try {
            // Pre-cache the wallet
            WalletCache.getClient(walletName, this, null, false, loadedWallet -> {
                this.wallet = loadedWallet;
                onPrepared.apply(loadedWallet);

                return null;
            });

            return true;
        } catch(SodiumException ex) {
            Log.e(TAG, "Error initializing wallet; should be impossible...", ex);
            return false;
        }
    }

    public void configurePayCharge(boolean isPay) {
        this.isPay = isPay;
    }

    /**
     * Handles a contact click event by opening the contact picker of the contacts app.
     */
    public void onContactClick() {
        // The picker is opened only when the contacts package is installed, and it is addressed by
        // explicit component so that app handles the pick.
        if (Utils.doesPackageExist(this, "com.dranoren.clearnames")) {
            ComponentName cn = new ComponentName(
                    "com.dranoren.clearnames",
                    "com.dranoren.clearnames.activities.InsertOrEditContactActivity");
            Intent myIntent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
            // Sends the wallet type for the current asset code along with the pick request; the
            // reply arrives in onActivityResult under CONTACT_PICK.
            myIntent.putExtra("key_wallet_type", getWalletType());
            myIntent.setComponent(cn);
            startActivityForResult(myIntent, CONTACT_PICK);
        } else {
            threadSafeToast(this, "ClearDID Contacts is not installed.");
        }
    }

    private int getWalletType() {
        // Maps asset codes to the wallet type sent to the picker. CLEAR's 2 and the 3 shared by
        // ETH and CLEAR Token match the DATA3 values that getPublicKey accepts for those codes.
        switch (assetCode) {
            case "CLEAR":
                return 2;
            case "ETH":
            case "CLEAR Token":
            case "GALA":
            case "USDT":
                return 3;
            case "BNB":
                return 8;
            default:
                return 1;
        }
    }

    /**
     * Populates the selected contact fields with the provided data.
     * @param contacts
     * @param contactUriData
     * @throws Exception
     */
    private void bindSelectedContact(Cursor contacts, Uri contactUriData) throws Exception {
        // get the contact's information
        contactName = contacts.getString(contacts.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
        // The contact's display name is shown, and it is also kept in contactName for the wallet
        // dialog and the letter placeholder.
        lblSelectedContactName.setText(contactName);
        lblSelectedContactName.setVisibility(View.VISIBLE);

        // Verify that a public key has been assigned to this contact; fail/return if not as there
        // is no wallet or address to communicate with
        this.selectedContactPublicKey = this.getPublicKey(contacts.getString(contacts.getColumnIndex(ContactsContract.Contacts._ID)));
        // A null or empty key throws, and loadContact catches that and resets the recipient UI.
        if (this.selectedContactPublicKey == null || this.selectedContactPublicKey.isEmpty()) {
            throw new Exception("Contact missing Public Key");
        } else {
            // Assign this user's wallet public key
            lblScannedPK.setText(this.selectedContactPublicKey);
        }

        // The photo URI is the contact URI with the photo directory appended. Picasso shows the
        // letter placeholder until the photo loads and draws it with a 2 dp border and 50 dp
        // corners.
        photo =  Uri.withAppendedPath(contactUriData, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
        Drawable fallback = getBigLetterPlaceholder();
        if(photo != null) {
            Transformation transformation = new RoundedTransformationBuilder()
                    .borderColor(getColor(R.color.colorPrimaryDark))
                    .borderWidthDp(2)
                    .cornerRadiusDp(50)
                    .oval(false)
                    .build();

            Picasso.get().load(photo).placeholder(fallback).transform(transformation).into(imgContactLogo);
        }
        // Closes the cursor from loadContact on the success path only; when an exception is thrown
        // above, this line is skipped.
        contacts.close();
    }

    /**
     * Loads contact information from the URI as provided in an onActivityResult handler.
     * @param contactUriData
     */
    public void loadContact(Uri contactUriData) {
        // Get the contact list, perform selected query, and point to the start of the results
        Cursor contacts = getContentResolver().query(contactUriData, null, null, null, null);
        // When the provider returns no cursor, only a debug log is written and the current
        // recipient stays as it was.
        if(contacts == null) {
            Log.d(TAG, "The URI for selected contact was not resolved to a cursor: " + contactUriData);
            return;
        }

        // An empty cursor leaves the screen unchanged.
        if (contacts.moveToFirst()) {
            try {
                bindSelectedContact(contacts, contactUriData);
            } catch (Exception e) {
                // Any binding failure clears both the DID and the recipient key, shows the
                // no-wallet text, empties the address field and shows the generic person icon with
                // the same rounded border.
                Log.i(TAG, Objects.requireNonNull(e.getMessage()));
                selectedContactDID = null;
                selectedContactPublicKey = null;
                lblSelectedContactName.setText(R.string.accountNoWalletToUse);
                lblSelectedContactName.setVisibility(View.VISIBLE);
                lblScannedPK.setText("");

                Transformation transformation = new RoundedTransformationBuilder()
                        .borderColor(getColor(R.color.colorPrimaryDark))
                        .borderWidthDp(2)
                        .cornerRadiusDp(50)
                        .oval(false)
                        .build();

                Picasso.get().load(R.drawable.ic_person).placeholder(getBigLetterPlaceholder()).transform(transformation).into(imgContactLogo);
            }
        }
    }

    /**
     * Returns the DID associated with the specified contact ID, if exists; null, otherwise.
     * @param contactId
     * @return
     */
    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    @Nullable
    private String getDid(String contactId) {
        String[] projection = {ContactsContract.Data.RAW_CONTACT_ID, ContactsContract.CommonDataKinds.Organization.DATA };
        String[] selectionArgs = { DID_ITEM_TYPE, contactId };
        Cursor contact = getContentResolver()
                .query(ContactsContract.Data.CONTENT_URI,
                        projection,
                        "mimetype = ? AND raw_contact_id = ?",
                        selectionArgs, null);

        if (contact != null) {
            try {
                contact.moveToFirst();
                String did = contact.getString(contact.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA));
                return did;
            } finally {
                contact.close();
            }
        }

        return null;
    }

    /**
     * Returns a contact's public key associated with the specified contact ID, if exists; null, otherwise.
     * @param contactId
     * @return
     */
    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    @Nullable
    private String getPublicKey(String contactId) {
        // A public key passed in the launch intent takes precedence over every key stored on the
        // contact.
        if (getIntent().getStringExtra(EXTRA_PK) != null)
            return getIntent().getStringExtra(EXTRA_PK);
        String[] projection = {ContactsContract.Data.RAW_CONTACT_ID, ContactsContract.Data.DATA2 };
        // Reads all data rows of the contact with a null projection, so the MIMETYPE, DATA2 and
        // DATA3 columns are all available.
        Cursor contact = getContentResolver()
                .query(ContactsContract.Data.CONTENT_URI,
                        null,
                        "contact_id = ?",
                        new String[]{ contactId }, null);

        if (contact != null) {
            try {
                contact.moveToFirst();
                ArrayList<String> wallets = new ArrayList<>(0);
                // Scans every row. Only wallet rows with a non-empty address in DATA2 are
                // considered, and their DATA3 value is the wallet type used for filtering.
                do {
                    String mimeType = contact.getString(contact.getColumnIndex(ContactsContract.Data.MIMETYPE));
                    // if its the mime-type for a wallet public key, grab it

                    if (mimeType.equals(PUBLIC_KEY_ITEM_TYPE)) {
                        String address = contact.getString(contact.getColumnIndex(ContactsContract.Data.DATA2));
                        String wallet_type = contact.getString(contact.getColumnIndex(ContactsContract.Data.DATA3));
                        if (address != null && !address.equals("")) {
                            // The filter depends on the asset code. ETH and CLEAR Token take type
                            // "3". CLEAR takes null, "2" or "0". Every other code takes "1", so a
                            // USDT send would keep only type "1" rows.
                            if (assetCode.equals("ETH") || assetCode.equals("CLEAR Token")) {
                                if (wallet_type.equals("3")) {
                                    wallets.add(address);
                                }
                            } else if (assetCode.equals("CLEAR")) {
                                if (wallet_type == null || wallet_type.equals("2") || wallet_type.equals("0")) {
                                    wallets.add(address);
                                }
                            } else {
                                if (wallet_type.equals("1")) {
                                    wallets.add(address);
                                }
                            }
                        }
                    }
                } while(contact.moveToNext());

                contact.close();

                // A single match is returned directly, and several matches open the wallet choice
                // dialog. With none the method falls through to return null, which
                // bindSelectedContact treats as a missing key.
                if (wallets.size() == 1) {
                    return wallets.get(0);
                } else if (wallets.size() > 0) {
                    return selectWalletDialog(wallets);
                }
            } finally {
                contact.close();
            }
        }

        return null;
    }

    /**
     * Prompts a dialog to choose a contact's wallet.
     * @param walletPublicKeys
     * @return
     */
    private String selectWalletDialog(ArrayList<String> walletPublicKeys) {
        androidx.appcompat.app.AlertDialog.Builder s = new androidx.appcompat.app.AlertDialog.Builder(this);
        s.setTitle("Select Wallet");
        int count = walletPublicKeys.size();
        String[] walletArr = new String[count];
        for (int i = 0; i < count; i++) {
            // Each entry reads as the asset code followed by the account id as
            // prettyPrintAccountId formats it.
            walletArr[i] = String.format("%s: %s", assetCode, StellarClient.prettyPrintAccountId(walletPublicKeys.get(i)));
        }

        // -1 preselects nothing. Tapping an entry stores that full key as the recipient, refreshes
        // the address and name labels, and closes the dialog.
        s.setSingleChoiceItems(walletArr, -1, (dialog, selection) -> {
            this.selectedContactPublicKey = walletPublicKeys.get(selection);
            runOnUiThread(() -> {
                lblScannedPK.setText(this.selectedContactPublicKey);
                lblSelectedContactName.setText(this.contactName);
            });
            dialog.dismiss();
        });

        final androidx.appcompat.app.AlertDialog dialog = s.create();
        dialog.setCanceledOnTouchOutside(true);
        // Dismissing by the Cancel button or by touching outside leaves the recipient unchanged.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", (d, which) -> d.cancel());
        dialog.show();
        return "";
    }

    /**
     * Returns an image placeholder, consisting of the text caption for a specified contact.
     * @return
     */
    private Drawable getBigLetterPlaceholder() {
        // Splitting on the empty pattern yields single characters, so index 0 is the first
        // character of the contact's name.
        String bigLetter = contactName.split("")[0];
        Bitmap bitmap = Bitmap.createBitmap(40,40,Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        TextView tv = new TextView(this);
        tv.layout(0,0,bitmap.getWidth(),bitmap.getHeight());
        Paint mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#694E70"));
        // The text size is half the bitmap height: 20 px on the 40 × 40 bitmap.
        float textSize = bitmap.getHeight()/2f;
        Paint pText = new Paint();
        pText.setColor(Color.parseColor("#FFFFFF"));
        pText.setTextAlign(Paint.Align.CENTER);
        pText.setTextSize(textSize);

        canvas.drawPaint(mPaint);

        // Ascent is negative, so subtracting half of descent + ascent moves the baseline down by
        // half the glyph height. For example, with ascent -18 and descent 5 the baseline lands at
        // 20 + 6.5 = 26.5, which centres the letter vertically.
        canvas.drawText(bigLetter, canvas.getWidth()/2f, canvas.getHeight()/2f - (pText.descent() + pText.ascent()) / 2 , pText);
        tv.draw(canvas);
        RoundedBitmapDrawable dr =
                RoundedBitmapDrawableFactory.create(getResources(), bitmap);
        // Making the drawable circular crops the square fill to a round badge.
        dr.setCircular(true);
        dr.setCornerRadius(50f);
        return dr;
    }

    public static Intent createSendTransition(Context context, String walletName, String issuerPK, String assetCode, String currentPrice, boolean isSavings) {
        // Convenience form that always passes isDistribute = false.
        return createSendTransition(context, walletName, issuerPK, assetCode, currentPrice, isSavings, false);
    }

    public static Intent createSendTransition(Context context, String walletName, String issuerPK, String assetCode, String currentPrice, boolean isSavings, boolean isDistribute) {
        // The intent carries no action, so setValues reads these explicit extras. Null strings are
        // stored as given.
        Intent intent = new Intent(context, SendActivity.class);
        intent.putExtra(WALLET_NAME_EXTRA, walletName);
        intent.putExtra(ISSUER_PK_EXTRA, issuerPK);
        intent.putExtra(ASSET_CODE_EXTRA, assetCode);
        intent.putExtra(ASSET_PRICE, currentPrice);
        intent.putExtra(IS_SAVINGS_EXTRA, isSavings);
        intent.putExtra(IS_DISTRIBUTE_EXTRA, isDistribute);
        return intent;
    }

    private void setERC20Balance() {
        new Thread(() -> {
            try {
                double balance = 0d;
                ERC20Token eth = new ERC20Token();

                // issuerPK doubles as the address being queried; when it is null, the user's own
                // Ethereum address is stored there and used from then on.
                if (issuerPK == null) {
                    Credentials credentials = eth.getCredentials(this);
                    issuerPK = credentials.getAddress();
                }

                // Token balances are looked up by contract address, ETH by its own call; any other
                // code leaves the balance at 0.
                if (assetCode.equals("CLEAR Token")) {
                    balance = eth.getBalanceOfToken(issuerPK, "0x410af23334e26aa13c1f3e630bae006bdd313264");
                } else if (assetCode.equals("ETH")) {
                    balance = eth.getBalanceOfEth(issuerPK);
                } else if (assetCode.equals("USDT")) {
                    balance = eth.getBalanceOfToken(issuerPK, "0xdAC17F958D2ee523a2206206994597C13D831ec7");
                } else if (assetCode.equals("GALA")) {
                    balance = eth.getBalanceOfToken(issuerPK, "0xd1d2Eb1B1e90B638588728b4130137D262C87cae");
                }

                // Zero or negative balances show the zero-balance text; other values use the same
                // four-decimal versus two-decimal rule as the CLEAR balance.
                if (balance <= 0) {
                    runOnUiThread(() -> tvBalance.setText(R.string.walletZeroBalance));
                } else {
                    final double bal = balance;
                    DecimalFormat formatter = ((DecimalFormat)NumberFormat.getInstance(Locale.getDefault()));
                    if (bal < 1 && bal != 0) {
                        formatter.applyPattern("#,#0.0000");
                    } else {
                        formatter.applyPattern("#,###,###,###.00");
                    }
                    runOnUiThread(() -> tvBalance.setText(formatter.format(bal)));
                }
            } catch (Exception exception) {
                // Any failure, including a credential or network error, is logged and shown as a
                // reload hint.
                BaseApplication.getInstance().threadSafeToast("Something went wrong getting balance. Try reloading the page.");
                Log.e(TAG, "Error, something went wrong getting balance", exception);
            }
        }).start();
    }

    private void setBNBBalance() {
        BinanceSmartChain binanceSmartChain = new BinanceSmartChain(this);
        binanceSmartChain.getBalance(this, value -> {
            // A null value leaves the previous balance text in place; a non-numeric string would
            // throw from parseDouble inside the callback.
            if (value != null) {
                double balance = Double.parseDouble(value);
                if (balance <= 0) {
                    runOnUiThread(() -> tvBalance.setText(R.string.walletZeroBalance));
                } else {
                    DecimalFormat formatter = ((DecimalFormat)NumberFormat.getInstance(Locale.getDefault()));
                    if (balance < 1 && balance != 0) {
                        formatter.applyPattern("#,#0.0000");
                    } else {
                        formatter.applyPattern("#,###,###,###.00");
                    }
                    runOnUiThread(() -> tvBalance.setText(formatter.format(balance)));
                }
            }
            return null;
        });
    }

    private void setBTCBalance() {
        Log.i(TAG, "Setting BTC Balance");
        Thread thread = new Thread(() -> {
            try {
                double balance = BitcoinChain.getBalance();
                if (balance <= 0) {
                    runOnUiThread(() -> tvBalance.setText(R.string.walletZeroBalance));
                } else {
                    DecimalFormat formatter = ((DecimalFormat)NumberFormat.getInstance(Locale.getDefault()));
                    // BTC below 1 shows eight decimals, so 0.00012 reads "0.00012000"; failures
                    // are only logged.
                    if (balance < 1) {
                        formatter.applyPattern("#,#0.00000000");
                    } else {
                        formatter.applyPattern("#,###,###,###.00");
                    }
                    runOnUiThread(() -> tvBalance.setText(formatter.format(balance)));
                    Log.i(TAG, "Set BTC balance");
                }
            } catch (Exception ex) {
                Log.e(TAG, "Failed to get btc balance.", ex);
            }
        });
        thread.start();
    }

    @Override
    public void onToastStringResource(int resId) {
        // Converts the resource id to text and shows it through the base activity's thread-safe
        // toast.
        threadSafeToast(this, getString(resId));
    }

    @Override
    public void onRemoteError(RemoteException e) {
        // Remote, generic and I/O errors are only logged; none of them changes the screen state or
        // re-enables the action button.
        Log.e(TAG, "Remote error", e);
    }

    @Override
    public void onGenericError(Exception e) {
        Log.e(TAG, "Generic error", e);
    }

    @Override
    public void onIOError(IOException ioException) {
        Log.e(TAG, "I/O error", ioException);
    }

    @Override
    public void onNotificationReceived(DecryptedMqttMessage decryptedMqttMessage) {
        // Incoming notifications are logged and otherwise ignored on this screen.
        Log.i(TAG, "Notification received from remote handler.");
    }
}
