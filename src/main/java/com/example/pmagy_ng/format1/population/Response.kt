/*
 * Gson model for the nested population payload, holding a message, total and SC population as
 * strings, and a status flag read from the named JSON keys.
 */
package com.example.pmagy_ng.format1.population

import com.google.gson.annotations.SerializedName

data class Response(
    @SerializedName("message")
    val message: String,
    @SerializedName("Population")
    val population: String,
    @SerializedName("SC_Population")
    val sCPopulation: String,
    @SerializedName("status")
    val status: Boolean
)
