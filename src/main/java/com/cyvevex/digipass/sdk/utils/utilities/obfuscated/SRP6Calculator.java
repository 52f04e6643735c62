package com.cyvevex.digipass.sdk.utils.utilities.obfuscated;

import java.math.BigInteger;

import hashing.HashAlgorithm;

/**
 * SRP-6 verifier of a user: v = g^x mod N with x = H(salt | H(identity | ":" | password)).
 */
public class SRP6Calculator {
	private BigInteger modulus;
	private BigInteger base;
	private HashAlgorithm hashAlgorithm;

	public void setParameters(BigInteger modulus, BigInteger base, HashAlgorithm hashAlgorithm) {
		this.modulus = modulus;
		this.base = base;
		this.hashAlgorithm = hashAlgorithm;
	}

	public BigInteger computeVerifier(byte[] salt, byte[] identity, byte[] password) {
		byte[] credentials = new byte[identity.length + 1 + password.length];
		System.arraycopy(identity, 0, credentials, 0, identity.length);
		credentials[identity.length] = ':';
		System.arraycopy(password, 0, credentials, identity.length + 1, password.length);
		byte[] inner = hashAlgorithm.digest(credentials);
		byte[] outer = new byte[salt.length + inner.length];
		System.arraycopy(salt, 0, outer, 0, salt.length);
		System.arraycopy(inner, 0, outer, salt.length, inner.length);
		BigInteger x = new BigInteger(1, hashAlgorithm.digest(outer));
		return base.modPow(x, modulus);
	}
}
