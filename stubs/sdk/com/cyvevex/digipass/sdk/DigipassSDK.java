// Stand-in for the token SDK's DigipassSDK (outside SDK, not available): only the calls the wrapper makes,
// computed for real from their input. The transaction-server replacement (stubs/host) speaks the same format:
// - a scanned code is upper-case hex of [1][type][serial length][serial ASCII][payload];
// - type 0 (licence activation) payload: the user's 16-byte activation secret A. The device code is twelve
//   digits of HMAC(A, "DEV" | licence key | device id) and the token key is K = HMAC(A, "KEY" | device code);
// - type 1 (instance activation) payload: [sequence number][MAC] with MAC = HMAC(K, "ACT" | serial | seq);
// - type 3 (request) payload: [16-byte nonce][body, AES-CTR under HMAC(K, "ENC")][MAC over "REQ" | serial | nonce | body];
// - type 5 (information, made here) payload: [data][MAC over "INF" | serial | data];
// - a signature is eight digits of HMAC(K, [crypto application][event counter + 1] | message payload) and
//   moves the counter on; a response-only OTP is eight digits of HMAC(K, [crypto application][event counter]
//   [30-second time step of the clock plus the time shift]) and leaves it. MACs are the first 8 bytes.
// Vectors after step 1: static [1][serial length][serial][A][licence key], dynamic four zero bytes. After step 2:
// static [2][serial length][serial]; dynamic [counter 4][seq][password set][password check 8]
// [K xor SHA-256("KEY" | device id | serial)][first 4 bytes of SHA-256(K)], so another device id cannot open them.
package com.cyvevex.digipass.sdk;

