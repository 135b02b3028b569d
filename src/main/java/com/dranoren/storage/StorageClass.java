/*
 * Three storage class tiers: BASIC, FAST and PREMIUM, in that order.
 */
package com.dranoren.storage;

public enum StorageClass {
  BASIC, FAST, PREMIUM
}
