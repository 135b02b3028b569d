/*
 * Shows the address held in a KycPreFill passed in by the caller, lets the user edit it, and then
 * writes the edits back into that same object, saves it to file and opens the email step.
 * loadCountries must run before the fields are filled and before the adapters are built, because
 * both depend on the three country maps and countryNames that it builds from the countries
 * resource. The state picker relies on the country text currently shown: that name maps to a key,
 * and the key names a string-array resource.
 */
package com.dranoren.clearpay.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.dranoren.clearpay.BaseApplication;
import com.dranoren.clearpay.R;
import com.dranoren.clearpay.databinding.ActivityKycAddressBinding;
import com.dranoren.clearpay.model.KycAddressType;
import com.dranoren.clearpay.model.KycPreFill;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lets the user verify their current address and continue with the next steps in the KYC
 * process.
 */
public class KycAddressActivity extends BaseActivity {

    private static final String TAG = "KycAddressActivity";

    private ActivityKycAddressBinding binding;

    private KycPreFill info;
    /**
     * Maps a country name to the name of its state-list array resource; filled by loadCountries
     * and read only by showStateOptions.
     */
    private final Map<String, String> countryStateKeys = new HashMap<>();
    /**
     * Maps a country name to its alpha2 code, and 35 holds the reverse. If a name or code repeats
     * in the resource, the later entry overwrites the earlier one.
     */
    private final Map<String, String> countryAlpha2Codes = new HashMap<>();
    private final Map<String, String> alpha2CountryCodes = new HashMap<>();
    private String[] countryNames;

    /**
     * The same array feeds both the address type dropdown and its dialog, so any value picked
     * there is text that valueOfPossible receives on Next.
     */
    private final String[] types = KycAddressType.possibleValues(true);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityKycAddressBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // fetch any shared kyc information from the caller
        // it is okay if this is null
        info = getIntent().getParcelableExtra("kycInfo");

        // Must come before the prefill block, because the country lookup below reads
        // alpha2CountryCodes.
        loadCountries();
        if (info != null) {
            String name = String.format("%s %s %s",
                    info.getFirstName(),
                    info.getMiddleName(),
                    info.getLastName());

            binding.lblUserName.setText(name);
            binding.txtAddressLine1.setText(info.getAddress().getStreetAddress1());
            binding.txtAddressLine2.setText(info.getAddress().getStreetAddress2());
            binding.txtCity.setText(info.getAddress().getCity());
            binding.txtState.setText(info.getAddress().getState());

            // Only the first two characters are used for lookup, so a stored value like "USA" is
            // tried as "US"; a stored value shorter than two characters is not looked up.
            String alpha2Code = info.getAddress().getCountry() != null
                    && info.getAddress().getCountry().length() >= 2 ?
                    info.getAddress().getCountry().substring(0, 2) : null;
            // A null code finds nothing here, so a missing or one-character country value is shown
            // as it is. For example, a stored "US" shows the name paired with "US" in the
            // resource, if that code is listed.
            String countryName = alpha2CountryCodes.getOrDefault(alpha2Code, null);
            if (countryName == null) {
                // the stored value is not a known alpha2 code, so show it as it is
                binding.txtCountry.setText(info.getAddress().getCountry());
            } else {
                // the stored value is an alpha2 code, so show the matching country name
                binding.txtCountry.setText(countryName);
            }

            binding.txtZipCode.setText(info.getAddress().getZipCode());
            binding.txtAddressType.setText(info.getAddress().getTypeName());
        }

        // Leaves without saving, so edits made on this screen are dropped.
        binding.buttonCancel.setOnClickListener(v -> finish());

