/*
 * Empty marker interface for response data; it declares no members.
 */
package com.lorvito.domain.entity.iam7.response

interface Data
