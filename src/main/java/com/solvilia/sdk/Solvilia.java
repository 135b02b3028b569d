package com.solvilia.sdk;

import android.content.Context;

/**
 * Entry of the Solvilia bug-report SDK: keeps the application context and API key for the SDK's
 * ScreenRecorderService.
 */
public class Solvilia {
    /**
     * Static, so each initWithApiKey call replaces both values for the whole process.
     */
    private static Context appContext;
    private static String apiKey;

    public static void initWithApiKey(Context context, String key) {
        appContext = context.getApplicationContext();
        apiKey = key;
    }
}
