package com.dranoren.dlt.signing;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;

public class HttpUtil {
    private static final String DEFAULT_AUTH_SCHEME = "Signature";

    /**
     * The headers by lower-case name, in request order; repeated headers are joined with ", ".
     */
    public static Map<String, String> headers(Headers headers) {
        Map<String, String> headerMap = new LinkedHashMap<>();
        for (int i = 0; i < headers.size(); i++) {
            // Lower-case names go into the signature's header list and signing string unchanged.
            String name = headers.name(i).toLowerCase(Locale.ROOT);
            String value = headers.value(i).trim();
            // "Via: a" and "via: b" become one entry, via → "a, b".
            headerMap.merge(name, value, (first, second) -> first + ", " + second);
        }
        return headerMap;
    }

    /**
     * Sets the Authorization header to "<scheme> <signature parameters>"; without a custom scheme
     * the scheme is "Signature".
     */
    public static Request setSignature(Request request, Signature signature, String customAuthScheme) {
        String scheme = customAuthScheme == null || customAuthScheme.isEmpty() ? DEFAULT_AUTH_SCHEME : customAuthScheme;
        // Replaces any Authorization header already on the request.
        return request.newBuilder()
                .header("Authorization", scheme + " " + signature.toString())
                .build();
    }
}
