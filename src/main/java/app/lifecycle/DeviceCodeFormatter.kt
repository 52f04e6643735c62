/*
 * Splits the first twelve characters into two groups joined by a space, so "ABCDEF123456" becomes
 * "ABCDEF 123456".
 */
package app.lifecycle

object DeviceCodeFormatter {

    fun formatCode(deviceCode: String): String {
        val firstPart = deviceCode.substring(0, 6)
        val secondPart = deviceCode.substring(6, 12)
        return firstPart + SEPARATOR + secondPart
    }

    private const val SEPARATOR = " "
}
