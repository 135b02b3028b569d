package com.dranoren.clearpay.helper;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Groups the thousands of an amount field with commas as it is typed ("1234567.5" shows as
 * "1,234,567.5"), shows the amount's value at the given rate in USD, and tells a screen that
 * handles a transaction about the new amount. Text that is not a plain decimal number is left as
 * it is and counts as zero.
 */
public class ThousandSeparatorTextWatcher implements TextWatcher {

    private final Context context;
    private final EditText amount;
    private final TextView usdValue;
    private final TextView receiving;
    private final float rate;
    private final DecimalFormat usdFormat = new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US));

    public ThousandSeparatorTextWatcher(Context context, EditText amount, TextView usdValue,
                                        TextView receiving, float rate) {
        this.context = context;
        this.amount = amount;
        this.usdValue = usdValue;
        this.receiving = receiving;
        this.rate = rate;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The commas the field itself shows are stripped before the number is checked, so "1,234"
        // reads as 1234.
        String text = s.toString();
        String plain = text.replace(",", "");
        double value = 0;

        // The first pattern allows only digits with at most one point. The second needs at least
        // one digit, so "" and "." never reach parseDouble, which would throw on them, and count
        // as zero instead.
        if (plain.matches("\\d*(\\.\\d*)?") && plain.matches(".*\\d.*")) {
            value = Double.parseDouble(plain);
            String grouped = group(plain);
            // Equal text is left alone, so typing that changes no grouping never resets the
            // cursor.
            if (!grouped.equals(text)) {
                // The cursor keeps its distance from the end of the text.
                int fromEnd = text.length() - amount.getSelectionEnd();
                // Detached around setText so that the rewrite does not call afterTextChanged
                // again.
                amount.removeTextChangedListener(this);
                amount.setText(grouped);
                // Kept within 0..length. For example, "1234" with the cursor at the end (fromEnd
                // 0) becomes "1,234" with the cursor at 5.
                amount.setSelection(Math.max(0, Math.min(grouped.length(), grouped.length() - fromEnd)));
                amount.addTextChangedListener(this);
            }
        }

        // Locale.US symbols keep the comma and point whatever the device locale is. For example,
        // 1234.5 at rate 2 shows "$2,469.00".
        String shown = String.format("$%s", usdFormat.format(value * rate));
        usdValue.setText(shown);
        if (receiving != null) {
            receiving.setText(shown);
        }

        // Only a context that implements ITransactionHandler is told; any other context just gets
        // the labels updated.
        if (context instanceof ITransactionHandler) {
            ((ITransactionHandler) context).onAmountChanged(value);
        }
    }

    /**
     * Puts a comma before every third digit of the whole part, counted from the decimal point.
     */
    static String group(String plain) {
        int point = plain.indexOf('.');
        String whole = point < 0 ? plain : plain.substring(0, point);
        String rest = point < 0 ? "" : plain.substring(point);

        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < whole.length(); i++) {
            // A comma goes where the number of digits left is a multiple of three. In "1234567"
            // that happens at i=1 (6 left) and i=4 (3 left), giving "1,234,567".
            if (i > 0 && (whole.length() - i) % 3 == 0) {
                grouped.append(',');
            }
            grouped.append(whole.charAt(i));
        }
        return grouped.append(rest).toString();
    }
}
