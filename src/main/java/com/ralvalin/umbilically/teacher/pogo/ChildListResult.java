package com.ralvalin.umbilically.teacher.pogo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one child in a class or sign-in list. id must be present (the "SENDTOALL" row is
 * built with the constructor); set_temperature must be present as a JSON boolean; vCode is the
 * emailed sign-in code, sent with every row of sendCodeCall.
 */
public class ChildListResult {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("child_id")
    @Expose
    private String childId;
    @SerializedName("child_name")
    @Expose
    private String childName;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("email2")
    @Expose
    private String email2;
    @SerializedName("set_temperature")
    @Expose
    private Boolean setTemperature;
    @SerializedName("last_temperature")
    @Expose
    private String lastTemperature;
    @SerializedName("last_timestamp")
    @Expose
    private String lastTimestamp;
    @SerializedName("vCode")
    @Expose
    private String vCode;

    public ChildListResult(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getChildName() {
        return childName;
    }

    public String getImage() {
        return image;
    }

    public String getEmail() {
        return email;
    }

    public String getEmail2() {
        return email2;
    }

    public Boolean getSet_temperature() {
        return setTemperature;
    }

    public String getLast_temperature() {
        return lastTemperature;
    }

    public String getLast_timestamp() {
        return lastTimestamp;
    }

    public String getvCode() {
        return vCode;
    }
}
