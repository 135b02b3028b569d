/*
 * Builds HTTPS requests for the home server's /fido endpoints and enqueues them on one shared
 * OkHttp client. Each public method turns the server's reply into calls on the caller's callback
 * interface. Registration and authentication each take two calls. The begin call parses CBOR
 * options and returns a web-safe challenge. The caller then runs the authenticator, and the
 * complete call sends the result with client data rebuilt from that same challenge. Most requests
 * are signed with CryptoKey.signRequest using the DidKeys and masterDid, and responses arrive on
 * OkHttp threads, so any UI work goes through threadSafeToast.
 */
package com.dranoren.dlt.fido;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.DataCustodian;
import com.dranoren.dlt.DidKeys;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.cbor.CBORFactory;
import com.fasterxml.jackson.dataformat.cbor.databind.CBORMapper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import duo.labs.webauthn.models.AttestationObject;
import duo.labs.webauthn.models.AuthenticatorGetAssertionOptions;
import duo.labs.webauthn.models.AuthenticatorGetAssertionResult;
import duo.labs.webauthn.models.AuthenticatorMakeCredentialOptions;
import duo.labs.webauthn.models.NotificationExtras;
import duo.labs.webauthn.models.PublicKeyCredentialDescriptor;
import duo.labs.webauthn.models.RpEntity;
import duo.labs.webauthn.models.UserEntity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * This class is responsible for all its members called from
 * the corresponding activities to request an API call from
 * the home server
 *
 * FIDO check below steps its simple
 * apiRegisterBegin, apiRegisterComplete, apiAuthenticateBegin, apiAuthenticateComplete for fido
 */
class AuthApi {

    /**
     * Shared CBOR mapper used only for reading response bodies; the two complete requests encode
     * their bodies with their own local CBOR mappers.
     */
    private final ObjectMapper MAPPER = CBORMapper.builder().build();
    /**
     * Holds only the host part, never a scheme; getURI adds https and port 443, and ClientData
     * receives it as the origin for every challenge hash.
     */
    private String homeServer;
    //client builder
    private OkHttpClient client= new OkHttpClient.Builder()
            .addInterceptor(new AddHeaderInterceptor())
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(40, TimeUnit.SECONDS)
            .connectTimeout(40, TimeUnit.SECONDS)
            .build();
    /**
     * Sent as "did" in request bodies or query strings, and also passed to every signRequest call
     * as the signing identity.
     */
    private String masterDid;
    private static final Gson gson = new Gson();
    /**
     * Used only to show toasts from callbacks.
     */
    private Context appContext;

    /**
     * Does not check homeServer for null; a value without "://" is used as the host exactly as
     * given.
     */
    public AuthApi(Context context, String homeServer, String masterDid) {
        this.appContext = context;
        // The key service and the demo setting give the server as a URL (https://host); the
        // requests are built from its host.
        this.homeServer = homeServer.contains("://") ? URI.create(homeServer).getHost() : homeServer;
        this.masterDid = masterDid;
    }

    /**
     * Enqueue the request on the client.
     * Request should be fully formed (and signed where needed) before calling this.
     */
    private Call doRequest(Request initialRequest, Callback callback) {
        // enqueue returns at once, and the callback later runs on an OkHttp worker thread rather
        // than the caller's thread. The returned Call lets the caller cancel the request.
        Call call = client.newCall(initialRequest);
        call.enqueue(callback);
        return call;
    }

    //REST server endpoint and path
    private URI getURI(String serverPath, Map<String, String> args)
            throws UnsupportedEncodingException, URISyntaxException {
        // The host is always reached over https on port 443. The query comes encoded from
        // DataCustodian.getParamsString, so it is appended as it is: the URI constructor would
        // quote its '%' again.
        return URI.create(new URI("https", String.format("%s:%d", this.homeServer, 443),
                serverPath, null, null) + "?" + DataCustodian.getParamsString(args));
    }


