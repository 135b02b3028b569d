package com.dranoren.dlt.fido;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The WebAuthn client data of a registration (create) or an authentication (get): its JSON is
 * sent to the server, and the authenticator signs over its SHA-256 hash.
 */
public class ClientData {
    public enum KeyType {
        create,
        get
    }

    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private final String challenge;
    private final String origin;
    private final KeyType type;

    /**
     * @param origin the server host (reached over https) or a full origin
     */
    public ClientData(String challenge, String origin, KeyType type) {
        this.challenge = challenge;
        this.origin = origin.contains("://") ? origin : "https://" + origin;
        this.type = type;
    }

    /**
     * For example {"type":"webauthn.get","challenge":"...","origin":"https://host"}; the same
     * values always give the same text.
     */
    public String toJson() {
        // Insertion order fixes the key order as type, challenge, origin, so the text and its hash
        // are reproducible.
        Map<String, String> clientData = new LinkedHashMap<>();
        clientData.put("type", "webauthn." + type.name());
        clientData.put("challenge", challenge);
        clientData.put("origin", origin);
        return gson.toJson(clientData);
    }

    public byte[] getHash() throws NoSuchAlgorithmException {
        // Hashes the UTF-8 bytes of toJson, recomputed on each call.
        return MessageDigest.getInstance("SHA-256").digest(toJson().getBytes(StandardCharsets.UTF_8));
    }
}
