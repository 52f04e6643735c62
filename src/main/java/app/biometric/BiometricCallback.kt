package app.biometric

/**
 * The outcome handlers of one biometric operation. The caller registers them ([onResult],
 * [onFailure], or by setting the handler properties); the cipher back-ends and the prompt report
 * through the properties or through [successCallback], [errorCallback] and [failedCallback].
 */
class BiometricCallback {
    var onSuccess: (ByteArray) -> Unit = {}
    var onError: (Int, String) -> Unit = { _, _ -> }
    var onFailed: () -> Unit = {}
    var onAuthenticationFailed: () -> Unit = {}
    var onCancel: () -> Unit = {}

    fun onResult(block: (ByteArray) -> Unit) {
        onSuccess = block
    }

    fun onFailure(block: (Int, String) -> Unit) {
        onError = block
    }

    fun onSuccess(block: (ByteArray) -> Unit) = onResult(block)

    fun onError(block: (Int, String) -> Unit) = onFailure(block)

    fun successCallback(data: ByteArray) = onSuccess(data)

    fun errorCallback(code: Int, message: String) = onError(code, message)

    fun failedCallback() {
        onFailed()
        onAuthenticationFailed()
    }
}