    /*
      OVERVIEW: after all success getKeys API call will be called for get the list,
      this endpoint will provide the Keys list

     */
    public Call getKeys(DidKeys didKeyObj, final ListKeysCallback callback) throws Exception {

        // The body is an empty map, so the signed POST carries the JSON text {}.
        Map<String, Object> body = new HashMap<>();
        String bodyString = new Gson().toJson(body);

        Map<String, String> args1 = new HashMap<>();
        URI uri = getURI("/fido/register/list-credentials", args1);
        Map<String, String> header = new HashMap<>();

        Headers headers = Headers.of(header);
        RequestBody jBody = RequestBody.create(bodyString, DataCustodian.JSON);

        Request request = (new Request.Builder())
                .url(uri.toURL())
                .headers(headers)
                .post(jBody)
                .build();

        // requesting here
        Request signedRequest = CryptoKey.signRequest(request, didKeyObj, this.masterDid);

        //we get Call and this.client create it
        return doRequest(signedRequest, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(call, e);
            }

            /*
                after all success this method will call and will get response,
                response from server
             */
            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // Only 2xx statuses are parsed; any other status reaches onFailure with the HTTP
                // reason phrase as the message.
                if (response.code() >= 200 && response.code() < 300) {
                    // The request is JSON but the reply is read as CBOR by parseUserCredentials,
                    // and the list is reported under the tag "getKeys".
                    ResponseBody body = response.body();

                    /*
                    here we got response from server on success and passed it
                    to parseUserCredentials
                    */
                    callback.onListCredentials("getKeys", parseUserCredentials(body));

                } else
                    callback.onFailure(call, new IOException(response.message()));
            }
        });
    }

    /*
        OVERVIEW: after all success apiRegisterBegin API call will be called
        it gives the credential creation options and the challenge
     */
    public Call apiRegisterBegin(DidKeys didKeyObj, final RegisterBeginCallback callback) throws Exception {

        // For a did such as d1, the JSON sent is
        // {"did":"d1","attestation":"none","authenticatorSelection":{"authenticatorAttachment":"platform","userVerification":"required"}}.
        Map<String, Object> body = new HashMap<>();

        body.put("did", this.masterDid);
        body.put("attestation", "none");
        Map<String, String> authenticatorSelection = new HashMap<>();
        authenticatorSelection.put("authenticatorAttachment", "platform");
        authenticatorSelection.put("userVerification", "required");
        body.put("authenticatorSelection", authenticatorSelection);

        String bodyString = new Gson().toJson(body);

        Map<String, String> args1 = new HashMap<>();
        URI uri = getURI("/fido/register/begin", args1);
        Map<String, String> header = new HashMap<>();

        Headers headers = Headers.of(header);
        RequestBody jBody = RequestBody.create(bodyString, DataCustodian.JSON);

        Request request = (new Request.Builder())
                .url(uri.toURL())
                .headers(headers)
                .post(jBody)
                .build();

        // The log shows method and URL only, not the signed headers added below.
        Log.d("request", "apiRegisterBegin: "+request.toString());

        // requesting
        Request signedRequest = CryptoKey.signRequest(request, didKeyObj, this.masterDid);

        return doRequest(signedRequest, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //onFailure -- as per our choice, here we can take action on failure
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The reply body is CBOR and can be read only once, so it is handed straight to
                // the parser and not consumed elsewhere.
                if (response.code() >= 200 && response.code() < 300) {
                    try {
                        Log.d("SUCCESS: AuthApi", "register begin response: " + response.body());
                        if (response != null) {

                            //pcco: creation options and challenge
                            Pair<AuthenticatorMakeCredentialOptions, String> pcco = parsePublicKeyCredentialCreationOptions(response.body());
                            // pcco.second is the web-safe base64 challenge that the caller must
                            // later pass unchanged to apiRegisterComplete.
                            callback.onSuccess(pcco.first, pcco.second);

                        } else {
                            Toast.makeText(appContext, "Server error", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Parsing errors, such as a missing publicKey map or a missing rp id, end
                        // up here as onFailure rather than escaping the callback.
                        callback.onFailure(call, e);
                    }
                } else {
                    Log.d("ERROR: AuthApi", "register begin response: " + response.message());

                    // This runs on an OkHttp thread, so the toast is posted to the main looper
                    // instead of being shown directly.
                    threadSafeToast(appContext,"Server error \n" +
                            "ERROR: AuthApi register begin response: "+response.message());
                    callback.onFailure(call, new IOException(response.message()));
                }
            }
        });
    }


    /*
        OVERVIEW: sends the attestation object and client data as CBOR
        to complete the registration
     */
    public Call apiRegisterComplete(DidKeys didKeyObj, String challenge, AttestationObject attestationObject, final ListKeysCallback callback) throws Exception {

        // The body is a CBOR map of two byte strings. clientDataJSON is rebuilt from the same
        // challenge, homeServer and create type that parsePublicKeyCredentialCreationOptions
        // hashed for the authenticator. That is why challenge must be the exact string that method
        // returned.
        Map<String, Object> body = new HashMap<>();
        body.put("attestationObject", attestationObject.asCBOR());
        body.put("clientDataJSON", new ClientData(challenge, homeServer, ClientData.KeyType.create).toJson().getBytes(StandardCharsets.UTF_8));

        Map<String, String> args1 = new HashMap<>();
        URI uri = getURI("/fido/register/complete", args1);
        Map<String, String> header = new HashMap<>();
        // The challenge also travels as a plain request header next to its copy inside
        // clientDataJSON.
        header.put("challenge", challenge);

        Headers headers = Headers.of(header);

        // A fresh mapper over CBORFactory, so byte[] values are written as CBOR byte strings
        // rather than base64 text.
        ObjectMapper MAPPER = new ObjectMapper(new CBORFactory());

        byte[] bodyBytes;
        try {
            bodyBytes = MAPPER.writeValueAsBytes(body);
        } catch (JsonProcessingException ex) {
            Log.e("CBOR", "Error encoding body as CBOR", ex);
            bodyBytes = null;
        }

        Log.d("body", "body: "+body);
        // create(byte[]) sets no media type, so the request goes out without a Content-Type for
        // the CBOR payload.
        RequestBody jBody = RequestBody.create(bodyBytes);
        Log.d("jBody", "jBody: "+jBody.toString());

        Request request = (new Request.Builder())
                .url(uri.toURL())
                .headers(headers)
                .post(jBody)
                .build();

        Log.d("request: ", "apiRegisterComplete: "+request.toString());

        // requesting
        Request signedRequest = CryptoKey.signRequest(request, didKeyObj, this.masterDid);
        return doRequest(signedRequest, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() >= 200 && response.code() < 300) {
                    ResponseBody body = response.body();
                    Log.d("SUCCESS: AuthAPi", "register complete response: " + body);
                    // On success the server answers with the credential list, which is reported
                    // under the tag "registerComplete".
                    callback.onListCredentials("registerComplete", parseUserCredentials(body));

                } else {
                    // string() consumes the error body, so it can be logged only this once.
                    Log.d("ERROR: AuthAPi", "register complete response: " + response.body().string());
                    callback.onFailure(call, new IOException(response.message()));
                }
            }
        });
    }

    /**
     * The credential id goes through getParamsString into the query, not into the body. The
     * caller's raw Callback receives every status code, so checking for 2xx is left to it.
     */
    public void removeKey(DidKeys didKeyObj, String credId, Callback callback) throws Exception {

        Map<String, String> args1 = new HashMap<>();
        args1.put("credentialId", credId);
        URI uri = getURI("/fido/register/delete", args1);

        Map<String, String> header = new HashMap<>();
        Headers headers = Headers.of(header);

        // A literal {} JSON body is sent with the DELETE.
        RequestBody jBody = RequestBody.create("{}", DataCustodian.JSON);

        Request request = (new Request.Builder())
                .url(uri.toURL())
                .headers(headers)
                .delete(jBody)
                .build();

        // requesting
        Request signedRequest = CryptoKey.signRequest(request, didKeyObj, this.masterDid);
        // The Call is not returned, so this request cannot be cancelled by the caller.
        doRequest(signedRequest, callback);
    }


    /*
        OVERVIEW: starts FIDO authentication, the server returns the assertion options.
     */
    public void apiAuthenticateBegin(DidKeys didKeyObj, final NotificationExtras extras, final AuthenticateBeginCallback callback) throws Exception {

        // The body always holds the did; the extra fields are added only when notification extras
        // are present.
        Map<String, Object> body = new HashMap<>();
        body.put("did", this.masterDid);

        // With null extras the JSON is just {"did":...}. Otherwise getTitle is sent under the key
        // "reference".
        if (extras != null) {
            body.put("method", extras.getMethod());
            body.put("message_id", extras.getMessageId());
            body.put("reference", extras.getTitle());
        }

        String bodyString = new Gson().toJson(body);

        Map<String, String> args1 = new HashMap<>();
        URI uri = getURI("/fido/authenticate/begin", args1);
        Map<String, String> header = new HashMap<>();


        Headers headers = Headers.of(header);

        RequestBody jBody = RequestBody.create(bodyString, DataCustodian.JSON);

        Request request = (new Request.Builder())
                .url(uri.toURL())
                .headers(headers)
                .post(jBody)
                .build();

        // requesting
        Request signedRequest = CryptoKey.signRequest(request, didKeyObj, this.masterDid);
        doRequest(signedRequest, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() >= 200 && response.code() < 300) {
                    ResponseBody body = response.body();
                    try {
                        // pcco.second is the challenge to pass to apiAuthenticateComplete; parse
                        // errors go to onFailure below.
                        Pair<AuthenticatorGetAssertionOptions, String> pcco = parsePublicKeyCredentialRequestOptions(body);
                        callback.onSuccess(pcco.first, pcco.second);
                    } catch (Exception e) {
                        callback.onFailure(call, e);
                    }
                } else {
                    // Logs and consumes the error body before reporting only the reason phrase.
                    Log.e("ContentValues", "While requesting FIDO authentication: " + response.body().string());
                    callback.onFailure(call, new IOException(response.message()));
                }
            }
        });
    }


    /*
    OVERVIEW:
    call this method after completing the apiAuthenticateBegin() method,
    passing the challenge it returned
     */
    public Call apiAuthenticateComplete(DidKeys didKeyObj, String challenge, AuthenticatorGetAssertionResult result, final ListKeysCallback callback) throws Exception {

        // clientDataJSON is rebuilt with the get type from the challenge returned by
        // apiAuthenticateBegin, matching the hash that parsePublicKeyCredentialRequestOptions gave
        // the authenticator. The remaining fields come straight from the assertion result as byte
        // values.
        Map<String, Object> body = new HashMap<>();
        body.put("clientDataJSON", new ClientData(challenge, homeServer, ClientData.KeyType.get).toJson().getBytes(StandardCharsets.UTF_8));
        body.put("authenticatorData", result.authenticatorData);
        body.put("signature", result.signature);
        body.put("userHandle", result.selectedCredentialUserHandle);
        body.put("credentialId", result.selectedCredentialId);

        Map<String, String> args1 = new HashMap<>();
        URI uri = getURI("/fido/authenticate/complete", args1);
        Map<String, String> header = new HashMap<>();
        // The challenge is repeated as a header, as in apiRegisterComplete.
        header.put("challenge", challenge);

        Headers headers = Headers.of(header);

        // Local CBOR mapper, so the byte arrays in the map are encoded as CBOR byte strings.
        ObjectMapper MAPPER = new ObjectMapper(new CBORFactory());
        byte[] bodyBytes;
        try {
            bodyBytes = MAPPER.writeValueAsBytes(body);
        } catch (JsonProcessingException ex) {
            Log.e("CBOR", "Error encoding body as CBOR", ex);
            bodyBytes = null;
        }

        // No media type is attached, as with the registration body.
        RequestBody jBody = RequestBody.create(bodyBytes);

        Request request = (new Request.Builder())
                .url(uri.toURL())
                .headers(headers)
                .post(jBody)
                .build();

        // requesting
        Request signedRequest = CryptoKey.signRequest(request, didKeyObj, this.masterDid);
        return doRequest(signedRequest, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() >= 200 && response.code() < 300) {
                    ResponseBody body = response.body();
                    // A successful authentication answers with the credential list, reported under
                    // the tag "authenticateComplete".
                    callback.onListCredentials("authenticateComplete", parseUserCredentials(body));
                } else {
                    callback.onFailure(call, new IOException(response.message()));
                }
            }
        });
    }

    /***
     * Fetches the stored vault keys for this did.
     */

    public Call apiGetStoredPassword(DidKeys didKeyObj, final ResponseCallback callback) throws Exception{
        // getURI builds the base with an empty argument map, and appendUri then adds did to
        // whatever query that produced.
        Map<String, String> args1 = new HashMap<>();

        URI uri = getURI("/fido/mobile/vault-keys", args1);

        // did is appended as raw text; appendUri's URI constructor quotes only characters not
        // allowed in a query.
        uri = appendUri(uri.toString(), "did="+this.masterDid);

        Map<String, String> header = new HashMap<>();

        Headers headers = Headers.of(header);


        Request request = (new Request.Builder())
                .url(uri.toURL())
                .headers(headers)
                .get()
                .build();
        Log.d("TAG", "apiGetStoredPassword: "+request);

        // requesting
        Request signedRequest = CryptoKey.signRequest(request, didKeyObj, this.masterDid);
        return doRequest(signedRequest, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onResponseFailure(call, e);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() >= 200 && response.code() < 300) {
                    ResponseBody body = response.body();
                    try {
                        Log.d("SUCCESS: AuthApi ", "Get stored password: "+body);
                        // The raw Response goes to the callback with task type 0, so the callback
                        // must read and close the body itself.
                        callback.onResponseSuccess(call, response, 0);
                    } catch (Exception e) {
                        callback.onResponseFailure(call, e);
                    }
                } else {
                    Log.d("ERROR: AuthApi ", response.message());
                    callback.onResponseFailure(call, new IOException(response.message()));
                }

            }
        });

    }

    /**
     * Fetches the details of a stored password, passing url and key
     * as query params along with this.did
     */

    public Call apiGetPasswordDetails (DidKeys didKeyObj, String url, String key, final ResponseCallback callback) throws Exception {
        // The path is /fido/mobile/password with did, url and key appended in that order. An empty
        // query gives did=d&url=u&key=k.
        Map<String, String> args1 = new HashMap<>();
        URI uri = getURI("/fido/mobile/password", args1);

        uri = appendUri(uri.toString(), "did="+this.masterDid);
        // url and key are appended without encoding, so an '&' or '=' inside them changes how the
        // query splits.
        uri = appendUri(uri.toString(), "url="+url);
        uri = appendUri(uri.toString(), "key="+key);
        Map<String, String> header = new HashMap<>();

        Headers headers = Headers.of(header);

        Request request = (new Request.Builder())
                .url(uri.toURL())
                .headers(headers)
                .get()
                .build();

        Log.d("TAG","apiPasswordDetail request: "+request);

        // requesting
        Request signedRequest = CryptoKey.signRequest(request, didKeyObj, this.masterDid);
        return doRequest(signedRequest, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onResponseFailure(call, e);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() >= 200 && response.code() < 300) {
                    ResponseBody body = response.body();
                    try {
                        Log.d("SUCCESS: AuthApi ", "password deatil: "+body);
                        // Task type 0 is passed, as in apiGetStoredPassword.
                        callback.onResponseSuccess(call, response, 0);
                    } catch (Exception e) {
                        callback.onResponseFailure(call, e);
                    }
                } else {
                    Log.d("ERROR: AuthApi ", response.message());
                    callback.onResponseFailure(call, new IOException(response.message()));
                }

            }
        });
    }

    /**
     * Posts the caller's JsonObject serialised as JSON to /fido/mobile/form. taskType is not sent;
     * it is only echoed back to onResponseSuccess so one callback can tell its requests apart.
     */
    public Call apiGetDetails(DidKeys didKeyObj, JsonObject body,final ResponseCallback callback, int taskType)
    throws Exception{
        String bodyString = new Gson().toJson(body);
        Map<String, String> args1 = new HashMap<>();
        URI uri = getURI("/fido/mobile/form", args1);
        Map<String, String> header = new HashMap<>();
        Headers headers = Headers.of(header);
        RequestBody jBody = RequestBody.create(bodyString, DataCustodian.JSON);
        Request request = (new Request.Builder())
                .url(uri.toURL())
                .headers(headers)
                .post(jBody)
                .build();
        Log.d("request", "apimobileFormBegin request: "+request.toString());

        // requesting
        return doRequest(request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onResponseFailure(call, e);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() >= 200 && response.code() < 300) {
                    ResponseBody body = response.body();
                    try {
                        Log.d("SUCCESS: AuthApi ", "deatil: "+body);
                        // The unread Response is handed over, so the callback owns reading and
                        // closing its body.
                        callback.onResponseSuccess(call, response, taskType);
                    } catch (Exception e) {
                        callback.onResponseFailure(call, e);
                    }
                } else {
                    Log.d("ERROR: AuthApi ", response.message());
                    callback.onResponseFailure(call, new IOException(response.message()));
                }
            }
        });
    }

    /**
     * Same flow as apiGetDetails but against /fido/mobile/store, and signed before it is enqueued.
     */
    public Call apiAddStore(DidKeys didKeyObj, JsonObject body, final ResponseCallback callback, int taskType) throws Exception{
        String bodyString = new Gson().toJson(body);
        Map<String, String> args1 = new HashMap<>();
        URI uri = getURI("/fido/mobile/store", args1);
        Map<String, String> header = new HashMap<>();
        Headers headers = Headers.of(header);
        RequestBody jBody = RequestBody.create(bodyString, DataCustodian.JSON);
        Request request = (new Request.Builder())
                .url(uri.toURL())
                .headers(headers)
                .post(jBody)
                .build();
        Log.d("request", "apimobileFormBegin request: "+request.toString());

        // requesting
        Request signedRequest = CryptoKey.signRequest(request, didKeyObj, this.masterDid);
        return doRequest(signedRequest, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onResponseFailure(call, e);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() >= 200 && response.code() < 300) {
                    ResponseBody body = response.body();
                    try {
                        Log.d("SUCCESS: AuthApi ", "deatil: "+body);
                        // taskType is echoed back so the callback can route the reply.
                        callback.onResponseSuccess(call, response, taskType);
                    } catch (Exception e) {
                        callback.onResponseFailure(call, e);
                    }
                } else {
                    Log.d("ERROR: AuthApi ", response.message());
                    callback.onResponseFailure(call, new IOException(response.message()));
                }
            }
        });
    }

    /**
     * A DELETE with no body; key, category, did and url are appended to the query in that order,
     * each as raw text.
     */
    public Call apiRemoveStore(DidKeys didKeyObj, String key, String Category, String url, final ResponseCallback callback, int taskType) throws Exception{
        Map<String, String> args1 = new HashMap<>();

        URI uri = getURI("/fido/mobile/remove", args1);

        uri = appendUri(uri.toString(), "key="+key);
        uri = appendUri(uri.toString(), "category="+Category);
        uri = appendUri(uri.toString(), "did="+this.masterDid);
        uri = appendUri(uri.toString(), "url="+url);

        Map<String, String> header = new HashMap<>();

        Headers headers = Headers.of(header);

        Request request = (new Request.Builder())
                .url(uri.toURL())
                .headers(headers)
                .delete()
                .build();
        // The log tag text is shared with the other form requests and does not name this endpoint.
        Log.d("request", "apimobileFormBegin request: "+request.toString());

        return doRequest(request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onResponseFailure(call, e);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() >= 200 && response.code() < 300) {
                    ResponseBody body = response.body();
                    try {
                        Log.d("SUCCESS: AuthApi ", "deatil: "+body);
                        // As in the other vault calls, the body is left unread for the callback.
                        callback.onResponseSuccess(call, response, taskType);
                    } catch (Exception e) {
                        callback.onResponseFailure(call, e);
                    }
                } else {
                    Log.d("ERROR: AuthApi ", response.message());
                    callback.onResponseFailure(call, new IOException(response.message()));
                }
            }
        });
    }


    public static URI appendUri (String uri, String appendQuery) throws URISyntaxException {
        URI oldUri = new URI(uri);
        // getQuery returns the decoded query, or null when the URI has no '?'.
        String newQuery = oldUri.getQuery();

        // A URI that ends in '?' has an empty, not null, query, so the pair is then joined after a
        // leading '&'.
        if(newQuery == null) {
            newQuery = appendQuery;
        } else {
            newQuery += "&" + appendQuery;
        }
        // The five-argument constructor rebuilds the URI and quotes any characters that are
        // illegal in a query, such as spaces.
        URI newUri = new URI(oldUri.getScheme(), oldUri.getAuthority(), oldUri.getPath(), newQuery, oldUri.getFragment());
        return newUri;
    }

    /*
    OVERVIEW: CBOR is a binary equivalent of JSON. which has smaller payload than JSON,
    all the format is same as JSON but in a smaller size format,
    here we have responsible methods to parse the response from APIs to Java objects
    */
    private Pair<AuthenticatorGetAssertionOptions, String> parsePublicKeyCredentialRequestOptions(ResponseBody body) throws Exception {
        // Expects a CBOR map whose "publicKey" entry is itself a map; if that entry is missing,
        // the next lines throw and apiAuthenticateBegin reports onFailure.
        Map<String, Object> json = MAPPER.readValue(body.bytes(), Map.class);
        Map<String,Object> publicKey = (LinkedHashMap<String, Object>)json.get("publicKey");

        AuthenticatorGetAssertionOptions pkcro = new AuthenticatorGetAssertionOptions();

        // Without an allowCredentials entry the list stays null rather than empty.
        pkcro.allowCredentialDescriptorList = parseCredentialDescriptors(publicKey.get("allowCredentials"));
        pkcro.rpId = publicKey.get("rpId").toString();
        // A missing userVerification becomes "", so only the exact text "required" turns
        // verification on.
        pkcro.requireUserVerification = publicKey.getOrDefault("userVerification", "")
                .toString().equals("required");
        // The raw challenge bytes become web-safe base64. That single string is hashed into
        // clientDataHash here and also returned, so the complete call can rebuild identical client
        // data.
        String challenge = WebSafeEncoder.webSafeBase64Encode((byte[]) publicKey.get("challenge"));
        ClientData cData = new ClientData(challenge, homeServer, ClientData.KeyType.get);
        pkcro.clientDataHash = cData.getHash();

        return new Pair<>(pkcro, challenge);
    }
    /**
     * Mirrors the request-options parser but with the create type; user, rp, parameters and
     * excluded credentials each come back null when absent.
     */
    private Pair<AuthenticatorMakeCredentialOptions, String> parsePublicKeyCredentialCreationOptions(ResponseBody body) throws Exception {
        byte[] t = body.bytes();
        Map<String, Object> json = MAPPER.readValue(t, Map.class);
        AuthenticatorMakeCredentialOptions pkcco = new AuthenticatorMakeCredentialOptions();
        // Jackson builds LinkedHashMap instances for CBOR maps, and these are also HashMaps, so
        // this cast holds.
        Map<String,Object> publicKey = (HashMap<String, Object>)json.get("publicKey");
        pkcco.userEntity = parseUser(publicKey.getOrDefault("user", null));
        pkcco.rpEntity = parseRp(publicKey.getOrDefault("rp", null));
        pkcco.credTypesAndPubKeyAlgs = parseParameters(publicKey.getOrDefault("pubKeyCredParams", null));
        pkcco.excludeCredentialDescriptorList = parseCredentialDescriptors(publicKey.getOrDefault("excludeCredentials", null));
        // Verification is forced on whatever the server sends, matching the "required" that
        // apiRegisterBegin asks for.
        pkcco.requireUserVerification = true;
        // The challenge string is what apiRegisterComplete needs back; its hash here is what the
        // authenticator signs over.
        String challenge = WebSafeEncoder.webSafeBase64Encode((byte[]) publicKey.get("challenge"));
        ClientData cData = new ClientData(challenge, homeServer, ClientData.KeyType.create);
        pkcco.clientDataHash = cData.getHash();
        return new Pair<>(pkcco, challenge);
    }

    /**
     * Returns null for a missing rp. A present rp must have both id and name, or toString on null
     * throws and the begin call fails.
     */
    private RpEntity parseRp(Object input) {
        if (input == null) return null;

        Map<String, Object> rpHash = (Map<String, Object>) input;
        RpEntity rp = new RpEntity();
        rp.id = rpHash.get("id").toString();
        rp.name = rpHash.get("name").toString();

        return rp;
    }

    /**
     * Each entry keeps only its id bytes. The type is always set to "public-key" and transports to
     * null, whatever the server sent.
     */
    private List<PublicKeyCredentialDescriptor> parseCredentialDescriptors(Object input) {
        if (input == null) return null;

        List<Map<String, Object>> srcList = (List<Map<String, Object>>) input;
        List<PublicKeyCredentialDescriptor> descriptors = new ArrayList<>();

        for (int i=0;i<srcList.size();i++) {
            byte[] credId = (byte[]) srcList.get(i).get("id");
            PublicKeyCredentialDescriptor descriptor = new PublicKeyCredentialDescriptor("public-key", credId, null);
            descriptors.add(descriptor);
        }

        return descriptors;
    }

    /**
     * id must decode as a CBOR byte string for the cast; name and displayName must be present or a
     * NullPointerException ends the parse.
     */
    private UserEntity parseUser(Object input) {
        if (input == null) return null;

        Map<String, Object> userHash = (Map<String, Object>) input;
        UserEntity user = new UserEntity();
        user.id = (byte[]) userHash.get("id");
        user.name = userHash.get("name").toString();
        user.displayName = userHash.get("displayName").toString();

        return user;
    }

    /**
     * Turns each entry into a (type, alg) pair. alg must decode as Integer and is widened to long,
     * so alg 3 with type "public-key" gives Pair("public-key", 3L).
     */
    private List<Pair<String, Long>> parseParameters(Object input) {
        if (input == null) return null;

        List<Map<String, Object>> paramList = (List<Map<String, Object>>) input;
        List<Pair<String, Long>> params = new ArrayList<>();
        for (int i=0;i<paramList.size();i++) {
            Map<String, Object> param = paramList.get(i);
            int alg = (Integer) param.get("alg");
            String type = param.get("type").toString();

            try {
                Pair<String, Long> pair = new Pair<>(type, (long) alg);
                params.add(pair);
            } catch(Exception e) {
                Log.w("ALG", e.getMessage(), e);
            }

        }
        return params;
    }

    /**
     * Converts a COSE key map into text: Integer values become decimal strings and other values
     * are treated as byte arrays and base64-encoded. A value of 2 becomes "2", and bytes 0x01 0x02
     * become "AQI=".
     */
    private Map<String, String> getPublicKey(Object input) {
        LinkedHashMap<String, Object> cosePublicKey = (LinkedHashMap<String, Object>) input;
        Map<String, String> data = new HashMap<>();
        Base64.Encoder encoder = Base64.getEncoder();

        for (String key : (Set<String>) cosePublicKey.keySet()) {
            Object b = cosePublicKey.get(key);
            try {
                // integer COSE values are kept as text, byte values as base64
                data.put(key, ((Integer) b).toString());
            } catch (Exception e) {
                byte[] bB = (byte[]) b;
                data.put(key, encoder.encodeToString(bB));
            }
        }

        return data;
    }

    /**
     * A reply without a "credentials" key yields an empty list, not null.
     */
    private List<Credential> parseUserCredentials(ResponseBody body) throws IOException {
        Map<String, Object> data = MAPPER.readValue(body.bytes(), Map.class);
        List<Credential> credentials = new ArrayList<>();

        if (data.containsKey("credentials")) {
            List<Map<String, Object>> credentialList = (List<Map<String, Object>>) data.get("credentials");
            for (int i = 0; i < credentialList.size(); i++) {
                Map<String, Object> credential = credentialList.get(i);
                // The credential id is re-encoded with standard base64, not the web-safe form used
                // for challenges.
                String credId = Base64.getEncoder().encodeToString((byte[]) credential.get("credId"));
                Map<String, String> publicKey = getPublicKey(credential.get("publicKey"));

                // The key is stored as the HashMap's toString text, such as {1=2, 3=...}, so the
                // order of its entries is not fixed.
                Credential credentialObj = new Credential(credId, publicKey.toString());
                credentials.add(credentialObj);
            }
        }
        return credentials;
    }

    /**
     * Posting to the main looper lets OkHttp callback threads show a toast; the text appears for
     * the long duration.
     */
    public void threadSafeToast(final Context context, final String text) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_LONG).show();
            }
        });
    }
}
