package com.dranoren.updates;

public class Utils {
    /**
     * The key library's test: a substring match on the device model.
     */
    public static boolean isClearDevice() {
        // Answers exactly as the delegated library call; nothing is cached here.
        return com.dranoren.dlt.Utils.isClearDevice();
    }
}
