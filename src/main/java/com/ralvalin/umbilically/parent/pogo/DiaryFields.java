package com.ralvalin.umbilically.parent.pogo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the five diary row titles ("diaryfields" in GetDiaryTextResult). The same class
 * reads the result of getScreeningFields, where only the question list is filled.
 */
public class DiaryFields {
    @SerializedName("first")
    @Expose
    private String first;
    @SerializedName("second")
    @Expose
    private String second;
    @SerializedName("third")
    @Expose
    private String third;
    @SerializedName("fourth")
    @Expose
    private String fourth;
    @SerializedName("fifth")
    @Expose
    private String fifth;
    @SerializedName("question")
    @Expose
    private List<String> question;

    public DiaryFields(String first, String second, String third, String fourth, String fifth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    public String getThird() {
        return third;
    }

    public String getFourth() {
        return fourth;
    }

    public String getFifth() {
        return fifth;
    }

    public List<String> getQuestion() {
        return question;
    }
}
