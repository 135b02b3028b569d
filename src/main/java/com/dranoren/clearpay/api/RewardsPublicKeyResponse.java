package com.dranoren.clearpay.api;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;

public class RewardsPublicKeyResponse {
  private boolean testnet;
  private boolean success;
  private String publicKey;
  private double updated;

  public boolean isTestnet() { return testnet; }
  public boolean isSuccess() { return success; }
  public String getPublicKey() { return publicKey; }

  /**
   * Converts the seconds-based double timestamp into local wall-clock time using the device's zone.
   */
  public LocalDateTime getUpdatedDate() {
    // updated is in seconds; convert it to epoch milliseconds
    return Instant
      .ofEpochMilli((long)Math.ceil(updated * 1000))
      .atZone(ZoneId.systemDefault())
      .toLocalDateTime();
  }
}
