// Stand-in for the Duo Labs WebAuthn authenticator library (duo.labs.webauthn), which no registry serves:
// the user account a credential is made for; id becomes the credential's user handle.
package duo.labs.webauthn.models;

public class UserEntity {
    public byte[] id;
    public String name;
    public String displayName;
}
