/*
 * Tests how ProgressHandler drives a label and a horizontal progress bar through the life of a
 * named task. On start both are shown; on progress the bar becomes determinate. On failure a toast
 * appears, both views are hidden and the failure callback runs. On completion the result follows
 * the behaviour set for that task name. setUp hides both views so that each visibility change can
 * be traced to the handler.
 */
package com.dranoren.clearpay.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProgressHandlerTest {
    private TextView label;
    private ProgressBar bar;
    private ProgressHandler handler;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        label = new TextView(activity);
        // The horizontal style gives a determinate bar whose progress can be read back; the
        // default style is an indeterminate spinner.
        bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        label.setVisibility(View.GONE);
        bar.setVisibility(View.GONE);
        handler = new ProgressHandler(activity, label, bar);
    }

    @Test
    public void showsAStartedProgressingAndFailedTask() {
        AtomicInteger failures = new AtomicInteger();
        handler.addFailedCallback("load", failures::incrementAndGet);

        handler.onTaskStarted("load", "Loading balance");
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals("Loading balance", label.getText().toString());
        assertEquals(View.VISIBLE, bar.getVisibility());

        handler.onTaskProgress("load", 40f);
        // A progress report switches the bar out of indeterminate mode, and 40f appears as
        // progress 40.
        assertFalse(bar.isIndeterminate());
        assertEquals(40, bar.getProgress());
        assertEquals(40f, handler.getPercentComplete("load"), 0);
        // No toast has been shown yet, so the toast checked after the failure must come from
        // onTaskFailure.
        assertNull(ShadowToast.getTextOfLatestToast());

        handler.onTaskFailure("load", new Throwable("Server unreachable"));
        // The failure's message becomes the toast text.
        assertEquals("Server unreachable", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.GONE, label.getVisibility());
        assertEquals(1, failures.get());
    }

    @Test
    public void completionFollowsTheTaskBehaviour() {
        handler.setCompletedBehavior("trust", ProgressBehavior.nothing);
        handler.onTaskStarted("trust", "Checking trust");
        handler.onTaskCompleted("trust");
        // With the nothing behaviour, completion leaves the bar visible.
        assertEquals(View.VISIBLE, bar.getVisibility());

        handler.setCompletedBehavior("balance", ProgressBehavior.toast);
        handler.onTaskStarted("balance", "Balance loaded");
        handler.onTaskCompleted("balance");
        // With the toast behaviour, the description given at start is toasted on completion and
        // the bar is hidden.
        assertEquals("Balance loaded", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, bar.getVisibility());
    }
}
