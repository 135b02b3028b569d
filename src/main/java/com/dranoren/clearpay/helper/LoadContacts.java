package com.dranoren.clearpay.helper;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.dranoren.clearpay.BaseApplication;

import java.util.HashMap;

// Load contacts with wallets in background
public class LoadContacts extends AsyncTask<Void, Void, Void> {
    @Override
    protected Void doInBackground(Void... params) {
        // Only populate Clear contacts if Clear Names app is installed
        if (Utils.doesPackageExist(BaseApplication.getInstance().getApplicationContext(), "com.dranoren.clearnames")) {
            Utils.populateContactWalletMap(loadContactsWithWallets());
        }

        return null;
    }

    // Method to load contacts that have wallet addresses in the data section. The key is the wallet address, the value is the name.
    private HashMap<String, String> loadContactsWithWallets() {
        Context context = BaseApplication.getInstance().getApplicationContext();
        HashMap<String, String> wallets = new HashMap<>();

        // Cursor may be null if the provider is unavailable, which would throw here; sorted by
        // display name.
        Cursor phones = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, "display_name ASC ");

        if (phones.moveToFirst()) {
            do {
                // The column name is case sensitive; getColumnIndex returns -1 if no column
                // matches.
                long contactId = phones.getLong(phones.getColumnIndex("_ID"));

                //Use Data table to get more information from Contact
                Cursor data_phones = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, "contact_id = " + contactId, null, null);

                if (data_phones.moveToFirst()) {
                    String returnWallet = "";
                    String returnName;

                    do {
                        returnName = data_phones.getString(data_phones.getColumnIndex("display_name"));
                        String mimetype = data_phones.getString(data_phones.getColumnIndex("mimetype"));

                        // Is this contact a wallet?
                        if (mimetype.equals("vnd.android.cursor.item/wallet")) {
                            returnWallet = data_phones.getString(data_phones.getColumnIndex("data2"));
                            break;
                        }
                    } while (data_phones.moveToNext());

                    // Add this wallet to the list of known contact wallets
                    if (!returnWallet.equals(""))
                        wallets.put(returnWallet, returnName);
                }
                // Closed for every contact to avoid leaking one cursor per iteration.
                data_phones.close();
            } while (phones.moveToNext());
        }
        phones.close();

        return wallets;
    }
}
