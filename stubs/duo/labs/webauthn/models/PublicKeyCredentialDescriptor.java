// Stand-in for the Duo Labs WebAuthn authenticator library (duo.labs.webauthn), which no registry serves:
// names a credential by its id (in allow and exclude lists).
package duo.labs.webauthn.models;

import java.util.List;

public class PublicKeyCredentialDescriptor {
    public String type;
    public byte[] id;
    public List<String> transports;

    public PublicKeyCredentialDescriptor(String type, byte[] id, List<String> transports) {
        this.type = type;
        this.id = id;
        this.transports = transports;
    }
}
