/*
 * Builds GET, POST and PUT requests against a base URL taken from the key client, optionally signs
 * them, and queues them on the shared OkHttp client. A DidAuthApiCallback then receives the parsed
 * reply on an OkHttp dispatcher thread. The base URL can be replaced later with setServer, and
 * setGson swaps the Gson that every DidAuthApi and callback shares.
 */
package com.dranoren.dlt;

import android.util.Log;

import com.google.gson.GsonBuilder;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * REST client of the DID Auth server named by the key service. A request given keys is signed with
 * them (an HTTP signature in the Authorization header, with this app's DID as the scheme); a
 * request given null is sent unsigned.
 */
public class DidAuthClientApi extends DidAuthApi {
    private static final String TAG = "DidAuthClientApi";
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final DerivedKeyClient keyClient;

    public DidAuthClientApi(DerivedKeyClient keyClient) {
        super(keyClient.getClearServer());
        this.keyClient = keyClient;
    }

    public DerivedKeyClient getKeyClient() {
        return keyClient;
    }

    /**
     * This replaces the static Gson, so request bodies and reply parsing change for all instances
     * and pending callbacks at once.
     */
    public void setGson(GsonBuilder builder) {
        DidAuthApi.setGson(builder.create());
    }

    public void setServer(String server) {
        this.baseUrl = toBaseUrl(server);
    }

    /**
     * addQueryParameter percent-encodes each pair. A null map sends the path with no query.
     */
    public <T> void get(String path, Map<String, String> query, DidKeys signer, DidAuthApiCallback<T> callback) {
        HttpUrl.Builder url = url(path).newBuilder();
        if (query != null) {
            for (Map.Entry<String, String> parameter : query.entrySet()) {
                url.addQueryParameter(parameter.getKey(), parameter.getValue());
            }
        }
        send(new Request.Builder().url(url.build()).get().build(), signer, callback);
    }

    public <T> void post(String path, DidKeys signer, Object body, DidAuthApiCallback<T> callback) {
        send(new Request.Builder().url(url(path)).post(jsonBody(body)).build(), signer, callback);
    }

    public <T> void put(String path, DidKeys signer, Object body, DidAuthApiCallback<T> callback) {
        send(new Request.Builder().url(url(path)).put(jsonBody(body)).build(), signer, callback);
    }

    private HttpUrl url(String path) {
        return HttpUrl.get(baseUrl + path);
    }

    private static RequestBody jsonBody(Object body) {
        return RequestBody.create(getGson().toJson(body), JSON);
    }

    private <T> void send(Request request, DidKeys signer, DidAuthApiCallback<T> callback) {
        if (signer != null) {
            try {
                // If signing throws, the error is logged and the unsigned request is still queued.
                request = CryptoKey.signRequest(request, signer, keyClient.getDid());
            } catch (Exception ex) {
                Log.e(TAG, "Unable to sign request to " + request.url(), ex);
            }
        }
        // enqueue returns at once, and the callback runs later on another thread.
        client.newCall(request).enqueue(callback);
    }
}
