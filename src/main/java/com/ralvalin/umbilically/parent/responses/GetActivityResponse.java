package com.ralvalin.umbilically.parent.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvalin.umbilically.parent.pogo.GetActivityResult;

import java.util.List;

/**
 * Gson model of the getActivityType reply; callers check "status" themselves.
 */
public class GetActivityResponse {
    @SerializedName("result")
    @Expose
    private List<GetActivityResult> result;

    public List<GetActivityResult> getResult() {
        return result;
    }
}
