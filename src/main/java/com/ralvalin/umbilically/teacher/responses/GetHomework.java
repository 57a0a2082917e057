package com.ralvalin.umbilically.teacher.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the homework reply; callers check "status" themselves.
 */
public class GetHomework {
    @SerializedName("result")
    @Expose
    private List<GetHomeworkResult> result;

    public List<GetHomeworkResult> getResult() {
        return result;
    }
}
