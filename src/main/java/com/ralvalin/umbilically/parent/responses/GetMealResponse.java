package com.ralvalin.umbilically.parent.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvalin.umbilically.teacher.pogo.MealScheduleResult;

import java.util.List;

/**
 * Gson model of the meal schedule reply; callers check "status" themselves.
 */
public class GetMealResponse {
    @SerializedName("result")
    @Expose
    private List<MealScheduleResult> result;

    public List<MealScheduleResult> getResult() {
        return result;
    }
}
