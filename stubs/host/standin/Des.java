// Host side of the stand-ins (not part of the app): the native client's local DES encryption of the
// router's admin password, which the router stand-in decrypts (a protocol's encoding between them).
package standin;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class Des {

    private static final SecretKeySpec KEY = new SecretKeySpec("xcloudrt".getBytes(StandardCharsets.US_ASCII), "DES");

    private Des() {
    }

    static String encrypt(String text) {
        return Tea.hex(run(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8)));
    }

    /** null when the text is not something encrypt gave */
    static String decrypt(String hex) {
        try {
            return new String(run(Cipher.DECRYPT_MODE, Tea.bytes(hex)), StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static byte[] run(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(mode, KEY);
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
