/*
 * Login result: a status flag, a message, and the data_result list of location entries.
 */
package com.example.pmagy_ng.login

import com.google.gson.annotations.SerializedName

data class Response(
    @SerializedName("data_result")
    val dataResult: List<DataResult>,
    @SerializedName("message")
    val message: String,
    @SerializedName("status")
    val status: Boolean
)
