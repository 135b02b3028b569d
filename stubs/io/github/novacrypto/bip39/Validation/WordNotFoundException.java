// Stand-in for the NovaCrypto BIP39 library (io.github.novacrypto:BIP39), which no registry serves:
// thrown by MnemonicValidator.calculateEntropy when a word is not in the word list.
package io.github.novacrypto.bip39.Validation;

public final class WordNotFoundException extends Exception {

    public WordNotFoundException(String message) {
        super(message);
    }
}
