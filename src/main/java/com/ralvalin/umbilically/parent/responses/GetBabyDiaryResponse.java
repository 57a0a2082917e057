package com.ralvalin.umbilically.parent.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvalin.umbilically.parent.pogo.BabyDiary;

import java.util.List;

/**
 * Gson model of the baby diary reply; callers check "status" themselves.
 */
public class GetBabyDiaryResponse {
    @SerializedName("result")
    @Expose
    private List<BabyDiary> result;

    public List<BabyDiary> getResult() {
        return result;
    }
}
