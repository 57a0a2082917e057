package com.ralvalin.umbilically.teacher.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvalin.umbilically.teacher.pogo.GetChildListDiaryResult;

import java.util.List;

/**
 * Gson model of the getChildListDiary reply; callers check "status" themselves.
 */
public class GetChildListDiaryResponse {
    @SerializedName("result")
    @Expose
    private List<GetChildListDiaryResult> result;

    public List<GetChildListDiaryResult> getResult() {
        return result;
    }
}
