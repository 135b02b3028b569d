/*
 * onStartCommand makes sure a default wallet exists, then asks WalletCache for each cached
 * wallet's client. Each answer comes through a callback: with a client it starts and subscribes to
 * that wallet's payments stream; without one it schedules the same request again ten seconds later
 * on the main looper. The payment listener turns each payment it is handed into a notification
 * with its own id. The handler is created in onCreate, before any start command, and onDestroy
 * drops its pending retries, which ends the retry loop.
 */
package com.dranoren.clearpay.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.dranoren.clearpay.BaseApplication;
import com.dranoren.clearpay.R;
import com.dranoren.clearpay.activity.SplashActivity;
import com.dranoren.clearpay.crypto.AssetList;
import com.dranoren.clearpay.crypto.StellarClient;
import com.dranoren.clearpay.crypto.Wallet;
import com.dranoren.clearpay.crypto.WalletCache;
import com.goterl.lazysodium.exceptions.SodiumException;

import org.stellar.sdk.responses.operations.PaymentOperationResponse;

/**
 * Runs the payments stream of each wallet while the app runs. The stream saves every payment to
 * the local transaction history; payments received are also posted to the notification tray.
 * A wallet whose account doesn't exist yet (on a first start the dashboard creates it after this
 * service starts) is looked at again until it does.
 */
public class ReceivePaymentsService extends Service {
    private static final String TAG = "ReceivePaymentsService";
    /**
     * Delay between attempts for a wallet without a client; attempts go on with no limit until one
     * succeeds or the service is destroyed.
     */
    private static final long ACCOUNT_RETRY_MILLIS = 10_000;

    /**
     * Incremented before each notify, so the first notification gets id 1 and each later one a new
     * id, which leaves earlier notifications in the tray.
     */
    private int lastNotificationId = 0;
    private Handler uiExecutor;

    @Override
    public void onCreate() {
        super.onCreate();
        uiExecutor = new Handler(getMainLooper());
    }

    @Override
    public void onDestroy() {
        // Removes every pending retry, so no startPaymentsStream call runs after the service is
        // destroyed.
        uiExecutor.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The default wallet is created here if no wallet exists yet.
        Wallet.getDefaultWallet(getApplicationContext());
        for (Wallet wallet : Wallet.getCachedWalletSet(getApplicationContext())) {
            startPaymentsStream(wallet.getName());
        }
        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // onStartCommand again and restarts the streams.
        return START_STICKY;
    }

    private void startPaymentsStream(String walletName) {
        try {
            WalletCache.getClient(walletName, BaseApplication.getInstance(), null, false, client -> {
                if (client == null) {
                    Log.w(TAG, "No account for wallet " + walletName + " yet; looking again later.");
                    // Posting to the main-looper handler lets onDestroy cancel the retry; each
                    // retry goes through WalletCache again.
                    uiExecutor.postDelayed(() -> startPaymentsStream(walletName), ACCOUNT_RETRY_MILLIS);
                    return null;
                }
                Log.i(TAG, "Starting payments stream for wallet " + walletName);
                // setupPaymentsReceiver does nothing if this wallet's stream already runs.
                client.setupPaymentsReceiver(getApplicationContext());
                client.registerPaymentsReceiver(TAG, payment -> {
                    notifyPaymentReceived(client, payment);
                    return null;
                });
                return null;
            });
        } catch (SodiumException e) {
            Log.e(TAG, "Error setting up stellar client for wallet " + walletName, e);
        }
    }

    private void notifyPaymentReceived(StellarClient client, PaymentOperationResponse payment) {
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        if (notificationManager == null) {
            Log.w(TAG, "Unable to notify new payment received, no manager.");
            return;
        }
        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, which opens SplashActivity and reuses a running instance, closing the
        // activities above it.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(this, getString(R.string.notificationChannelId))
                .setContentTitle(client.getWalletName())
                .setContentText(String.format("Received %s %s from %s", payment.getAmount(),
                        AssetList.getAssetCode(payment.getAsset()),
                        StellarClient.prettyPrintShortAccountId(payment.getFrom())))
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_clear_wallet)
                .setAutoCancel(true)
                .build();
        notificationManager.notify(++lastNotificationId, notification);
    }
}
