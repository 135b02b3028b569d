// Stand-in for Bouncer CardScan (com.getbouncer:cardscan-ui), which no registry reachable here serves:
// the card scanner screen. There is no camera scanner here, so the screen takes the card number
// as typed text (it must be 12 to 19 digits and pass the Luhn check, as a scanned number would),
// and offers "Enter manually" (when enabled) and "Cancel". It answers its caller through
// onActivityResult, which parseScanResult turns into the handler's callbacks.
package com.getbouncer.cardscan.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.getbouncer.scan.framework.Config;

import java.util.UUID;

public class CardScanActivity extends Activity {

    private static final int REQUEST_CODE = 21521;
    private static final String EXTRA_ENTER_MANUALLY = "enableEnterCardManually";
    private static final String EXTRA_SCAN_ID = "scanId";
    private static final String EXTRA_PAN = "pan";
    private static final String EXTRA_CANCEL_REASON = "cancelReason";
    private static final String REASON_USER = "userCanceled";
    private static final String REASON_MANUAL = "enterManually";

    private String scanId;

    /**
     * Opens the scanner for a result. The stand-in has no scanning service, so the API key
     * goes nowhere, and it extracts no expiry or name.
     */
    public static void start(Activity activity, String apiKey, boolean enableEnterCardManually,
                             boolean enableExpiryExtraction, boolean enableNameExtraction) {
        Intent intent = new Intent(activity, CardScanActivity.class)
                .putExtra(EXTRA_ENTER_MANUALLY, enableEnterCardManually);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static boolean isScanResult(int requestCode) {
        return requestCode == REQUEST_CODE;
    }

    public static void parseScanResult(int resultCode, Intent data, CardScanActivityResultHandler handler) {
        String id = data != null ? data.getStringExtra(EXTRA_SCAN_ID) : null;
        if (resultCode == RESULT_OK && data != null && data.getStringExtra(EXTRA_PAN) != null) {
            handler.cardScanned(id, new CardScanActivityResult(data.getStringExtra(EXTRA_PAN)));
            return;
        }
        String reason = data != null ? data.getStringExtra(EXTRA_CANCEL_REASON) : null;
        if (REASON_USER.equals(reason)) {
            handler.userCanceled(id);
        } else if (REASON_MANUAL.equals(reason)) {
            handler.enterManually(id);
        } else {
            // This stub never calls the handler's cameraError or analyzerFailure; the library
            // calls those when the camera or the scan analyzer fails.
            handler.canceledUnknown(id);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scanId = savedInstanceState != null ? savedInstanceState.getString(EXTRA_SCAN_ID) : UUID.randomUUID().toString();

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        if (Config.getDisplayLogo()) {
            TextView logo = new TextView(this);
            logo.setText("CardScan");
            layout.addView(logo);
        }
        EditText number = new EditText(this);
        number.setHint("Card number");
        number.setInputType(InputType.TYPE_CLASS_NUMBER);
        layout.addView(number);

        Button scan = new Button(this);
        scan.setText("Scan");
        scan.setOnClickListener(v -> {
            String pan = number.getText().toString().replaceAll("[\\s-]", "");
            if (!isCardNumber(pan)) {
                number.setError("Not a card number");
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_SCAN_ID, scanId).putExtra(EXTRA_PAN, pan));
            finish();
        });
        layout.addView(scan);

        if (getIntent().getBooleanExtra(EXTRA_ENTER_MANUALLY, false)) {
            Button manual = new Button(this);
            manual.setText("Enter manually");
            manual.setOnClickListener(v -> cancel(REASON_MANUAL));
            layout.addView(manual);
        }
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> cancel(REASON_USER));
        layout.addView(cancel);
        setContentView(layout);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_SCAN_ID, scanId);
    }

    @Override
    public void onBackPressed() {
        cancel(REASON_USER);
    }

    private void cancel(String reason) {
        setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_SCAN_ID, scanId).putExtra(EXTRA_CANCEL_REASON, reason));
        finish();
    }

    /** 12 to 19 digits with a valid Luhn check digit. */
    private static boolean isCardNumber(String pan) {
        if (!pan.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < pan.length(); i++) {
            int digit = pan.charAt(pan.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }
}
