/*
 * Unchecked exception carrying the SDK's message when response generation returns a nonzero code.
 */
package ch.ti8m.vascowrapper.usecase.transaction.exception

class GenerateResponseOnlyException(errorMessage: String) : RuntimeException(errorMessage)
