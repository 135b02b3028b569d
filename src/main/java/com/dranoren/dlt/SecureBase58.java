package com.dranoren.dlt;

import io.github.novacrypto.SecureCharBuffer;

import java.util.Arrays;

import org.bitcoinj.core.AddressFormatException;
import org.bitcoinj.core.Base58;

/**
 * A variation of the Base58 class in bitcoinj that overwrites its working buffers
 * and uses SecureCharBuffer instead of strings for the encoded form.
 */
public class SecureBase58 extends Base58 {
    private static final char[] ALPHABET = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz".toCharArray();
    private static final char ENCODED_ZERO = ALPHABET[0];
    /**
     * Reverse lookup from ASCII code to digit value; -1 marks characters outside the alphabet, and
     * characters of 128 and above are rejected before lookup.
     */
    private static final int[] INDEXES = new int[128];
    static {
        Arrays.fill(INDEXES, -1);
        for (int i = 0; i < ALPHABET.length; i++) {
            INDEXES[ALPHABET[i]] = i;
        }
    }

    /**
     * Encodes the given bytes in base58. No checksum is appended.
     */
    public static SecureCharBuffer encodeSecure(byte[] input) {
        if (input.length == 0) {
            return new SecureCharBuffer();
        }
        // Count leading zeroes.
        int zeroCount = 0;
        while (zeroCount < input.length && input[zeroCount] == 0) {
            ++zeroCount;
        }
        // divmod overwrites its array, so working on a copy leaves the caller's bytes intact.
        input = Arrays.copyOf(input, input.length);
        // The actual encoding.
        char[] temp = new char[input.length * 2];
        int j = temp.length;

        int startAt = zeroCount;
        while (startAt < input.length) {
            byte mod = divmod(input, startAt, 256, 58);
            // Once the leading digit becomes zero the number is shorter, so later divisions skip
            // it; this keeps each pass over the remaining digits only.
            if (input[startAt] == 0) {
                ++startAt;
            }

            temp[--j] = ALPHABET[mod];
        }

        // Strip extra '1' if there are some after encoding.
        while (j < temp.length && temp[j] == ENCODED_ZERO) {
            ++j;
        }
        // Add as many leading '1' as there were leading zeros.
        while (--zeroCount >= 0) {
            temp[--j] = ENCODED_ZERO;
        }

        SecureCharBuffer output = new SecureCharBuffer();
        while (j < temp.length) {
            output.append(temp[j++]);
        }

        // The working buffer is overwritten before return so no encoded chars linger in memory.
        Arrays.fill(temp, '0');
        return output;
    }

    /**
     * Decodes the given base58 string into the original data bytes.
     *
     * @param input the base58-encoded string by ASCII to decode
     * @return the decoded data bytes
     * @throws AddressFormatException if the given string is not a valid base58 string
     */
    public static byte[] decodeSecure(SecureCharBuffer input) throws AddressFormatException {
        // Null or empty input decodes to an empty array instead of throwing.
        if (input == null || input.length() == 0) {
            return new byte[0];
        }
        byte[] input58 = new byte[input.length()];
        // Transform the String to a base58 byte sequence

        for (int i = 0; i < input.length(); ++i) {
            char c = input.charAt(i);

            int digit58 = -1;
            if (c < 128) {
                digit58 = INDEXES[c];
            }
            if (digit58 < 0) {
                throw new AddressFormatException.InvalidCharacter(c, i);
            }

            input58[i] = (byte) digit58;
        }

        // Count leading zeroes
        int zeroCount = 0;
        while (zeroCount < input58.length && input58[zeroCount] == 0) {
            ++zeroCount;
        }

        // The decoding
        byte[] temp = new byte[input.length()];
        int j = temp.length;

        int startAt = zeroCount;
        while (startAt < input58.length) {
            byte mod = divmod(input58, startAt, 58, 256);
            if (input58[startAt] == 0) {
                ++startAt;
            }

            temp[--j] = mod;
        }

        // Strip the extra leading zeroes produced by the division.
        while (j < temp.length && temp[j] == 0) {
            ++j;
        }

        // Stepping back zeroCount places re-includes one zero byte per leading '1', which the
        // stripping loop above removed along with the division padding.
        byte[] output = Arrays.copyOfRange(temp, j - zeroCount, temp.length);
        // Both working arrays are zeroed so decoded secret bytes are not left behind.
        Arrays.fill(input58, (byte) 0);
        Arrays.fill(temp, (byte) 0);
        return output;
    }

    /**
     * Divides the number held in number[firstDigit..] (digits in the given base) by divisor in
     * place and returns the remainder; the array ends up holding the quotient.
     */
    private static byte divmod(byte[] number, int firstDigit, int base, int divisor) {
        // This is just long division which accounts for the base of the input digits
        int remainder = 0;
        for (int i = firstDigit; i < number.length; i++) {
            // Masking with 0xFF reads each byte as 0..255; without it, bytes above 127 would count
            // as negative.
            int digit = number[i] & 0xFF;
            // temp stays at most 255*256+255, so int arithmetic cannot overflow.
            int temp = remainder * base + digit;
            number[i] = (byte) (temp / divisor);
            remainder = temp % divisor;
        }
        return (byte) remainder;
    }
}
