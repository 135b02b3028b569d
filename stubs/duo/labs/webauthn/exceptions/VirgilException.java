// Stand-in for the Duo Labs WebAuthn authenticator library (duo.labs.webauthn), which no registry serves:
// the authenticator could not make or use a credential.
package duo.labs.webauthn.exceptions;

public class VirgilException extends Exception {

    public VirgilException(String message) {
        super(message);
    }

    public VirgilException(String message, Throwable cause) {
        super(message, cause);
    }
}
