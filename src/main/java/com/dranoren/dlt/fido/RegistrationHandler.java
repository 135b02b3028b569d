/*
 * Adds registration steps to the credential-list callbacks: options ready to complete, completion
 * call started, and missing-biometrics or timeout errors.
 */
package com.dranoren.dlt.fido;

import duo.labs.webauthn.exceptions.NoBiometricsError;
import duo.labs.webauthn.models.AuthenticatorMakeCredentialOptions;

import java.util.concurrent.TimeoutException;

import okhttp3.Call;

public interface RegistrationHandler extends ListKeysCallback {
    void onBeginSuccess(AuthenticatorMakeCredentialOptions modifiedMakeOptions);
    void onCompleteStarted(Call call);
    void onNoBiometricsError(NoBiometricsError error);
    void onTimeoutError(TimeoutException error);
}
