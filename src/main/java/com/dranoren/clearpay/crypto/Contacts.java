/*
 * Matches a public key to a contact; here the result is always null.
 */
package com.dranoren.clearpay.crypto;

public class Contacts {
    public static String findContactByPublicKey(String publicKey) {
        return null;
    }
}
