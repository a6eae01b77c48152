/*
 * Gson reads the JSON "hh_id" string and "status" flag into this holder, which exposes them
 * through read-only getters.
 */
package com.example.pmagy_ng.viewModel.HHid;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HHResponse {

    @SerializedName("hh_id")
    @Expose
    private String HH_id;
    @SerializedName("status")
    @Expose
    private boolean status;

    public String getHH_id() {
        return HH_id;
    }

    public boolean getStatus() {
        return status;
    }
}
