package com.cyvevex.digipass.sdk.utils.utilities.srp;

import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDK;
import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDKCryptoResponse;
import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDKException;
import com.cyvevex.digipass.sdk.utils.utilities.internal.Util;
import com.cyvevex.digipass.sdk.utils.utilities.obfuscated.ByteUtils;
import com.cyvevex.digipass.sdk.utils.utilities.obfuscated.SdkUtilitiesBase;
import com.cyvevex.digipass.sdk.utils.utilities.obfuscated.SRP6Calculator;

import hashing.HashAlgorithm;

import hashes.Md5HashAlgorithm;
import hashes.Sha1HashAlgorithm;
import hashes.Sha256HashAlgorithm;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

/**
 * Static SRP6 helpers for hashing, evidence messages, the password verifier and session key
 * derivation. Public entry points report failures as a return code in UtilitiesSDKCryptoResponse
 * instead of throwing. calculateV and the check methods throw instead.
 */
public final class SRP6VascoUtils extends SdkUtilitiesBase {

	/**
	 * Gets the hash algorithm type code that reflects the specified SRP6 hash type.
	 * 
	 * @param hashType SRP6 hash type.
	 * 
	 * @return The associated hash type code.
	 */
	public static byte getTypeCode(HashAlgorithm hashType) throws UtilitiesSDKException {
		// Type codes 1, 2 and 3 map one-to-one to MD5, SHA-1 and SHA-256. createByTypeCode is the
		// inverse, so both must change together. Any other implementation is rejected with -4201.
		if (hashType instanceof Md5HashAlgorithm) {
			return 1;
		} else if (hashType instanceof Sha1HashAlgorithm) {
			return 2;
		} else if (hashType instanceof Sha256HashAlgorithm) {
			return 3;
		}
		throw new UtilitiesSDKException(-4201);
	}

	/**
	 * Creates an SRP hash using the specified hash algorithm type code.
	 * 
	 * @param typeCode The hash algorithm type code.
	 * 
	 * @return The SRP6 hash type.
	 */
	public static HashAlgorithm createByTypeCode(byte typeCode) throws UtilitiesSDKException {
		checkTypeCode(typeCode);
		// checkTypeCode has already rejected everything but 1 to 3, so the default branch is only
		// reached with 3.
		switch (typeCode) {
		case 1:
			return new Md5HashAlgorithm();
		case 2:
			return new Sha1HashAlgorithm();
		case 3:
		default:
			return new Sha256HashAlgorithm();
		}
	}

	/**
	 * Computes a hash for the specified byte array using the specified hash algorithm type code.
	 * 
	 * @param typeCode The hash algorithm type code.
	 * @param data     Data to process.
	 * 
	 * @return The hash of the data.
	 */
	private static byte[] hash(byte typeCode, byte[] data) throws UtilitiesSDKException {
		// A non-zero SDK return code becomes an exception, so the public methods' catch blocks
		// report that exact code instead of -4299.
		UtilitiesSDKCryptoResponse response = UtilitiesSDK.hash(typeCode, data);
		if (response.getReturnCode() != 0) {
			throw new UtilitiesSDKException((int) response.getReturnCode());
		}
		return response.getOutputData();
	}

	/**
	 * Computes a hash for the specified byte array using the specified hash algorithm type.
	 * 
	 * @param hashType SRP6 hash type.
	 * @param message  Message.
	 * 
	 * @return The hash of the message.
	 */
	private static byte[] hash(HashAlgorithm hashType, byte[] message) throws UtilitiesSDKException {
		return hash(getTypeCode(hashType), message);
	}

	/**
	 * Computes a hash for the specified BigInteger using the specified hash algorithm type code.
	 * 
	 * @param typeCode The hash algorithm type code.
	 * @param value    BigInteger to hash.
	 * 
	 * @return The hash of the value.
	 */
	private static byte[] hash(byte typeCode, BigInteger value) throws UtilitiesSDKException {
		return hash(typeCode, ByteUtils.toBytes(value));
	}

