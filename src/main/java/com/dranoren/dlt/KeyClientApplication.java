package com.dranoren.dlt;

import android.app.Application;
import android.content.pm.PackageManager;

/**
 * Application base of the apps that are clients of the key service; the key client itself is set
 * up by the subclasses.
 */
public class KeyClientApplication extends Application {
    private static KeyClientApplication instance;

    /**
     * Null until onCreate has run in this process.
     */
    public static KeyClientApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Flags 0 only checks that the package exists. A package hidden by package visibility rules
     * also reads as not installed.
     */
    public boolean isPackageInstalled(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }

    public boolean isClearLifeInstalled() {
        return isPackageInstalled(CryptoKeysService.CLEARLIFE_PACKAGE);
    }
}
