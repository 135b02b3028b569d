// Stand-in for the Duo Labs WebAuthn authenticator library (duo.labs.webauthn), which no registry serves:
// the relying party a credential is made for.
package duo.labs.webauthn.models;

public class RpEntity {
    public String id;
    public String name;
}
