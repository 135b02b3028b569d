/*
 * Runs the screen that onboards an organization's asset from a scanned QR code: a debounced button
 * asks for the camera, the ZXing scanner returns a pipe-separated string, and its fields fill this
 * activity's state. The wallet client then checks whether the issuer account exists on the Stellar
 * network and sets the observed accountCreated flag, which picks the step: create and fund the
 * issuer account, or pay the setup fee. Each step is confirmed by biometrics and then run by
 * doTransaction. A successful creation flips the flag and starts the payment confirmation. A
 * successful payment adds a trust line, issues the asset when the issuer is unlocked, and opens
 * the dashboard.
 */
package com.dranoren.clearpay.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;

import com.dranoren.clearpay.BaseApplication;
import com.dranoren.clearpay.Constants;
import com.dranoren.clearpay.R;
import com.dranoren.clearpay.crypto.AssetList;
import com.dranoren.clearpay.crypto.IStellarRemoteErrorHandler;
import com.dranoren.clearpay.crypto.OrgCurrency;
import com.dranoren.clearpay.crypto.StellarClient;
import com.dranoren.clearpay.crypto.WalletCache;
import com.dranoren.clearpay.databinding.ActivityScanOrganizationQRCodeBinding;
import com.dranoren.clearpay.helper.BiometricConfirmation;
import com.dranoren.clearpay.helper.ITransactionHandler;
import com.dranoren.clearpay.helper.ProgressHandler;
import com.dranoren.dlt.DecryptedMqttMessage;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.goterl.lazysodium.exceptions.SodiumException;

import java.io.IOException;
import java.util.function.Function;

import org.stellar.sdk.Asset;
import org.stellar.sdk.AssetTypeCreditAlphaNum;
import org.stellar.sdk.KeyPair;
import org.stellar.sdk.xdr.CreateAccountResult;
import org.stellar.sdk.xdr.CreateAccountResultCode;
import org.stellar.sdk.xdr.PaymentResult;
import org.stellar.sdk.xdr.PaymentResultCode;

/**
 * Acts as its own ITransactionHandler, so its task name, description and confirmation text all
 * follow accountCreated: false means the account-creation step, true means the setup-fee payment
 * step.
 */
public class ScanOrganizationQRCodeActivity extends BaseActivity implements ITransactionHandler, IStellarRemoteErrorHandler {
    private static final int PERMISSION_REQUEST_CODE = 200;
    private static final String TAG = "ScanOrganizationQRCodeActivity";
    private static final String CREATE_ACCOUNT_TASK = "clearpay/task/create";
    private static final String PAY_CONTACT_TASK = "clearpay/task/pay";

