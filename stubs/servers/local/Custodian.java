// Stand-in for the DID custodian (did-custodian.example), which keeps the published keys of each
// app's DID. It serves what the key service calls (dlt.DataCustodian.publishAppKey):
// POST /id/did/app-keys, whose body the app key ("signer") signs in the signer-sign header. It
// checks that signature and that the DID is the one that key gives (Base58 of its first 16
// bytes), keeps the DID's keys, and answers 201. The DID API stand-in looks the keys up here.
package local;

import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.bitcoinj.core.Base58;
import org.stellar.sdk.KeyPair;

import java.io.IOException;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Custodian implements HttpHandler {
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