import com.cyvevex.digipass.sdk.models.SecureChannelMessage;
import com.cyvevex.digipass.sdk.responses.ActivationResponse;
import com.cyvevex.digipass.sdk.responses.DigipassPropertiesResponse;
import com.cyvevex.digipass.sdk.responses.GenerationResponse;
import com.cyvevex.digipass.sdk.responses.GenericResponse;
import com.cyvevex.digipass.sdk.responses.MultiDeviceLicenseActivationResponse;
import com.cyvevex.digipass.sdk.responses.SecureChannelDecryptionResponse;
import com.cyvevex.digipass.sdk.responses.SecureChannelGenerateResponse;
import com.cyvevex.digipass.sdk.responses.SecureChannelParseResponse;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class DigipassSDK {
    public static final int SUCCESS = 0;
    public static final int INPUT_MISSING = -101;
    public static final int INVALID_MESSAGE = -102;
    public static final int WRONG_MESSAGE_TYPE = -103;
    public static final int SERIAL_MISMATCH = -104;
    public static final int MESSAGE_NOT_AUTHENTIC = -105;
    public static final int INVALID_VECTORS = -106;
    public static final int WRONG_PASSWORD = -107;
    public static final int WEAK_PASSWORD = -108;
    public static final int INVALID_CRYPTO_APPLICATION = -109;

    private static final int DYNAMIC_VECTOR_LENGTH = 50;

    private DigipassSDK() {
    }

    public static String getMessageForReturnCode(int returnCode) {
        switch (returnCode) {
            case SUCCESS: return "Success";
            case INPUT_MISSING: return "A required input is missing";
            case INVALID_MESSAGE: return "The code is not a valid secure channel message";
            case WRONG_MESSAGE_TYPE: return "The message type does not fit this operation";
            case SERIAL_MISMATCH: return "The message is meant for another token";
            case MESSAGE_NOT_AUTHENTIC: return "The message does not authenticate for this token";
            case INVALID_VECTORS: return "The token vectors are missing or belong to another device";
            case WRONG_PASSWORD: return "The password is wrong";
            case WEAK_PASSWORD: return "The password is too weak";
            case INVALID_CRYPTO_APPLICATION: return "Unknown crypto application";
            default: return "Unknown return code " + returnCode;
        }
    }

    public static SecureChannelParseResponse parseSecureChannelMessage(String code) {
        if (code == null || code.isEmpty()) return new SecureChannelParseResponse(INPUT_MISSING);
        byte[] bytes = fromHex(code);
        if (bytes == null || bytes.length < 4 || bytes[0] != 1) return new SecureChannelParseResponse(INVALID_MESSAGE);
        int serialLength = bytes[2] & 0xFF;
        if (serialLength == 0 || bytes.length < 3 + serialLength) return new SecureChannelParseResponse(INVALID_MESSAGE);
        SecureChannelMessage message = new SecureChannelMessage();
        message.messageType = bytes[1];
        message.serialNumber = new String(bytes, 3, serialLength, StandardCharsets.US_ASCII);
        message.payload = Arrays.copyOfRange(bytes, 3 + serialLength, bytes.length);
        message.rawData = code.toUpperCase(Locale.ROOT);
        return new SecureChannelParseResponse(SUCCESS, message);
    }

    public static MultiDeviceLicenseActivationResponse multiDeviceActivateLicense(
            SecureChannelMessage message, String licenseKey, String deviceId, byte jailbreakStatus, long clientServerTimeShift) {
        if (message == null || licenseKey == null || licenseKey.isEmpty() || deviceId == null || deviceId.isEmpty()) {
            return new MultiDeviceLicenseActivationResponse(INPUT_MISSING);
        }
        if (message.messageType != 0) return new MultiDeviceLicenseActivationResponse(WRONG_MESSAGE_TYPE);
        if (message.payload == null || message.payload.length != 16) return new MultiDeviceLicenseActivationResponse(INVALID_MESSAGE);
        String deviceCode = digits(hmac(message.payload, "DEV", licenseKey, deviceId), 12);
        byte[] serial = message.serialNumber.getBytes(StandardCharsets.US_ASCII);
        byte[] staticVector = concat(new byte[]{1, (byte) serial.length}, serial, message.payload, licenseKey.getBytes(StandardCharsets.UTF_8));
        return new MultiDeviceLicenseActivationResponse(SUCCESS, deviceCode, staticVector, new byte[4]);
    }

    public static ActivationResponse multiDeviceActivateInstance(
            byte[] staticVector, byte[] dynamicVector, SecureChannelMessage message, String password, String deviceId) {
        if (staticVector == null || dynamicVector == null || message == null || deviceId == null || deviceId.isEmpty()) {
            return new ActivationResponse(INPUT_MISSING);
        }
        if (staticVector.length < 2 || staticVector[0] != 1 || staticVector.length < 2 + (staticVector[1] & 0xFF) + 16) {
            return new ActivationResponse(INVALID_VECTORS);
        }
        if (message.messageType != 1) return new ActivationResponse(WRONG_MESSAGE_TYPE);
        int serialLength = staticVector[1] & 0xFF;
        String serial = new String(staticVector, 2, serialLength, StandardCharsets.US_ASCII);
        if (!serial.equals(message.serialNumber)) return new ActivationResponse(SERIAL_MISMATCH);
        if (message.payload == null || message.payload.length != 9) return new ActivationResponse(INVALID_MESSAGE);
        byte[] secret = Arrays.copyOfRange(staticVector, 2 + serialLength, 2 + serialLength + 16);
        String licenseKey = new String(staticVector, 2 + serialLength + 16, staticVector.length - 2 - serialLength - 16, StandardCharsets.UTF_8);
        String deviceCode = digits(hmac(secret, "DEV", licenseKey, deviceId), 12);
        byte[] key = hmac(secret, "KEY", deviceCode);
        byte sequenceNumber = message.payload[0];
        if (!MessageDigest.isEqual(mac(key, "ACT", serial, new byte[]{sequenceNumber}), Arrays.copyOfRange(message.payload, 1, 9))) {
            return new ActivationResponse(MESSAGE_NOT_AUTHENTIC);
        }
        Token token = new Token();
        token.serial = serial;
        token.key = key;
        token.sequenceNumber = sequenceNumber;
        token.setPassword(password);
        byte[] serialBytes = serial.getBytes(StandardCharsets.US_ASCII);
        return new ActivationResponse(SUCCESS, concat(new byte[]{2, (byte) serialBytes.length}, serialBytes), token.seal(deviceId));
    }

    public static GenerationResponse generateSignatureFromSecureChannelMessage(
            byte[] staticVector, byte[] dynamicVector, SecureChannelMessage message, String password,
            long clientServerTimeShift, int cryptoApplicationIndex, String deviceId) {
        if (message == null) return new GenerationResponse(INPUT_MISSING);
        Token token = new Token();
        int code = token.open(staticVector, dynamicVector, deviceId);
        if (code == SUCCESS) code = token.checkMessage(message);
        if (code == SUCCESS) code = token.checkPassword(password);
        if (code != SUCCESS) return new GenerationResponse(code);
        if (cryptoApplicationIndex < 1 || cryptoApplicationIndex > 3) return new GenerationResponse(INVALID_CRYPTO_APPLICATION);
        token.counter++;
        return token.otp(cryptoApplicationIndex, message.payload, deviceId);
    }

    public static GenerationResponse generateResponseOnly(
            byte[] staticVector, byte[] dynamicVector, String password, long clientServerTimeShift, int cryptoApplicationIndex, String deviceId) {
        Token token = new Token();
        int code = token.open(staticVector, dynamicVector, deviceId);
        if (code == SUCCESS) code = token.checkPassword(password);
        if (code != SUCCESS) return new GenerationResponse(code);
        if (cryptoApplicationIndex < 1 || cryptoApplicationIndex > 3) return new GenerationResponse(INVALID_CRYPTO_APPLICATION);
        long timeStep = (System.currentTimeMillis() / 1000 + clientServerTimeShift) / 30;
        return token.otp(cryptoApplicationIndex, ByteBuffer.allocate(8).putLong(timeStep).array(), deviceId);
    }

    public static GenericResponse changePasswordWithFingerprint(
            byte[] staticVector, byte[] dynamicVector, String currentPassword, String newPassword, String deviceId) {
        Token token = new Token();
        int code = token.open(staticVector, dynamicVector, deviceId);
        if (code == SUCCESS) code = token.checkPassword(currentPassword);
        if (code == SUCCESS && isPasswordWeak(newPassword)) code = WEAK_PASSWORD;
        if (code != SUCCESS) return new GenericResponse(code);
        token.setPassword(newPassword);
        return new GenericResponse(SUCCESS, token.seal(deviceId));
    }

    public static SecureChannelGenerateResponse generateSecureChannelInformationMessage(
            byte[] staticVector, byte[] dynamicVector, String data, byte protectionType, String deviceId) {
        if (data == null || data.isEmpty()) return new SecureChannelGenerateResponse(INPUT_MISSING);
        Token token = new Token();
        int code = token.open(staticVector, dynamicVector, deviceId);
        if (code != SUCCESS) return new SecureChannelGenerateResponse(code);
        byte[] dataBytes = data.getBytes(StandardCharsets.UTF_8);
        byte[] payload = concat(dataBytes, mac(token.key, "INF", token.serial, dataBytes));
        return new SecureChannelGenerateResponse(SUCCESS, parseSecureChannelMessage(build(5, token.serial, payload)).getMessage());
    }

    public static SecureChannelDecryptionResponse decryptSecureChannelMessageBody(
            byte[] staticVector, byte[] dynamicVector, SecureChannelMessage message, String deviceId) {
        if (message == null) return new SecureChannelDecryptionResponse(INPUT_MISSING);
        Token token = new Token();
        int code = token.open(staticVector, dynamicVector, deviceId);
        if (code == SUCCESS && message.messageType != 3) code = WRONG_MESSAGE_TYPE;
        if (code == SUCCESS) code = token.checkMessage(message);
        if (code != SUCCESS) return new SecureChannelDecryptionResponse(code);
        byte[] nonce = Arrays.copyOfRange(message.payload, 0, 16);
        byte[] body = Arrays.copyOfRange(message.payload, 16, message.payload.length - 8);
        return new SecureChannelDecryptionResponse(SUCCESS, new String(aesCtr(token.key, nonce, body), StandardCharsets.UTF_8));
    }

    public static DigipassPropertiesResponse getDigipassProperties(byte[] staticVector, byte[] dynamicVector) {
        if (staticVector == null || staticVector.length < 3 || staticVector[0] != 2
                || dynamicVector == null || dynamicVector.length != DYNAMIC_VECTOR_LENGTH) {
            return new DigipassPropertiesResponse(INVALID_VECTORS);
        }
        return new DigipassPropertiesResponse(SUCCESS, dynamicVector[4]);
    }

    /** Weak: null, shorter than 6, one repeated character, or a run of consecutive ascending or descending characters. */
    public static boolean isPasswordWeak(String password) {
        if (password == null || password.length() < 6) return true;
        boolean same = true, ascending = true, descending = true;
        for (int i = 1; i < password.length(); i++) {
            int step = password.charAt(i) - password.charAt(i - 1);
            same &= step == 0;
            ascending &= step == 1;
            descending &= step == -1;
        }
        return same || ascending || descending;
    }

    /** One activated token, opened from its vectors with the device id. */
    private static final class Token {
        String serial;
        byte[] key;
        int counter;
        byte sequenceNumber;
        boolean passwordSet;
        byte[] passwordCheck = new byte[8];

        int open(byte[] staticVector, byte[] dynamicVector, String deviceId) {
            if (deviceId == null || deviceId.isEmpty()) return INPUT_MISSING;
            if (staticVector == null || staticVector.length < 3 || staticVector[0] != 2
                    || staticVector.length != 2 + (staticVector[1] & 0xFF)
                    || dynamicVector == null || dynamicVector.length != DYNAMIC_VECTOR_LENGTH) {
                return INVALID_VECTORS;
            }
            serial = new String(staticVector, 2, staticVector.length - 2, StandardCharsets.US_ASCII);
            ByteBuffer buffer = ByteBuffer.wrap(dynamicVector);
            counter = buffer.getInt();
            sequenceNumber = buffer.get();
            passwordSet = buffer.get() == 1;
            buffer.get(passwordCheck);
            key = xor(read(buffer, 32), sha256("KEY" + deviceId + serial));
            if (!MessageDigest.isEqual(read(buffer, 4), Arrays.copyOf(sha256(key), 4))) return INVALID_VECTORS;
            return SUCCESS;
        }

        byte[] seal(String deviceId) {
            return ByteBuffer.allocate(DYNAMIC_VECTOR_LENGTH).putInt(counter).put(sequenceNumber)
                    .put((byte) (passwordSet ? 1 : 0)).put(passwordCheck)
                    .put(xor(key, sha256("KEY" + deviceId + serial))).put(sha256(key), 0, 4).array();
        }

        void setPassword(String password) {
            passwordSet = password != null && !password.isEmpty();
            passwordCheck = passwordSet ? mac(key, "PWD", password) : new byte[8];
        }

        int checkPassword(String password) {
            if (!passwordSet) return SUCCESS;
            if (password == null) return INPUT_MISSING;
            return MessageDigest.isEqual(mac(key, "PWD", password), passwordCheck) ? SUCCESS : WRONG_PASSWORD;
        }

        int checkMessage(SecureChannelMessage message) {
            if (!serial.equals(message.serialNumber)) return SERIAL_MISMATCH;
            byte[] payload = message.payload;
            if (message.messageType == 1) {
                if (payload.length != 9) return INVALID_MESSAGE;
                return MessageDigest.isEqual(mac(key, "ACT", serial, new byte[]{payload[0]}), Arrays.copyOfRange(payload, 1, 9))
                        ? SUCCESS : MESSAGE_NOT_AUTHENTIC;
            }
            if (message.messageType == 3) {
                if (payload.length < 24) return INVALID_MESSAGE;
                byte[] signed = Arrays.copyOf(payload, payload.length - 8);
                return MessageDigest.isEqual(mac(key, "REQ", serial, signed), Arrays.copyOfRange(payload, payload.length - 8, payload.length))
                        ? SUCCESS : MESSAGE_NOT_AUTHENTIC;
            }
            return WRONG_MESSAGE_TYPE;
        }

        GenerationResponse otp(int cryptoApplicationIndex, byte[] challenge, String deviceId) {
            byte[] input = concat(new byte[]{(byte) cryptoApplicationIndex}, ByteBuffer.allocate(4).putInt(counter).array(), challenge);
            return new GenerationResponse(SUCCESS, digits(hmac(key, input), 8), seal(deviceId));
        }
    }

    static String build(int type, String serial, byte[] payload) {
        byte[] serialBytes = serial.getBytes(StandardCharsets.US_ASCII);
        return toHex(concat(new byte[]{1, (byte) type, (byte) serialBytes.length}, serialBytes, payload));
    }

    private static byte[] read(ByteBuffer buffer, int length) {
        byte[] bytes = new byte[length];
        buffer.get(bytes);
        return bytes;
    }

    public static byte[] mac(byte[] key, Object... parts) {
        return Arrays.copyOf(hmac(key, parts), 8);
    }

    public static byte[] hmac(byte[] key, Object... parts) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            for (Object part : parts) {
                mac.update(part instanceof byte[] ? (byte[]) part : part.toString().getBytes(StandardCharsets.UTF_8));
            }
            return mac.doFinal();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] aesCtr(byte[] key, byte[] nonce, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(hmac(key, "ENC"), 16), "AES"), new IvParameterSpec(nonce));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String digits(byte[] hash, int count) {
        long value = ((hash[0] & 0x7FL) << 32) | ((hash[1] & 0xFFL) << 24) | ((hash[2] & 0xFFL) << 16) | ((hash[3] & 0xFFL) << 8) | (hash[4] & 0xFFL);
        String text = Long.toString(value % (long) Math.pow(10, count));
        StringBuilder padded = new StringBuilder();
        for (int i = text.length(); i < count; i++) padded.append('0');
        return padded.append(text).toString();
    }

    private static byte[] xor(byte[] a, byte[] b) {
        byte[] out = new byte[a.length];
        for (int i = 0; i < a.length; i++) out[i] = (byte) (a[i] ^ b[i]);
        return out;
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) out.write(part, 0, part.length);
        return out.toByteArray();
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) builder.append(String.format(Locale.ROOT, "%02X", b));
        return builder.toString();
    }

    private static byte[] fromHex(String hex) {
        if (hex.length() % 2 != 0) return null;
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16), low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) return null;
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }
}
