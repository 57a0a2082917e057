package com.ralvalin.umbilically.parent.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvalin.umbilically.parent.pogo.ScreeningDataResult;

import java.util.List;

/**
 * Gson model of the getScreeningData reply; callers check "status" themselves.
 */
public class GetScreeningDataResponse {
    @SerializedName("result")
    @Expose
    private List<ScreeningDataResult> result;

    public List<ScreeningDataResult> getResult() {
        return result;
    }
}
