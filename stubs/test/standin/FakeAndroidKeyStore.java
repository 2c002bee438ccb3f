/*
 * Stand-in for the device's key store: Android's "AndroidKeyStore" JCA provider, which Robolectric lacks. The app's
 * EncryptedPrefs (EncryptedSharedPreferences: MasterKey and Tink) and the AWS SDK's token cache ask it for AES keys
 * (KeyGenerator "AES" with a KeyGenParameterSpec, then KeyStore "AndroidKeyStore" by alias). Keys live in memory for the
 * life of the JVM. Installed by the start (AppRunner) and the tests (StandInListener), not by the app.
 */
package standin;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class FakeAndroidKeyStore {

    static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

    /** Adds the provider once per JVM (from a Robolectric sandbox: the system class loader's copy, as StandIn does). */
    public static synchronized void install() {
        if (StandIn.sandboxed(FakeAndroidKeyStore.class)) {
            StandIn.call(FakeAndroidKeyStore.class, "install");
            return;
        }
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new Provider("AndroidKeyStore", "1.0", "in-memory stand-in for Android's key store") {
                {
                    putService(new Service(this, "KeyStore", "AndroidKeyStore", Store.class.getName(), null, null) {
                        @Override
                        public Object newInstance(Object param) {
                            return new Store();
                        }
                    });
                    putService(new Service(this, "KeyGenerator", "AES", Generator.class.getName(), null, null) {
                        @Override
                        public Object newInstance(Object param) {
                            return new Generator();
                        }
                    });
                }
            });
        }
    }

    /** KeyGenerator "AES": a key of the spec's size, kept under the spec's alias. */
    static final class Generator extends KeyGeneratorSpi {
        String alias;
        int size = 256;

        @Override
        protected void engineInit(SecureRandom random) {
        }

        @Override
        protected void engineInit(AlgorithmParameterSpec spec, SecureRandom random) throws InvalidAlgorithmParameterException {
            // android.security.keystore.KeyGenParameterSpec, read by name: each sandbox has its own copy of the class
            try {
                alias = (String) spec.getClass().getMethod("getKeystoreAlias").invoke(spec);
                int keySize = (Integer) spec.getClass().getMethod("getKeySize").invoke(spec);
                if (keySize > 0) {
                    size = keySize;
                }
            } catch (ReflectiveOperationException e) {
                throw new InvalidAlgorithmParameterException(e);
            }
        }

        @Override
        protected void engineInit(int keySize, SecureRandom random) {
            size = keySize;
        }

        @Override
        protected SecretKey engineGenerateKey() {
            byte[] bytes = new byte[size / 8];
            new SecureRandom().nextBytes(bytes);
            // The key is a plain SecretKeySpec, so getEncoded() gives its raw bytes in this stub;
            // keys generated in Android's key store stay inside it and give null from
            // getEncoded().
            SecretKey key = new SecretKeySpec(bytes, "AES");
            KEYS.put(alias, key);
            return key;
        }
    }

    /** KeyStore "AndroidKeyStore": the generated keys by alias. */
    static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            return KEYS.get(alias);
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            KEYS.put(alias, key);
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(KEYS.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return KEYS.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        /**
         * Returns without doing anything in this stub, while Android's key store throws
         * UnsupportedOperationException because it cannot be written to a stream.
         */
        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }

        /**
         * Ignores both arguments in this stub, while Android's key store throws
         * IllegalArgumentException when either the stream or the password is not null.
         */
        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }
}
