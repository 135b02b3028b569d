// Stand-in for the NovaCrypto BIP39 library (io.github.novacrypto:BIP39), which no registry serves:
// names the English BIP39 word list, the one bitcoinj's MnemonicCode.INSTANCE ships and uses.
package io.github.novacrypto.bip39.wordlists;

/**
 * Holds no words, unlike NovaCrypto's English list.
 */
public enum English {
    INSTANCE
}
