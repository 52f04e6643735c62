/*
 * Unchecked exception that only carries the error message it is given.
 */
package ch.ti8m.vascowrapper.usecase.transaction.exception

class DecryptSecureChannelMessageResponseException(errorMessage: String) : RuntimeException(errorMessage)
