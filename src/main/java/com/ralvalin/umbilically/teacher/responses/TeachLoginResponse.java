package com.ralvalin.umbilically.teacher.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvalin.umbilically.teacher.pogo.TeachLoginResult;

/**
 * Gson model of the teacher login (and settings update) reply; callers check "status" themselves.
 */
public class TeachLoginResponse {
    @SerializedName("result")
    @Expose
    private TeachLoginResult result;

    public TeachLoginResult getResult() {
        return result;
    }
}
