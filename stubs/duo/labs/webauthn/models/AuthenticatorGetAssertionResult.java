// Stand-in for the Duo Labs WebAuthn authenticator library (duo.labs.webauthn), which no registry serves:
// an assertion: the credential used, the authenticator data and the signature over
// authenticatorData || clientDataHash; kept as JSON between uses.
package duo.labs.webauthn.models;

import com.google.gson.Gson;

public class AuthenticatorGetAssertionResult {

    private static final Gson gson = new Gson();

    public byte[] selectedCredentialId;
    public byte[] authenticatorData;
    public byte[] signature;
    public byte[] selectedCredentialUserHandle;

    public AuthenticatorGetAssertionResult(byte[] selectedCredentialId, byte[] authenticatorData,
                                           byte[] signature, byte[] selectedCredentialUserHandle) {
        this.selectedCredentialId = selectedCredentialId;
        this.authenticatorData = authenticatorData;
        this.signature = signature;
        this.selectedCredentialUserHandle = selectedCredentialUserHandle;
    }

    public String toJson() {
        return gson.toJson(this);
    }

    public static AuthenticatorGetAssertionResult fromJson(String json) {
        return gson.fromJson(json, AuthenticatorGetAssertionResult.class);
    }
}
