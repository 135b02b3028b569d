// Stand-in for the FIDO home server (home.example, the home server the key service hands out:
// @string/defaultHomeServer), which registers a DID's FIDO credentials, checks its assertions and
// keeps its vault. It serves what dlt.fido.AuthApi sends under /fido/, answering in CBOR as
// AuthApi asks:
// - register/begin and authenticate/begin hand out a challenge (with the relying party, the user
//   and the DID's credentials); the complete calls name it in their challenge header;
// - register/complete checks the client data and the attestation's authenticator data and keeps
//   the credential's public key (COSE EC2 P-256) from it;
// - authenticate/complete checks the assertion's signature (ES256 over authenticatorData ||
//   SHA-256(clientDataJSON)) with that key and its sign count, and refuses one that doesn't verify;
// - register/list-credentials and register/delete list and remove the DID's credentials;
// - mobile/store, vault-keys, password and remove keep, list, read back and remove vault entries.
// Signed requests (the HTTP signature of dlt.CryptoKey.signRequest) act for the DID whose key the
// custodian holds for their keyId; a request that isn't signed by a known key is refused. AuthApi
// sends mobile/remove unsigned, naming the DID in its query.
package local;

import com.fasterxml.jackson.dataformat.cbor.databind.CBORMapper;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class HomeServer implements HttpHandler {
    private static final CBORMapper CBOR = new CBORMapper();
    private static final int FLAG_USER_PRESENT = 0x01;
    private static final int FLAG_USER_VERIFIED = 0x04;
    private static final int FLAG_ATTESTED_CREDENTIAL = 0x40;

    /** A key credential of a DID: its id, its P-256 public key (COSE x and y) and its sign count. */
    private static final class Credential {
        final byte[] id;
        final byte[] x;
        final byte[] y;
        long signCount;

        Credential(byte[] id, byte[] x, byte[] y, long signCount) {
            this.id = id;
            this.x = x;
            this.y = y;
            this.signCount = signCount;
        }
    }

    private final Custodian custodian;
    private final SecureRandom random = new SecureRandom();
    /** Challenges handed out and not yet answered: challenge -> {DID, client data type}. */
    private final Map<String, String[]> challenges = new ConcurrentHashMap<>();
    /** DID -> credential id (base64) -> credential. */
    private final Map<String, Map<String, Credential>> credentials = new ConcurrentHashMap<>();
    /** DID -> "url key" -> vault entry. */
    private final Map<String, Map<String, Map<String, Object>>> vault = new ConcurrentHashMap<>();

    HomeServer(Custodian custodian) {
        this.custodian = custodian;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        byte[] body = exchange.getRequestBody().readAllBytes();
        Map<String, String> query = Servers.query(exchange);
        if (route.equals("DELETE /fido/mobile/remove")) {
            Map<String, Map<String, Object>> entries = vault.get(String.valueOf(query.get("did")));
            boolean removed = entries != null && entries.remove(query.get("url") + " " + query.get("key")) != null;
            reply(exchange, removed ? 200 : 404, Map.of("success", removed));
            return;
        }
        String did = custodian.signer(exchange);
        if (did == null) {
            reply(exchange, 401, Map.of("error", "not signed by a key the custodian holds"));
            return;
        }
        try {
            switch (route) {
                case "POST /fido/register/begin":
                    registerBegin(exchange, did, host, json(body));
                    return;
                case "POST /fido/register/complete":
                    registerComplete(exchange, did, host, CBOR.readValue(body, Map.class));
                    return;
                case "POST /fido/authenticate/begin":
                    authenticateBegin(exchange, did, host, json(body));
                    return;
                case "POST /fido/authenticate/complete":
                    authenticateComplete(exchange, did, host, CBOR.readValue(body, Map.class));
                    return;
                case "POST /fido/register/list-credentials":
                    reply(exchange, 200, Map.of("credentials", listed(did)));
                    return;
                case "DELETE /fido/register/delete": {
                    Map<String, Credential> own = credentials.get(did);
                    boolean removed = own != null && own.remove(String.valueOf(query.get("credentialId"))) != null;
                    reply(exchange, removed ? 200 : 404, Map.of("credentials", listed(did)));
                    return;
                }
                case "POST /fido/mobile/store": {
                    Map<String, Object> entry = json(body);
                    vault.computeIfAbsent(did, d -> new ConcurrentHashMap<>()).put(entry.get("url") + " " + entry.get("key"), entry);
                    reply(exchange, 200, Map.of("success", true));
                    return;
                }
                case "GET /fido/mobile/vault-keys": {
                    List<Map<String, Object>> keys = new ArrayList<>();
                    for (Map<String, Object> entry : vault.getOrDefault(did, Map.of()).values()) {
                        keys.add(Map.of("url", entry.get("url"), "key", entry.get("key"), "category", entry.get("category")));
                    }
                    reply(exchange, 200, Map.of("keys", keys));
                    return;
                }
                case "GET /fido/mobile/password": {
                    Map<String, Object> entry = vault.getOrDefault(did, Map.of()).get(query.get("url") + " " + query.get("key"));
                    reply(exchange, entry == null ? 404 : 200, entry == null ? Map.of("error", "no such entry") : entry);
                    return;
                }
                default:
                    reply(exchange, 404, Map.of("error", "no such endpoint"));
            }
        } catch (IOException | RuntimeException e) {
            reply(exchange, 400, Map.of("error", String.valueOf(e.getMessage())));
        }
    }

    private void registerBegin(HttpExchange exchange, String did, String host, Map<String, Object> request) throws IOException {
        if (!did.equals(request.get("did"))) {
            reply(exchange, 403, Map.of("error", "the request's DID is not the signer's"));
            return;
        }
        Map<String, Object> options = new LinkedHashMap<>();
        options.put("challenge", challenge(did, "webauthn.create"));
        options.put("rp", Map.of("id", host, "name", host));
        options.put("user", Map.of("id", did.getBytes(StandardCharsets.UTF_8), "name", did, "displayName", did));
        options.put("pubKeyCredParams", List.of(Map.of("type", "public-key", "alg", -7)));
        options.put("excludeCredentials", descriptors(did));
        options.put("attestation", "none");
        reply(exchange, 200, Map.of("publicKey", options));
    }

    private void registerComplete(HttpExchange exchange, String did, String host, Map<String, Object> request)
            throws IOException {
        String refused = checkClientData(exchange, did, host, "webauthn.create", (byte[]) request.get("clientDataJSON"));
        Map<String, Object> attestation = CBOR.readValue((byte[]) request.get("attestationObject"), Map.class);
        byte[] authData = (byte[]) attestation.get("authData");
        if (refused == null) {
            refused = checkAuthData(authData, host, FLAG_ATTESTED_CREDENTIAL);
        }
        if (refused != null) {
            reply(exchange, 400, Map.of("error", refused));
            return;
        }
        // rpIdHash (32) flags (1) signCount (4) AAGUID (16) id length (2) id, then the COSE key.
        ByteBuffer data = ByteBuffer.wrap(authData);
        long signCount = Integer.toUnsignedLong(data.getInt(33));
        int idLength = data.getShort(53) & 0xffff;
        byte[] id = Arrays.copyOfRange(authData, 55, 55 + idLength);
        Map<String, Object> key = CBOR.readValue(authData, 55 + idLength, authData.length - 55 - idLength, Map.class);
        if (!Integer.valueOf(2).equals(key.get("1")) || !Integer.valueOf(-7).equals(key.get("3"))
                || !Integer.valueOf(1).equals(key.get("-1"))) {
            reply(exchange, 400, Map.of("error", "only ES256 keys on P-256 are accepted"));
            return;
        }
        credentials.computeIfAbsent(did, d -> new ConcurrentHashMap<>()).put(Base64.getEncoder().encodeToString(id),
                new Credential(id, (byte[]) key.get("-2"), (byte[]) key.get("-3"), signCount));
        reply(exchange, 200, Map.of("credentials", listed(did)));
    }

    private void authenticateBegin(HttpExchange exchange, String did, String host, Map<String, Object> request) throws IOException {
        if (!did.equals(request.get("did"))) {
            reply(exchange, 403, Map.of("error", "the request's DID is not the signer's"));
            return;
        }
        if (credentials.getOrDefault(did, Map.of()).isEmpty()) {
            reply(exchange, 404, Map.of("error", "no credential is registered for " + did));
            return;
        }
        Map<String, Object> options = new LinkedHashMap<>();
        options.put("challenge", challenge(did, "webauthn.get"));
        options.put("rpId", host);
        options.put("allowCredentials", descriptors(did));
        options.put("userVerification", "required");
        reply(exchange, 200, Map.of("publicKey", options));
    }

    private void authenticateComplete(HttpExchange exchange, String did, String host, Map<String, Object> request)
            throws IOException {
        byte[] clientData = (byte[]) request.get("clientDataJSON");
        byte[] authData = (byte[]) request.get("authenticatorData");
        Credential credential = credentials.getOrDefault(did, Map.of())
                .get(Base64.getEncoder().encodeToString((byte[]) request.get("credentialId")));
        String refused = checkClientData(exchange, did, host, "webauthn.get", clientData);
        if (refused == null) {
            refused = credential == null ? "the credential is not registered for " + did : checkAuthData(authData, host, 0);
        }
        if (refused == null && !verifies(credential, authData, clientData, (byte[]) request.get("signature"))) {
            refused = "the assertion's signature does not verify with the registered key";
        }
        long signCount = refused == null ? Integer.toUnsignedLong(ByteBuffer.wrap(authData).getInt(33)) : 0;
        if (refused == null && (signCount != 0 || credential.signCount != 0) && signCount <= credential.signCount) {
            refused = "the sign count did not increase";
        }
        if (refused != null) {
            reply(exchange, 401, Map.of("error", refused));
            return;
        }
        credential.signCount = signCount;
        reply(exchange, 200, Map.of("credentials", List.of(listed(credential))));
    }

    /** A new challenge for the DID, kept until a complete call answers it. */
    private byte[] challenge(String did, String type) {
        byte[] challenge = new byte[32];
        random.nextBytes(challenge);
        challenges.put(Base64.getUrlEncoder().withoutPadding().encodeToString(challenge), new String[] {did, type});
        return challenge;
    }

    /**
     * Why the client data is refused, or null: it must answer a challenge handed to this DID for
     * this kind of call (the challenge header), from this server's origin.
     */
    private String checkClientData(HttpExchange exchange, String did, String host, String type, byte[] clientDataJson) {
        String challenge = exchange.getRequestHeaders().getFirst("challenge");
        String[] issued = challenge == null ? null : challenges.remove(challenge);
        if (issued == null || !issued[0].equals(did) || !issued[1].equals(type)) {
            return "no such challenge was handed out for this call";
        }
        Map<String, String> clientData = Servers.GSON.fromJson(new String(clientDataJson, StandardCharsets.UTF_8),
                new TypeToken<Map<String, String>>() { }.getType());
        if (!type.equals(clientData.get("type")) || !challenge.equals(clientData.get("challenge"))
                || !("https://" + host).equals(clientData.get("origin"))) {
            return "the client data is not for this challenge, call and origin";
        }
        return null;
    }

    /** Why the authenticator data is refused, or null: it is for this server, with the user present and verified. */
    private static String checkAuthData(byte[] authData, String host, int flags) {
        if (authData == null || authData.length < 37
                || !Arrays.equals(Arrays.copyOf(authData, 32), sha256(host.getBytes(StandardCharsets.UTF_8)))) {
            return "the authenticator data is not for " + host;
        }
        int required = FLAG_USER_PRESENT | FLAG_USER_VERIFIED | flags;
        return (authData[32] & required) == required ? null : "the user was not present and verified";
    }

    private static boolean verifies(Credential credential, byte[] authData, byte[] clientData, byte[] signature) {
        try {
            AlgorithmParameters parameters = AlgorithmParameters.getInstance("EC");
            parameters.init(new ECGenParameterSpec("secp256r1"));
            ECPoint point = new ECPoint(new BigInteger(1, credential.x), new BigInteger(1, credential.y));
            PublicKey key = KeyFactory.getInstance("EC")
                    .generatePublic(new ECPublicKeySpec(point, parameters.getParameterSpec(ECParameterSpec.class)));
            Signature verifier = Signature.getInstance("SHA256withECDSA");
            verifier.initVerify(key);
            verifier.update(authData);
            verifier.update(sha256(clientData));
            return signature != null && verifier.verify(signature);
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    private List<Map<String, Object>> descriptors(String did) {
        List<Map<String, Object>> descriptors = new ArrayList<>();
        for (Credential credential : credentials.getOrDefault(did, Map.of()).values()) {
            descriptors.add(Map.of("type", "public-key", "id", credential.id));
        }
        return descriptors;
    }

    private List<Map<String, Object>> listed(String did) {
        List<Map<String, Object>> listed = new ArrayList<>();
        for (Credential credential : credentials.getOrDefault(did, Map.of()).values()) {
            listed.add(listed(credential));
        }
        return listed;
    }

    /** {credId, publicKey: the COSE key, its labels as text} */
    private static Map<String, Object> listed(Credential credential) {
        return Map.of("credId", credential.id,
                "publicKey", Map.of("1", 2, "3", -7, "-1", 1, "-2", credential.x, "-3", credential.y));
    }


    private static Map<String, Object> json(byte[] body) {
        return Servers.GSON.fromJson(new String(body, StandardCharsets.UTF_8), new TypeToken<Map<String, Object>>() { }.getType());
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reply(HttpExchange exchange, int status, Map<String, ?> body) throws IOException {
        byte[] bytes = CBOR.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/cbor");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
