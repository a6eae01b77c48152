/*
 * Holds one village entry, its code and name, as Gson reads it.
 */
package com.example.pmagy_ng.village

import com.google.gson.annotations.SerializedName

data class DataResult(
    @SerializedName("VillageCode")
    val villageCode: String,
    @SerializedName("VillageName")
    val villageName: String
)
