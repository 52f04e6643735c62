/*
 * Unchecked exception carrying the message of a failed multi-device license activation.
 */
package ch.ti8m.vascowrapper.usecase.crontocode.exception

class MultiDeviceActivateLicenseException(errorMessage: String): RuntimeException(errorMessage)
