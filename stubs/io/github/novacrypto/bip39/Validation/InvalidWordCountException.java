// Stand-in for the NovaCrypto BIP39 library (io.github.novacrypto:BIP39), which no registry serves:
// thrown by MnemonicValidator.calculateEntropy when the number of words is not a multiple of three.
package io.github.novacrypto.bip39.Validation;

public final class InvalidWordCountException extends Exception {

    public InvalidWordCountException(String message) {
        super(message);
    }
}
