/*
 * Calls onStartCommand directly on a created ScreenRecorderService, first with the start action
 * and then with the stop action, and checks the returned mode, the static running flag and the
 * foreground notification after each call. The start returns START_STICKY and posts a
 * notification. The stop returns START_NOT_STICKY, leaves no foreground notification and stops the
 * service itself.
 */
package com.solvilia.sdk.screenrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * The bug-report recorder runs in the foreground between a start and a stop action.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreenRecorderServiceTest {
    @Test
    public void runsInTheForegroundBetweenStartAndStop() {
        ServiceController<ScreenRecorderService> controller = Robolectric.buildService(ScreenRecorderService.class).create();
        ScreenRecorderService service = controller.get();

        // Flags 0 with start ids 1 and then 2, matching how two successive starts of the same
        // service are numbered.
        int mode = service.onStartCommand(new Intent(ScreenRecorderService.START_FOREGROUND_ACTION), 0, 1);
        assertEquals(Service.START_STICKY, mode);
        assertTrue(ScreenRecorderService.isRunning());
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        mode = service.onStartCommand(new Intent(ScreenRecorderService.STOP_FOREGROUND_ACTION), 0, 2);
        assertEquals(Service.START_NOT_STICKY, mode);
        assertFalse(ScreenRecorderService.isRunning());
        assertNull(shadowOf(service).getLastForegroundNotification());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
