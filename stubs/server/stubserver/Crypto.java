// Stand-in backend for the app: the request encryption it shares with the app's StaticData.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with the app's fixed key and IV; the text travels as standard Base64
 * without line breaks.
 */
public final class Crypto {
    public static final byte[] KEY = "Dmfh@Request#Key".getBytes(StandardCharsets.UTF_8);
    public static final byte[] IV = "Dmfh@Request#IV0".getBytes(StandardCharsets.UTF_8);

    private Crypto() {
    }

    public static String encrypt(String plain) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Throws IllegalArgumentException when the text is not Base64 or not encrypted with the key.
     * A '+' that a query string turned into a space is put back first.
     */
    public static String decrypt(String encoded) {
        try {
            byte[] data = Base64.getMimeDecoder().decode(encoded.trim().replace(' ', '+'));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("request is not encrypted with the app's key", e);
        }
    }
}
