// Stand-in for the NovaCrypto BIP39 library (io.github.novacrypto:BIP39), which no registry serves:
// turns entropy into English BIP39 words; bitcoinj's MnemonicCode does the work.
package io.github.novacrypto.bip39;

import io.github.novacrypto.bip39.wordlists.English;

import org.bitcoinj.crypto.MnemonicCode;
import org.bitcoinj.crypto.MnemonicException;

import java.util.List;

public final class MnemonicGenerator {

    public interface Target {
        void append(CharSequence string);
    }

    /**
     * Ignores the word list, unlike NovaCrypto, which writes words from it.
     */
    public MnemonicGenerator(English wordList) {
    }

    /**
     * Writes the words for the entropy (a positive multiple of 4 bytes) to the target, separated
     * by single spaces.
     */
    public void createMnemonic(byte[] entropy, Target target) {
        List<String> words;
        try {
            words = MnemonicCode.INSTANCE.toMnemonic(entropy);
        } catch (MnemonicException.MnemonicLengthException e) {
            throw new IllegalArgumentException("Entropy length must be a positive multiple of 4 bytes", e);
        }
        for (int i = 0; i < words.size(); i++) {
            if (i > 0) {
                target.append(" ");
            }
            target.append(words.get(i));
        }
    }
}
