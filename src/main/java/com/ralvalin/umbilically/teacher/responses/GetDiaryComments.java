package com.ralvalin.umbilically.teacher.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the getDiaryComments reply; callers check "status" themselves.
 */
public class GetDiaryComments {
    @SerializedName("result")
    @Expose
    private List<GetDiaryCommentsResult> result;

    public List<GetDiaryCommentsResult> getResult() {
        return result;
    }
}
