package com.ralvalin.umbilically.teacher.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the chat reply; callers check "status" themselves.
 */
public class NewChatResponse {
    @SerializedName("result")
    @Expose
    private List<GetChatResponse> result;

    public List<GetChatResponse> getResult() {
        return result;
    }
}
