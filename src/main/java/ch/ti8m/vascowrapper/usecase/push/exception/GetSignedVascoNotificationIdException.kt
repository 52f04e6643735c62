/*
 * Unchecked exception that carries only a caller-supplied message and no cause.
 */
package ch.ti8m.vascowrapper.usecase.push.exception

class GetSignedVascoNotificationIdException(errorMessage: String) : RuntimeException(errorMessage)