    private String organizationName;
    private String clearAccount;
    private String issuerPublicKey;
    /**
     * Set only when the issuer is unlocked; the same keys later sign the asset issuance in
     * doTransactionAsync.
     */
    private KeyPair issuerAccountKeys;
    private String assetTicker;
    /**
     * Both quantities stay as the scanned strings; quantityIssued goes to issueAsset and
     * quantityAuthorized to trustAsset.
     */
    private String quantityIssued;
    private String quantityAuthorized;
    private String id;
    private BiometricConfirmation biometrics;
    private StellarClient crypto;
    private Handler executor;
    private Handler uiExecutor;
    private ProgressHandler progressHandler;
    private ActivityScanOrganizationQRCodeBinding binding;
    /**
     * Drives the two-step flow: the observer set in onCreate starts a confirmation each time this
     * becomes true.
     */
    private final MutableLiveData<Boolean> accountCreated = new MutableLiveData<>(false);
    /**
     * Native-asset amount used to fund the new issuer account; String.valueOf turns it into "3.0"
     * for createAccount.
     */
    private final double startingBalance = 3.0;
    /**
     * Amount of the native asset paid to clearAccount in the payment step.
     */
    private final double setupFee = 5.0;
    private final Asset asset = AssetList.nativeAsset;
    /**
     * Time of the last accepted scan click in elapsedRealtime milliseconds, used for the
     * one-second debounce.
     */
    private long mLastClickTime = 0;
    /**
     * Holds the error text from the last failed creation or payment result; it is returned by
     * getTaskFailureError.
     */
    private Throwable taskError = null;
    /**
     * Starts true and is recomputed on every scan; false only when the code's issuer key field is
     * empty and its lock field parses as false.
     */
    private boolean isIssuerLocked = true;
    private String tomlFileUrl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_organization_q_r_code);

        binding = ActivityScanOrganizationQRCodeBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());
        toolbar();
        hideDisplayTitle();
        accountCreated.setValue(false);

        biometrics = new BiometricConfirmation(this);
        progressHandler = new ProgressHandler(this, null, binding.progressBar);
        executor = new Handler();
        uiExecutor = new Handler(getMainLooper());

        binding.scanOrgCodeView.setOnClickListener(this::onScanQrCode);

        // LiveData delivers the current value on registration, so the initial false is ignored.
        // Later true values, posted after an existing issuer is found or after creation succeeds,
        // queue the payment confirmation on the main thread.
        accountCreated.observe(this, createSuccess -> {
            if (createSuccess) {
                uiExecutor.post(this::confirmTransaction);
            }
        });
    }

    // scan qr-code
    private void openCamera() {
        Log.d(TAG, "Opening camera to scan code.");
        // The scanner result comes back through onActivityResult, where
        // IntentIntegrator.parseActivityResult picks it out.
        IntentIntegrator intentIntegrator = new IntentIntegrator(ScanOrganizationQRCodeActivity.this);
        intentIntegrator.setPrompt("Scan a QR code");
        intentIntegrator.setBeepEnabled(true);
        intentIntegrator.setCaptureActivity(CaptureActivityPortrait.class);
        intentIntegrator.setOrientationLocked(true);
        intentIntegrator.initiateScan();
    }

    /**
     * Checks only the camera permission, although requestPermission also asks for storage access.
     */
    private boolean checkPermission() {
        Log.d(TAG, "Checking camera permissions.");
        return (ContextCompat.checkSelfPermission(ScanOrganizationQRCodeActivity.this, android.Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED);
    }

    private void requestPermission() {
        Log.d(TAG, "Requesting camera permission and r/w storage permission");
        requestPermissions(new String[]{android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Only the first grant result is checked, and that entry is the camera because it
            // comes first in the request array.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "Permission granted to use camera.");
                openCamera();
            } else {
                threadSafeToast(this, getString(R.string.permissionDenied));
                // Checked again so the retry dialog appears only while the camera is still denied;
                // choosing OK requests all three permissions again.
                if (ContextCompat.checkSelfPermission(ScanOrganizationQRCodeActivity.this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    AlertDialog dialog = new AlertDialog.Builder(this)
                            .setMessage(R.string.updateRewardsPermissionsFailure)
                            .setPositiveButton(R.string.ok, (d, v) -> requestPermission())
                            .setNegativeButton(R.string.cancel, null).create();
                    dialog.show();
                }
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that are not the scanner's, and those fall
        // through to the superclass.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() == null) {
                Log.d(TAG, "QR code scanned is null; cannot continue.");
                showQrCodeReadError();
            } else {
                String scanCodeResult = result.getContents();
                Log.d(TAG, "Result of scanning QR code is " + scanCodeResult);
                //Code format: accountId|issuerPublicKey|asset_ticker|organizationName|quantityIssued|quantityAuthorized|id|isIssuerLocked|tomlFileUrl|
                String[] readCodeResult = scanCodeResult.split("\\|");

                // String.split drops trailing empty strings, so a code ending in "|" after eight
                // fields still has length 8. Empty fields in the middle stay as "", for example an
                // empty issuer key.
                if (readCodeResult.length >= 8) {
                    try {
                        clearAccount = readCodeResult[0];
                        issuerPublicKey = readCodeResult[1];
                        assetTicker = readCodeResult[2];
                        // Plus signs in the name become spaces, e.g. "Blue+Fields" becomes "Blue
                        // Fields".
                        organizationName = readCodeResult[3].replace("+", " ");
                        quantityIssued = readCodeResult[4];
                        quantityAuthorized = readCodeResult[5];
                        id = readCodeResult[6];
                        // Boolean.parseBoolean gives true only for "true" (any case); anything
                        // else, including "", gives false.
                        isIssuerLocked = Boolean.parseBoolean(readCodeResult[7]);

                        // An optional ninth field carries the TOML URL. It is reset to null
                        // otherwise, so a value from an earlier scan is not reused.
                        if (readCodeResult.length >= 9) {
                            tomlFileUrl = readCodeResult[8];
                        } else {
                            tomlFileUrl = null;
                        }

                        // The issuer counts as locked whenever the code carries an issuer public key.
                        if (!issuerPublicKey.equals("")) {
                            isIssuerLocked = true;
                        }

                        // With no URL in the code, the ticker is prefixed to the app's homeDomain
                        // string resource, e.g. ticker "ABC" gives "ABC" followed by that resource
                        // text.
                        if (tomlFileUrl == null) {
                            tomlFileUrl = assetTicker + BaseApplication.getInstance().getApplicationContext().getString(R.string.homeDomain);
                        }

                        // Runs only after every field is assigned; any exception while parsing or
                        // starting the wallet lookup ends in the generic toast below.
                        processQrScan();
                    } catch (Exception e) {
                        Log.e(TAG, "Something went wrong reading the qr code");
                        String catchMessage = "Something went wrong reading QR Code. Try again or contact support.";
                        threadSafeToast(this, catchMessage);
                    }
                } else {
                    String message = "Wrong QR code. Please try again. ";
                    threadSafeToast(this, message);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Resolves the wallet client asynchronously, then asks the network for the issuer account; the
     * answer sets the flow to either the creation step or the payment step.
     */
    private void processQrScan() {
        try {
            WalletCache.getClient("Digital World Wallet", this, null, false, wallet -> {
                crypto = wallet;

                // if the issuer key is not locked, then we need to get the issuer's account
                if (!isIssuerLocked) {
                    try {
                        // Derives the issuer key pair for this ticker from the wallet and replaces
                        // the scanned, empty issuer key with its account id.
                        issuerAccountKeys = wallet.getIssuerAccount(assetTicker);
                        issuerPublicKey = issuerAccountKeys.getAccountId();
                    } catch (SodiumException e) {
                        Log.e(TAG, "Problem creating new wallet", e);
                        String catchMessage = "Something went wrong creating issuer wallet. Please try again or contact support.";
                        threadSafeToast(this, catchMessage);
                        // Stops the lookup here, so no confirmation appears when the issuer keys
                        // cannot be derived.
                        return null;
                    }
                }

                wallet.getAnyAccount(issuerPublicKey, response -> {
                    // If they have an account, we can post to LiveData (background thread)
                    if (response != null) {
                        accountCreated.postValue(true);
                    } else {
                        // accountCreated is being observed by something else being finished; could be on UI or background threads, so we set to false directly
                        uiExecutor.post(() -> {
                            accountCreated.setValue(false);
                            // Called directly because the observer acts only on true; with the
                            // flag false, the confirmation offers the account-creation step.
                            confirmTransaction();
                        });
                    }
                    return null;
                }, null);
                return null;
            });
        } catch (SodiumException SE) {
            Log.e(TAG, "Error initializing wallet; should be impossible...", SE);
        }
    }

    /**
     * Shown when the scanner returns without contents, for example after the user cancels.
     */
    private void showQrCodeReadError() {
        threadSafeToast(this, getString(R.string.scanCodeUnknownFormat));
    }


    //on Scan qr-code icon button clicked
    private void onScanQrCode(View v) {
        // Debounce: a click at 5600 ms after one accepted at 5000 ms gives 600 < 1000 and is
        // ignored.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        if (checkPermission()) {
            openCamera();
        } else {
            requestPermission();
        }
    }


    /**
     * Shared by both steps: getConfirmationMessage reads accountCreated, so the same call prompts
     * for creation or for payment.
     */
    private void confirmTransaction() {
        try {
            WalletCache.getClient("Digital World Wallet", this, null, false, cl -> {
                crypto = cl;
                String confirmationMessage = getConfirmationMessage(cl);
                // On approval, the work runs with this activity as handler. On rejection, the
                // current task is reported failed with a null error.
                biometrics.confirmTransactionViaBiometrics(confirmationMessage, () -> doTransactionAsync(this), () -> progressHandler.onTaskFailure(getTaskName(), null));
                return null;
            });
        } catch (SodiumException SE) {
            Log.e(TAG, "Error initializing wallet; should be impossible...", SE);
        }
    }


    /**
     * Shows progress, waits 250 ms on executor, then runs the current step. Its callback decides
     * whether to move to payment, finish onboarding, or re-enable the button and report failure.
     */
    private void doTransactionAsync(ITransactionHandler transactionHandler) {
        // disable the scan button while the transaction runs to avoid double clicks
        runOnUiThread(() -> {
            binding.scanOrgCodeView.setClickable(false);
        });

        // The task name is read now, before the step runs, so progress events use the step that is
        // starting.
        progressHandler.onTaskStarted(transactionHandler.getTaskName(), transactionHandler.getTaskDescription());
        // Small delay before actually calling the payment so that the UI thread will pick up the progress event above
        executor.postDelayed(() -> {
            doTransaction((Boolean result) -> {
                // Success while the flag is still false means the creation step just finished.
                // Posting true makes the observer start the payment confirmation, so this branch
                // never reaches the trust line.
                if (result.booleanValue() && accountCreated.getValue() != null && !accountCreated.getValue()) {
                    // Progress handler is done until we're on the payment step after this is done, so callbacks are for the creation procedure
                    accountCreated.postValue(true);
                    runOnUiThread(() -> {
                        binding.scanOrgCodeView.setClickable(true);
                    });
                    // Closes the creation task; the payment step opens its own task when it is
                    // confirmed.
                    progressHandler.onTaskCompleted(transactionHandler.getTaskName());
                } else {
                    // Here the flag was already true, so the result belongs to the setup-fee
                    // payment.
                    if (result) {
                        // create trust line first
                        createTrustLine(trustLineResult -> {
                            if (trustLineResult) {

                                // If the issuer key is not locked then we need to issue assets
                                if (!isIssuerLocked && crypto != null) {
                                    // issuing new authorized assets to customer wallet
                                    crypto.issueAsset(
                                            issuerAccountKeys,
                                            crypto.getAccountId(),
                                            assetTicker,
                                            quantityIssued,
                                            "Distribute new asset",
                                            tomlFileUrl,
                                            paymentResultId -> {
                                                // The issuance result goes through the same check as
                                                // a payment; only success clears the account cache
                                                // and, after one second, opens the dashboard and
                                                // finishes this activity.
                                                processPaymentResult(paymentResultId, issueResult -> {
                                                    if (issueResult) {
                                                        progressHandler.onTaskCompleted(transactionHandler.getTaskName());
                                                        crypto.resetAccountCache();
                                                        uiExecutor.postDelayed(() -> {
                                                            startActivity(new Intent(this, DashboardActivity.class));
                                                            finish();
                                                        }, 1000);

                                                    } else {
                                                        runOnUiThread(() -> {
                                                            binding.scanOrgCodeView.setClickable(true);
                                                        });
                                                        progressHandler.onTaskFailure(transactionHandler.getTaskName(), transactionHandler.getTaskFailureError());
                                                    }
                                                    return null;
                                                });
                                                return null;
                                            });
                                } else if (isIssuerLocked) {
                                    // A locked issuer needs no issuance, so a successful trust
                                    // line completes onboarding.
                                    progressHandler.onTaskCompleted(transactionHandler.getTaskName());
                                    crypto.resetAccountCache();
                                    uiExecutor.postDelayed(() -> {
                                        startActivity(new Intent(this, DashboardActivity.class));
                                        finish();
                                    }, 1000);
                                } else {
                                    // Reached when the issuer is unlocked but no wallet client is
                                    // set, so the asset cannot be issued.
                                    runOnUiThread(() -> {
                                        binding.scanOrgCodeView.setClickable(true);
                                    });
                                    progressHandler.onTaskFailure(transactionHandler.getTaskName(), transactionHandler.getTaskFailureError());
                                }

                            } else {
                                // Trust-line failure reports its own message instead of taskError.
                                runOnUiThread(() -> {
                                    binding.scanOrgCodeView.setClickable(true);
                                });
                                progressHandler.onTaskFailure(transactionHandler.getTaskName(),
                                        new Throwable("Trustline not created. Try again or contact support."));
                            }

                            return null;
                        });
                    } else {
                        // A failed payment lands here with taskError set by processPaymentResult.
                        runOnUiThread(() -> {
                            binding.scanOrgCodeView.setClickable(true);
                        });
                        progressHandler.onTaskFailure(transactionHandler.getTaskName(), transactionHandler.getTaskFailureError());
                    }
                }
                return null;
            });
        }, 250);
    }

    private void doPayTask(Function<Boolean, Void> callback) {
        Log.d(TAG, String.format("Sending %s %s(s) to %s", setupFee, asset, clearAccount));
        // The memo ties the payment to the scanned code, e.g. ticker "ABC" and id "42" give
        // "CLRPY|ABC|42".
        crypto.sendPayment(clearAccount, asset, AssetList.formatAssetBalance(asset, setupFee),
                String.format("CLRPY|%s|%s", assetTicker, id), (PaymentResult paymentResult) -> processPaymentResult(paymentResult, callback));
    }

    /**
     * Funds a new issuer account with startingBalance, tagged with a memo such as
     * "CLRPYASTI|ABC|42".
     */
    private void doCreateAccountTask(Function<Boolean, Void> callback) {
        if (issuerPublicKey != null) {
            Log.d(TAG, String.format("Creating account for %s with %s NATIVE", issuerPublicKey, startingBalance));
            crypto.createAccount(issuerPublicKey, String.valueOf(startingBalance),
                    String.format("CLRPYASTI|%s|%s", assetTicker, id),
                    (CreateAccountResult createResult) -> processCreateAccountResult(createResult, callback));
        } else {
            String message = "Problem creating account for issuer account. Please try again or contact Sunvale Support.";
            threadSafeToast(this, message);
        }

    }

    /**
     * Turns the network's create-account result into a boolean for the callback and records a
     * readable error in taskError on failure.
     */
    private Void processCreateAccountResult(CreateAccountResult createResult, Function<Boolean, Void> callback) {
        if (createResult == null || createResult.getDiscriminant() != CreateAccountResultCode.CREATE_ACCOUNT_SUCCESS) {
            String errorString;
            // A null result and codes missing from the error map both give 0 and so the text
            // "Unknown error"; a mapped code gives its string resource.
            Integer errorResourceId = createResult != null ? Constants.createAccountErrorMessages.getOrDefault(createResult.getDiscriminant(), 0) : 0;
            if (errorResourceId == null || errorResourceId == 0) {
                errorString = "Unknown error";
            } else {
                errorString = getString(errorResourceId);
            }
            taskError = new Throwable(errorString);
            Log.e(TAG, "The account creation failed. Remediation may be handled in the future. Error: " + errorString);
            callback.apply(false);

            return null;
        }

        Log.i(TAG, "The account creation was successful, returning true.");
        callback.apply(true);
        return null;
    }

    /**
     * Works like processCreateAccountResult but uses the payment error map; it also checks the
     * issuance result.
     */
    private Void processPaymentResult(PaymentResult paymentResult, Function<Boolean, Void> callback) {
        if (paymentResult == null || paymentResult.getDiscriminant() != PaymentResultCode.PAYMENT_SUCCESS) {
            String errorString;
            Integer errorResourceId = paymentResult != null ? Constants.errorMessages.getOrDefault(paymentResult.getDiscriminant(), 0) : 0;
            if (errorResourceId == null || errorResourceId == 0) {
                errorString = "Unknown error";
            } else {
                errorString = getString(errorResourceId);
            }
            taskError = new Throwable(errorString);
            Log.e(TAG, "The payment failed. Remediation may be handled in the future. Error: " + errorString);
            callback.apply(false);

            return null;
        }

        Log.i(TAG, "The payment was successful, returning true.");
        callback.apply(true);
        return null;
    }

    /**
     * Adds the scanned asset to the wallet. The callback gets true only when trustAsset reports
     * true.
     */
    private void createTrustLine(Function<Boolean, Void> callback) {
        if (assetTicker != null) {
            // need to create asset object that we want to add to the wallet
            Log.d(TAG, String.format("Creating new trust line for %s", assetTicker));

            // Builds the credit asset from the ticker and the issuer key, which was either scanned
            // or derived in processQrScan.
            AssetTypeCreditAlphaNum assetToBeAdded = (AssetTypeCreditAlphaNum) Asset.create(null, assetTicker, issuerPublicKey);
            crypto.trustAsset(assetToBeAdded, quantityAuthorized, addResult -> {
                // A null or false result gives a toast naming the ticker, then false.
                if (addResult != null && (boolean) addResult) {
                    callback.apply(true);
                    return null;
                } else {
                    threadSafeToast(this, String.format("Unable to create trust line to %s", assetTicker));
                    callback.apply(false);
                    return null;
                }
            });
        } else {
            // With no ticker, the trust line fails without a toast, so the caller shows its fixed
            // trust-line error.
            callback.apply(false);
        }
    }

    /**
     * crypto is assigned by processQrScan and confirmTransaction before this runs; without it only
     * a toast is shown.
     */
    @Override
    public void doTransaction(Function<Boolean, Void> callback) {
        if (crypto == null) {
            threadSafeToast(this, getString(R.string.accountNoWalletToUse));
            return;
        }

        // The flag chooses the step: create the issuer account first, and pay the setup fee once
        // the account exists.
        if (!accountCreated.getValue()) {
            doCreateAccountTask(callback);
        } else {
            doPayTask(callback);
        }
    }

    @Override
    public String getConfirmationMessage(StellarClient wallet) {
        // Creation text gets a description of the issuing account, 3.0, the native asset code in
        // upper case, and the shortened issuer id, in the order the string resource expects.
        if (!accountCreated.getValue()) {
            return String.format(getString(R.string.accountCreateConfirm),
                    String.format("the issuing account for %s", assetTicker), startingBalance, AssetList.nativeAsset.toString().toUpperCase(),
                    StellarClient.prettyPrintShortAccountId(issuerPublicKey));
        }

        // Payment text uses setupFee and the short form of clearAccount.
        return String.format(getString(R.string.accountPayConfirm),
                "the Digital World", setupFee, asset.toString().toUpperCase(), StellarClient.prettyPrintShortAccountId(clearAccount));
    }

    /**
     * Amount and asset are fixed on this screen, so change events are ignored.
     */
    @Override
    public void onAmountChanged(double newAmount) {}

    @Override
    public void onAssetChanged(OrgCurrency newAsset) {}

    @Override
    public String getTaskName() {
        // Matches the step doTransaction will run, so progress events for creation and payment are
        // tracked under different names.
        if (!accountCreated.getValue()) {
            return CREATE_ACCOUNT_TASK;
        }

        return PAY_CONTACT_TASK;
    }

    @Override
    public String getTaskDescription() {
        if (!accountCreated.getValue()) {
            return getString(R.string.accountCreationTaskDescription);
        }

        return getString(R.string.accountPayTaskDescription);
    }

    @Override
    public Throwable getTaskFailureError() {
        // Null until a creation or payment result fails; a later success does not clear it.
        return taskError;
    }

    @Override
    public void onToastStringResource(int stringResourceId) {
        // Lets the wallet client raise string-resource toasts from any thread through
        // threadSafeToast.
        threadSafeToast(this, getString(stringResourceId));
    }

    //IStellarRemoteErrorHandler
    @Override
    public void onRemoteError(RemoteException e) {
        // Remote, generic and I/O errors from the client are only logged here; user feedback comes
        // from the result callbacks.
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
        // Notifications are only logged; they do not change this screen's flow.
        Log.i(TAG, "Notification received from remote handler.");
    }
}
