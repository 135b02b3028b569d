// Stand-in for the DID custodian (did-custodian.example), which keeps the published keys of each
// app's DID. It serves what the key service calls (dlt.DataCustodian.publishAppKey):
// POST /id/did/app-keys, whose body the app key ("signer") signs in the signer-sign header. It
// checks that signature and that the DID is the one that key gives (Base58 of its first 16
// bytes), keeps the DID's keys, and answers 201. The DID API and FIDO home server stand-ins check
// the HTTP signatures of their signed requests with the keys kept here (signer).
package local;

import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.bitcoinj.core.Base58;
import org.stellar.sdk.KeyPair;

import java.io.IOException;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Custodian implements HttpHandler {
    private static final Pattern SIGNATURE_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");
    /** DID to its published keys: signer, ensuer, package, notificationDid, timestamp. */
    private final Map<String, Map<String, String>> dids = new ConcurrentHashMap<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestMethod().equals("POST") || !exchange.getRequestURI().getPath().equals("/id/did/app-keys")) {
            Servers.json(exchange, 404, "{\"error\":\"not found\"}");
            return;
        }
        String body = Servers.body(exchange);
        Map<String, String> keys = Servers.GSON.fromJson(body, new TypeToken<Map<String, String>>() { }.getType());
        String apiKey = exchange.getRequestHeaders().getFirst("x-api-key");
        if (apiKey == null || apiKey.isEmpty()) {
            Servers.json(exchange, 403, "{\"error\":\"no api key\"}");
            return;
        }
        String did = keys == null ? null : keys.get("did");
        if (did == null || keys.get("signer") == null
                || !verifies(keys.get("signer"), body, exchange.getRequestHeaders().getFirst("signer-sign"))
                || !did.equals(did(keys.get("signer")))) {
            Servers.json(exchange, 401, "{\"error\":\"signer-sign does not verify for the DID\"}");
            return;
        }
        dids.put(did, keys);
        Servers.json(exchange, 201, Map.of("did", did));
    }

    /** The verkey (Base58, 32 bytes) the DID published as its signer, or null. */
    public String signerKey(String did) {
        Map<String, String> keys = dids.get(did);
        return keys == null ? null : keys.get("signer");
    }

    /**
     * The DID whose key signed the request (the keyId, looked up at the custodian), or null when
     * the signature is missing, unknown or doesn't verify.
     */
    String signer(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        Matcher param = SIGNATURE_PARAM.matcher(authorization);
        while (param.find()) {
            params.put(param.group(1), param.group(2));
        }
        String keyId = params.get("keyId"), verKey = keyId == null ? null : signerKey(keyId);
        if (verKey == null || params.get("headers") == null || !"ed25519".equals(params.get("algorithm"))) {
            return null;
        }
        String target = exchange.getRequestURI().getRawPath()
                + (exchange.getRequestURI().getRawQuery() == null ? "" : "?" + exchange.getRequestURI().getRawQuery());
        StringBuilder signed = new StringBuilder();
        for (String header : params.get("headers").split(" ")) {
            String value = header.equals("(request-target)")
                    ? exchange.getRequestMethod().toLowerCase(Locale.ROOT) + " " + target
                    : exchange.getRequestHeaders().getFirst(header);
            if (value == null) {
                return null;
            }
            signed.append(signed.length() == 0 ? "" : "\n").append(header).append(": ").append(value);
        }
        return verifies(verKey, signed.toString(), params.get("signature")) ? keyId : null;
    }

    /** The DID a verkey gives: Base58 of the key's first 16 bytes. */
    static String did(String verKey) {
        return Base58.encode(Arrays.copyOf(Base58.decode(verKey), 16));
    }

    /** Whether the Base64 Ed25519 signature of the text verifies with the Base58 verkey. */
    static boolean verifies(String verKey, String text, String signature) {
        try {
            return signature != null && KeyPair.fromPublicKey(Base58.decode(verKey))
                    .verify(text.getBytes(java.nio.charset.StandardCharsets.UTF_8), Base64.getDecoder().decode(signature));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
