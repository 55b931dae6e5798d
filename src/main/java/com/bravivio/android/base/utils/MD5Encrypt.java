/*
 * Hashes the string form of any value with MD5 and writes the 16-byte digest as 32 lowercase hex
 * characters.
 */
package com.bravivio.android.base.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Encrypt {

    /**
     * 小写32位MD5
     */
    public static String MD5(Object value) {
        try {
            // String.valueOf turns null into the text "null" before hashing, and the text is
            // encoded as UTF-8.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(value).getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes positive, so -1 prints as "ff".
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
