package com.dranoren.updates;

import android.os.Build;

public class Utils {
    /**
     * Matching is a substring test on the device model, the same test as the app's
     * BaseApplication.isClearDevice.
     */
    public static boolean isClearDevice() {
        return Build.MODEL.contains("ClearPHONE") ||
                Build.MODEL.contains("FreedomPhone");
    }
}
