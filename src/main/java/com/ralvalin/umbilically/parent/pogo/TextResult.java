package com.ralvalin.umbilically.parent.pogo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one diary section: three option texts and the chosen one. Also sent as part of
 * the GetDiaryTextResult body of addChildDiaryJson, so selected is written out too.
 */
public class TextResult {
    @SerializedName("first")
    @Expose
    private String first;
    @SerializedName("second")
    @Expose
    private String second;
    @SerializedName("third")
    @Expose
    private String third;
    @SerializedName("selected")
    @Expose
    private String selected;

    public TextResult(String first, String second, String third, String selected) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.selected = selected;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    public String getThird() {
        return third;
    }
}
