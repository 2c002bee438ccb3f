/*
 * Encrypts and decrypts byte arrays with AES in CBC mode, using a fixed IV and a key derived from
 * the registration session's info text, so both directions must see the same text. decrypt also
 * checks the plaintext against a SHA-256 digest supplied by the caller. Missing input, empty info
 * text or a cipher failure gives null.
 */
package app.base;

import android.content.Context;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
  /**
   * Shared 16-byte IV, matching the AES block size, used unchanged for every encryption and
   * decryption.
   */
  public static final byte[] iv = new byte[] { 0x34, 0x38, 0x38, 0x63, 0x64, 0x31, 0x33, 0x62, 0x31, 0x36, 0x35, 0x65, 0x34, 0x35, 0x62, 0x61 };

  public static byte[] decrypt(final Context context, final byte[] encrypted, final byte[] sha256) {
    if (context == null || encrypted.length == 0 || sha256.length == 0) {
      return null;
    }
    // The key material comes from shared session state, so decryption only works while the info
    // text is the same as it was at encryption.
    String infoHashText = RegistrationSession.instance.getInfoText();
    if (infoHashText == null || infoHashText.length() == 0) {
      return null;
    }
    // Hashing the text plus a fixed suffix always gives 32 bytes, so the key is AES-256 whatever
    // the length of the text.
    byte[] pwd = sha256((infoHashText + "KEY_SUFFIX_PLACEHOLDER").getBytes());
    byte[] decrypted = null;
    try {
      SecretKeySpec secretKeySpec = new SecretKeySpec(pwd, "AES");
      IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
      cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
      decrypted = cipher.doFinal(encrypted);
    } catch (Exception e) {
      try{
        e.printStackTrace();
      }catch (Exception ie){
        ie.printStackTrace();
      }
    }
    byte[] sha256new = sha256(decrypted);
    // The plaintext is accepted only if its digest matches the expected one, so a wrong key whose
    // output still unpads cleanly is rejected here.
    if (!Arrays.equals(sha256, sha256new)) {
      return null;
    }
    return decrypted;
  }

  public static byte[] encrypt(final Context context, final byte[] decrypted) {
    if (context == null || decrypted == null || decrypted.length == 0) {
      return null;
    }
    String infoHashText = RegistrationSession.instance.getInfoText();
    if (infoHashText == null || infoHashText.length() == 0) {
      return null;
    }
    byte[] pwd = sha256((infoHashText + "KEY_SUFFIX_PLACEHOLDER").getBytes());
    try {
      SecretKeySpec secretKeySpec = new SecretKeySpec(pwd, "AES");
      IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
      cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
      return cipher.doFinal(decrypted);
    } catch (Exception e) {
      try{
        e.printStackTrace();
      }catch (Exception ie){
        ie.printStackTrace();
      }
    }
    return null;
  }

  public static byte[] sha256(final byte[] bytes) {
    try {
      MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
      return messageDigest.digest(bytes);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }
}
