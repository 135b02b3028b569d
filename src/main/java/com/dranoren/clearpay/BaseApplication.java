/*
 * Android application object that registers itself as the process-wide singleton, reads the
 * demo-server setting, and registers a callback on the key-client registration handled by the
 * superclass. When that callback gets an application, it builds the Api, loads the asset list
 * (file cache first, then a network request) and starts ReceivePaymentsService; when it gets null,
 * remote access stays off and getApi keeps returning null. Decrypted push messages reach
 * onNotificationReceived and become tray notifications on the channel created in onCreate. Toasts
 * from any thread go through a main-looper Handler, and signing credentials sit in a static field
 * shared by the whole process.
 */
package com.dranoren.clearpay;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.solvilia.sdk.Solvilia;
import com.dranoren.clearpay.activity.SplashActivity;
import com.dranoren.clearpay.crypto.AssetList;
import com.dranoren.clearpay.crypto.IStellarRemoteErrorHandler;
import com.dranoren.clearpay.service.ReceivePaymentsService;
import com.dranoren.dlt.DecryptedMqttMessage;
import com.dranoren.dlt.DidKeys;
import com.dranoren.dlt.SharedPrefs;
import com.dranoren.storage.DecentralizedStorageApplication;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.Function;

import org.web3j.crypto.Credentials;

/**
 * Application class that sets up the remote API, the assets cache, notifications
 * and the payments received service.
 */
public class BaseApplication extends DecentralizedStorageApplication implements IStellarRemoteErrorHandler {
    private final String TAG = "APP";
    // Static singleton object
    private static BaseApplication mInstance;

    /**
     * Source of notification ids and PendingIntent request codes; it lives only in memory, so ids
     * start from 1 again after each process restart.
     */
    private int lastNotificationId = 0;

    private Handler uiExecutor;

    // Used to call the API endpoints
    private Api api;

    /**
     * One shared instance serves every notification, since a Gson object keeps no per-call state.
     */
    private final static Gson gson = new Gson();

    private static Credentials credentials;

    private final static String NOTIFICATION_KIND_DEFAULT = "default";

    /**
     * Static and written only in onCreate, so it holds false until onCreate has read the
     * preference.
     */
    private static boolean isDemo;

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialize the singleton
        if (mInstance == null) {
            mInstance = this;
        }

        Solvilia.initWithApiKey(this, "YOUR_SOLVILIA_API_KEY");
        SharedPrefs prefs = SharedPrefs.getInstance(getApplicationContext());
        String server = prefs.getValue(Constants.IS_DEMO_PREFS_KEY);
        // A missing preference gives null and so counts as non-demo; only an exact match with the
        // demo string resource selects the demo server.
        isDemo = server != null && server.equals(getString(R.string.valueSettingsDemo));

        addRegistrationCallback(getPackageName(), application -> {
            if (application != null) {
                Log.i(TAG, "Initializing remote API with key client from application.");
                // The Api exists only after this callback runs with a non-null application, so
                // getApi returns null before that and for the whole session if registration
                // failed.
                api = new Api(application.getKeyClient(), isDemo);
                initializeAssetsCache();
                Log.i(TAG, "Starting payments received service stream.");
                startService(new Intent(getApplicationContext(), ReceivePaymentsService.class));
            } else {
                Log.w(TAG, "Unable to initialize a key-client application. No remote API access.");
            }
            return null;
        });

