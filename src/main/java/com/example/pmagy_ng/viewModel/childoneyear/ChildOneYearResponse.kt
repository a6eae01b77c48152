/*
 * Gson wrapper that maps the top-level "response" JSON object onto a OneYearResponse.
 */
package com.example.pmagy_ng.viewModel.childoneyear

import com.google.gson.annotations.SerializedName

data class ChildOneYearResponse(
    @SerializedName("response")
    val response: OneYearResponse
)
