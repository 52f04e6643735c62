/*
 * Names the JCA transformation strings that AesCipher passes to Cipher.getInstance.
 */
package ch.ti8m.vascowrapper.util.crypto

enum class Transformation(val value: String) {
    AES_CBC_PKCS5("AES/CBC/PKCS5Padding"),
    AES_CBC_PKCS7("AES/CBC/PKCS7Padding"),
    AES_OFB8_NO_PADDING("AES/OFB8/NoPadding")
}
