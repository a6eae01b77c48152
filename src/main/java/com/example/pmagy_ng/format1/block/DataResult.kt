/*
 * One block entry, which Gson fills from the JSON keys "BlockCode" and "BlockName".
 */
package com.example.pmagy_ng.format1.block

import com.google.gson.annotations.SerializedName

data class DataResult(
    @SerializedName("BlockCode")
    val blockCode: String,
    @SerializedName("BlockName")
    val blockName: String
)
