/*
 * Body under "response": the gram panchayat list from "data_result", plus the "message" text and
 * boolean "status".
 */
package com.example.pmagy_ng.format1.gramPanchayat

import com.google.gson.annotations.SerializedName

data class Response(
    @SerializedName("data_result")
    val dataResult: List<DataResult>,
    @SerializedName("message")
    val message: String,
    @SerializedName("status")
    val status: Boolean
)