	/**
	 * Computes a hash for the specified BigInteger using the specified hash algorithm type.
	 * 
	 * @param hashType SRP6 hash type.
	 * @param value    BigInteger value to process.
	 * 
	 * @return The hash of the BigInteger.
	 */
	public static byte[] hash(HashAlgorithm hashType, BigInteger value) throws UtilitiesSDKException {
		return hash(hashType, ByteUtils.toBytes(value));
	}

	/**
	 * XORs the two specified byte arrays.
	 * 
	 * @param a First operand.
	 * @param b Second operand.
	 * 
	 * @return The result of the XOR operation.
	 */
	private static byte[] xor(byte[] a, byte[] b) {
		// The result is as long as the shorter operand. Two digests from the same algorithm have
		// equal length, so the whole digest is kept.
		final int size = Math.min(a.length, b.length);
		final byte[] result = new byte[size];
		for (int i = 0; i < size; i++) {
			result[i] = (byte) (a[i] ^ b[i]);
		}
		return result;
	}

	/**
	 * Computes the Client Evidence Message. This is computed as follows:<br/>
	 * ClientEvidenceMessage = 
	 * digest((digest(N) [+] digest(g)) ||
	 * digest(identity) ||
	 * s ||
	 * pA ||
	 * pB ||
	 * K)<br/>
	 * 
	 * @param typeCode         The hash algorithm type code.
	 * @param modulus          The safe prime 'N'.
	 * @param base             The generator 'g'.
	 * @param clientPublicPart The client public value 'pA'.
	 * @param serverPublicPart The server public value 'pB'.
	 * @param sessionKey                                            The shared session key 'K'.
	 * @param identity         The identity 'I'.
	 * @param salt             The salt 's'.
	 * 
	 * @return The Client Evidence Message
	 */
	public static UtilitiesSDKCryptoResponse calculateClientEvidenceMessage(byte typeCode, BigInteger modulus,
			BigInteger base, BigInteger clientPublicPart, BigInteger serverPublicPart, byte[] sessionKey,
			byte[] identity, byte[] salt) {
		try {
			// Input checks.
			checkTypeCode(typeCode);
			// The modulus must be checked as non-zero before checkNotMultipleOf and
			// checkPublicValue divide by it. BigInteger.mod throws ArithmeticException on a zero
			// modulus, which would surface only as -4299. The order of these checks also decides
			// which code is reported when several inputs are invalid.
			checkNotZero(modulus);
			checkNotZeroValue(base);
			checkNotMultipleOf(clientPublicPart, modulus);
			checkPublicValue(serverPublicPart, modulus);
			checkDigestLength(sessionKey);
			checkSaltLength(identity);
			checkLength16(salt);
			// the following variables follow the naming in the SRP6 RFC.
			// digest((digest(N) [+] digest(g)) || digest(identity) || s || pA || pB || K)

			// digest(N) [+] digest(g)
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// Both hashes use the same type code, so the XOR keeps the full digest length.
			stream.write(xor(hash(typeCode, modulus), hash(typeCode, base)));
			// digest(identity) || s || pA || pB || K
			stream.write(hash(typeCode, identity));
			// The byte order and the ByteUtils encoding of pA and pB must match the peer's
			// computation exactly. Any reordering or re-encoding changes the digest and the
			// evidence no longer matches.
			stream.write(salt);
			stream.write(ByteUtils.toBytes(clientPublicPart));
			stream.write(ByteUtils.toBytes(serverPublicPart));
			stream.write(sessionKey);

			return new UtilitiesSDKCryptoResponse(0, hash(typeCode, stream.toByteArray()));
		} catch (UtilitiesSDKException e) {
			// Validation and hash errors keep their specific code. Anything else, such as an
			// IOException from the stream, maps to -4299.
			return new UtilitiesSDKCryptoResponse(e.getReturnErrorCode());
		} catch (Exception e) {
			return new UtilitiesSDKCryptoResponse(-4299);
		}
	}

