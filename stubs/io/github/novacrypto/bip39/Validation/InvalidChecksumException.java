// Stand-in for the NovaCrypto BIP39 library (io.github.novacrypto:BIP39), which no registry serves:
// thrown by MnemonicValidator.calculateEntropy when the words' checksum does not match their entropy.
package io.github.novacrypto.bip39.Validation;

public final class InvalidChecksumException extends Exception {

    public InvalidChecksumException(String message) {
        super(message);
    }
}
