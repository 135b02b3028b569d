/*
 * Adds hooks for parsed authentication options and for the enqueued completion call to the
 * credential-list callback.
 */
package com.dranoren.dlt.fido;

import duo.labs.webauthn.models.AuthenticatorGetAssertionOptions;

import okhttp3.Call;

public interface AuthenticationHandler extends ListKeysCallback {
    void onAuthBeginSuccess(AuthenticatorGetAssertionOptions pkcro);
    void onAuthCompleteStarted(Call call);
}
