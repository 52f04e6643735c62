/*
 * Lists Data items beside the inherited id, type and meta fields; the generated equals compares
 * the array by reference.
 */
package com.lorvito.domain.entity.iam7.response

data class ResponseIamData<T : Data>(

    var data: Array<T>
) : ResponseBase()
