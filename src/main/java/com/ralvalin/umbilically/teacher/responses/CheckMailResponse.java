package com.ralvalin.umbilically.teacher.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the emailcheck reply; callers check "status" themselves.
 */
public class CheckMailResponse {
    @SerializedName("result")
    @Expose
    private String result;

    public String getResult() {
        return result;
    }
}
