package com.dranoren.dlt;

/**
 * A topic that an app (by its DID) subscribes to for push notifications.
 */
public class NotificationTopicSubscription {
    private final String appDid;
    private final String topic;

    /**
     * Both values are stored as given, null included, and nothing is checked.
     */
    public NotificationTopicSubscription(String appDid, String topic) {
        this.appDid = appDid;
        this.topic = topic;
    }

    public String getAppDid() {
        return appDid;
    }

    public String getTopic() {
        return topic;
    }
}
