/*
 * Two storage geolocation tiers, BASIC and PREMIUM, in that order.
 */
package com.dranoren.storage;

public enum StorageGeolocation {
  BASIC, PREMIUM
}
