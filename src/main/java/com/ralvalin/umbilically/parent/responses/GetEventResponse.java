package com.ralvalin.umbilically.parent.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvalin.umbilically.parent.pogo.EventScheduleResult;

import java.util.List;

/**
 * Gson model of the event schedule reply; callers check "status" themselves.
 */
public class GetEventResponse {
    @SerializedName("result")
    @Expose
    private List<EventScheduleResult> result;

    public List<EventScheduleResult> getResult() {
        return result;
    }
}
