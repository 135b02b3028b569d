package com.dranoren.dlt;

import android.util.Log;

import com.goterl.lazysodium.LazySodiumAndroid;
import com.goterl.lazysodium.SodiumAndroid;
import com.goterl.lazysodium.exceptions.SodiumException;
import com.goterl.lazysodium.interfaces.Hash;

/**
 * This class is used as assist with generating topic subscriptions and listening to topics
 */
public class MqttTopic extends NotificationTopicSubscription {
    private static final String TAG = "MqttTopic";
    /**
     * One shared LazySodium instance for all topics; this class only uses it to hash topic
     * strings.
     */
    private static final LazySodiumAndroid lazySodium = new LazySodiumAndroid(new SodiumAndroid());
    private static final Hash.Lazy hashLazy = lazySodium;
    private final String packageName;

    public MqttTopic(String appDid, String topic, String packageName) {
        super(appDid, topic);
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Get the topic string so the user doesn't have to worry about the formatting. This will handle the process of hashing the fully plaintext topic and prepending it
     * with the notification server DID
     * @param notificationDid The DID for the notification server (so it is easy to determine the required client middleware as well as where the notification originated
     *                        from).
     * @return String Returns the hashed version of the full topic that needs to be used.
     */
    public String getTopicString(String notificationDid) {
        // The package name goes between appDid and the topic, so two apps subscribing to the same
        // topic name hash to different topics.
        String plainTopic = String.format("%s/%s/%s", getAppDid(), this.packageName, getTopic());
        String topicHash;
        try {
            Log.d(TAG, String.format("Hashing %s as the topic string.", plainTopic));
            // Only the SHA-256 hash goes into the broker topic, so the plaintext appDid, package
            // and topic never appear in it.
            topicHash = hashLazy.cryptoHashSha256(plainTopic);
        } catch (SodiumException e) {
            Log.e(TAG, "Unable to hash the plaintext topic.", e);
            // On hashing failure the result becomes "notificationDid/" with an empty hash, not an
            // exception; callers must tolerate that form.
            topicHash = "";
        }
        // Example: notificationDid "N" with hash H gives "N/H"; the DID prefix stays readable
        // while the rest is hashed.
        String topicHashString = String.format("%s/%s", notificationDid, topicHash);
        Log.d(TAG, String.format("Returning %s as the topic hash.", topicHashString));
        return topicHashString;
    }
}
