/*
 * Groups an int updated with String reference and kind as private fields.
 */
package com.dranoren.dlt;

public class NotificationBody {
    private int updated;
    private String reference;
    private String kind;
}
