/*
 * Receives apiAuthenticateBegin's parsed assertion options with their web-safe challenge, or its
 * failure.
 */
package com.dranoren.dlt.fido;

import duo.labs.webauthn.models.AuthenticatorGetAssertionOptions;

import okhttp3.Call;

public interface AuthenticateBeginCallback {
    void onSuccess(AuthenticatorGetAssertionOptions pkcro, String challenge);
    void onFailure(Call call, Exception e);
}