	/**
	 * Computes the Server Evidence Message. This is computed as follows:<br/>
	 * ServerEvidenceMessage = digest(pA || ClientEvidenceMessage || K)<br/>
	 * 
	 * @param hashTypeCode             The hash algorithm type code.
	 * @param clientEvidenceMessage    The Client Evidence Message 'ClientEvidenceMessage'.
	 * @param clientPublicPart         The client public value 'pA'.
	 * @param sessionKey                                   The shared session key 'K'.
	 * 
	 * @return The Server Evidence Message
	 */
	public static UtilitiesSDKCryptoResponse calculateServerEvidenceMessage(byte hashTypeCode,
			byte[] clientEvidenceMessage, BigInteger clientPublicPart, byte[] sessionKey) {
		try {
			// Input checks.
			checkTypeCode(hashTypeCode);
			// The client evidence must be exactly 32 bytes, the same length checkDigestLength
			// requires of K.
			checkLength32(clientEvidenceMessage);
			// No modulus is passed here, so pA is only checked for null, zero and a 256-byte
			// encoded length.
			checkElementRange(clientPublicPart);
			checkDigestLength(sessionKey);
			// the following variables follow the naming in the SRP6 RFC.
			// digest(pA || ClientEvidenceMessage || K)

			// pA || ClientEvidenceMessage || K
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// pA is encoded the same way as in the client evidence, so both sides hash identical
			// bytes.
			stream.write(ByteUtils.toBytes(clientPublicPart));
			stream.write(clientEvidenceMessage);
			stream.write(sessionKey);

			return new UtilitiesSDKCryptoResponse(0, hash(hashTypeCode, stream.toByteArray()));
		} catch (UtilitiesSDKException e) {
			return new UtilitiesSDKCryptoResponse(e.getReturnErrorCode());
		} catch (Exception e) {
			return new UtilitiesSDKCryptoResponse(-4299);
		}
	}

	/**
	 * Computes the password verifier part 'v' of the SRP6 initial registration phase.
	 * 
	 * @param typeCode The hash algorithm type code.
	 * @param modulus  The safe prime 'N'.
	 * @param base     The generator 'g'.
	 * @param salt     The salt 's'.
	 * @param identity The identity 'I'.
	 * @param password The password 'P'.
	 * 
	 * @return The password verifier 'v'.
	 * 
	 * @throws UtilitiesSDKException If one of the given argument is wrong, an SDKException is thrown with the following
	 *                               possible error codes: <br/>
	 *                               <ul>
	 *                               <li>All error codes from #checkTypeCode(byte).</li>
	 *                               <li>All error codes from #checkNotZero(BigInteger).</li>
	 *                               <li>All error codes from #checkNotZeroValue(BigInteger).</li>
	 *                               <li>All error codes from #checkLength16(byte[]).</li>
	 *                               <li>All error codes from #checkSaltLength(byte[]).</li>
	 *                               <li>All error codes from #checkNonceLength(byte[]).</li>
	 *                               </ul>
	 *                               This exception is also thrown in case of an unexpected behavior. The error code
	 *                               -4299 is used in that case.
	 */
	public static BigInteger calculateV(byte typeCode, BigInteger modulus, BigInteger base, byte[] salt, byte[] identity,
			byte[] password) throws UtilitiesSDKException {
		// Unlike the other public methods, this one throws. Validation codes are rethrown
		// unchanged and any other failure becomes -4299.
		try {
			// Input checks.
			checkTypeCode(typeCode);
			checkNotZero(modulus);
			checkNotZeroValue(base);
			checkLength16(salt);
			checkSaltLength(identity);
			// Identity and password must both be 4 to 64 bytes, and the salt exactly 16 bytes.
			checkNonceLength(password);

			SRP6Calculator srpClient = new SRP6Calculator();
			// createByTypeCode cannot fail here, because checkTypeCode already accepted the code.
			srpClient.setParameters(modulus, base, createByTypeCode(typeCode));

			return srpClient.computeVerifier(salt, identity, password);
		} catch (UtilitiesSDKException e) {
			throw e;
		} catch (Exception e) {
			throw new UtilitiesSDKException(-4299);
		}
	}

