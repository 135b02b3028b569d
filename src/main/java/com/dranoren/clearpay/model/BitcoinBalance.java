/*
 * Declares an empty model class with no fields, constructors or methods.
 */
package com.dranoren.clearpay.model;

public class BitcoinBalance {
}
