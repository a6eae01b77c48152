package com.example.pmagy_ng.common_response

import com.google.gson.annotations.SerializedName

/**
 * The reply of the check and upload endpoints: response is the text shown to the user.
 */
data class CommonResponse(
    @SerializedName("status")
    val status: Boolean,
    @SerializedName("response")
    val response: String
)
