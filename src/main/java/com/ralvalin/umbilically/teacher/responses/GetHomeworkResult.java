/*
 * Holds one homework entry as Gson fills it from the JSON keys subject, date and details; a key
 * missing from the reply leaves its field null, and each getter returns the field unchanged.
 */
package com.ralvalin.umbilically.teacher.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one homework entry.
 */
public class GetHomeworkResult {
    @SerializedName("subject")
    @Expose
    private String subject;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("details")
    @Expose
    private String details;

    public String getSubject() {
        return subject;
    }

    public String getDate() {
        return date;
    }

    public String getDetails() {
        return details;
    }
}
