package com.dranoren.dstorage;

import io.ipfs.multihash.Multihash;

/**
 * One encrypted block and the cid of its plaintext.
 */
public class EncryptionBlock {
    public final byte[] cipher;
    /**
     * cid names the plaintext, not the cipher bytes beside it.
     */
    public final Multihash cid;

    public EncryptionBlock(byte[] cipher, Multihash cid) {
        this.cipher = cipher;
        this.cid = cid;
    }
}
