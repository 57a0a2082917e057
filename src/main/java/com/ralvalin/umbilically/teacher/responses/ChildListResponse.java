package com.ralvalin.umbilically.teacher.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvalin.umbilically.teacher.pogo.ChildListResult;

import java.util.List;

/**
 * Gson model of the child list (and sendCodeCall) reply; callers check "status" themselves.
 */
public class ChildListResponse {
    @SerializedName("result")
    @Expose
    private List<ChildListResult> result;

    public List<ChildListResult> getResult() {
        return result;
    }
}
