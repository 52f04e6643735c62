// Stand-in for the token SDK's crypto core UtilitiesSDK (outside SDK, not available), done with the JCA.
// Selectors: hash/hmac 1 = MD5, 2 = SHA-1, 3 = SHA-256; cipher 3 = AES, mode 3 = CBC/PKCS5, mode 4 = CTR;
// deriveKey = PBKDF2 with the HMAC of the hash selector. Return code 0 = done, negative = refused input.
package com.cyvevex.digipass.sdk.utils.utilities;

import java.io.InputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class UtilitiesSDK {
    public static final int INVALID_ALGORITHM = -4201;
    public static final int INVALID_INPUT = -4202;
    public static final int CRYPTO_FAILED = -4203;

    private UtilitiesSDK() {
    }

    private static String digestName(byte type) {
        switch (type) {
            case 1: return "MD5";
            case 2: return "SHA-1";
            case 3: return "SHA-256";
            default: return null;
        }
    }

    public static UtilitiesSDKCryptoResponse hash(byte type, byte[] data) {
        String name = digestName(type);
        if (name == null) return new UtilitiesSDKCryptoResponse(INVALID_ALGORITHM);
        if (data == null) return new UtilitiesSDKCryptoResponse(INVALID_INPUT);
        try {
            return new UtilitiesSDKCryptoResponse(0, MessageDigest.getInstance(name).digest(data));
        } catch (Exception e) {
            return new UtilitiesSDKCryptoResponse(CRYPTO_FAILED);
        }
    }

    public static UtilitiesSDKCryptoResponse hash(byte type, InputStream data) {
        String name = digestName(type);
        if (name == null) return new UtilitiesSDKCryptoResponse(INVALID_ALGORITHM);
        if (data == null) return new UtilitiesSDKCryptoResponse(INVALID_INPUT);
        try {
            MessageDigest digest = MessageDigest.getInstance(name);
            byte[] buffer = new byte[4096];
            for (int n; (n = data.read(buffer)) > 0; ) digest.update(buffer, 0, n);
            return new UtilitiesSDKCryptoResponse(0, digest.digest());
        } catch (Exception e) {
            return new UtilitiesSDKCryptoResponse(CRYPTO_FAILED);
        }
    }

    public static UtilitiesSDKCryptoResponse hmac(byte type, byte[] data, byte[] key) {
        String name = digestName(type);
        if (name == null) return new UtilitiesSDKCryptoResponse(INVALID_ALGORITHM);
        if (data == null || key == null || key.length == 0) return new UtilitiesSDKCryptoResponse(INVALID_INPUT);
        try {
            String macName = "Hmac" + name.replace("-", "");
            Mac mac = Mac.getInstance(macName);
            mac.init(new SecretKeySpec(key, macName));
            return new UtilitiesSDKCryptoResponse(0, mac.doFinal(data));
        } catch (Exception e) {
            return new UtilitiesSDKCryptoResponse(CRYPTO_FAILED);
        }
    }

    public static UtilitiesSDKCryptoResponse encrypt(byte algorithm, byte mode, byte[] key, byte[] iv, byte[] data) {
        return cipher(Cipher.ENCRYPT_MODE, algorithm, mode, key, iv, data);
    }

    public static UtilitiesSDKCryptoResponse decrypt(byte algorithm, byte mode, byte[] key, byte[] iv, byte[] data) {
        return cipher(Cipher.DECRYPT_MODE, algorithm, mode, key, iv, data);
    }

    private static UtilitiesSDKCryptoResponse cipher(int opMode, byte algorithm, byte mode, byte[] key, byte[] iv, byte[] data) {
        if (algorithm != 3 || (mode != 3 && mode != 4)) return new UtilitiesSDKCryptoResponse(INVALID_ALGORITHM);
        if (key == null || iv == null || iv.length != 16 || data == null
                || (key.length != 16 && key.length != 24 && key.length != 32)) {
            return new UtilitiesSDKCryptoResponse(INVALID_INPUT);
        }
        try {
            Cipher cipher = Cipher.getInstance(mode == 3 ? "AES/CBC/PKCS5Padding" : "AES/CTR/NoPadding");
            cipher.init(opMode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return new UtilitiesSDKCryptoResponse(0, cipher.doFinal(data));
        } catch (Exception e) {
            return new UtilitiesSDKCryptoResponse(CRYPTO_FAILED);
        }
    }

    public static UtilitiesSDKCryptoResponse deriveKey(byte type, byte[] password, byte[] salt, int iterations, int length) {
        String name = digestName(type);
        if (name == null) return new UtilitiesSDKCryptoResponse(INVALID_ALGORITHM);
        if (password == null || salt == null || salt.length == 0 || iterations < 1 || length < 1) {
            return new UtilitiesSDKCryptoResponse(INVALID_INPUT);
        }
        try {
            char[] chars = new char[password.length];
            for (int i = 0; i < password.length; i++) chars[i] = (char) (password[i] & 0xFF);
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmac" + name.replace("-", ""));
            byte[] key = factory.generateSecret(new PBEKeySpec(chars, salt, iterations, length * 8)).getEncoded();
            return new UtilitiesSDKCryptoResponse(0, key);
        } catch (Exception e) {
            return new UtilitiesSDKCryptoResponse(CRYPTO_FAILED);
        }
    }

    public static UtilitiesSDKCryptoResponse generateRandomByteArray(int length) {
        if (length < 1) return new UtilitiesSDKCryptoResponse(INVALID_INPUT);
        byte[] bytes = new byte[length];
        new SecureRandom().nextBytes(bytes);
        return new UtilitiesSDKCryptoResponse(0, bytes);
    }
}
