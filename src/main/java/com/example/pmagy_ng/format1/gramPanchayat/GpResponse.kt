/*
 * Gson wrapper that maps the top-level JSON "response" key to a gram panchayat Response.
 */
package com.example.pmagy_ng.format1.gramPanchayat

import com.google.gson.annotations.SerializedName

data class GpResponse(
    @SerializedName("response")
    val response: Response
)
