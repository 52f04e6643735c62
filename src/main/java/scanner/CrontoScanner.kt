package scanner

import ch.ti8m.vascowrapper.usecase.transaction.entity.ParsedTransaction

/**
 * Holds the transaction request scanned last, which the confirmation screen shows.
 */
class CrontoScanner {
    private var binder: Any? = null

    fun setBinder(binder: Any?) {
        this.binder = binder
    }

    fun getBinder(): Any? = binder

    fun setTransaction(transaction: ParsedTransaction) {
        binder = transaction
    }
}
