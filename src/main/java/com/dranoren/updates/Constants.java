package com.dranoren.updates;

/**
 * Shared values for the update code. All are static and need no instance.
 */
public class Constants {
    /**
     * Package names of the app family whose installed versions are reported.
     */
    public static final String[] CLEAR_APPS = {
            "com.dranoren.clearlife",
            "com.dranoren.digitallife",
            "com.dranoren.marketplace",
            "com.dranoren.clearpay",
            "com.dranoren.clearnames"
    };
}
