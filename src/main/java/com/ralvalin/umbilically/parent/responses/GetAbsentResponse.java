package com.ralvalin.umbilically.parent.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvalin.umbilically.parent.pogo.GetAbsentResult;

import java.util.List;

/**
 * Gson model of the getAbsentCall reply; callers check "status" themselves.
 */
public class GetAbsentResponse {
    @SerializedName("result")
    @Expose
    private List<GetAbsentResult> result;

    public List<GetAbsentResult> getResult() {
        return result;
    }
}
