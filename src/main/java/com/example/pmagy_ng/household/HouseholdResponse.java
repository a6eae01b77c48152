/*
 * Gson model of a household list reply: an outer object wraps a response object that holds a
 * status flag and a list of DataResult rows.
 */
package com.example.pmagy_ng.household;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HouseholdResponse {

    @SerializedName("response")
    @Expose
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {
        @SerializedName("data_result")
        @Expose
        private List<DataResult> dataResult;
        @SerializedName("status")
        @Expose
        private boolean status;

        public List<DataResult> getDataResult() {
            return dataResult;
        }

        /**
         * A missing status field reads as false, since the field is a primitive.
         */
        public boolean getStatus() {
            return status;
        }
    }
}
