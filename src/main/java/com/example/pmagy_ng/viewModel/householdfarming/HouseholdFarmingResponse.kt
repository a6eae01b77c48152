/*
 * Wraps an HhFarming that Gson reads from the top-level response key.
 */
package com.example.pmagy_ng.viewModel.householdfarming

import com.google.gson.annotations.SerializedName

data class HouseholdFarmingResponse(
    @SerializedName("response")
    val response: HhFarming

)
