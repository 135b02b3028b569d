package com.dranoren.dlt;

import java.util.Map;

/**
 * One entry of the "fields" list in a notification body, as parsed from the message JSON.
 */
public class NotificationField {
    /**
     * The map is kept as given, without a copy.
     */
    private final Map<String, Object> field;

    public NotificationField(Map<String, Object> field) {
        this.field = field;
    }
}
