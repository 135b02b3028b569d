/*
 * Holds the remote asset list's hash and update time, read from JSON.
 */
package com.dranoren.clearpay.crypto;

public class AssetListHash {
  private float updated;
  private String hash;

  public float getUpdated() {
    return updated;
  }

  public String getHash() {
    return hash;
  }
}
