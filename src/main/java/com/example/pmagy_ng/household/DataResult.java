/*
 * Holds one household record as Gson reads it from JSON, with each of the four string fields bound
 * to the JSON key of the same name and reached through plain getters and setters.
 */
package com.example.pmagy_ng.household;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataResult {
    @SerializedName("hh_id")
    @Expose
    private String hh_id;
    @SerializedName("hh_head")
    @Expose
    private String hh_head;
    @SerializedName("hh_members")
    @Expose
    private String hh_members;
    @SerializedName("hh_mo")
    @Expose
    private String hh_mo;

    public String getHh_id() {
        return hh_id;
    }

    public void setHh_id(String hh_id) {
        this.hh_id = hh_id;
    }

    public String getHh_head() {
        return hh_head;
    }

    public void setHh_head(String hh_head) {
        this.hh_head = hh_head;
    }

    public String getHh_members() {
        return hh_members;
    }

    public void setHh_members(String hh_members) {
        this.hh_members = hh_members;
    }

    public String getHh_mo() {
        return hh_mo;
    }

    public void setHh_mo(String hh_mo) {
        this.hh_mo = hh_mo;
    }
}
