/*
 * Holds one immutable label and content pair, and equality compares both strings.
 */
package com.lorvito.domain.entity

data class DataValuePair(val label: String, val content: String)
