/*
 * Holds a cookie string and a country code, both reassignable after creation.
 */
package com.lorvito.domain.entity

data class LoginData(var cookie: String, var countryCode: String)
