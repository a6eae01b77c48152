/*
 * Gson decodes a village list, a message and a status flag into this wrapper.
 */
package com.example.pmagy_ng.village

import com.google.gson.annotations.SerializedName

data class Response(
    @SerializedName("data_result")
    val dataResult: List<DataResult>,
    @SerializedName("message")
    val message: String,
    @SerializedName("status")
    val status: Boolean
)
