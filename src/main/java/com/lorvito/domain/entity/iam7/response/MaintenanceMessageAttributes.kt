/*
 * Carries one maintenance notice: its language, whether the system is available, its text, and a
 * validity window kept as strings.
 */
package com.lorvito.domain.entity.iam7.response

data class MaintenanceMessageAttributes(
    var language:String,
    var systemAvailable:Boolean,
    var text:String,
    var validFrom:String,
    var validTo:String
)
