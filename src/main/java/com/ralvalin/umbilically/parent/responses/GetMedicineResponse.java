package com.ralvalin.umbilically.parent.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvalin.umbilically.parent.pogo.GetMedicineResult;

import java.util.List;

/**
 * Gson model of the medicine list reply; callers check "status" themselves.
 */
public class GetMedicineResponse {
    @SerializedName("result")
    @Expose
    private List<GetMedicineResult> result;

    public List<GetMedicineResult> getResult() {
        return result;
    }
}
