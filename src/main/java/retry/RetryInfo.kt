package retry

/**
 * Pairs a retry count with an optional reason.
 */
data class RetryInfo(
    val count: Int,
    val  reason: String?
)
