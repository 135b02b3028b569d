/*
 * Three storage space sizes: BASIC, LAKE and OCEAN, in that order.
 */
package com.dranoren.storage;

public enum StorageSpace {
  BASIC, LAKE, OCEAN
}
