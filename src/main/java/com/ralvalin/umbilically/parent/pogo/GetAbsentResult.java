package com.ralvalin.umbilically.parent.pogo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one absence.
 */
public class GetAbsentResult {
    @SerializedName("reason")
    @Expose
    private String reason;
    @SerializedName("parent_notes")
    @Expose
    private String parentNotes;
    @SerializedName("date")
    @Expose
    private String date;

    public String getReason() {
        return reason;
    }

    public String getParentNotes() {
        return parentNotes;
    }

    public String getDate() {
        return date;
    }
}
