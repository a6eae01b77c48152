/*
 * Wraps an HhResponse that Gson reads from the top-level response key.
 */
package com.example.pmagy_ng.viewModel.household

import com.google.gson.annotations.SerializedName

data class HouseholdVillageResponse(
    @SerializedName("response")
    val response: HhResponse
)