	/**
	 * Derives a session key 'K' from the 'S' Server/Client value obtained during the SRP6 authentication phase.<br/>
	 * 
	 * @param secretStep  The secret 'S'.
	 * @param constant1  The first constant.
	 * 
	 * @return The deduced session key.
	 */
	public static UtilitiesSDKCryptoResponse deriveKey(byte[] secretStep, byte constant1) {
		try {
			// The secret must be exactly 32 bytes.
			checkDigestLength(secretStep);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// The HMAC input is the 6 bytes 01 00 c 00 00 01, where c is constant1. For constant1
			// = 5 it is 01 00 05 00 00 01. stream.write(int) keeps only the low 8 bits of its
			// argument.
			stream.write(new byte[] { 1, 0 });
			stream.write(constant1);
			stream.write(0);
			stream.write(new byte[] { 0, 1 });
			// The HMAC response, including its return code, is passed through unchanged.
			return UtilitiesSDK.hmac((byte) 3, stream.toByteArray(), secretStep);
		} catch (UtilitiesSDKException e) {
			return new UtilitiesSDKCryptoResponse(e.getReturnErrorCode());
		} catch (Exception e) {
			return new UtilitiesSDKCryptoResponse(-4299);
		}
	}

	/**
	 * Checks that the given hash algorithm type code is supported by the SDK.
	 * 
	 * @param typeCode The hash type code.
	 * 
	 * @throws UtilitiesSDKException if the hash algorithm type code is not supported.
	 */
	public static void checkTypeCode(byte typeCode) throws UtilitiesSDKException {
		if (typeCode != 1 && typeCode != 2
				&& typeCode != 3) {
			throw new UtilitiesSDKException(-4201);
		}
	}

	/**
	 * Checks that the given value is not 0 and not null.
	 * 
	 * @param value The value to check.
	 * 
	 * @throws UtilitiesSDKException if the value is "0" or null.
	 */
	public static void checkNotZeroValue(BigInteger value) throws UtilitiesSDKException {
		if (value == null || BigInteger.ZERO.equals(value)) {
			throw new UtilitiesSDKException(-4245);
		}
	}

	/**
	 * Checks that the given value is not 0 and not null and not longer than 256 bytes (2048 bits).
	 * 
	 * @param value The value to check.
	 * 
	 * @throws UtilitiesSDKException if the value is "0", null or is larger than 2048 bits.
	 */
	public static void checkElementRange(BigInteger value) throws UtilitiesSDKException {
		// check not null and not zero.
		if (value == null) {
			// Null and zero get distinct codes, -4240 and -4239.
			throw new UtilitiesSDKException(-4240);
		}
		if (BigInteger.ZERO.equals(value)) {
			throw new UtilitiesSDKException(-4239);
		}

		// The 256-byte limit applies to the ByteUtils encoding of the value.
		if (ByteUtils.toBytes(value).length > 256) {
			throw new UtilitiesSDKException(-4241);
		}
	}

	/**
	 * Checks that the value is not zero and does not equal a multiple of modulus.<br/>
	 * 
	 * @param value The value to check.
	 * @param modulus The modulus
	 * 
	 * @throws UtilitiesSDKException if the value is not in the range from 1 to modulus
	 */
	public static void checkNotMultipleOf(BigInteger value, BigInteger modulus) throws UtilitiesSDKException {
		// check element range
		checkElementRange(value);
		// check not a multiple of modulus
		if (value.mod(modulus).equals(BigInteger.ZERO)) {
			throw new UtilitiesSDKException(-4239);
		}
	}

