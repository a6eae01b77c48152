/*
 * Gson model of the inner response object, holding a message, a Noaganwadivillage string and a
 * boolean status.
 */
package com.example.pmagy_ng.viewModel.aganwadi

import com.google.gson.annotations.SerializedName

data class AwResponse(

    @SerializedName("message")
    val message: String,

    @SerializedName("Noaganwadivillage")
    val Noaganwadivillage: String,

    @SerializedName("status")
    val status: Boolean
)
