/*
 * One gram panchayat entry, which Gson fills from the JSON keys "GpCode" and "GpName".
 */
package com.example.pmagy_ng.format1.gramPanchayat

import com.google.gson.annotations.SerializedName

data class DataResult(
    @SerializedName("GpCode")
    val gpCode: String,
    @SerializedName("GpName")
    val gpName: String
)
