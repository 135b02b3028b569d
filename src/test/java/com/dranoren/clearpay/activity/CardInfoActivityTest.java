/*
 * Drives a card sign-up end to end: on a Clear device model, the dashboard's card row is tapped
 * through the card's sign-up and each KYC screen in turn, then the row is checked to show an open
 * card at $0.00 that leads to the shop. Every step goes through tap, which waits for the control
 * to be shown, clicks it and returns the screen the app moved to, so the test depends on the
 * screens starting one another in exactly this order.
 */
package com.dranoren.clearpay.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dranoren.clearpay.AppLauncher;
import com.dranoren.clearpay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CardInfoActivityTest {

    @Test
    public void theCardRowLeadsToSignUpThenKycThenTheCardAtZero() throws Exception {
        // The card is a Clear device's.
        ShadowBuild.setModel("ClearPHONE");
        // The model is set before startHost, so every step from here on runs as on a Clear device.
        AppLauncher.startHost();
        Activity dashboard = AppLauncher.startPastNotice(Duration.ofSeconds(5));
        TextView cardValue = dashboard.findViewById(R.id.assetCARD).findViewById(R.id.lblUSDValue);
        // The row's label is filled in asynchronously, so the test idles until it reads the
        // sign-up text; if the wait ends without a match, the assertion below fails with the text
        // actually shown.
        AppLauncher.idleUntil(() -> cardValue.getText().toString().equals(dashboard.getString(R.string.walletClearCardSignUp)));
        assertEquals(dashboard.getString(R.string.walletClearCardSignUp), cardValue.getText().toString());

        // No card yet: the row opens the card's sign-up, then KYC's screens in turn.
        Activity signUp = tap(dashboard, R.id.assetCARD);
        // With no card yet, the row opens CardInfoActivity rather than the card itself.
        assertEquals(CardInfoActivity.class, signUp.getClass());
        Activity kyc = tap(signUp, R.id.rlContinueButton);
        Activity names = tap(kyc, R.id.rlContinueButton);
        ((EditText) names.findViewById(R.id.txtFirstName)).setText("Ann");
        ((EditText) names.findViewById(R.id.txtLastName)).setText("Cole");
        // The names must be entered before the next button is tapped, as the following screen is
        // reached through that click.
        Activity address = tap(names, R.id.button_next);
        ((EditText) address.findViewById(R.id.txtAddressLine1)).setText("1 Elm Street");
        ((EditText) address.findViewById(R.id.txtCity)).setText("Springfield");
        ((TextView) address.findViewById(R.id.txtAddressType)).setText("Residential");
        Activity email = tap(address, R.id.button_next);
        ((EditText) email.findViewById(R.id.txtEmail)).setText("ann@mail.example");
        Activity completed = tap(email, R.id.button_next);
        assertEquals(KycInfoCompletedActivity.class, completed.getClass());

        // KYC accepted, the card is open at 0 and the row opens the card's screen.
        Activity back = tap(completed, R.id.button_next);
        // The card row is looked up again on the screen returned after KYC, since the earlier
        // TextView belongs to the first dashboard.
        TextView openCard = back.findViewById(R.id.assetCARD).findViewById(R.id.lblUSDValue);
        AppLauncher.idleUntil(() -> openCard.getText().toString().equals("$0.00"));
        assertEquals("$0.00", openCard.getText().toString());
        // With the card open, the same row now leads to ShopActivity instead of sign-up.
        assertEquals(ShopActivity.class, tap(back, R.id.assetCARD).getClass());
    }

    /** Taps the control once it is on the screen and follows the app to the screen it leads to. */
    private static Activity tap(Activity screen, int id) throws Exception {
        // An id missing from the screen gives null here, and the wait below then fails with a
        // NullPointerException.
        View control = screen.findViewById(id);
        AppLauncher.idleUntil(control::isShown);
        control.performClick();
        // Waits up to five seconds for the activity the click led to, so each caller gets the next
        // screen to act on.
        return AppLauncher.followActivities(screen, Duration.ofSeconds(5));
    }
}
