/*
 * Builds HTTP signatures. signer picks the concrete algorithm. sign(method, url, headers, keyId,
 * secretKey) composes the signing string, signs its UTF-8 bytes with the subclass's byte-level
 * sign, and wraps the result with the key id and header list in a Signature. The header names in
 * the Signature follow the map's iteration order, which is also the order of the lines in the
 * signing string, so an ordered map such as the one HttpUtil.headers returns keeps the two in
 * step.
 */
package com.dranoren.dlt.signing;

import java.net.URI;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Signs HTTP requests in the HTTP Signatures form: the signing string is the request target
 * followed by every given header, one "name: value" line each, in the order given.
 */
public abstract class Signer {
    static final String REQUEST_TARGET = "(request-target)";

    /**
     * Only ed25519 is known, matched ignoring case; any other name, null included, throws
     * NoSuchAlgorithmException.
     */
    public static Signer signer(String algorithm) throws NoSuchAlgorithmException {
        if ("ed25519".equalsIgnoreCase(algorithm)) {
            return new Ed25519Signer();
        }
        throw new NoSuchAlgorithmException("No HTTP signer for algorithm " + algorithm);
    }

    abstract String getAlgorithm();

    public abstract byte[] sign(byte[] message, byte[] secretKey) throws GeneralSecurityException;

    public Signature sign(String method, String url, Map<String, String> headers, String keyId, byte[] secretKey)
            throws GeneralSecurityException {
        // (request-target) comes first, then each header name in the same order the signing string
        // uses.
        List<String> signedHeaders = new ArrayList<>();
        signedHeaders.add(REQUEST_TARGET);
        signedHeaders.addAll(headers.keySet());

        String signingString = signingString(method, url, headers);
        byte[] signature = sign(signingString.getBytes(UTF_8), secretKey);

        // The signature bytes are encoded as standard base64 with padding, not the URL-safe form.
        return new Signature(keyId, getAlgorithm(), signedHeaders,
                Base64.getEncoder().encodeToString(signature));
    }

    /**
     * For example "(request-target): get /path?a=1\ndate: 2024-01-02 03:04:05.1230".
     */
    static String signingString(String method, String url, Map<String, String> headers) {
        URI uri = URI.create(url);
        String target = uri.getRawPath();
        if (target == null || target.isEmpty()) {
            target = "/";
        }
        if (uri.getRawQuery() != null) {
            target += "?" + uri.getRawQuery();
        }

        StringBuilder signingString = new StringBuilder();
        // The method is lower-cased, so GET /x becomes "(request-target): get /x". Header names
        // and values go in as given; HttpUtil.headers supplies the names lower-cased.
        signingString.append(REQUEST_TARGET).append(": ")
                .append(method.toLowerCase(Locale.ROOT)).append(' ').append(target);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            signingString.append('\n').append(header.getKey()).append(": ").append(header.getValue());
        }
        return signingString.toString();
    }
}
