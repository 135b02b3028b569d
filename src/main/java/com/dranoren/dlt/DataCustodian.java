/*
 * Builds and sends signed HTTPS requests to a key custodian service that publishes an app's keys,
 * publishes a master key and rotates master keys. Each publish method puts its fields and a
 * current timestamp into a string map and serializes it once with Gson. It signs that exact JSON
 * with one or more DidKeys through the shared CryptoKey and adds the API key header. It then signs
 * the whole request, and doRequest queues it asynchronously. Host and port are fixed at
 * construction and feed every URI.
 */
package com.dranoren.dlt;

import android.util.Log;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Interface for communicating to the DID custodian REST API. This API takes care of publishing and rotating keys.
 */
public class DataCustodian {
    private static final String TAG = "DataCustodian";
    /**
     * Media type for every request body; RequestBody.create pairs it with the JSON string, so
     * bodies go out as UTF-8.
     */
    public static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private final String USER_AGENT = "Datacustodian/1.2.2";

    private final String hostName;
    private final int hostPort;
    private final String apiKey;
    /**
     * Key holder used for all body and request signing; its DID also goes into the app-key body as
     * notificationDid and into CryptoKey.signRequest.
     */
    private CryptoKey keys;

    /**
     * One client shared by every request from this instance; a connect over 5 seconds or a read or
     * write stall over 8 seconds fails the call through the callback's onFailure.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .writeTimeout(8, TimeUnit.SECONDS)
            .readTimeout(8, TimeUnit.SECONDS)
            .build();

    /**
     *
     * @param keys Key Pair that will be used to sign requests to this URL
     */
    public DataCustodian(String hostName, int hostPort, String apiKey, CryptoKey keys) {
        this.hostName = hostName;
        this.hostPort = hostPort;
        this.apiKey = apiKey;
        this.keys = keys;
    }

    /**
     * Defaults to the public custodian host on port 443.
     */
    public DataCustodian(String apiKey, CryptoKey keys) {
        this.hostName = "did-custodian.example";
        this.hostPort = 443;
        this.apiKey = apiKey;
        this.keys = keys;
    }

    /**
     * Uses port 8889 when only a host name is given, unlike the two-argument form, which uses 443.
     */
    public DataCustodian(String hostName, String apiKey, CryptoKey keys) {
        this.hostName = hostName;
        this.hostPort = 8889;
        this.apiKey = apiKey;
        this.keys = keys;
    }

    public String getHostName() {
        return this.hostName;
    }

    /**
     * Returns host and port without a scheme, e.g. host did-custodian.example and port 443 give
     * "did-custodian.example:443".
     */
    public String getBaseUrl() {
        return String.format("%s:%d", this.hostName, this.hostPort);
    }

    /**
     * Builds an https URI from host, port and path, with the query encoded by getParamsString; a
     * null or empty map gives an empty query string.
     */
    public URI getURI(String path, Map<String, String> params) throws UnsupportedEncodingException, URISyntaxException {
        URI uri = new URI(
                "https",
                String.format("%s:%d", this.hostName, this.hostPort),
                path,
                getParamsString(params),
                null
        );

        return uri;
    }

    /**
     * Same as the two-argument form but with no query component.
     */
    public URI getURI(String path) throws URISyntaxException {
        URI uri = new URI(
                "https",
                String.format("%s:%d", this.hostName, this.hostPort),
                path,
                null
        );

        return uri;
    }

    /**
     * Publishes the keys of an app package, including its did and signerDid.
     */
    public Call publishAppKey(String appDomain, String did, String signerDid, DidKeys erster, DidKeys signer, DidKeys ensuerPublicKey, Callback callback) throws Exception {
        // signer and ensuerPublicKey are dereferenced here, so both must be non-null; only erster
        // may be null.
        Log.d(TAG, String.format("Publishing app key with did=%s; erster=%s; signer=%s; ensuer=%s", did, erster == null ? "" : erster.getDid(), signer.getDid(), ensuerPublicKey.getDid()));
        Map<String, String> params = new HashMap<>();
        params.put("did", did);
        params.put("signerDid", signerDid);
        params.put("package", appDomain);
        if (erster != null) {
            params.put("erster", erster.getVerKey());
        } else {
            params.put("erster", null);
        }

        params.put("signer", signer.getVerKey());
        params.put("ensuer", ensuerPublicKey.getVerKey());
        // The timestamp is part of the signed JSON, so each call produces a distinct body and
        // distinct signatures.
        params.put("timestamp", Instant.now().toString());
        params.put("notificationDid", this.keys.getDid());

        // Serialized once: this same string is signed below and sent as the body, so the
        // signatures cover exactly what the server receives, and any change to params must happen
        // before this line.
        String json = new Gson().toJson(params);
        URI uri = this.getURI("/id/did/app-keys", new HashMap<>());

        // Sign with the erster key -- OR, if we don't have the erster key, then we will just sign the
        // request using our master key
        Map<String, String> headers = new HashMap<>();
        headers.put("x-api-key", this.apiKey);
        // The signer signature is always present; the erster signature is added only when that key
        // is available.
        headers.put("signer-sign", this.keys.sign(json, signer));
        if (erster != null) {
            headers.put("erster-sign", this.keys.sign(json, erster));
        }

        Headers requestHeaders = Headers.of(headers);
        RequestBody body = RequestBody.create(json, JSON);
        Request request = new Request.Builder()
                .url(uri.toURL())
                .headers(requestHeaders)
                .post(body)
                .build();

        // The request-level signature is applied after build, once the body and headers are final;
        // each signing call returns the Request that is actually sent.
        if (erster != null) {
            request = CryptoKey.signRequest(request, erster, this.keys.getDid());
        } else {
            request = this.keys.masterSignRequest(request);
        }

        return doRequest(request, callback);
    }