        // threadSafeToast posts to this handler, so it can only be used once this assignment has
        // run.
        uiExecutor = new Handler(getMainLooper());
        setupNotificationChannels();
    }

    private void initializeAssetsCache() {
        AssetList assets = AssetList.getInstance().tryCachedAssetGet();
        // If no file exists or loading failed...
        if (assets == null) {
            Log.i(TAG, "Initializing assets list via API request.");
            // The list arrives through an asynchronous callback; a null result means both the
            // cache and the request failed, and the user sees a toast.
            AssetList.getInstance().getAssetsList(getApplicationContext(), assetList -> {
                if (assetList == null) {
                    threadSafeToast(getString(R.string.walletNoAssetsError));
                }
                return null;
            });
        } else {
            Log.i(TAG,
                    String.format("Assets list available from file cache. %d assets.",
                            assets.getAssets().size()));
        }
    }

    /**
     * This runs on every launch because creating a channel whose id already exists only updates
     * its name and description.
     */
    private void setupNotificationChannels() {
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        if (notificationManager != null) {
            Log.d(TAG, "Creating notification channel for payments received.");
            CharSequence name = getString(R.string.notificationChannelName);
            String description = getString(R.string.notificationChannelDesc);
            String id = getString(R.string.notificationChannelId);
            NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(description);
            try {
                notificationManager.createNotificationChannel(channel);
            } catch (Exception e) {
                Log.e(TAG, "Unable to create payment received channel.", e);
            }

        }
    }

    public void setup(Function<DidKeys, Void> didGenFun) {
        // Setup the SDK and some listeners
        setupKeys(didGenFun, this::onNotificationReceivedFunction);
    }

    /**
     * The kind entry defaults to the default kind, so a payload without it is shown: for example
     * {"title":"Paid","message":"5 XLM"} is posted with id 1, then the next one with id 2. Any
     * other kind, such as "charge", is only logged. A missing title or message falls back to a
     * string resource.
     */
    private void notifyTray(DecryptedMqttMessage decryptedMqttMessage) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        String kind = (String) decryptedMqttMessage.getDecryptedPayload()
                .getOrDefault(Constants.NOTIFICATION_KIND_EXTRA, NOTIFICATION_KIND_DEFAULT);
        if (notificationManager != null && kind.equals(NOTIFICATION_KIND_DEFAULT)) {
            // clicking the notification should go back to the app
            Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
            // When the payload has no body entry the default is null, and Gson turns null into the
            // text "null", so SplashActivity always gets a non-null string here.
            intent.putExtra(Constants.NOTIFICATION_BODY_EXTRA, gson.toJson(decryptedMqttMessage.getDecryptedPayload().getOrDefault(Constants.NOTIFICATION_BODY_EXTRA, null)));
            intent.putExtra(Constants.NOTIFICATION_KIND_EXTRA, kind);
            // With CLEAR_TOP and SINGLE_TOP, a SplashActivity already on top of the task gets the
            // intent through onNewIntent instead of being created again.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Each notification's own id is its PendingIntent's request code, so tapping an older
            // notification opens its own extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), ++lastNotificationId, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            Notification.Builder builder = new Notification.Builder(this, getString(R.string.notificationChannelId));
            builder.setColor(getColor(R.color.colorAccent))
                    .setContentTitle((String) decryptedMqttMessage.getDecryptedPayload().getOrDefault("title", getString(R.string.notificationNoTitle)))
                    .setContentIntent(pendingIntent)
                    .setContentText((String) decryptedMqttMessage.getDecryptedPayload().getOrDefault("message", getString(R.string.notificationNoMessage)))
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.ic_clear_wallet)
                    .setAutoCancel(true);
            // The pre-increment above gives each notification a new id starting at 1, so earlier
            // ones are not replaced; the counter resets when the process restarts.
            notificationManager.notify(lastNotificationId, builder.build());
        } else {
            if (!kind.equals(NOTIFICATION_KIND_DEFAULT))
                Log.i(TAG, "Received non-default push notification kind " + kind);
            else
                Log.w(TAG, "Unable to notify new payment received, no manager.");
        }
    }

    @Override
    public void onNotificationReceived(DecryptedMqttMessage decryptedMqttMessage) {
        Log.i(TAG, "Received new decentralized push notification.");
        notifyTray(decryptedMqttMessage);
    }

    /**
     * Returns null only because Function<DecryptedMqttMessage, Void> needs a return value; it just
     * logs, and the tray notification comes from onNotificationReceived.
     */
    private Void onNotificationReceivedFunction(DecryptedMqttMessage decryptedMqttMessage) {
        Log.i(TAG, "Received a notification...");
        return null;
    }

    /**
     * Android calls onTerminate only in emulated processes, so on a device the service is not
     * stopped from here.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        stopService(new Intent(getApplicationContext(), ReceivePaymentsService.class));
    }

    public Api getApi() {
        return api;
    }

    /**
     * Gets the instance of the application
     *
     * @return self instance
     */
    public static synchronized BaseApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onToastStringResource(int id) {
        threadSafeToast(getString(id));
    }

    @Override
    public void threadSafeToast(String m) {
        // A Toast must be shown on the main thread, so the message is posted to the main-looper
        // handler and this method can be called from background threads.
        uiExecutor.post(() ->
                Toast.makeText(getApplicationContext(), m, Toast.LENGTH_SHORT).show());
    }


    /**
     * Copies a raw resource into memory in chunks of up to 4096 bytes until read returns -1. For a
     * 10000-byte resource the reads usually return 4096, 4096 and 1808 bytes. An empty resource
     * gives an empty array, and try-with-resources closes the stream even when a read throws.
     */
    public static byte[] getResource(final int resId, Context ctx) throws IOException {
        try (InputStream inputStream = ctx.getResources().openRawResource(resId)) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            while (true) {
                final int r = inputStream.read(buffer, 0, buffer.length);
                if (r == -1) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, r);
            }
            return byteArrayOutputStream.toByteArray();
        }

    }

    /**
     * Static, so it is shared by the whole process; it is null until setCredentials is called.
     */
    public static Credentials getCredentials() {
        return credentials;
    }

    public static void setCredentials(Credentials mCredentials) {
        credentials = mCredentials;
    }

    /**
     * Case-sensitive substring test on the device model name, true when it contains either of the
     * two strings.
     */
    public static boolean isClearDevice() {
        return Build.MODEL.contains("ClearPHONE") ||
                Build.MODEL.contains("FreedomPhone");
    }
}
