/*
 * Derives a 16-byte AES key by interleaving 4 nonce bytes with 12 client bytes, and encrypts data
 * under a key with AES/ECB/PKCS7Padding. The 16-byte output of deriveSecretKey is the right size
 * to pass to encrypt.
 */
package app.settings;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import app.dialog.AppUtils;

public class AesKeyUtil {

    // Builds a 16-byte key: the 4 nonce bytes sit at every fourth position, the 12 client bytes fill the rest.
    public static byte[] deriveSecretKey(byte[] nonce, byte[] client) {
        AppUtils.logDebug("AIRAPP", "[Crypto] [getSecretKey()]");

        byte[] secretKey = new byte[16];

        secretKey[0] = nonce[0];
        secretKey[4] = nonce[1];
        secretKey[8] = nonce[2];
        secretKey[12] = nonce[3];

        // Even client indices 0-10 fill positions 1-3 and 5-7, and odd indices 1-11 fill 9-11 and
        // 13-15. A nonce shorter than 4 bytes or a client shorter than 12 throws
        // ArrayIndexOutOfBoundsException.
        secretKey[1] = client[0];
        secretKey[2] = client[2];
        secretKey[3] = client[4];
        secretKey[5] = client[6];
        secretKey[6] = client[8];
        secretKey[7] = client[10];

        secretKey[9] = client[1];
        secretKey[10] = client[3];
        secretKey[11] = client[5];
        secretKey[13] = client[7];
        secretKey[14] = client[9];
        secretKey[15] = client[11];

        AppUtils.logDebug("AIRAPP", "SecretKey derived");
        return secretKey;
    }

    public static byte[] encrypt(byte[] data, byte[] key) {
        AppUtils.logDebug("AIRAPP", "[Crypto] [onEncrypt()]");
        byte[] encrypted = null;

        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
            SecretKey secretKey = new SecretKeySpec(key, "AES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            // Padding always adds at least one byte, so 16 input bytes give 32 output bytes. Any
            // failure, such as a key that is not 16, 24 or 32 bytes long, is printed and null is
            // returned.
            encrypted = cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return encrypted;
    }
}
