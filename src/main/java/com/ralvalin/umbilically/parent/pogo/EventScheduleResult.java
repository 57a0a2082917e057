/*
 * Holds one event record that Gson fills by reflection from the JSON keys named in each
 * @SerializedName. It has no setters, so callers only read the values through the getters.
 */
package com.ralvalin.umbilically.parent.pogo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one school event. date is MM/dd/yyyy; time and time1 are the start and end texts.
 */
public class EventScheduleResult {
    /**
     * Any field whose key is absent from the JSON stays null, so callers should null-check.
     */
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("event_name")
    @Expose
    private String eventName;
    @SerializedName("notes")
    @Expose
    private String notes;
    @SerializedName("time")
    @Expose
    private String time;
    @SerializedName("time1")
    @Expose
    private String time1;
    /**
     * The key string must match the incoming JSON exactly, spelling included.
     */
    @SerializedName("covrage_charge")
    @Expose
    private String covrageCharge;

    public String getDate() {
        return date;
    }

    public String getEventName() {
        return eventName;
    }

    public String getNotes() {
        return notes;
    }

    public String getTime() {
        return time;
    }

    public String getTime1() {
        return time1;
    }

    public String getCovrageCharge() {
        return covrageCharge;
    }
}
