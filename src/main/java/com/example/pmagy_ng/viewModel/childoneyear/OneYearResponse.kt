/*
 * Gson model of the inner response object, holding a message, a Nochildinvillage string and a
 * boolean status.
 */
package com.example.pmagy_ng.viewModel.childoneyear

import com.google.gson.annotations.SerializedName

data class OneYearResponse(
    @SerializedName("message")
    val message: String,
    @SerializedName("Nochildinvillage")
    val Nochildinvillage: String,
    @SerializedName("status")
    val status: Boolean
)
