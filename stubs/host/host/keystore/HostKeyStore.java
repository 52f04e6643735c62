/*
 * Stand-in for the device's "AndroidKeyStore" provider, which the Robolectric host lacks: a JCA provider
 * under that name that makes software keys (RSA/EC key pairs, AES/HMAC secret keys) from a
 * KeyGenParameterSpec, keeps them in memory under their alias, and describes them with a KeyInfo as a
 * device's trusted-environment key store would. Installed by the tests and the start setup
 * (HostKeyStore.install()), never by the app's code.
 */
package host.keystore;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProperties;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyFactorySpi;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreSpi;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.KeySpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactorySpi;
import javax.crypto.spec.SecretKeySpec;

public final class HostKeyStore extends Provider {

    public static final String NAME = "AndroidKeyStore";

    /** alias -> key (secret key or private key), and alias -> public key of a pair */
    static final Map<String, Key> KEYS = Collections.synchronizedMap(new LinkedHashMap<>());
    static final Map<String, PublicKey> PUBLIC_KEYS = Collections.synchronizedMap(new LinkedHashMap<>());
    static final Map<Key, KeyGenParameterSpec> SPECS = Collections.synchronizedMap(new java.util.IdentityHashMap<>());

    /** Puts a fresh, empty key store in place of any earlier one (each Robolectric sandbox has its own classes). */
    public static void install() {
        Security.removeProvider(NAME);
        KEYS.clear();
        PUBLIC_KEYS.clear();
        SPECS.clear();
        Security.addProvider(new HostKeyStore());
    }

    private HostKeyStore() {
        super(NAME, "1.0", "stand-in of the device key store");
        put("KeyStore." + NAME, Store.class.getName());
        for (String algorithm : new String[] {"RSA", "EC"}) {
            put("KeyPairGenerator." + algorithm, PairGenerator.class.getName() + "$" + algorithm);
            put("KeyFactory." + algorithm, InfoFactory.class.getName());
        }
        for (String algorithm : new String[] {"AES", "HmacSHA256"}) {
            put("KeyGenerator." + algorithm, SecretGenerator.class.getName() + "$" + algorithm);
            put("SecretKeyFactory." + algorithm, SecretInfoFactory.class.getName());
        }
    }

    /** A certificate that only carries the public key of a pair. */
    static final class PublicKeyCertificate extends Certificate {
        private final PublicKey publicKey;

        PublicKeyCertificate(PublicKey publicKey) {
            super("X.509");
            this.publicKey = publicKey;
        }

        @Override public byte[] getEncoded() { return publicKey.getEncoded(); }
        @Override public void verify(PublicKey key) { }
        @Override public void verify(PublicKey key, String sigProvider) { }
        @Override public String toString() { return "certificate of " + publicKey.getAlgorithm() + " key"; }
        @Override public PublicKey getPublicKey() { return publicKey; }
    }

    public static final class Store extends KeyStoreSpi {
        @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }

        @Override public Certificate[] engineGetCertificateChain(String alias) {
            Certificate certificate = engineGetCertificate(alias);
            return certificate == null ? null : new Certificate[] {certificate};
        }

        @Override public Certificate engineGetCertificate(String alias) {
            PublicKey publicKey = PUBLIC_KEYS.get(alias);
            return publicKey == null ? null : new PublicKeyCertificate(publicKey);
        }

        @Override public java.security.KeyStore.Entry engineGetEntry(String alias, java.security.KeyStore.ProtectionParameter protection) {
            Key key = KEYS.get(alias);
            if (key instanceof SecretKey) return new java.security.KeyStore.SecretKeyEntry((SecretKey) key);
            if (key instanceof PrivateKey) return new java.security.KeyStore.PrivateKeyEntry((PrivateKey) key, engineGetCertificateChain(alias));
            return null;
        }

