/*
 * Gson fills these fields from the JSON keys message, Housefarming and status, matched exactly by
 * SerializedName.
 */
package com.example.pmagy_ng.viewModel.householdfarming

import com.google.gson.annotations.SerializedName

data class HhFarming(

    @SerializedName("message")
    val message: String,

    @SerializedName("Housefarming")
    val Housefarming: String,
    @SerializedName("status")
    val status: Boolean




)
