// Stand-in for java-multihash (io.ipfs.multihash), which no registry serves: a multihash is the
// hash type's code, the digest length, then the digest; its text form is that in Base58.
package io.ipfs.multihash;

import io.ipfs.multibase.Base58;

import java.util.Arrays;

public class Multihash {

    public enum Type {
        /**
         * Only SHA2-256 is defined in this stub, so any other hash code fails in lookup; the
         * library's Type enum names many more hash functions.
         */
        sha2_256(0x12, 32);

        public final int index;
        public final int length;

        Type(int index, int length) {
            this.index = index;
            this.length = length;
        }

        static Type lookup(int index) {
            for (Type type : values()) {
                if (type.index == index) {
                    return type;
                }
            }
            throw new IllegalStateException("Unknown multihash type: " + index);
        }
    }

    private final Type type;
    private final byte[] hash;

    public Multihash(Type type, byte[] hash) {
        if (hash.length != type.length) {
            throw new IllegalStateException("Incorrect hash length: " + hash.length + " != " + type.length);
        }
        this.type = type;
        this.hash = hash.clone();
    }

    public static Multihash fromBase58(String base58) {
        byte[] raw = Base58.decode(base58);
        if (raw.length < 2 || raw.length != 2 + (raw[1] & 0xff)) {
            throw new IllegalStateException("Not a multihash: " + base58);
        }
        return new Multihash(Type.lookup(raw[0] & 0xff), Arrays.copyOfRange(raw, 2, raw.length));
    }

    public String toBase58() {
        byte[] raw = new byte[2 + hash.length];
        raw[0] = (byte) type.index;
        raw[1] = (byte) hash.length;
        System.arraycopy(hash, 0, raw, 2, hash.length);
        return Base58.encode(raw);
    }

    @Override
    public String toString() {
        return toBase58();
    }
}
