/*
 * Receives an HTTP response with its status code, or the call's failure.
 */
package com.dranoren.dlt.fido;

import okhttp3.Call;
import okhttp3.Response;

public interface ResponseCallback {
    void onResponseSuccess(Call call, Response response, int statusCode);
    void onResponseFailure(Call call, Exception e);
}
