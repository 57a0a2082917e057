package com.ralvalin.umbilically.parent.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvalin.umbilically.parent.pogo.GetNewsLetterResult;

import java.util.List;

/**
 * Gson model of the newsletter reply; callers check "status" themselves.
 */
public class GetNewsletterResponse {
    @SerializedName("result")
    @Expose
    private List<GetNewsLetterResult> result;

    public List<GetNewsLetterResult> getResult() {
        return result;
    }
}
