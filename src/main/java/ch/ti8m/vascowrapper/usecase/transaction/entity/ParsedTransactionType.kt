/*
 * Lists the two kinds a parsed transaction can have: Login or Payment.
 */
package ch.ti8m.vascowrapper.usecase.transaction.entity

enum class ParsedTransactionType {
    Login,
    Payment,
}
