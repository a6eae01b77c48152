/*
 * Top-level login reply wrapping the "response" JSON object.
 */
package com.example.pmagy_ng.login

import com.google.gson.annotations.SerializedName

data class LoginResponse(
    @SerializedName("response")
    val response: Response
)
