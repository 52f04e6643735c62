/*
 * Unchecked exception carrying only a message, declared by the wrapper's transaction-fetching and
 * rejecting calls.
 */
package ch.ti8m.vascowrapper

class DP4MobileTransactionRepositoryNotInitializedException(errorMessage: String) : RuntimeException(errorMessage)
