package com.ralvalin.umbilically.parent.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the photo list reply; callers check "status" themselves.
 */
public class GetChildImageResponse {
    @SerializedName("result")
    @Expose
    private List<GetImageResult> result;

    public List<GetImageResult> getResult() {
        return result;
    }
}
