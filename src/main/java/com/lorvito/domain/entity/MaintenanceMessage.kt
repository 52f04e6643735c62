/*
 * Carries one maintenance notice: its text, language, location, availability flag and validity
 * window as strings.
 */
package com.lorvito.domain.entity

data class MaintenanceMessage (
    val language: String?,
    val location: String?,
    val text: String?,
    val systemAvailable: Boolean,
    val validFrom: String?,
    val validTo: String?
)
