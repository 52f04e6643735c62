/*
 * Maps a response meta block, with SerializedName fixing each JSON key; nextAuthStep is the only
 * nullable field.
 */
package com.lorvito.domain.entity.iam7.response

import com.google.gson.annotations.SerializedName

data class Meta (
  @SerializedName("timestamp"     ) var timestamp     : String         ,
  @SerializedName("type"          ) var type          : String         ,
  @SerializedName("nextAuthStep"  ) var nextAuthStep  : String?
)
