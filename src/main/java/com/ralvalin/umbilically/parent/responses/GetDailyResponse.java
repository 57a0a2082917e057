package com.ralvalin.umbilically.parent.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvalin.umbilically.parent.pogo.DailyScheduleResult;

import java.util.List;

/**
 * Gson model of the daily schedule reply; callers check "status" themselves.
 */
public class GetDailyResponse {
    @SerializedName("result")
    @Expose
    private List<DailyScheduleResult> result;

    public List<DailyScheduleResult> getResult() {
        return result;
    }
}
