/*
 * Registers a JCA provider named AndroidKeyStore so that code asking for that key store, or for an
 * EC generator from it, works on the JVM. Generator makes an ordinary EC pair from the curve in a
 * KeyGenParameterSpec and files it in the static KEYS map under the spec's alias. Store reads the
 * same map, giving the private key as the entry's key and wrapping the public key in Cert as its
 * certificate. Because KEYS is static, keys stay until deleted or until the JVM ends. install must
 * run before the first lookup by this provider name.
 */
package com.synozo.dmfh;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreSpi;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The device's "AndroidKeyStore" for tests (Robolectric has none): EC key pairs made from a
 * KeyGenParameterSpec are kept under the spec's alias, and the KeyStore returns them.
 */
public final class DeviceKeyStore extends java.security.Provider {
    /**
     * Maps alias to key pair. Generating again under the same alias replaces the earlier pair.
     */
    private static final Map<String, KeyPair> KEYS = new ConcurrentHashMap<>();

    private DeviceKeyStore() {
        // The provider name must be AndroidKeyStore so that getInstance calls naming that provider
        // find this one.
        super("AndroidKeyStore", "1.0", "test device key store");
        // Only EC key pair generation and the key store are registered with this provider.
        put("KeyPairGenerator.EC", Generator.class.getName());
        put("KeyStore.AndroidKeyStore", Store.class.getName());
    }

    public static void install() {
        // The provider is checked by name, so repeated calls add it only once.
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new DeviceKeyStore());
        }
    }

    public static final class Generator extends KeyPairGeneratorSpi {
        private KeyGenParameterSpec spec;

        @Override
        public void initialize(int keysize, SecureRandom random) {
            // A bare key size carries no alias, so a KeyGenParameterSpec is required.
            throw new UnsupportedOperationException("needs a KeyGenParameterSpec");
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            // Any other spec type throws ClassCastException here.
            spec = (KeyGenParameterSpec) params;
        }

        @Override
        public KeyPair generateKeyPair() {
            try {
                // Delegates to a standard EC generator set to the curve named in the spec. If
                // initialize was never called, spec is null and the failure surfaces as
                // IllegalStateException.
                KeyPairGenerator ec = KeyPairGenerator.getInstance("EC");
                ec.initialize(spec.getAlgorithmParameterSpec());
                KeyPair pair = ec.generateKeyPair();
                KEYS.put(spec.getKeystoreAlias(), pair);
                return pair;
            } catch (Exception e) {
                // Checked failures, such as an unsupported curve, are rethrown unchecked because
                // generateKeyPair declares none.
                throw new IllegalStateException(e);
            }
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            KeyPair pair = KEYS.get(alias);
            // The password is ignored, and an unknown alias gives null.
            return pair == null ? null : pair.getPrivate();
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            KeyPair pair = KEYS.get(alias);
            return pair == null ? null : new Cert(pair.getPublic());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        /**
         * Nothing is read: the contents live only in KEYS, so load(null) is all callers need.
         */
        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            Certificate c = engineGetCertificate(alias);
            // The chain holds just the single wrapping certificate, or is null for an unknown
            // alias.
            return c == null ? null : new Certificate[] {c};
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            // Creation dates are not kept.
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            // Entries come only from Generator; every import path throws.
            throw new UnsupportedOperationException();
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
            // After removal, engineGetKey and engineGetCertificate return null for that alias.
            KEYS.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(KEYS.keySet());
        }

        @Override
        public int engineSize() {
            return KEYS.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            // Every stored entry is a key entry, and none is a certificate entry.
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

        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }
    }

    /** A certificate that only carries the public key. */
    private static final class Cert extends Certificate {
        /**
         * X.509 is only the reported type. getEncoded returns the public key's own encoding.
         */
        private final PublicKey key;

        Cert(PublicKey key) {
            super("X.509");
            this.key = key;
        }

        @Override
        public byte[] getEncoded() {
            return key.getEncoded();
        }

        @Override
        public void verify(PublicKey key) {
        }

        @Override
        public void verify(PublicKey key, String sigProvider) {
        }

        @Override
        public String toString() {
            return "key certificate";
        }

        @Override
        public PublicKey getPublicKey() {
            return key;
        }
    }
}