	/**
	 * Checks that the value is not null, not longer than 256 bytes (2048 bits), not 0 or a multiple of modulus.<br/>
	 * Note that S = (pA * (v^u)) ^ b is only 0, when pA is 0 or a multiple of modulus.
	 * 
	 * @param publicPart The value to check.
	 * @param modulus   The modulus
	 * 
	 * @throws UtilitiesSDKException if the value is not in the range from 1 to modulus
	 */
	public static void checkPublicValue(BigInteger publicPart, BigInteger modulus) throws UtilitiesSDKException {
		if (publicPart == null) {
			throw new UtilitiesSDKException(-4234);
		}
		if (ByteUtils.toBytes(publicPart).length > 256) {
			throw new UtilitiesSDKException(-4235);
		}
		// Zero and multiples of the modulus share -4233. A value that passes is non-zero modulo N,
		// as the note on S above requires.
		if (BigInteger.ZERO.equals(publicPart) || publicPart.mod(modulus).equals(BigInteger.ZERO)) {
			throw new UtilitiesSDKException(-4233);
		}
	}

	/**
	 * Checks that value is not null and is of 32 bytes.
	 * 
	 * @param value The value to check.
	 * 
	 * @throws UtilitiesSDKException if the value is null or is not 32 bytes long.
	 */
	public static void checkLength32(byte[] value) throws UtilitiesSDKException {
		if (value == null) {
			throw new UtilitiesSDKException(-4250);
		}
		if (value.length != 32) {
			throw new UtilitiesSDKException(-4251);
		}
	}

	/**
	 * Checks that value is not null or empty and is of 16 bytes.
	 * 
	 * @param value The salt.
	 * 
	 * @throws UtilitiesSDKException if the value is null, empty or is not 16 bytes long.
	 */
	public static void checkLength16(byte[] value) throws UtilitiesSDKException {
		// Null or empty gives -4211, any other wrong length gives -4249.
		if (Util.isNullOrEmpty(value)) {
			throw new UtilitiesSDKException(-4211);
		}
		if (value.length != 16) {
			throw new UtilitiesSDKException(-4249);
		}
	}

	/**
	 * Checks that the given prime 'N' is not null and not 0.
	 * 
	 * @param N The prime.
	 * 
	 * @throws UtilitiesSDKException if the modulus is null or 0.
	 */
	public static void checkNotZero(BigInteger N) throws UtilitiesSDKException {
		if (N == null || BigInteger.ZERO.equals(N)) {
			throw new UtilitiesSDKException(-4246);
		}
	}

	/**
	 * Checks that the given identity 'I' is not null and the value of 'I' is of at least 4 bytes and of maxium 64 bytes.
	 * 
	 * @param identity The identity 'I'.
	 * 
	 * @throws UtilitiesSDKException if the identity is null or is not of a valid byte length.
	 */
	public static void checkSaltLength(byte[] identity) throws UtilitiesSDKException {
		if (Util.isNullOrEmpty(identity)) {
			throw new UtilitiesSDKException(-4247);
		}
		// Bounds are inclusive: 4 and 64 bytes pass, while 3 and 65 fail with -4248.
		if (identity.length > 64 || identity.length < 4) {
			throw new UtilitiesSDKException(-4248);
		}
	}

	/**
	 * Checks that the given nonce is not null and is of at least 4 bytes and of maxium 64 bytes.
	 * 
	 * @param nonce The nonce.
	 * 
	 * @throws UtilitiesSDKException if the nonce is null or is not of a valid byte length.
	 */
	public static void checkNonceLength(byte[] nonce) throws UtilitiesSDKException {
		if (Util.isNullOrEmpty(nonce)) {
			throw new UtilitiesSDKException(-4254);
		}
		// Bounds are inclusive: 4 and 64 bytes pass, while 3 and 65 fail with -4255.
		if (nonce.length > 64 || nonce.length < 4) {
			throw new UtilitiesSDKException(-4255);
		}
	}

	/**
	 * Checks that the session key 'K' is not null or empty and of 32 bytes.
	 * 
	 * @param K The session key 'K'.
	 * 
	 * @throws UtilitiesSDKException if the key is null, empty or is not of 32 bytes length.
	 */
	public static void checkDigestLength(byte[] K) throws UtilitiesSDKException {
		if (Util.isNullOrEmpty(K)) {
			throw new UtilitiesSDKException(-4203);
		}
		// Only exactly 32 bytes passes. For example, a 16-byte key fails with -4204.
		if (K.length != 32) {
			throw new UtilitiesSDKException(-4204);
		}
	}
}
