/*
 * Gson fills these fields from the JSON keys message, No_householdvillage and status, matched
 * exactly by SerializedName.
 */
package com.example.pmagy_ng.viewModel.household

import com.google.gson.annotations.SerializedName

data class HhResponse(
    @SerializedName("message")
    val message: String,

    @SerializedName("No_householdvillage")
    val No_householdvillage:String,
    @SerializedName("status")
    val status:Boolean
)
