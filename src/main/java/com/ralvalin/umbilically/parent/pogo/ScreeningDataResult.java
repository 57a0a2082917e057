/*
 * Holds one stored screening record as Gson parses it. All four values are exposed only through
 * getters, and the timestamp and temperature stay as the server's text.
 */
package com.ralvalin.umbilically.parent.pogo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a child's stored COVID screening. last_temperature may be null.
 */
public class ScreeningDataResult {
    /**
     * answers holds one String per JSON array element, in array order; an absent key gives null,
     * not an empty list.
     */
    @SerializedName("answers")
    @Expose
    private List<String> answers;
    @SerializedName("comment")
    @Expose
    private String comment;
    @SerializedName("last_temperature")
    @Expose
    private String lastTemperature;
    @SerializedName("last_timestamp")
    @Expose
    private String lastTimestamp;

    public List<String> getAnswers() {
        return answers;
    }

    public String getComment() {
        return comment;
    }

    public String getLastTemperature() {
        return lastTemperature;
    }

    public String getLastTimestamp() {
        return lastTimestamp;
    }
}
