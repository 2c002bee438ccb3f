/*
 * Stores preference values in a private SharedPreferences file after encrypting them with an RSA
 * key pair kept in the Android keystore under the alias APP_UUID. The constructor makes sure the
 * key pair exists. Every put turns the value into bytes, encrypts them with the public key and
 * saves the result as Base64 text, and every get reverses this with the private key. Strings too
 * long for one RSA block are XORed with the encoded public key instead. Failures are printed and
 * swallowed, so getters fall back to their default value.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.security.auth.x500.X500Principal;

public class SecurePrefs implements PrefsStore {
    /**
     * Serves as the keystore alias, the certificate subject and the SharedPreferences file name.
     */
    private static final String APP_UUID = "SPREF1";

    public SecurePrefs(Context context){
        try {
            boolean createIt = true;
            KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            // AndroidKeyStore takes no input stream; load(null) only initialises it.
            ks.load(null);
            KeyStore.Entry entry = ks.getEntry(APP_UUID, null);

            // An existing entry that is not a private key entry leads to a new key pair under the
            // same alias.
            if (entry != null) {
                if (entry instanceof KeyStore.PrivateKeyEntry) {
                    createIt = false;
                }
            }

            if (createIt) {
                KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");

                // API 21 이상에서 키 페어 생성
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Create a start and end time, for the validity range of the key pair that's about to be
                    // generated.
                    Calendar start = Calendar.getInstance();
                    Calendar end = Calendar.getInstance();
                    // The self-signed certificate is valid for twenty years from creation.
                    end.add(Calendar.YEAR, 20);

                    kpg.initialize(new KeyPairGeneratorSpec.Builder(context)
                            .setKeySize(2048)
                            .setAlias(APP_UUID)
                            .setSubject(new X500Principal("CN=" + APP_UUID))
                            .setSerialNumber(BigInteger.ONE)
                            .setStartDate(start.getTime())
                            .setEndDate(end.getTime())
                            .build());

                    // The provider stores the generated pair under the alias, so the returned
                    // object is not needed.
                    kpg.generateKeyPair();
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (UnrecoverableEntryException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // Every failure is only printed, so construction never throws, and later calls simply
            // find no key.
            e.printStackTrace();
        }
    }

    /**
     * Returns the plaintext, or null when the input is null, no private key entry exists, or
     * decryption throws, for example on data not produced by encryptRsa.
     */
    public static byte[] decryptRsa(byte[] data){
        if (data == null) return null;

        try {
            KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            ks.load(null);
            KeyStore.Entry entry = ks.getEntry(APP_UUID, null);
            // The keystore is reloaded on every call, so the key is looked up fresh each time.
            if (entry instanceof KeyStore.PrivateKeyEntry) {
                PrivateKey privateKey = ((KeyStore.PrivateKeyEntry)entry).getPrivateKey();
                // PKCS#1 v1.5 with a 2048-bit key accepts at most 245 bytes of input and always
                // produces 256 bytes of output.
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.DECRYPT_MODE, privateKey);
                return cipher.doFinal(data);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static byte[] encryptRsa(byte[] data){
        if (data == null) return null;

        try {
            KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            ks.load(null);
            final KeyStore.Entry entry = ks.getEntry(APP_UUID, null);
            if (entry instanceof KeyStore.PrivateKeyEntry) {
                KeyStore.PrivateKeyEntry pke = (KeyStore.PrivateKeyEntry)entry;
                // Encryption uses the public key from the entry's certificate, so only the
                // matching private key in decryptRsa can reverse it.
                PublicKey publicKey = pke.getCertificate().getPublicKey();
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.ENCRYPT_MODE, publicKey);
                return cipher.doFinal(data);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public int getInt(Context context, String key, int defValue) {
        SharedPreferences prefs = getPrefs(context);
        try {
            String value = prefs.getString(key, null);
            if (value != null && !value.equals("")) {
                byte[] data = decryptRsa(Base64.decode(value, Base64.NO_WRAP));
                if (data != null) {
                    ByteArrayInputStream bais = new ByteArrayInputStream(data);
                    DataInputStream dis = new DataInputStream(bais);
                    // Reads back the 4-byte big-endian form written by putInt.
                    return dis.readInt();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defValue;
    }

    @Override
    public void putBoolean(Context context, String key, boolean boolVal) {
        SharedPreferences prefs = getPrefs(context);
        try {
            SharedPreferences.Editor editor = prefs.edit();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // Stored as a single byte, which encrypts to a 256-byte block and 344 Base64
            // characters.
            dos.writeBoolean(boolVal);
            byte[] data = baos.toByteArray();
            data = encryptRsa(data);
            String ciphered = Base64.encodeToString(data, Base64.NO_WRAP);
            editor.putString(key, ciphered);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void putInt(Context context, String key, int intVal) {
        SharedPreferences prefs = getPrefs(context);
        try {
            SharedPreferences.Editor editor = prefs.edit();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // Writes four bytes, big-endian, which getInt reads back with readInt.
            dos.writeInt(intVal);
            byte[] data = baos.toByteArray();
            data = encryptRsa(data);
            String ciphered = Base64.encodeToString(data, Base64.NO_WRAP);
            editor.putString(key, ciphered);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void putString(Context context, String key, String stringVal) {
        SharedPreferences prefs = getPrefs(context);
        try {
            SharedPreferences.Editor editor = prefs.edit();
            byte[] data = null;
            if (stringVal != null) {
                data = stringVal.getBytes(StandardCharsets.UTF_8);
                // RSA 로 암호화할 수 없는 긴 데이터는 키 XOR 처리
                if (data != null && data.length > 245) {
                    data = xorWithKey(data);
                    String ciphered = Base64.encodeToString(data, Base64.NO_WRAP);
                    editor.putString(key, ciphered);
                    editor.commit();
                    return;
                }

                // Strings of at most 245 bytes end up as one 256-byte RSA block.
                data = encryptRsa(data);
                if (data != null) {
                    String ciphered = Base64.encodeToString(data, Base64.NO_WRAP);
                    editor.putString(key, ciphered);
                    editor.commit();
                    return;
                }
            }

            // Reached for a null string, which SharedPreferences treats as removing the key, or
            // when encryption returned null, in which case the raw text is stored.
            editor.putString(key, stringVal);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getString(Context context, String key, String defValue) {
        SharedPreferences prefs = getPrefs(context);
        try {
            // A missing key yields defValue itself, which then goes through the same decoding
            // steps.
            String value = prefs.getString(key, defValue);
            if (value != null && !value.equals("")) {
                byte[] data = Base64.decode(value, Base64.NO_WRAP);
                // RSA output for this key is 256 bytes, so longer blobs are taken to be
                // XOR-encoded text.
                if (data != null && data.length > 256) {
                    data = xorWithKey(data);
                    return new String(data, StandardCharsets.UTF_8);
                }

                data = decryptRsa(data);
                if (data != null) {
                    String str = new String(data, StandardCharsets.UTF_8);
                    return str;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defValue;
    }

    @Override
    public boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences prefs = getPrefs(context);
        try {
            String value = prefs.getString(key, null);
            if (value != null && !value.equals("")) {
                byte[] data = decryptRsa(Base64.decode(value, Base64.NO_WRAP));
                if (data != null) {
                    ByteArrayInputStream bais = new ByteArrayInputStream(data);
                    DataInputStream dis = new DataInputStream(bais);
                    return dis.readBoolean();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defValue;
    }

    /**
     * XORs each byte with the repeating encoded public key, byte i using key[i % key.length];
     * applying it twice restores the input, so the same method both encodes and decodes. It
     * changes the passed array in place and returns it, or returns null when no private key entry
     * exists.
     */
    public final byte[] xorWithKey(byte[] data){
        try {
            KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            ks.load(null);
            KeyStore.Entry entry = ks.getEntry(APP_UUID, null);
            if (entry instanceof KeyStore.PrivateKeyEntry) {
                KeyStore.PrivateKeyEntry pke = (KeyStore.PrivateKeyEntry)entry;
                byte[] key = pke.getCertificate().getPublicKey().getEncoded();
                for (int i = 0; i < data.length; i++) {
                    data[i] = (byte)(data[i] ^ key[i % key.length]);
                }

                return data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public final SharedPreferences getPrefs(Context context) {
        // A private file named after the alias; every put writes with commit, which saves
        // synchronously.
        SharedPreferences prefs = (SharedPreferences)context.getSharedPreferences(APP_UUID, Context.MODE_PRIVATE);
        return prefs;
    }
}