        @Override public Date engineGetCreationDate(String alias) { return KEYS.containsKey(alias) ? new Date() : null; }

        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            KEYS.put(alias, key);
            if (chain != null && chain.length > 0) PUBLIC_KEYS.put(alias, chain[0].getPublicKey());
        }

        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException("encoded keys are not imported");
        }

        @Override public void engineSetCertificateEntry(String alias, Certificate cert) {
            PUBLIC_KEYS.put(alias, cert.getPublicKey());
        }

        @Override public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
            PUBLIC_KEYS.remove(alias);
        }

        @Override public Enumeration<String> engineAliases() {
            synchronized (KEYS) {
                return Collections.enumeration(new java.util.ArrayList<>(KEYS.keySet()));
            }
        }

        @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias) || PUBLIC_KEYS.containsKey(alias); }
        @Override public int engineSize() { return KEYS.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return !KEYS.containsKey(alias) && PUBLIC_KEYS.containsKey(alias); }

        @Override public String engineGetCertificateAlias(Certificate cert) {
            synchronized (PUBLIC_KEYS) {
                for (Map.Entry<String, PublicKey> e : PUBLIC_KEYS.entrySet()) {
                    if (e.getValue().equals(cert.getPublicKey())) return e.getKey();
                }
            }
            return null;
        }

        @Override public void engineStore(OutputStream stream, char[] password) { }
        @Override public void engineLoad(InputStream stream, char[] password) { }
    }

    public abstract static class PairGenerator extends KeyPairGeneratorSpi {
        private final String algorithm;
        private KeyGenParameterSpec spec;

        PairGenerator(String algorithm) { this.algorithm = algorithm; }

        @Override public void initialize(int keysize, SecureRandom random) {
            throw new IllegalStateException("the key store needs a KeyGenParameterSpec");
        }

        @Override public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec)) throw new InvalidAlgorithmParameterException("KeyGenParameterSpec expected");
            spec = (KeyGenParameterSpec) params;
        }

        @Override public KeyPair generateKeyPair() {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm);
                int size = spec.getKeySize();
                if (algorithm.equals("EC")) {
                    generator.initialize(new ECGenParameterSpec(size > 0 && size != 256 ? "secp" + size + "r1" : "secp256r1"));
                } else {
                    generator.initialize(size > 0 ? size : 2048);
                }
                KeyPair pair = generator.generateKeyPair();
                KEYS.put(spec.getKeystoreAlias(), pair.getPrivate());
                PUBLIC_KEYS.put(spec.getKeystoreAlias(), pair.getPublic());
                SPECS.put(pair.getPrivate(), spec);
                return pair;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        public static final class RSA extends PairGenerator { public RSA() { super("RSA"); } }
        public static final class EC extends PairGenerator { public EC() { super("EC"); } }
    }

    public abstract static class SecretGenerator extends KeyGeneratorSpi {
        private final String algorithm;
        private final int defaultSize;
        private KeyGenParameterSpec spec;

        SecretGenerator(String algorithm, int defaultSize) {
            this.algorithm = algorithm;
            this.defaultSize = defaultSize;
        }

        @Override protected void engineInit(SecureRandom random) {
            throw new IllegalStateException("the key store needs a KeyGenParameterSpec");
        }

        @Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec)) throw new InvalidAlgorithmParameterException("KeyGenParameterSpec expected");
            spec = (KeyGenParameterSpec) params;
        }

        @Override protected void engineInit(int keysize, SecureRandom random) {
            throw new IllegalStateException("the key store needs a KeyGenParameterSpec");
        }

        @Override protected SecretKey engineGenerateKey() {
            int size = spec.getKeySize() > 0 ? spec.getKeySize() : defaultSize;
            byte[] bytes = new byte[size / 8];
            new SecureRandom().nextBytes(bytes);
            SecretKey key = new SecretKeySpec(bytes, algorithm);
            KEYS.put(spec.getKeystoreAlias(), key);
            SPECS.put(key, spec);
            return key;
        }

        public static final class AES extends SecretGenerator { public AES() { super("AES", 256); } }
        public static final class HmacSHA256 extends SecretGenerator { public HmacSHA256() { super("HmacSHA256", 256); } }
    }

    /** What a device's key store tells of one of its keys. */
    static KeyInfo keyInfo(Key key, int size) {
        KeyGenParameterSpec spec = SPECS.get(key);
        String alias = null;
        synchronized (KEYS) {
            for (Map.Entry<String, Key> e : KEYS.entrySet()) if (e.getValue() == key) alias = e.getKey();
        }
        if (spec == null || alias == null) throw new IllegalArgumentException("not a key of this key store");
        return new KeyInfo(alias, true, KeyProperties.ORIGIN_GENERATED, size,
                spec.getKeyValidityStart(), spec.getKeyValidityForOriginationEnd(), spec.getKeyValidityForConsumptionEnd(),
                spec.getPurposes(), spec.getEncryptionPaddings(), spec.getSignaturePaddings(), spec.isDigestsSpecified() ? spec.getDigests() : new String[0],
                spec.getBlockModes(), spec.isUserAuthenticationRequired(), spec.getUserAuthenticationValidityDurationSeconds(),
                spec.getUserAuthenticationType(), spec.isUserAuthenticationRequired(), spec.isUserAuthenticationValidWhileOnBody(),
                spec.isUnlockedDeviceRequired(), spec.isUserPresenceRequired(), spec.isInvalidatedByBiometricEnrollment(),
                spec.isUserConfirmationRequired(), KeyProperties.SECURITY_LEVEL_TRUSTED_ENVIRONMENT, 0);
    }

    public static final class InfoFactory extends KeyFactorySpi {
        @Override protected PublicKey engineGeneratePublic(KeySpec keySpec) {
            throw new UnsupportedOperationException("keys are made in the key store");
        }

        @Override protected PrivateKey engineGeneratePrivate(KeySpec keySpec) {
            throw new UnsupportedOperationException("keys are made in the key store");
        }

        @Override @SuppressWarnings("unchecked")
        protected <T extends KeySpec> T engineGetKeySpec(Key key, Class<T> keySpec) {
            if (keySpec != KeyInfo.class) throw new UnsupportedOperationException("only KeyInfo");
            int size = key instanceof java.security.interfaces.RSAKey
                    ? ((java.security.interfaces.RSAKey) key).getModulus().bitLength()
                    : ((java.security.interfaces.ECKey) key).getParams().getOrder().bitLength();
            return (T) keyInfo(key, size);
        }

        @Override protected Key engineTranslateKey(Key key) { return key; }
    }

    public static final class SecretInfoFactory extends SecretKeyFactorySpi {
        @Override protected SecretKey engineGenerateSecret(KeySpec keySpec) {
            throw new UnsupportedOperationException("keys are made in the key store");
        }

        @Override protected KeySpec engineGetKeySpec(SecretKey key, Class<?> keySpec) {
            if (keySpec != KeyInfo.class) throw new UnsupportedOperationException("only KeyInfo");
            return keyInfo(key, key.getEncoded().length * 8);
        }

        @Override protected SecretKey engineTranslateKey(SecretKey key) { return key; }
    }
}
