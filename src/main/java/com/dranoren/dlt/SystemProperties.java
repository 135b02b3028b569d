package com.dranoren.dlt;

import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Reads and sets device system properties through the platform's android.os.SystemProperties,
 * which apps can only reach by reflection.
 */
public class SystemProperties {
    private static final String TAG = "SystemProperties";

    private static final String SERIAL_NUMBER_PROPERTY = "ro.serialno";
    private static final String BOOT_SERIAL_NUMBER_PROPERTY = "ro.boot.serialno";
    /**
     * Set on a Clear device after the key files were (re)written, so the device backs them up.
     */
    private static final String BACKUP_KEYS_PROPERTY = "persist.dranoren.backup_keys";

    /**
     * Any failure, such as the class or method being unreachable, is logged and returns "". An
     * unset property and a failed read therefore look the same.
     */
    private static String get(String key) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, "");
        } catch (Exception ex) {
            Log.w(TAG, "Unable to read system property " + key, ex);
            return "";
        }
    }

    /**
     * Failures, including a refused write, are only logged and the caller is not told.
     */
    private static void set(String key, String value) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method set = systemProperties.getMethod("set", String.class, String.class);
            set.invoke(null, key, value);
        } catch (Exception ex) {
            Log.w(TAG, "Unable to set system property " + key, ex);
        }
    }

    /**
     * The device serial number, or Build.UNKNOWN when the device exposes none.
     */
    public static String getSerialNumber() {
        String serial = get(SERIAL_NUMBER_PROPERTY);
        // Fallback order is ro.serialno, then ro.boot.serialno, then Build.UNKNOWN.
        if (serial == null || serial.isEmpty()) {
            serial = get(BOOT_SERIAL_NUMBER_PROPERTY);
        }
        if (serial == null || serial.isEmpty()) {
            serial = Build.UNKNOWN;
        }
        return serial;
    }

    /**
     * Asks a Clear device to back up the key files; other devices have no such backup.
     */
    public static void backupKeys() {
        if (!Utils.isClearDevice()) {
            Log.d(TAG, "Not a Clear device; no system backup of the keys.");
            return;
        }
        // The current time in milliseconds makes each request's value differ from the one before.
        Log.i(TAG, "Requesting a system backup of the key files.");
        set(BACKUP_KEYS_PROPERTY, Long.toString(System.currentTimeMillis()));
    }
}
