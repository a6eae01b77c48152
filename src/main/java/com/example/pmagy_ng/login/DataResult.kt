/*
 * One location entry of the login reply, which Gson fills from the JSON keys named in each
 * SerializedName annotation.
 */
package com.example.pmagy_ng.login

import com.google.gson.annotations.SerializedName

data class DataResult(
    @SerializedName("District")
    val district: String,
    @SerializedName("DistrictCode")
    val districtCode: String,
    @SerializedName("State")
    val state: String,
    @SerializedName("StateCode")
    val stateCode: String
)
