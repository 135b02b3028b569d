// Stand-in for the Duo Labs WebAuthn authenticator library (duo.labs.webauthn), which no registry serves:
// what Authenticator.getAssertion is asked to sign.
package duo.labs.webauthn.models;

import java.util.List;

public class AuthenticatorGetAssertionOptions {
    public String rpId;
    public byte[] clientDataHash;
    /** Null or empty allows any credential of the relying party. */
    public List<PublicKeyCredentialDescriptor> allowCredentialDescriptorList;
    public boolean requireUserVerification;
}
