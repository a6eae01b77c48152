package com.example.pmagy_ng.village

import com.google.gson.annotations.SerializedName

/**
 * Gson reads only the top-level "response" key.
 */
data class villageResponse(
    @SerializedName("response")
    val response: Response
)
