/*
 * Gathers one diary response: five TextResult sections (listened, activities, breakfast, snack,
 * lunch), a DiaryFields object, a list of feeling values and a single feeling string, each bound
 * to its JSON key with @SerializedName. Objects come either from Gson or from one of two
 * constructors. The shorter constructor sets only the sections and DiaryFields, leaving
 * feelingResult and feeling null; the longer one fills both. Getters return the stored references,
 * so a list obtained from getFeelingResult is the same one later readers see.
 */
package com.ralvalin.umbilically.parent.pogo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetDiaryTextResult {

    @SerializedName("listened")
    private TextResult textResultListened;

    @SerializedName("activities")
    private TextResult textResultActivities;

    @SerializedName("breakfast")
    private TextResult textResultBreakfast;

    @SerializedName("snack")
    private TextResult textResultSnack;

    @SerializedName("lunch")
    private TextResult textResultLunch;

    @SerializedName("diaryfields")
    private DiaryFields diaryFields;

    /**
     * Holds the feeling values. When built by the twelve-argument constructor it starts with
     * exactly five entries; when filled from JSON its length is whatever the feelingvalues array
     * holds.
     */
    @SerializedName("feelingvalues")
    private ArrayList<String> feelingResult;

    @SerializedName("feeling")
    private String feeling;

    /**
     * Neither feelingResult nor feeling is assigned here, so callers must check getFeelingResult
     * and getFeeling for null on objects built this way.
     */
    public GetDiaryTextResult(TextResult textResultListened, TextResult textResultActivities, TextResult textResultBreakfast, TextResult textResultSnack, TextResult textResultLunch, DiaryFields diaryFields) {
        this.textResultListened = textResultListened;
        this.textResultActivities = textResultActivities;
        this.textResultBreakfast = textResultBreakfast;
        this.textResultSnack = textResultSnack;
        this.textResultLunch = textResultLunch;
        this.diaryFields = diaryFields;
    }

    public GetDiaryTextResult(TextResult textResultListened, TextResult textResultActivities, TextResult textResultBreakfast, TextResult textResultSnack, TextResult textResultLunch, DiaryFields diaryFields, String feelingResult1, String feelingResult2, String feelingResult3, String feelingResult4, String feelingResult5, String feeling) {
        // Builds a fresh list and appends the five values in parameter order, so index 0 is
        // feelingResult1 and index 4 is feelingResult5. Null arguments are stored as null entries,
        // not skipped.
        feelingResult = new ArrayList<>();
        feelingResult.add(feelingResult1);
        feelingResult.add(feelingResult2);
        feelingResult.add(feelingResult3);
        feelingResult.add(feelingResult4);
        feelingResult.add(feelingResult5);

        this.textResultListened = textResultListened;
        this.textResultActivities = textResultActivities;
        this.textResultBreakfast = textResultBreakfast;
        this.textResultSnack = textResultSnack;
        this.textResultLunch = textResultLunch;
        this.diaryFields = diaryFields;
        this.feeling = feeling;
    }

    public String getFeeling() {
        return feeling;
    }

    public void setFeeling(String feeling) {
        this.feeling = feeling;
    }

    public ArrayList<String> getFeelingResult() {
        return feelingResult;
    }

    /**
     * Replaces the list reference outright, so the five-entry shape from the constructor no longer
     * holds afterwards.
     */
    public void setFeelingResult(ArrayList<String> feelingResult) {
        this.feelingResult = feelingResult;
    }

    public TextResult getTextResultListened() {
        return textResultListened;
    }

    public void setTextResultListened(TextResult textResultListened) {
        this.textResultListened = textResultListened;
    }

    public TextResult getTextResultActivities() {
        return textResultActivities;
    }

    public void setTextResultActivities(TextResult textResultActivities) {
        this.textResultActivities = textResultActivities;
    }

    public TextResult getTextResultBreakfast() {
        return textResultBreakfast;
    }

    public void setTextResultBreakfast(TextResult textResultBreakfast) {
        this.textResultBreakfast = textResultBreakfast;
    }

    public TextResult getTextResultSnack() {
        return textResultSnack;
    }

    public void setTextResultSnack(TextResult textResultSnack) {
        this.textResultSnack = textResultSnack;
    }

    public TextResult getTextResultLunch() {
        return textResultLunch;
    }

    public void setTextResultLunch(TextResult textResultLunch) {
        this.textResultLunch = textResultLunch;
    }

    public DiaryFields getDiaryFields() {
        return diaryFields;
    }

    public void setDiaryFields(DiaryFields diaryFields) {
        this.diaryFields = diaryFields;
    }
}
