/*
 * Runs as a foreground service whose lifetime is driven by two intent actions, with a static
 * CancellationSignal as the shared record of whether it is active. A start action creates a fresh
 * signal, creates the notification channel and promotes the service to the foreground with its
 * notification. A stop action cancels the signal, removes the notification and stops the service.
 * isRunning reads the signal without needing a service instance.
 */
package com.solvilia.sdk.screenrecorder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.CancellationSignal;
import android.os.IBinder;
import android.util.Log;

import com.solvilia.sdk.R;

public class ScreenRecorderService extends Service {
    private static final String TAG = "ScreenRecorderService";

    public static final String START_FOREGROUND_ACTION = "start-foreground";
    public static final String STOP_FOREGROUND_ACTION = "stop-foreground";

    /**
     * Matches the fully qualified name of this class.
     */
    public static final String serviceName = "com.solvilia.sdk.screenrecorder.ScreenRecorderService";

    /**
     * Static so it outlives any one service instance; null until the first start.
     */
    private static CancellationSignal cancellationSignal;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven only through start
        // intents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A START_STICKY service restarted by the system receives a null intent, which is treated
        // here as a start request.
        String action = intent != null ? intent.getAction() : START_FOREGROUND_ACTION;

        if (action != null) {
            if (action.equals(START_FOREGROUND_ACTION)) {
                Log.i(TAG, "Received Start Foreground Intent");

                // A new signal per start means that a signal cancelled by an earlier stop does not
                // keep isRunning false.
                cancellationSignal = new CancellationSignal();

                createNotificationChannel();

                Notification notification = new Notification.Builder(this, getString(R.string.screenRecorderNotificationChannel))
                        .setContentTitle(getString(R.string.screenRecorderTitle))
                        .setSmallIcon(R.drawable.ic_baseline_bug_report)
                        .setContentText(getString(R.string.screenRecorderBody))
                        .build();

                startForeground(1, notification);
                return START_STICKY;

            } else if (action.equals(STOP_FOREGROUND_ACTION)) {
                Log.i(TAG, "Received Stop Foreground Intent");
                if (cancellationSignal != null) {
                    cancellationSignal.cancel();
                }
                stopForeground(true);
                stopSelf();
                return START_NOT_STICKY;
            }
        }

        // Any other action falls through to the default Service handling.
        return super.onStartCommand(intent, flags, startId);
    }

    public static boolean isRunning() {
        return cancellationSignal != null && !cancellationSignal.isCanceled();
    }

    private void createNotificationChannel() {
        NotificationChannel channel = new NotificationChannel(getString(R.string.screenRecorderNotificationChannel), getString(R.string.screenRecorderNotificationDesc), NotificationManager.IMPORTANCE_DEFAULT);

        // Register the channel with the system
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(channel);



    }
}
