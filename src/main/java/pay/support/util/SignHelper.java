/*
 * getSign builds the text and md5 hashes it, with the key's own MD5 appended. Example: params a=1,
 * b=2 and c="" with key K give md5("a=1&b=2&" + md5("K")); the trailing '&' stays in.
 */
package pay.support.util;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs an order: the non-empty params sorted by name as k=v joined with '&', then '&' and the
 * MD5 of the key, all hashed with MD5 (lower-case hex).
 */
public class SignHelper {
    public static String getSign(Map<String, String> params, String key) {
        StringBuilder text = new StringBuilder();
        // The TreeMap copy orders names by String comparison, so upper-case names sort before
        // lower-case ones; the caller's map is not reordered.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        return md5(text + md5(key));
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                // The formatter treats a byte as unsigned for %x, so every byte yields exactly two
                // digits and the result is always 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
