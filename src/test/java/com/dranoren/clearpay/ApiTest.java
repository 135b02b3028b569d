package com.dranoren.clearpay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.dranoren.clearpay.activity.CardInfoActivity;
import com.dranoren.clearpay.activity.KycEmailActivity;
import com.dranoren.clearpay.activity.KycInfoCompletedActivity;
import com.dranoren.clearpay.model.KycPreFill;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;

/**
 * The app's DID API jobs against the DID API stand-in, the app started from its launcher.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ApiTest {

    private Activity started;

    @Before
    public void startApp() throws Exception {
        AppLauncher.startHost();
        started = AppLauncher.startFromLauncher(Duration.ofSeconds(5));
        AppLauncher.idleUntil(() -> BaseApplication.getInstance().getApi() != null);
    }

    @Test
    public void kycSubmittedIsThenReportedPending() throws Exception {
        KycEmailActivity email = Robolectric.buildActivity(KycEmailActivity.class,
                KycEmailActivity.getTransitionIntent(started, new KycPreFill("Ann", "B", "Cole"))).setup().get();
        ((EditText) email.findViewById(R.id.txtEmail)).setText("ann@mail.example");
        email.findViewById(R.id.button_next).performClick();
        AppLauncher.idleUntil(() -> shadowOf(email).peekNextStartedActivity() != null);
        assertEquals(KycInfoCompletedActivity.class.getName(),
                shadowOf(email).getNextStartedActivity().getComponent().getClassName());

        CardInfoActivity card = Robolectric.buildActivity(CardInfoActivity.class,
                CardInfoActivity.getTransitionIntent(started)).setup().get();
        TextView status = card.findViewById(R.id.lblCurrentStatus);
        AppLauncher.idleUntil(() -> status.getText().toString().equals(card.getString(R.string.infoInviteStatusPending)));
        assertEquals(card.getString(R.string.infoInviteStatusPending), status.getText().toString());
    }
}
