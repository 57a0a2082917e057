package com.ralvalin.umbilically.teacher.pogo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one absence of the day; its user reads the public childId field.
 */
public class GetAbsentByIdResult {
    @SerializedName("child_id")
    @Expose
    public String childId;
}
