package com.dranoren.clearpay.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Spinner;

import org.robolectric.RuntimeEnvironment;

import com.dranoren.clearpay.BaseApplication;
import com.dranoren.clearpay.KeyHolderStandIn;
import com.dranoren.clearpay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ValueSettingsActivityTest {

    @Test
    public void theServerChosenInSettingsIsTheDemoModeOfTheNextStart() throws Exception {
        KeyHolderStandIn.install();
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // The starting state must be non-demo, or the final assertion would prove nothing.
        assertFalse(isDemo());

        ValueSettingsActivity settings = Robolectric.buildActivity(ValueSettingsActivity.class).setup().get();
        Spinner server = settings.findViewById(R.id.ddlApiServer1);
        String demo = app.getString(R.string.valueSettingsDemo);
        // The entry is found by its label rather than its position. If no entry matches, nothing
        // is selected and the final assertion fails.
        for (int i = 0; i < server.getCount(); i++) {
            if (demo.equals(server.getItemAtPosition(i))) {
                server.setSelection(i);
            }
        }
        // Spinner selection callbacks are posted to the main looper, so idling it runs them and
        // stores the setting before the restart.
        shadowOf(Looper.getMainLooper()).idle();

        // The application's next start, which reads the server setting once.
        app.onCreate();

        assertTrue(isDemo());
    }

    /** The demo mode BaseApplication read as it started (it keeps it in a private field). */
    private static boolean isDemo() throws Exception {
        // The field is read with a null target, which Java allows only for a static field.
        Field isDemo = BaseApplication.class.getDeclaredField("isDemo");
        isDemo.setAccessible(true);
        return isDemo.getBoolean(null);
    }
}
