/*
 * Pairs the causing Throwable with its mapped IamError as a throwable Exception.
 */
package com.lorvito.domain.entity.iam7

data class IamErrorBundle(
    val reason: Throwable,
    val iamError: IamError
): Exception()
