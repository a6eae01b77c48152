/*
 * Wraps the object found under the JSON key "response", so Gson can map the outer envelope onto an
 * HHResponse.
 */
package com.example.pmagy_ng.viewModel.HHid;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HHidResponse {

    @SerializedName("response")
    @Expose

    private HHResponse response;

    public HHResponse getResponse() {
        return response;
    }

    public void setResponse(HHResponse response) {
        this.response = response;
    }
}
