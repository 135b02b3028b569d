/*
 * Keeps one process-wide Gateway in a static field, built and started on first construction
 * against a fixed metadata directory. Later constructions reuse it, and shutdown stops it and
 * clears the field so a new one can be made.
 */
package com.dranoren.storage;

import android.util.Log;

import java.io.File;

public class ReadOnlyPublicGateway {
    private final static String TAG = "SwtGateway";
    public static Gateway gateway;
    private final static File metadataDir = new File("/data/clearshare");
    private static final Object syncShutdown = new Object();

    public ReadOnlyPublicGateway(String contractSet) throws Exception {
        // Only a construction made while the field is null builds a gateway; the contractSet of
        // later calls is ignored.
        if (gateway == null) {
            gateway = new Gateway(contractSet);
            gateway.start(metadataDir.getAbsolutePath());
        }
    }

    public ReadOnlyPublicGateway() throws Exception {
        this(null);
    }

    public static Gateway getInstance() {
        return gateway;
    }

    public void shutdown() {
        synchronized (syncShutdown) {
            if (gateway != null) {
                try {
                    stop();
                } catch (Exception ex) {
                    Log.w(TAG, "Error shutting down decentralized storage gateway.");
                }
            }
        }
    }

    public void stop() throws Exception {
        gateway.stop();
        gateway = null;
    }
}
