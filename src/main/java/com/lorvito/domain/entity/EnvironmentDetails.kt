/*
 * Holds an environment name with its current dashboard sub-path, both read-only.
 */
package com.lorvito.domain.entity

data class EnvironmentDetails(val environment: String , val currentDashboardSubPath : String)
