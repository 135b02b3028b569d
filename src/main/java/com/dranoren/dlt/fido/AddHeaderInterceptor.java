package com.dranoren.dlt.fido;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The FIDO server answers in CBOR: every request asks for it, and a body sent without a media
 * type (the CBOR bodies of the complete calls) is marked as CBOR.
 */
public class AddHeaderInterceptor implements Interceptor {
    private static final String CBOR = "application/cbor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // header() replaces any Accept header the caller set.
        Request.Builder builder = request.newBuilder()
                .header("Accept", CBOR);

        // A body with its own media type or an explicit Content-Type keeps it. Requests without a
        // body get no Content-Type.
        if (request.body() != null && request.body().contentType() == null
                && request.header("Content-Type") == null) {
            builder.header("Content-Type", CBOR);
        }

        return chain.proceed(builder.build());
    }
}
