package hashing;

/**
 * A message digest of the SRP-6 helpers (type codes 1, 2, 3 in SRP6VascoUtils).
 */
public interface HashAlgorithm {
	byte[] digest(byte[] data);
}
