/*
 * Gson model for the top-level population response; its single "response" key holds the nested
 * payload.
 */
package com.example.pmagy_ng.format1.population

import com.google.gson.annotations.SerializedName

data class PopulationResponse(
    @SerializedName("response")
    val response: Response
)
