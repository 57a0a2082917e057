package com.ralvalin.umbilically.parent.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvalin.umbilically.parent.pogo.GetMuralActivityResult;

import java.util.List;

/**
 * Gson model of the extra-mural activity reply; callers check "status" themselves.
 */
public class GetMuralActiviityResponse {
    @SerializedName("result")
    @Expose
    private List<GetMuralActivityResult> result;

    public List<GetMuralActivityResult> getResult() {
        return result;
    }
}
