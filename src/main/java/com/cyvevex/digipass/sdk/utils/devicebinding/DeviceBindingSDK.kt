package com.cyvevex.digipass.sdk.utils.devicebinding

import android.content.Context
import com.cyvevex.digipass.sdk.utils.devicebinding.obfuscated.DeviceIdProvider
import com.cyvevex.digipass.sdk.utils.devicebinding.obfuscated.HexUtils
import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDK
import java.nio.charset.Charset

/**
 * Provides methods to access the DeviceBindingSDK features.
 * <p>
 * The Device Binding SDK provides methods to generate unique device finger prints.
 * The unique id (serial no. or Android ID) is used as input to a crypto hash function
 * to produce the fingerprint.
 */
@Deprecated(message = "")
object DeviceBindingSDK {

    /**
     * The DeviceBindingSDK version.
     */
    const val VERSION = "5.5.0"

    /**
     * Computes the device fingerprint using the provided [salt] and [context]
     * <p>
     * The Android ID and the device binding ID are followed by the salt, and the result is
     * hashed to give the fingerprint.
     *
     * @param salt The 256-bit (64-char) HEX string salt.
     * @param context The android application context.
     * @return The hex string fingerprint.
     * @throws DeviceBindingSDKException on error.
     */
    @Deprecated(
        message = "This method is no longer acceptable for getting fingerprints.\n" +
                " Use the [DeviceBinding.createFingerprint] to get an instance of the DeviceBinding and" +
                "then use [DeviceBinding.fingerprint] to fetch the fingerprint."
    )
    @JvmStatic
    @Throws(DeviceBindingSDKException::class)
    fun getDeviceFingerprint(salt: String?, context: Context?): String {

        // Every failure leaves this method as a DeviceBindingSDKException, so callers only need to
        // read errorCode.
        try {
            if (context == null)
                throw DeviceBindingSDKException(
                    DeviceBindingSDKErrorCodes.CONTEXT_NULL,
                    Throwable()
                )

            val deviceIdProvider = DeviceIdProvider()

            val androidId: String? = deviceIdProvider.getAndroidId(context)
            val deviceBindingID: String? = deviceIdProvider.getDeviceBindingId(context)
            // The three parts are joined with no separator and encoded as UTF-8. Changing the
            // order, the null placeholders or the charset changes every fingerprint already
            // produced. A null androidId also appends "null", because StringBuilder.append(null)
            // does that. A null salt adds nothing. Example: "abc" + "def" + "01" hashes the bytes
            // of "abcdef01". The salt length is not checked here.
            val bytes = StringBuilder()
                .append(androidId)
                .append(deviceBindingID ?: "null")
                .append(salt ?: "")
                .toString().toByteArray(Charset.forName("UTF-8"))

            // Selector 3 is passed unchanged. Any nonzero returnCode counts as failure, and
            // outputData is then not read.
            val response = UtilitiesSDK.hash(3.toByte(), bytes)

            if (response.returnCode != 0) {
                throw DeviceBindingSDKException(DeviceBindingSDKErrorCodes.INTERNAL_ERROR)
            }

            return HexUtils.toHexString2(response.outputData)

        } catch (ex: DeviceBindingSDKException) {
            // This clause must stay ahead of the generic Exception catch. Otherwise CONTEXT_NULL
            // and INTERNAL_ERROR would be wrapped again and lose their code.
            throw ex
        } catch (securityEx: SecurityException) {
            // A SecurityException raised while reading the identifiers becomes PERMISSION_DENIED,
            // and the original exception is not attached.
            throw DeviceBindingSDKException(DeviceBindingSDKErrorCodes.PERMISSION_DENIED)
        } catch (ex: Exception) {
            throw DeviceBindingSDKException(DeviceBindingSDKErrorCodes.INTERNAL_ERROR, ex)
        }
    }

    /**
     * Generates the device fingerprint using the provided [params].
     *
     * Serial and Android ID together use [DeviceBinding.FingerprintType.SERIAL_WITH_ANDROID_ID], otherwise the
     * serial, the Android ID or the hardware option is used, checked in that order.
     *
     * Can return [DeviceBindingSDKException] with the following codes:
     * <ul>
     *   <li>[DeviceBindingSDKErrorCodes.PARAMETERS_NULL] when the [params] are null.</li>
     *   <li>[DeviceBindingSDKErrorCodes.CONTEXT_NULL] when the context is null.</li>
     *   <li>[DeviceBindingSDKErrorCodes.SALT_NULL] when the Salt value is null.</li>
     *   <li>[DeviceBindingSDKErrorCodes.UNIQUE_DATA_UNDEFINED] when no option is set.</li>
     * </ul>
     *
     * @param params The DeviceBinding Parameters class holding the salt and application context.
     * @return The hex string fingerprint.
     * @throws DeviceBindingSDKException on error.
     */
    @Deprecated(
        message = "This method is no longer acceptable for generating fingerprints.\n" +
                " Use the [DeviceBinding.createFingerprint] to get an instance of the DeviceBinding and" +
                "then use [DeviceBinding.fingerprint] to fetch the fingerprint."
    )
    @JvmStatic
    @Throws(DeviceBindingSDKException::class)
    fun getFingerprint(params: DeviceBindingSDKParams?): String {

        // Checks run in a fixed order: params, then context, then salt. If both context and salt
        // are null, CONTEXT_NULL is reported.
        if (params == null) {
            throw DeviceBindingSDKException(DeviceBindingSDKErrorCodes.PARAMETERS_NULL)
        }

        val context = params.context ?: throw DeviceBindingSDKException(
            DeviceBindingSDKErrorCodes.CONTEXT_NULL
        )

        val salt = params.salt ?: throw DeviceBindingSDKException(
            DeviceBindingSDKErrorCodes.SALT_NULL
        )

        // Branch order sets precedence when several flags are set. Serial with Android ID uses the
        // composite type, serial alone beats Android ID, and Android ID beats hardware. So serial
        // plus hardware yields SERIAL, and HARDWARE_WITH_TEE is never chosen here.
        return when {
            params.isAndroidIdUsed && params.isSerialUsed -> {

                DeviceBinding.createDeviceBinding(context, DeviceBinding.FingerprintType.SERIAL_WITH_ANDROID_ID)
                    .fingerprint(salt)
            }

            params.isSerialUsed -> DeviceBinding.createDeviceBinding(context, DeviceBinding.FingerprintType.SERIAL).fingerprint(salt)

            params.isAndroidIdUsed -> DeviceBinding.createDeviceBinding(context, DeviceBinding.FingerprintType.ANDROID_ID).fingerprint(salt)

            params.isHardwareUsed -> DeviceBinding.createDeviceBinding(context, DeviceBinding.FingerprintType.HARDWARE).fingerprint(salt)

            else -> throw DeviceBindingSDKException(DeviceBindingSDKErrorCodes.UNIQUE_DATA_UNDEFINED)
        }
    }
}
