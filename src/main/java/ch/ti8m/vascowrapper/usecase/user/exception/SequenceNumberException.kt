/*
 * Carries the Digipass SDK message for a failed sequence-number read.
 */
package ch.ti8m.vascowrapper.usecase.user.exception

class SequenceNumberException(errorMessage: String) : RuntimeException(errorMessage)
