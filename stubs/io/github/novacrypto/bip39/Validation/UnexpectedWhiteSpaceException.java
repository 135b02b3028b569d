// Stand-in for the NovaCrypto BIP39 library (io.github.novacrypto:BIP39), which no registry serves:
// thrown by MnemonicValidator.calculateEntropy when a word holds white space.
package io.github.novacrypto.bip39.Validation;

public final class UnexpectedWhiteSpaceException extends Exception {

    public UnexpectedWhiteSpaceException(String message) {
        super(message);
    }
}
