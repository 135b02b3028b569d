package com.dranoren.dlt.fido;

import java.util.Base64;

public class WebSafeEncoder {
    /**
     * URL-safe base64 without padding, the form WebAuthn uses for challenges.
     */
    public static String webSafeBase64Encode(byte[] data) {
        // The bytes 0xfb 0xff give "-_8", where standard base64 gives "+/8=".
        return Base64.getUrlEncoder().withoutPadding().encodeToString(data);
    }
}
