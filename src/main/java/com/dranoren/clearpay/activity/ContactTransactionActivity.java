/*
 * Shows one picked contact's name, first wallet key and photo above a recent-transactions
 * fragment, and lets the user start a payment to one of that contact's wallets. onCreate reads the
 * asset code and contact URI extras. It then runs, in order, the contact lookup (which fills the
 * name, the photo URI and the map of wallet public key to wallet type), the default wallet lookup,
 * client setup, listeners and UI binding. The wallet lookup must come before setupCrypto because
 * the client is fetched by the active wallet's name. The action button opens SendActivity directly
 * for a contact with one wallet, or a chooser dialog when there are several. The contact's display
 * key is published to BaseActivity.contactWallet after the lookup and reset to empty in onStop.
 */
package com.dranoren.clearpay.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dranoren.clearpay.BaseApplication;
import com.dranoren.clearpay.R;
import com.dranoren.clearpay.crypto.IStellarRemoteErrorHandler;
import com.dranoren.clearpay.crypto.StellarClient;
import com.dranoren.clearpay.crypto.Wallet;
import com.dranoren.clearpay.crypto.WalletCache;
import com.dranoren.clearpay.databinding.ActivityContactTransactionsBinding;
import com.dranoren.clearpay.fragment.TransactionFragment;
import com.dranoren.clearpay.helper.ProgressBehavior;
import com.dranoren.clearpay.helper.ProgressHandler;
import com.dranoren.clearpay.helper.Utils;
import com.dranoren.dlt.DecryptedMqttMessage;
import com.goterl.lazysodium.exceptions.SodiumException;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import io.reactivex.disposables.CompositeDisposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class ContactTransactionActivity extends BaseActivity implements IStellarRemoteErrorHandler {

    /* constants */
    private static final String TAG = "ContactTransactionActivity";
    /**
     * Extra keys put on the SendActivity intent: the chosen wallet public key and its numeric
     * wallet type.
     */
    private static final String EXTRA_WALLET_TYPE = "cleardid/wallet/type";
    private static final String EXTRA_PK = "cleardid/pk";
    /**
     * Extra keys read in onCreate and written by createContactTransactionTransition, so both sides
     * must use the same strings.
     */
    private static final String CONTACT_URI_EXTRA = "contactUriExtra";
    private static final String ASSET_CODE_EXTRA = "assetCodeExtra";
    /**
     * Task name whose completion hides the progress bar, as set up in onCreate.
     */
    private static final String FIND_PATHS_TASK = "path/find";

    /* UI elements */
    private ActivityContactTransactionsBinding binding;

    /* local variables */
    private String contactName;
    /**
     * Display form of the contact's first wallet key. It is empty until loadContactDetails finds a
     * key, and it is reset to empty if reading the contact row throws.
     */
    private String contactWallet;
    private Uri contactPhoto;
    private Uri contactUri;
    /**
     * Wallet public key mapped to its wallet type as text ("1", "2" or "3"). It is null if the
     * contact query gave no cursor or the row read failed before the keys were loaded.
     */
    private Map<String, String> publicKeys;
    private ProgressHandler progressHandler;
    private final CompositeDisposable disposable = new CompositeDisposable();
    private final TransactionFragment recentTransactionFragment = new TransactionFragment();
    /**
     * Fragment manager taken when the activity is constructed; bindUI uses it to place the
     * transaction fragment in its container.
     */
    private final FragmentManager fm = getSupportFragmentManager();
    private Wallet activeWallet = null;
    /**
     * Set from the WalletCache callback in setupCrypto; it stays null until that callback runs, or
     * if setup throws.
     */
    private StellarClient crypto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starting from empty rather than null means bindUI shows an empty key label instead of
        // hiding it when no wallet is found.
        contactWallet = "";
        // create binding
        binding = ActivityContactTransactionsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // get intent extras
        Intent intent = getIntent();
        assetCode = intent.getStringExtra(ASSET_CODE_EXTRA);
        // Passed straight to the content resolver in loadContactDetails and forwarded as the data
        // of the SendActivity intent.
        contactUri = intent.getParcelableExtra(CONTACT_URI_EXTRA);

        // progress handler
        progressHandler = new ProgressHandler(this, null, binding.progressBar);
        // The handler is also handed to the transaction fragment in bindUI, so that fragment's
        // path-finding task drives this bar.
        progressHandler.setCompletedBehavior(FIND_PATHS_TASK, ProgressBehavior.hide);

        // display contact details
        loadContactDetails();

        // default wallet
        setDefaultWallet();

        // get crypto
        setupCrypto();

        // set listeners
        setupListeners();

        // load ui elements
        bindUI();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, after onCreate has already added the fragment through bindUI.
        recentTransactionFragment.setup();
    }

    private void setupListeners() {
        // on action is clicked, start new activity
        binding.tvAction.setOnClickListener( v -> {
            // More than one key lets the user pick a wallet, and exactly one key sends straight to
            // it. A null or empty map means the lookup failed or the contact has no wallet rows.
            if (publicKeys != null && publicKeys.size() > 1) {
                showAlertDialog();
            } else if (publicKeys != null && publicKeys.size() > 0) {
                // has only one wallet, so launch it
                startSendActivity(publicKeys.keySet().toArray()[0].toString());
            } else {
                BaseApplication.getInstance().threadSafeToast("Something went wrong. Try restarting the app.");
            }
        });

        // on back is clicked, finish current activity
        binding.ivBack.setOnClickListener( v -> {
            onBackPressed();
        });
    }

    /**
     * Opens SendActivity with the contact URI and the chosen key. It adds that key's type parsed
     * to an int, or 2 when the key has no type in the map. For example, a key stored with "3"
     * sends type 3.
     */
    private void startSendActivity(String publicKey) {
        // open send activity with information on mind
        Intent intent = new Intent(ContactTransactionActivity.this, SendActivity.class);
        intent.setData(contactUri);
        intent.putExtra(EXTRA_PK, publicKey);
        if (publicKeys != null && publicKeys.get(publicKey) != null) {
            // parseInt cannot fail on map values, because getPublicKeys only stores "1", "2" or
            // "3".
            intent.putExtra(EXTRA_WALLET_TYPE, Integer.parseInt(publicKeys.get(publicKey)));
        } else{
            intent.putExtra(EXTRA_WALLET_TYPE, 2);
        }
        intent.setAction("com.dranoren.clearpay.SEND_TO_CONTACT");
        startActivity(intent);
    }

    /**
     * Only reached with two or more keys. Each entry reads "type text: pretty account id" in
     * keySet order. The click handler indexes keySet again, so position i must still be the same
     * key when the user taps it.
     */
    private void showAlertDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Wallet");

        // construct title
        String[] items = publicKeys.keySet().toArray(new String[0]);
        for (int i = 0; i < items.length; i++) {
            // requireNonNull holds because getPublicKeys never stores a key without a type.
            items[i] = String.format("%s: %s", Utils.getWalletTypeText(Integer.parseInt(Objects.requireNonNull(publicKeys.get(items[i])))), StellarClient.prettyPrintAccountId(items[i]));
        }

        // item selection listener
        builder.setSingleChoiceItems(items, -1, (DialogInterface.OnClickListener) (dialog, item) -> {

            // item is the tapped list position, matched to the key at the same position in keySet.
            startSendActivity(publicKeys.keySet().toArray()[item].toString());
            // dismiss dialog when done
            dialog.dismiss();
        });

        // create alert dialog
        final AlertDialog alert = builder.create();
        // Tapping outside cancels the dialog the same way the Cancel button does, without opening
        // SendActivity.
        alert.setCanceledOnTouchOutside(true);

        // set cancel button in dialog
        alert.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", (dialog, which) -> {
            dialog.cancel();
        });

        // show alert
        alert.show();
    }

    private void bindUI() {
        // populate UI elements
        Drawable placeholderImage = null;
        if (contactName != null) {
            // The letter placeholder is only built when a name was read; otherwise Picasso gets a
            // null placeholder.
            runOnUiThread(() -> binding.lblSelectedContactName.setText(contactName));
            placeholderImage = getBigLetterPlaceholder(contactName);
        }


        if (contactWallet != null) {
            try {
                runOnUiThread(() -> binding.lblSelectedContactPK.setText(contactWallet));
            } catch (RuntimeException rte) {
                runOnUiThread(() -> binding.lblSelectedContactPK.setVisibility(View.GONE));
            }
        } else {
            runOnUiThread(() -> binding.lblSelectedContactPK.setVisibility(View.GONE));
        }


        // contactPhoto is set whenever the contact row was read, whether or not the contact has a
        // photo. The letter placeholder is shown while the photo loads.
        if (contactPhoto != null) {
            Transformation transformation = new RoundedTransformationBuilder()
                    .borderColor(getColor(R.color.colorPrimaryDark))
                    .borderWidthDp(2)
                    .cornerRadiusDp(50)
                    .oval(false)
                    .build();

            // load photo to UI with nice corners :)
            Picasso
                    .get()
                    .load(contactPhoto) // photo URI
                    .placeholder(placeholderImage) // no photo? use placeholder?
                    .transform(transformation) // just some transformation added
                    .into(binding.imgContactLogo); // finally set it to the imageview
        }

        // attach fragment to error handler
        recentTransactionFragment.setErrorHandler(this);

        // attach fragment to progress handler
        recentTransactionFragment.setProgressHandler(progressHandler);

        // Removes any fragment restored into the container from saved state, so after recreation
        // only this activity's fragment instance is shown.
        for (Fragment restored : fm.getFragments()) {
            if (restored.getId() == R.id.fragContainer) {
                fm.beginTransaction().remove(restored).commit();
            }
        }

        // add initial fragment to container
        fm.beginTransaction()
                .add(R.id.fragContainer, recentTransactionFragment, recentTransactionFragment.getUniqueTag())
                .hide(recentTransactionFragment)
                .commit();

        // shows it
        fm.beginTransaction()
                .show(recentTransactionFragment)
                .commit();
    }

    /**
     * Placeholder for the contact avatar: the first letter of the contact name
     * @param name contact name
     * @return drawable for imageView
     */
    private Drawable getBigLetterPlaceholder(String name){
        // first letter of the name
        String letterText = name.split("")[0];

        // build
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // This TextView has no text. It is only sized to the bitmap and drawn over the canvas
        // after the letter.
        TextView tv = new TextView(this);

        // size
        tv.layout(0, 0, bitmap.getWidth(), bitmap.getHeight());

        // config
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#694E70"));
        // Half the 100 px bitmap height, so the letter is 50 px tall.
        float fontSize = bitmap.getHeight() / 2f;

        Paint textPaint = new Paint();
        textPaint.setColor(Color.parseColor("#FFFFFF"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(fontSize);

        // add to canvas
        canvas.drawPaint(paint);
        // With centre alignment, x is the horizontal middle. The baseline is the vertical middle
        // minus (descent + ascent) / 2. Since ascent is negative, this moves the baseline down by
        // about half the glyph height so the letter sits centred.
        canvas.drawText(letterText, canvas.getWidth() / 2.0f, (canvas.getHeight() / 2.0f) - ((textPaint.descent() + textPaint.ascent()) / 2.0f), textPaint);

        // draw
        tv.draw(canvas);

        // create drawable
        RoundedBitmapDrawable placeholderImage = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
        // Crops the 100x100 bitmap to a circle; the corner radius below is set after that call.
        placeholderImage.setCircular(true);
        placeholderImage.setCornerRadius(50);

        return placeholderImage;
    }

    private void setupCrypto() {
        try {
            // Fetches the client for the default wallet by its name. The callback stores the
            // client both here and in BaseActivity.crypto so other screens see the same client. A
            // SodiumException is logged and toasted, and crypto is left null.
            WalletCache.getClient(activeWallet.getName(), null, null, true, crypto -> {
                this.crypto = crypto;
                // setup base crypto for interoperability
                BaseActivity.crypto = crypto;
                return null;
            });
        } catch (SodiumException e) {
            Log.e(TAG, "Error setting up stellar client for wallet " + activeWallet, e);
            String errorText = String.format(getString(R.string.walletSetupError), activeWallet);
            BaseApplication.getInstance().threadSafeToast(errorText);
        }
    }

    /**
     * Gives IStellarRemoteErrorHandler callers this screen's client, which is null until the
     * WalletCache callback has run.
     */
    @Override
    public StellarClient getWallet() {
        return crypto;
    }

    /**
     * Get default wallet from cache
     */
    private void setDefaultWallet() {
        activeWallet = Wallet.getDefaultWallet(this);
    }

    private void loadContactDetails() {
        // query the selected contact
        Cursor cursor = getContentResolver().query(contactUri, null, null, null, null);
        // A null cursor leaves every contact field at its default: name null, wallet key empty, no
        // photo and no key map.
        if (cursor == null) {
            Log.d(TAG, "The URI for selected contact was not resolved to a cursor: "+contactUri);
        } else {
            // read the first row of the contact
            if(cursor.moveToFirst()) {
                try {
                    // get contact ID
                    String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    // get contact name
                    contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    // get public keys
                    publicKeys = getPublicKeys(contactId);
                    // Shows the first key of the map. Keys longer than 20 characters are shortened
                    // with prettyPrintAccountId; shorter ones are shown as they are. HashMap order
                    // is unspecified, so "first" need not be the first data row.
                    if (publicKeys != null && publicKeys.size()>0) {
                        String key = publicKeys.keySet().toArray()[0].toString();
                        if (key.length() > 20) {
                            contactWallet = StellarClient.prettyPrintAccountId(key);
                        } else {
                            contactWallet = key;
                        }
                    }

                    // get contact photo
                    contactPhoto = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
                } catch (Exception cNFE) {
                    // Any failure reading the row, such as a missing column whose index is -1,
                    // resets the display fields. publicKeys keeps whatever it was set to before
                    // the failure.
                    contactName = null;
                    contactWallet = "";
                    contactPhoto = null;
                }
                // Only published when the contact has a first row; onStop resets it to empty.
                BaseActivity.contactWallet = contactWallet;
            }
        }

        // close cursor is still open
        if(cursor != null) cursor.close();
    }

    /**
     * Scans every Data row of the contact and keeps rows of the wallet MIME type, taking the key
     * from data2 and the type from data3. Types "1" to "3" are kept as given, a null or "0" type
     * becomes "2", and any other type (for example "5") drops the row. A repeated key keeps the
     * type of its last row. Returns null only when the query gives no cursor.
     */
    private Map<String, String> getPublicKeys(String contactId) {

        Cursor cursor = this.getContentResolver().query(
                ContactsContract.Data.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                new String[]{contactId},
                null);
        // accepted wallet types
        final ArrayList<String> list = new ArrayList<>(Arrays.asList(String.valueOf(3),
                                    String.valueOf(1),
                                    String.valueOf(2)
                                ));

        if(cursor != null) {
            String walletPublicKey;
            String walletType;
            cursor.moveToFirst();
            Map<String, String> map = new HashMap<>(0);
            do {
                String mimeType = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE));

                // Rows of other kinds for the same contact, such as phone or email, carry no
                // wallet data and are skipped.
                if (mimeType.equals("vnd.android.cursor.item/wallet")) {
                    walletPublicKey = cursor.getString(cursor.getColumnIndex("data2"));
                    walletType = cursor.getString(cursor.getColumnIndex("data3"));
                    if(list.contains(walletType)){
                        map.put(walletPublicKey, walletType);
                    } else if(walletType == null || walletType.equals("0")){
                        // wallet entries without a type are treated as type 2
                        map.put(walletPublicKey, String.valueOf(2));
                    }
                }
            } while (cursor.moveToNext());

            // close cursor is still open
            cursor.close();
            return map;
        }
        return null;
    }

    /**
     * Builds the intent that onCreate expects, with the asset code and contact URI under the keys
     * it reads.
     */
    public static Intent createContactTransactionTransition(Context context, String assetCode, Uri contactUri) {
        Intent intent = new Intent(context, ContactTransactionActivity.class);
        intent.putExtra(ASSET_CODE_EXTRA, assetCode);
        intent.putExtra(CONTACT_URI_EXTRA, contactUri);
        return intent;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops any Rx subscriptions held by this screen and clears the shared contact key set in
        // loadContactDetails.
        disposable.clear();
        BaseActivity.contactWallet = "";
    }

    @Override
    public void onToastStringResource(int resId) {
        // Resolves the string resource and toasts it through the BaseActivity helper; the other
        // handlers below only log.
        threadSafeToast(this, getString(resId));
    }

    @Override
    public void onRemoteError(RemoteException re) {
        Log.e(TAG, "Remote error", re);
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
    public void onNotificationReceived(DecryptedMqttMessage dmm) {
        Log.i(TAG, "Notification received from remote handler.");
    }
}
