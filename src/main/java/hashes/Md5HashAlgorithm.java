package hashes;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import hashing.HashAlgorithm;

/** MD5, type code 1. */
public class Md5HashAlgorithm implements HashAlgorithm {
	@Override
	public byte[] digest(byte[] data) {
		try {
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
