package com.ralvalin.umbilically.teacher.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one ready-made diary comment; it may hold %childname% and %parentname%.
 */
public class GetDiaryCommentsResult {
    @SerializedName("comment")
    @Expose
    private String comment;

    public String getComment() {
        return comment;
    }
}
