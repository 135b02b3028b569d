/*
 * Turns the asynchronous reply of an OkHttp call into exactly one call of the completion function.
 * A successful response body is parsed into the class given at construction, using the Gson shared
 * by DidAuthApi. Every failure path passes null instead. The name only labels log lines.
 */
package com.dranoren.dlt;

import android.util.Log;

import java.io.IOException;
import java.util.function.Function;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Parses the JSON reply of a DID Auth API request into T with the API's Gson and hands it to the
 * completion function; a failed request, an error status or an unreadable body hands on null.
 */
public class DidAuthApiCallback<T> implements GenericApiCallback<T> {
    private static final String TAG = "DidAuthApiCallback";

    private final Function<T, Void> completion;
    private final String name;
    private final Class<T> responseClass;
    private final DidAuthApi api;

    public DidAuthApiCallback(Function<T, Void> completion, String name, Class<T> responseClass, DidAuthApi api) {
        this.completion = completion;
        this.name = name;
        this.responseClass = responseClass;
        this.api = api;
    }

    @Override
    public Class<T> getParameterizedClass() {
        return responseClass;
    }

    @Override
    public void runCallback(T response, boolean error) {
        // An error always becomes null, even if a response object is passed. So completion sees
        // null both for a failure and for a body that Gson parsed to null, such as an empty one.
        completion.apply(error ? null : response);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.e(TAG, String.format("Request %s failed.", name), e);
        runCallback(null, true);
    }

    @Override
    public void onResponse(Call call, Response response) {
        // try-with-resources closes the body on every path, including the early returns below.
        try (ResponseBody body = response.body()) {
            if (!response.isSuccessful() || body == null) {
                Log.e(TAG, String.format("Request %s answered %d %s.", name, response.code(), response.message()));
                runCallback(null, true);
                return;
            }

            T parsed;
            try {
                // body.string() reads the whole body into memory. getGson is static, so the Gson
                // last set through setGson is used, not one tied to this api instance.
                parsed = api.getGson().fromJson(body.string(), getParameterizedClass());
            } catch (Exception ex) {
                Log.e(TAG, String.format("Unable to parse the reply to %s.", name), ex);
                runCallback(null, true);
                return;
            }
            runCallback(parsed, false);
        }
    }
}
