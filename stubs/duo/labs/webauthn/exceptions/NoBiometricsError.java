// Stand-in for the Duo Labs WebAuthn authenticator library (duo.labs.webauthn), which no registry serves:
// user verification was asked for but the device has no usable biometrics.
package duo.labs.webauthn.exceptions;

public class NoBiometricsError extends Exception {

    public NoBiometricsError(String message) {
        super(message);
    }
}
