package com.ralvalin.umbilically.teacher.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvalin.umbilically.teacher.pogo.ChildDiary;

import java.util.List;

/**
 * Gson model of the child diary reply; callers check "status" themselves.
 */
public class GetChildDiaryResponse {
    @SerializedName("result")
    @Expose
    private List<ChildDiary> result;

    public List<ChildDiary> getResult() {
        return result;
    }
}