        binding.buttonNext.setOnClickListener(v -> {
            // add all values shown to the user into the info object
            // (populating/overwriting all values - just in-case)
            Log.d(TAG, "Overwriting address information using UI values.");
            info.getAddress().setStreetAddress1(binding.txtAddressLine1.getText().toString());
            info.getAddress().setStreetAddress2(binding.txtAddressLine2.getText().toString());
            info.getAddress().setCity(binding.txtCity.getText().toString());

            // This is the reverse lookup from the name shown. Text that is not an exact country
            // name from the resource, such as a raw value shown above or typed input, yields null,
            // and null is then stored as the country.
            String alpha2Code = countryAlpha2Codes.get(binding.txtCountry.getText().toString());
            info.getAddress().setCountry(alpha2Code);
            Log.d(TAG, "Country alpha2 code discovered as " + alpha2Code);

            info.getAddress().setState(binding.txtState.getText().toString());
            info.getAddress().setZipCode(binding.txtZipCode.getText().toString());
            // The address type is parsed from whatever text the field holds when Next is pressed.
            info.getAddress().setType(KycAddressType.valueOfPossible(binding.txtAddressType.getText().toString()));

            // save info to disk, for use later (it is now overwritten with info from the user)
            info.saveToFile(this, BaseApplication.getInstance().getAppKeys());

            Log.d(TAG, "Moving to next activity with " + info);
            // This activity is not finished, so pressing Back from the email step returns here
            // with the fields as they were left.
            startActivity(KycEmailActivity.getTransitionIntent(this, info));
        });

        binding.txtAddressType.setOnClickListener(((e) -> showAddressTypeOptions()));
        binding.txtState.setOnClickListener((e) -> showStateOptions());
        binding.txtCountry.setOnClickListener((e) -> showCountryOptions());

        // countryNames is already filled at this point because loadCountries ran earlier in
        // onCreate.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_dropdown_item_1line, countryNames);

        binding.txtCountry.setAdapter(adapter);

        // The state adapter starts empty, so the state field offers no typing suggestions; state
        // names come only from the dialog.
        ArrayAdapter<String> adapterState = new ArrayAdapter<>(this,
                android.R.layout.simple_dropdown_item_1line);

        binding.txtState.setAdapter(adapterState);

        ArrayAdapter<String> adapterAddressType = new ArrayAdapter<>(this,
                android.R.layout.simple_dropdown_item_1line, types);

        binding.txtAddressType.setAdapter(adapterAddressType);
    }

    /**
     * Splits each entry on a literal "|" (escaped because split takes a regex). An entry with
     * fewer than three parts throws an ArrayIndexOutOfBoundsException, and countryNames keeps the
     * resource order.
     */
    private void loadCountries() {
        // each entry is "stateKey|Country Name|alpha2"

        List<String> country_names = new ArrayList<>();
        String[] countries = getResources().getStringArray(R.array.countries);
        for (String countryLine : countries) {
            String[] parts = countryLine.split("\\|");
            String key = parts[0];
            String countryName = parts[1];
            String alpha2 = parts[2];

            country_names.add(countryName);

            countryStateKeys.put(countryName, key);
            countryAlpha2Codes.put(countryName, alpha2);
            alpha2CountryCodes.put(alpha2, countryName);
        }
        countryNames = country_names.toArray(new String[0]);
    }

    private void showCountryOptions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Choosing an item writes its name into the field. The "Cancel" button has no listener, so
        // it only closes the dialog.
        builder.setTitle("Select Country")
                .setItems(countryNames, (dialog, which) -> binding.txtCountry.setText(countryNames[which]))
                .setPositiveButton("Cancel", null)
                .show();
    }

    private void showAddressTypeOptions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Address Type")
                .setItems(types, (dialog, which) -> binding.txtAddressType.setText(types[which]))
                .setPositiveButton("Cancel", null)
                .show();
    }

    private void showStateOptions() {
        String countryName = binding.txtCountry.getText().toString();
        // An unknown country name gives "", and getIdentifier then returns 0, so no dialog opens.
        String key = countryStateKeys.getOrDefault(countryName, "");

        int resId = getResources().getIdentifier(key, "array", getPackageName());
        // Resource ids are positive, so any value that is 0 or below means the country has no
        // state list.
        if (resId > 0) {
            String[] stateArray = getResources().getStringArray(resId);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("State")
                    .setItems(stateArray, (dialog, which) -> binding.txtState.setText(stateArray[which]))
                    .setPositiveButton("Cancel", null)
                    .show();
        }
    }

    /**
     * Uses the same "kycInfo" extra key that onCreate reads.
     */
    public static Intent getTransitionIntent(Activity activity, KycPreFill info) {
        Intent myIntent = new Intent(activity, KycAddressActivity.class);
        myIntent.putExtra("kycInfo", info);
        return myIntent;
    }

}
