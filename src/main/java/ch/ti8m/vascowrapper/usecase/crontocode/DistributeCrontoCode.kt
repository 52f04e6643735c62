/*
 * Routes a scanned cronto code by the type GetCrontoCodeType reports and wraps the outcome in a
 * CrontoCodeObject. A license activation yields a device code, an instance activation yields an
 * OTP, and a request yields an OTP plus the parsed transaction. Any other type throws an
 * ErrorBundle with code -320. License and instance activation arrive as separate execute calls.
 * The license response is kept in a lateinit field of the private companion, so it is shared by
 * all instances. An instance activation before any license activation fails with
 * UninitializedPropertyAccessException.
 */
package ch.ti8m.vascowrapper.usecase.crontocode

import ch.ti8m.vascowrapper.exception.ErrorBundle
import ch.ti8m.vascowrapper.usecase.crontocode.entity.ActivateLicenseResponse
import ch.ti8m.vascowrapper.usecase.crontocode.entity.CrontoCodeObject
import ch.ti8m.vascowrapper.usecase.crontocode.entity.CrontoCodeType
import ch.ti8m.vascowrapper.usecase.crontocode.exception.InvalidCrontoException
import ch.ti8m.vascowrapper.usecase.transaction.parser.ParseTransaction

class DistributeCrontoCode(
    private val activateLicense: ActivateLicense,
    private val activateInstance: ActivateInstance,
    private val generateOtp: GenerateOtp,
    private val parseTransaction: ParseTransaction
) {

    private companion object {
        @Deprecated("This is a temporary fix, we need to receive activateLicenseResponse as parameter from ContentRepositoryImpl.")
        lateinit var activateLicenseResponse: ActivateLicenseResponse
    }

    /**
     * Reads the license response saved by the latest license activation in the process, whichever
     * instance ran it.
     */
    private fun activateInstance(crontoCode: String, password: String? = null) {
        activateInstance.execute(crontoCode, activateLicenseResponse, password)
    }

    /**
     * Overwrites the shared license response before building the result, which carries only the
     * device code in its second slot.
     */
    private fun activateLicense(crontoCode: String): CrontoCodeObject {
        activateLicenseResponse = activateLicense.execute(crontoCode)
        return CrontoCodeObject(null, activateLicenseResponse.deviceCode, null)
    }

    private fun generateCrontoCodeObject(
        crontoCodeType: CrontoCodeType,
        crontoCode: String,
        password: String? = null
    ): CrontoCodeObject {
        return when (crontoCodeType) {
            CrontoCodeType.LICENSE_ACTIVATION -> activateLicense(crontoCode)
            // Once the instance is activated, an OTP is generated from the same code and password.
            // The returned object carries only that OTP.
            CrontoCodeType.INSTANCE_ACTIVATION -> {
                activateInstance(crontoCode, password)
                generateOtp(crontoCode, password)
            }
            // The `!!` throws if GenerateOtp produced no OTP, because transaction parsing needs
            // it.
            CrontoCodeType.REQUEST -> {
                val generateOtp = generateOtp(crontoCode, password)
                val otp = generateOtp.otp
                parseTransaction(crontoCode, otp!!)
            }
            else -> throw ErrorBundle(
                InvalidCrontoException("Invalid cronto has been scanned!"),
                -320
            )
        }
    }

    /**
     * Puts the OTP in the first slot and leaves the other two null.
     */
    private fun generateOtp(crontoCode: String, password: String? = null): CrontoCodeObject {
        val otp = generateOtp.execute(crontoCode, password)
        return CrontoCodeObject(otp, null, null)
    }

    /**
     * Keeps the OTP used for parsing alongside the parsed transaction in the third slot.
     */
    private fun parseTransaction(crontoCode: String, otp: String): CrontoCodeObject {
        return CrontoCodeObject(
            otp,
            null,
            parseTransaction.execute(
                crontoCode,
                otp
            )
        )
    }

    fun execute(crontoCode: String, password: String? = null): CrontoCodeObject {
        return generateCrontoCodeObject(GetCrontoCodeType().execute(crontoCode), crontoCode, password)
    }
}
