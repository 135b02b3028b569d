package com.dranoren.dlt.fido;

/**
 * A FIDO credential registered at the home server: its id (base64) and its public key.
 */
public class Credential {
    public final String id;
    public final String publicKey;

    /**
     * Both values are kept as given. Nothing is decoded or checked.
     */
    public Credential(String id, String publicKey) {
        this.id = id;
        this.publicKey = publicKey;
    }
}
