/*
 * Collects the build flavor names as compile-time string constants for comparisons.
 */
package com.lorvito.domain

object Flavors {
    const val DV65 = "dv65"
    const val PRODUCTION = "production"
    const val INTEGRATION = "integration"
}
