package com.dranoren.dlt.signing;

import java.util.List;

/**
 * An HTTP signature: the key id, the algorithm, the names of the signed headers in signing order
 * and the base64 signature over them.
 */
public class Signature {
    private final String keyId;
    private final String algorithm;
    private final List<String> headers;
    private final String signature;

    /**
     * Only Signer in this package creates these.
     */
    Signature(String keyId, String algorithm, List<String> headers, String signature) {
        this.keyId = keyId;
        this.algorithm = algorithm;
        this.headers = headers;
        this.signature = signature;
    }

    /**
     * The signature parameters as they go into the Authorization header, e.g.
     * keyId="did",algorithm="ed25519",headers="(request-target) date",signature="base64".
     */
    @Override
    public String toString() {
        // Header names are joined with single spaces in signing order. The verifier rebuilds the
        // signing string from that order.
        return String.format("keyId=\"%s\",algorithm=\"%s\",headers=\"%s\",signature=\"%s\"",
                keyId, algorithm, String.join(" ", headers), signature);
    }
}
