// Stand-in for the NovaCrypto BIP39 library (io.github.novacrypto:BIP39), which no registry serves:
// checks English BIP39 words and gives back their entropy; bitcoinj's MnemonicCode does the work.
package io.github.novacrypto.bip39;

import io.github.novacrypto.bip39.Validation.InvalidChecksumException;
import io.github.novacrypto.bip39.Validation.InvalidWordCountException;
import io.github.novacrypto.bip39.Validation.UnexpectedWhiteSpaceException;
import io.github.novacrypto.bip39.Validation.WordNotFoundException;
import io.github.novacrypto.bip39.wordlists.English;

import org.bitcoinj.crypto.MnemonicCode;
import org.bitcoinj.crypto.MnemonicException;

import java.util.ArrayList;
import java.util.List;

public final class MnemonicValidator {

    private MnemonicValidator() {
    }

    public static MnemonicValidator ofWordList(English wordList) {
        // The word list argument is ignored: this stub always checks against bitcoinj's built-in
        // English list, whereas the library validates against whichever list is passed to
        // ofWordList.
        return new MnemonicValidator();
    }

    /**
     * @return the entropy the words encode (16 bytes for 12 words)
     */
    public byte[] calculateEntropy(List<? extends CharSequence> mnemonic) throws WordNotFoundException, UnexpectedWhiteSpaceException, InvalidChecksumException, InvalidWordCountException {
        List<String> words = new ArrayList<>(mnemonic.size());
        for (CharSequence word : mnemonic) {
            String text = word.toString();
            for (int i = 0; i < text.length(); i++) {
                if (Character.isWhitespace(text.charAt(i))) {
                    throw new UnexpectedWhiteSpaceException("Unexpected white space in word \"" + text + "\"");
                }
            }
            words.add(text);
        }
        try {
            return MnemonicCode.INSTANCE.toEntropy(words);
        } catch (MnemonicException.MnemonicLengthException e) {
            throw new InvalidWordCountException("Word count " + words.size() + " is not a positive multiple of 3");
        } catch (MnemonicException.MnemonicWordException e) {
            throw new WordNotFoundException("Word not found in the word list: \"" + e.badWord + "\"");
        } catch (MnemonicException.MnemonicChecksumException e) {
            throw new InvalidChecksumException("Checksum of the words does not match");
        }
    }
}
