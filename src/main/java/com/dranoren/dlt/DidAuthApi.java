package com.dranoren.dlt;

import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Base REST client of a DID Auth server. The base URL may be a full URL or a host name, which is
 * reached over https.
 */
public class DidAuthApi {
    /**
     * One Gson for every API and request body; setGson of DidAuthClientApi replaces it.
     */
    private static Gson gson = new Gson();

    protected String baseUrl;

    /**
     * One client per instance. A connect over 10 s, or a read or write stalled over 15 s, fails
     * the call through the callback's onFailure rather than with an HTTP status.
     */
    protected final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    public DidAuthApi(String baseUrl) {
        this.baseUrl = toBaseUrl(baseUrl);
    }

    static String toBaseUrl(String server) {
        if (server == null || server.contains("://")) {
            return server;
        }
        return "https://" + server;
    }

    public static Gson getGson() {
        return gson;
    }

    static void setGson(Gson newGson) {
        gson = newGson;
    }
}
