/*
 * Mutable holder whose OTP, device code and parsed transaction may each be null.
 */
package ch.ti8m.vascowrapper.usecase.crontocode.entity

import ch.ti8m.vascowrapper.usecase.transaction.entity.ParsedTransaction

data class CrontoCodeObject(
        var otp: String?,
        var deviceCode: String?,
        var parsedTransaction: ParsedTransaction?)
