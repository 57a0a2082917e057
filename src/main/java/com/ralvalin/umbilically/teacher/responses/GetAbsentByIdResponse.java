package com.ralvalin.umbilically.teacher.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvalin.umbilically.teacher.pogo.GetAbsentByIdResult;

import java.util.List;

/**
 * Gson model of the absences of the day reply; callers check "status" themselves.
 */
public class GetAbsentByIdResponse {
    @SerializedName("result")
    @Expose
    private List<GetAbsentByIdResult> result;

    public List<GetAbsentByIdResult> getResult() {
        return result;
    }
}
