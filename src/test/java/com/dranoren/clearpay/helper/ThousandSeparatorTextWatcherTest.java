/*
 * Tests ThousandSeparatorTextWatcher, which regroups the amount typed into an EditText with comma
 * separators. It reports the numeric value to the hosting ITransactionHandler and writes the
 * dollar value, at the given rate, to one or two labels. PayScreen is a minimal Activity
 * implementing that interface so the reported amount can be read back.
 */
package com.dranoren.clearpay.helper;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import com.dranoren.clearpay.crypto.OrgCurrency;
import com.dranoren.clearpay.crypto.StellarClient;

import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThousandSeparatorTextWatcherTest {

    /** A payment screen: it only records the amounts the watcher reports. */
    public static class PayScreen extends Activity implements ITransactionHandler {
        /**
         * -1 marks "never reported", so an assertion of 0 shows that a report of zero actually
         * took place.
         */
        double amount = -1;

        @Override public void onAmountChanged(double amount) { this.amount = amount; }
        @Override public void doTransaction(Function<Boolean, Void> callback) { }
        @Override public void onAssetChanged(OrgCurrency newAsset) { }
        @Override public String getConfirmationMessage(StellarClient wallet) { return null; }
        @Override public String getTaskName() { return null; }
        @Override public String getTaskDescription() { return null; }
        @Override public Throwable getTaskFailureError() { return null; }
    }

    @Test
    public void groupsTheAmountAndShowsItsValue() {
        PayScreen screen = Robolectric.buildActivity(PayScreen.class).setup().get();
        EditText amount = new EditText(screen);
        TextView usd = new TextView(screen);
        TextView receiving = new TextView(screen);
        amount.addTextChangedListener(new ThousandSeparatorTextWatcher(screen, amount, usd, receiving, 2f));

        amount.setText("1234567.5");
        assertEquals("1,234,567.5", amount.getText().toString());
        // With rate 2, 1234567.5 × 2 = 2469135, shown with a dollar sign, grouping and two
        // decimals; the receiving label gets the same text.
        assertEquals("$2,469,135.00", usd.getText().toString());
        assertEquals("$2,469,135.00", receiving.getText().toString());
        assertEquals(1234567.5, screen.amount, 0);

        // Typing on after a grouped number regroups the whole part.
        amount.append("0");
        // The appended digit stays in the fraction as typed, giving "1,234,567.50" rather than a
        // rounded value.
        assertEquals("1,234,567.50", amount.getText().toString());
        amount.setText("1,234");
        amount.getText().delete(0, 1);
        // Deleting the first digit of "1,234" leaves ",234", which the watcher regroups to "234"
        // and reports as 234.
        assertEquals("234", amount.getText().toString());
        assertEquals(234, screen.amount, 0);
        amount.setText("12.");
        // A trailing decimal point is kept so the user can go on typing the fraction.
        assertEquals("12.", amount.getText().toString());
    }

    @Test
    public void leavesTextThatIsNoPlainNumberAlone() {
        PayScreen screen = Robolectric.buildActivity(PayScreen.class).setup().get();
        EditText amount = new EditText(screen);
        TextView usd = new TextView(screen);
        // A null receiving label is accepted, so only the USD label is written.
        amount.addTextChangedListener(new ThousandSeparatorTextWatcher(screen, amount, usd, null, 1f));

        amount.setText("Min");
        assertEquals("Min", amount.getText().toString());
        // Text that is not a number is left as typed and counts as zero, so the label shows $0.00
        // and 0 is reported.
        assertEquals("$0.00", usd.getText().toString());
        assertEquals(0, screen.amount, 0);
    }
}
