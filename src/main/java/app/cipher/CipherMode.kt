package app.cipher

enum class CipherMode { Encrypt, Decrypt }
