package com.dranoren.dlt;

import android.os.Build;

public class Utils {
    /**
     * Same test as BaseApplication.isClearDevice: a substring match on the device model.
     */
    public static boolean isClearDevice() {
        // A case-sensitive substring test, so any model name containing either text matches.
        return Build.MODEL.contains("ClearPHONE") ||
                Build.MODEL.contains("FreedomPhone");
    }
}
