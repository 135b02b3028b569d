package com.dranoren.dlt.fido;

import android.content.Context;
import android.util.Log;

import com.dranoren.dlt.DecryptedMqttMessage;
import com.dranoren.dlt.DidKeys;

import duo.labs.webauthn.Authenticator;
import duo.labs.webauthn.exceptions.NoBiometricsError;
import duo.labs.webauthn.models.AttestationObject;
import duo.labs.webauthn.models.AuthenticatorGetAssertionOptions;
import duo.labs.webauthn.models.AuthenticatorGetAssertionResult;
import duo.labs.webauthn.models.AuthenticatorMakeCredentialOptions;

import java.util.function.Function;

import okhttp3.Call;

/**
 * Drives the FIDO registration and authentication with the home server through AuthApi: the
 * begin calls fetch the options and the challenge, the handler (the authenticator of the device)
 * continues with the complete calls, which make the credential or assertion and send it.
 */
public class FidoAuth implements AuthenticateBeginCallback, RegisterBeginCallback {
    private static final String TAG = "FidoAuth";

    private final AuthApi authApi;
    private final String masterDid;

    /**
     * These fields hold one flow at a time. A new begin call overwrites them and currentHandler,
     * and later callbacks then use the new values.
     */
    private DidKeys signingKeys;
    private RegistrationHandler registrationHandler;
    private String registrationChallenge;
    private AuthenticationHandler authenticationHandler;
    private String authenticationChallenge;
    private DecryptedMqttMessage message;
    private Function<DecryptedMqttMessage, Void> messageCallback;

    /**
     * Handler of the flow that runs, the one that gets onFailure.
     */
    private ListKeysCallback currentHandler;

    public FidoAuth(Context context, String homeServer, String masterDid) {
        this.authApi = new AuthApi(context, homeServer, masterDid);
        this.masterDid = masterDid;
    }

    public String getMasterDid() {
        return masterDid;
    }

    public void registerBegin(DidKeys keys, RegistrationHandler handler) throws Exception {
        this.signingKeys = keys;
        this.registrationHandler = handler;
        // Set before the request so that a failing begin call reaches this handler.
        this.currentHandler = handler;
        authApi.apiRegisterBegin(keys, this);
    }

    @Override
    public void onSuccess(AuthenticatorMakeCredentialOptions options, String challenge) {
        // Kept for registerComplete, which must not run before this callback.
        this.registrationChallenge = challenge;
        registrationHandler.onBeginSuccess(options);
    }

    /**
     * Makes the credential on the authenticator (the registration handler) and sends it.
     */
    public void registerComplete(AuthenticatorMakeCredentialOptions options) {
        try {
            AttestationObject attestationObject = getAuthenticator(registrationHandler).makeCredential(options);
            Call call = authApi.apiRegisterComplete(signingKeys, registrationChallenge, attestationObject, registrationHandler);
            registrationHandler.onCompleteStarted(call);
        } catch (NoBiometricsError ex) {
            // This catch must stay above the Exception catch, or this case would reach onFailure
            // instead.
            registrationHandler.onNoBiometricsError(ex);
        } catch (Exception ex) {
            Log.e(TAG, "Error completing FIDO registration.", ex);
            // No request was made, so there is no call to pass.
            registrationHandler.onFailure(null, ex);
        }
    }

    /**
     * Starts the authentication asked for by a FIDO notification; once the assertion is made the
     * message carries it and goes to the callback.
     */
    public void authenticateBegin(DidKeys keys, AuthenticationHandler handler, DecryptedMqttMessage message,
                                  Function<DecryptedMqttMessage, Void> callback) throws Exception {
        this.signingKeys = keys;
        this.authenticationHandler = handler;
        this.currentHandler = handler;
        this.message = message;
        this.messageCallback = callback;
        // A null message fails here with a NullPointerException thrown to the caller.
        authApi.apiAuthenticateBegin(keys, message.toNotificationExtras(), this);
    }

    @Override
    public void onSuccess(AuthenticatorGetAssertionOptions options, String challenge) {
        this.authenticationChallenge = challenge;
        authenticationHandler.onAuthBeginSuccess(options);
    }

    /**
     * Makes the assertion on the authenticator (the authentication handler) and sends it.
     */
    public void authenticateComplete(AuthenticatorGetAssertionOptions options) {
        try {
            AuthenticatorGetAssertionResult result = getAuthenticator(authenticationHandler)
                    .getAssertion(options);
            // The message carries the assertion and reaches the callback before the complete call
            // is sent, even if sending then fails.
            message.updateBody(result);
            if (messageCallback != null) {
                messageCallback.apply(message);
            }
            Call call = authApi.apiAuthenticateComplete(signingKeys, authenticationChallenge, result, authenticationHandler);
            authenticationHandler.onAuthCompleteStarted(call);
        } catch (Exception ex) {
            // In this flow a NoBiometricsError also ends up in onFailure.
            Log.e(TAG, "Error completing FIDO authentication.", ex);
            authenticationHandler.onFailure(null, ex);
        }
    }

    @Override
    public void onFailure(Call call, Exception e) {
        // Goes to the handler of the latest begin call. Before any begin call, the failure is only
        // logged.
        if (currentHandler != null) {
            currentHandler.onFailure(call, e);
        } else {
            Log.e(TAG, "FIDO request failed.", e);
        }
    }

    /**
     * A handler that is not an Authenticator throws here, and the complete methods report that
     * through onFailure.
     */
    private static Authenticator getAuthenticator(ListKeysCallback handler) {
        if (handler instanceof Authenticator) {
            return (Authenticator) handler;
        }
        throw new IllegalStateException("The FIDO handler is not an authenticator.");
    }
}
