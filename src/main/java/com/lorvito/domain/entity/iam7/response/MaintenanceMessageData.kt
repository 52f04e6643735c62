/*
 * Groups several maintenance notices in one array and implements Data.
 */
package com.lorvito.domain.entity.iam7.response

/**
 * Because this is an array, the generated equals and hashCode compare it by reference, not by
 * contents.
 */
data class MaintenanceMessageData(
    var attributes: Array<MaintenanceMessageAttributes>,
): Data
