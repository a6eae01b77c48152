/*
 * Gson wrapper that maps the top-level "response" JSON object onto an AwResponse.
 */
package com.example.pmagy_ng.viewModel.aganwadi

import com.google.gson.annotations.SerializedName

data class AganwadiResponse(

    @SerializedName("response")
    val response: AwResponse

)
