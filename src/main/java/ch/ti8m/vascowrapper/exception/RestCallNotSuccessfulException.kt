/*
 * Unchecked exception whose only content is the message string given to its constructor.
 */
package ch.ti8m.vascowrapper.exception

class RestCallNotSuccessfulException(errorMessage: String) : RuntimeException(errorMessage)
