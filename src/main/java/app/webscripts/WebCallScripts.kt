/*
 * Builds JavaScript call statements of the form window.api.method(args); for the page's bridge
 * APIs, grouped by feature into nested objects. Arguments are pasted verbatim into the call, so
 * builders that take raw strings need text that is already a valid JavaScript expression. Only the
 * share and scanning builders quote and escape their text. Payment scripts take no arguments and
 * are built once when their object is initialised.
 */
package app.webscripts

import java.util.Arrays

internal object WebCallScripts {
    /**
     * For example, build("a", "b") gives "window.a.b();" because args defaults to empty.
     */
    fun build(
        apiName: String,
        methodName: String,
        args: String = "",
    ): String = "window.$apiName.$methodName($args);"

    // Escapes text placed inside a single-quoted JavaScript string literal.
    private fun escapeJsString(value: String): String =
        value.replace("\\", "\\\\")
            .replace("'", "\\'")
            .replace("\n", "\\n")
            .replace("\r", "\\r")

    /**
     * Booleans become the bare literals true or false in the call.
     */
    internal object BiometricResultScripts {
        fun activateBiometricScript(result: Boolean): String =
            build(
                apiName = "biometricRegistrationApi",
                methodName = "activateBiometricResult",
                args = result.toString(),
            )

        fun activatePushScript(result: Boolean): String =
            build(
                apiName = "biometricRegistrationApi",
                methodName = "activatePushResult",
                args = result.toString(),
            )

        // Unlike the boolean variants, result is inserted unquoted, so it must already be a
        // JavaScript expression, such as a quoted string.
        fun activateCrontoScript(result: String): String =
            build(
                apiName = "biometricRegistrationApi",
                methodName = "activateCrontoResult",
                args = result,
            )
    }

    internal object CrontoRegistrationScripts {
        /**
         * secondOtp is also inserted unquoted, without escaping.
         */
        fun crontoScanCompleteScript(secondOtp: String): String =
            build(
                apiName = "crontoRegistrationApi",
                methodName = "onScanCrontoComplete",
                args = secondOtp,
            )
    }

    /**
     * Each resultJson is inserted raw, so the page evaluates it as an object literal and not as a
     * string.
     */
    internal object OnboardingScripts {
        fun initDocumentReaderScript(resultJson: String): String =
            build(
                apiName = "smartBankingClientOnboardingApi",
                methodName = "onInitDocumentReaderComplete",
                args = resultJson,
            )

        fun documentReaderDbScript(resultJson: String): String =
            build(
                apiName = "smartBankingClientOnboardingApi",
                methodName = "onGetDocumentReaderDbComplete",
                args = resultJson,
            )

        fun visualDocumentReaderScript(resultJson: String): String =
            build(
                apiName = "smartBankingClientOnboardingApi",
                methodName = "onStartVisualDocumentReaderComplete",
                args = resultJson,
            )

        fun rfidDocumentReaderScript(resultJson: String): String =
            build(
                apiName = "smartBankingClientOnboardingApi",
                methodName = "onStartRfidDocumentReaderComplete",
                args = resultJson,
            )
    }

    internal object PaymentConfirmScripts {
        /**
         * This is computed once and evaluates to
         * "window.smartBankingPaymentApi.confirmTransactionAccept();".
         */
        private val CONFIRM_ACCEPT = build("smartBankingPaymentApi", "confirmTransactionAccept")
        private val CONFIRM_REJECT = build("smartBankingPaymentApi", "confirmTransactionReject")
        private val REJECT = build("smartBankingPaymentApi", "rejectTransaction")
        private val BIOMETRIC_VERIFICATION_STARTED = build("smartBankingPaymentApi", "biometricVerificationStarted")

        fun getConfirmTransactionAccept(): String = CONFIRM_ACCEPT

        fun getConfirmTransactionReject(): String = CONFIRM_REJECT

        fun getRejectTransaction(): String = REJECT

        fun getBiometricVerificationStarted(): String = BIOMETRIC_VERIFICATION_STARTED
    }

    internal object ShareScripts {
        fun shareFileScript(
            fileBytes: ByteArray,
            fileName: String,
        ): String {
            // Arrays.toString renders signed byte values, such as "[-1, 0, 127]". These are passed
            // as a quoted string and not as an array, so the page has to parse them.
            val intArray = Arrays.toString(fileBytes)
            // The file name is escaped so that a quote, backslash or line break in it cannot end
            // the literal early.
            val args = "'$intArray', '${escapeJsString(fileName)}'"
            return build(
                apiName = "smartBankingShareWith",
                methodName = "shareFile",
                args = args,
            )
        }
    }

    internal object ScanningScripts {
        /**
         * All three arguments are quoted strings, including 'true'. A code line a'b is passed as
         * 'a\'b'.
         */
        fun saveScannedOrderScript(codeLine: String): String {
            val qrType = "SWISS_QR_CODE"
            val replaceAll = true.toString()
            return build(
                apiName = "smartBankingPaymentScanningApi",
                methodName = "saveScannedOrder",
                args = "'$qrType', '${escapeJsString(codeLine)}', '$replaceAll'",
            )
        }
    }
}
