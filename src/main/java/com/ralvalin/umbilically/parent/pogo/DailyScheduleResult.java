/*
 * Holds one row of daily schedule data as Gson maps it from JSON. Each of the eleven fields is a
 * String bound by @SerializedName to the JSON key of the same spelling, and every field has a
 * plain getter and setter. No value is parsed or checked here, so time, date and status text reach
 * callers exactly as received. A key missing from the JSON leaves its field null.
 */
package com.ralvalin.umbilically.parent.pogo;

import com.google.gson.annotations.SerializedName;

public class DailyScheduleResult {
    @SerializedName("id")
    private String id;
    @SerializedName("ds_time")
    private String ds_time;
    @SerializedName("ds_menu")
    private String ds_menu;
    @SerializedName("school_id")
    private String school_id;
    @SerializedName("date")
    private String date;
    /**
     * The five weekday fields keep capitalized names to match the JSON keys Monday through Friday.
     * Their setters take lowercase parameters and assign them without "this.", which works only
     * because the field and parameter names differ in case.
     */
    @SerializedName("Monday")
    private String Monday;
    @SerializedName("Tuesday")
    private String Tuesday;
    @SerializedName("Wednesday")
    private String Wednesday;
    @SerializedName("Thursday")
    private String Thursday;
    @SerializedName("Friday")
    private String Friday;
    @SerializedName("status")
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDs_time() {
        return ds_time;
    }

    public void setDs_time(String ds_time) {
        this.ds_time = ds_time;
    }

    public String getDs_menu() {
        return ds_menu;
    }

    public void setDs_menu(String ds_menu) {
        this.ds_menu = ds_menu;
    }

    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMonday() {
        return Monday;
    }

    public void setMonday(String monday) {
        Monday = monday;
    }

    public String getTuesday() {
        return Tuesday;
    }

    public void setTuesday(String tuesday) {
        Tuesday = tuesday;
    }

    public String getWednesday() {
        return Wednesday;
    }

    public void setWednesday(String wednesday) {
        Wednesday = wednesday;
    }

    public String getThursday() {
        return Thursday;
    }

    public void setThursday(String thursday) {
        Thursday = thursday;
    }

    public String getFriday() {
        return Friday;
    }

    public void setFriday(String friday) {
        Friday = friday;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
