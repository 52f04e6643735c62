package hashes;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import hashing.HashAlgorithm;

/** SHA-1, type code 2. */
public class Sha1HashAlgorithm implements HashAlgorithm {
	@Override
	public byte[] digest(byte[] data) {
		try {
			return MessageDigest.getInstance("SHA-1").digest(data);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
