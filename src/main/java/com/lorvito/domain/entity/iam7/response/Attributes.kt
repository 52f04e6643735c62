/*
 * Marker interface with no members, implemented by the response attribute classes.
 */
package com.lorvito.domain.entity.iam7.response

interface Attributes
