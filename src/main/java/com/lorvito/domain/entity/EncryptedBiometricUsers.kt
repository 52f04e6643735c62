/*
 * Wraps encrypted bytes with an isEmpty flag that defaults to true; the generated equals compares
 * the ByteArray by reference.
 */
package com.lorvito.domain.entity

import java.io.Serializable

data class EncryptedBiometricUsers(
    val content: ByteArray,
    val isEmpty: Boolean = true
) : Serializable
