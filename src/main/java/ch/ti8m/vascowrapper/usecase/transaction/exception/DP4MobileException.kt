/*
 * Unchecked exception raised with a message when fetching the transaction list fails.
 */
package ch.ti8m.vascowrapper.usecase.transaction.exception

class DP4MobileException(errorMessage: String) : RuntimeException(errorMessage)
