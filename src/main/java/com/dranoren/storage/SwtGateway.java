/*
 * Wraps one Gateway per instance, built from a DerivedKeyClient and started on a clearshare folder
 * under the app's files directory. Every instance shares that folder path through a static field.
 * Shutdown stops the gateway and drops it, logging a warning instead of throwing.
 */
package com.dranoren.storage;

import android.util.Log;

import com.dranoren.dlt.DerivedKeyClient;

import java.io.File;
import java.io.IOException;

public class SwtGateway {

  private final static String TAG = "SwtGateway";

  public Gateway gateway = null;
  private static final Object syncShutdown = new Object();
  private static File metadataDir;

  public SwtGateway(DerivedKeyClient client) throws Exception {
    gateway = new Gateway(client);
    // Only the first instance resolves the folder, and it throws IOException if the folder is
    // missing and cannot be made.
    if (metadataDir == null) {
      File appDir = client.getAppContext().getFilesDir().getAbsoluteFile();
      metadataDir = new File(appDir, "clearshare");
      if (!metadataDir.exists() && !metadataDir.mkdir()) {
        throw new IOException("Couldn't create metadata directory.");
      }
    }
    gateway.start(metadataDir.getAbsolutePath());
  }

  public Gateway getInstance() {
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