    /**
     * Posts the new erster, signer and ensuer public keys for a DID; erster and signer both sign
     * the body and the master key signs the request, so all three DidKeys arguments must be
     * non-null.
     */
    public Call rotateMasterKey(String did, DidKeys erster, DidKeys signer, DidKeys ensuer, Callback callback) throws Exception {
        URI uri = this.getURI("/id/did/rotate-master", new HashMap<>());

        Map<String, String> headers = new HashMap<>();
        headers.put("x-api-key", this.apiKey);

        Map<String, String> body = new HashMap<>();
        body.put("did", did);
        body.put("erster", erster.getVerKey());
        body.put("signer", signer.getVerKey());
        body.put("ensuer", ensuer.getVerKey());
        body.put("timestamp", Instant.now().toString());

        String json = new Gson().toJson(body);
        headers.put("erster-sign", this.keys.sign(json, erster));
        headers.put("signer-sign", this.keys.sign(json, signer));

        Headers requestHeaders = Headers.of(headers);
        RequestBody requestBody = RequestBody.create(json, JSON);
        Request request = new Request.Builder()
                .url(uri.toURL())
                .headers(requestHeaders)
                .post(requestBody)
                .build();

        request = this.keys.masterSignRequest(request);

        return doRequest(request, callback);
    }

    /**
     * Registers a master verkey with its serial, serial key and display data; only the serial key
     * signs the body, and the master key signs the request.
     */
    public Call publishMasterKey(String did, String verKey, String serial, DidKeys serialKeys, DidKeys ensuer, String name, String displayName, String icon, Callback callback) throws Exception {
        URI uri = this.getURI("/id/did/master-key", new HashMap<>());

        Map<String, String> headers = new HashMap<>();
        headers.put("x-api-key", this.apiKey);

        Map<String, String> params = new HashMap<>();
        params.put("did", did);
        params.put("verkey", verKey);
        params.put("serial", serial);
        params.put("serial-key", serialKeys.getVerKey());
        params.put("ensuer", ensuer.getVerKey());
        params.put("timestamp", Instant.now().toString());
        params.put("name", name);
        params.put("displayName", displayName);
        params.put("icon", icon);

        String json = new Gson().toJson(params);

        headers.put("serial-sign", this.keys.sign(json, serialKeys));

        Headers requestHeaders = Headers.of(headers);
        RequestBody body = RequestBody.create(json, JSON);
        Request request = new Request.Builder()
                .url(uri.toURL())
                .headers(requestHeaders)
                .post(body)
                .build();

        request = this.keys.masterSignRequest(request);

        return doRequest(request, callback);
    }

    /**
     * Queues the call on OkHttp's dispatcher and returns at once; the callback runs later on a
     * background thread, and the returned Call lets the caller cancel it.
     */
    private Call doRequest(Request request, Callback callback) {
        Call call = this.client.newCall(request);
        call.enqueue(callback);
        return call;
    }

    /**
     * Encodes the parameters as a URL query string.
     */
    public static String getParamsString(Map<String, String> params)
            throws UnsupportedEncodingException {

        // A null map yields an empty query string.
        if(params == null)
            return "";

        StringBuilder result = new StringBuilder();

        // Each key and value is form-encoded in UTF-8, so spaces become '+'; e.g. {a=1, b=x y}
        // gives "a=1&b=x+y&" before the trailing ampersand is removed, with pair order following
        // the map's iteration order.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            result.append("&");
        }

        String resultString = result.toString();
        // Drops the final '&'; an empty map leaves an empty string, so nothing is cut.
        if (resultString.length() > 0) return resultString.substring(0, resultString.length() - 1);
        return resultString;
    }
}
