// Stand-in for java-multibase's Base58 (io.ipfs.multibase), which no registry serves: the Bitcoin
// Base58 alphabet, encoded and decoded by bitcoinj's Base58.
package io.ipfs.multibase;

public class Base58 {

    public static String encode(byte[] data) {
        return org.bitcoinj.core.Base58.encode(data);
    }

    public static byte[] decode(String text) {
        return org.bitcoinj.core.Base58.decode(text);
    }
}
