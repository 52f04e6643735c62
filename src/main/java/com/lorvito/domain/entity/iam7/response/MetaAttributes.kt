/*
 * Marker interface with no members, implemented here by MetaChallenge to type meta attributes.
 */
package com.lorvito.domain.entity.iam7.response

interface MetaAttributes
