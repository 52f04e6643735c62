package app.cipher

/** AES: a keystore AES key used through the biometric prompt; HYBRID: AES data key wrapped by a keystore RSA key. */
enum class CipherAlgorithm { AES, HYBRID }
