/*
 * Receives credential-creation options with a DID once registration starts, or a failed call.
 */
package com.dranoren.dlt.fido;

import duo.labs.webauthn.models.AuthenticatorMakeCredentialOptions;

import okhttp3.Call;

public interface RegisterBeginCallback {
    void onSuccess(AuthenticatorMakeCredentialOptions options, String did);
    void onFailure(Call call, Exception e);
}
