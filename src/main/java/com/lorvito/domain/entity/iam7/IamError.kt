package com.lorvito.domain.entity.iam7

/**
 * Object to use for handling all IAM7-error-handling for UIs
 * [IamError] is the minimal object to transport iam-related-errors between non-data- and presentation-layers
 * if you have special cases, please write your own object
 *
 * @param statusCode
 * See [IamErrorStatusCodes] for a list of all status-codes being used for iam7 errors
 *
 * @param message
 * used for logging or debugging only
 *
 */
data class IamError(
    val statusCode: Int,
    val message: String
)
