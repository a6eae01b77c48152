/*
 * Gson fills these fields from the JSON keys message, Houseelectricity and status, matched exactly
 * by SerializedName.
 */
package com.example.pmagy_ng.viewModel.householdelectricity

import com.google.gson.annotations.SerializedName

data class HhElectricity(
    @SerializedName("message")
    val message: String,

    @SerializedName("Houseelectricity")

    val Houseelectricity:String,
    @SerializedName("status")
    val status:Boolean
)
