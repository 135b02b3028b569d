// Temporary: the Horizon stand-in's funding key (the Horizon branch brings the stand-in).
package local;

import org.stellar.sdk.KeyPair;

import java.nio.charset.StandardCharsets;

public final class Horizon {
    public static KeyPair funder(String networkPassphrase) {
        return KeyPair.fromSecretSeed(org.stellar.sdk.Util.hash(("funding/" + networkPassphrase).getBytes(StandardCharsets.UTF_8)));
    }
}
