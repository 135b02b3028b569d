// Stand-in for the Duo Labs WebAuthn authenticator library (duo.labs.webauthn), which no registry serves:
// what Authenticator.makeCredential is asked to make.
package duo.labs.webauthn.models;

import android.util.Pair;

import java.util.List;

public class AuthenticatorMakeCredentialOptions {
    public byte[] clientDataHash;
    public RpEntity rpEntity;
    public UserEntity userEntity;
    public boolean requireUserVerification;
    /** (credential type, COSE algorithm) pairs the relying party accepts; -7 is ES256. */
    public List<Pair<String, Long>> credTypesAndPubKeyAlgs;
    public List<PublicKeyCredentialDescriptor> excludeCredentialDescriptorList;
}
