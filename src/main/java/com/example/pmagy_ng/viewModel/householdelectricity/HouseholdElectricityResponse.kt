/*
 * Wraps an HhElectricity that Gson reads from the top-level response key.
 */
package com.example.pmagy_ng.viewModel.householdelectricity

import com.google.gson.annotations.SerializedName

data class HouseholdElectricityResponse(
    @SerializedName("response")
    val response: HhElectricity


)
