package hashes;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import hashing.HashAlgorithm;

/** SHA-256, type code 3. */
public class Sha256HashAlgorithm implements HashAlgorithm {
	@Override
	public byte[] digest(byte[] data) {
		try {
			return MessageDigest.getInstance("SHA-256").digest(data);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
