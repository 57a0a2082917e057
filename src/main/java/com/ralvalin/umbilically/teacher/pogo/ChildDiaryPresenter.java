/*
 * Holds eight diary values as strings and compares them by value. Two instances with the same
 * notes, diaper count, feeling, listened, activities, breakfast, snack and lunch are equal and
 * hash alike. The no-argument constructor starts from empty strings and a diaper count of "0", and
 * setData overwrites all eight at once.
 */
package com.ralvalin.umbilically.teacher.pogo;

import java.util.Objects;

public class ChildDiaryPresenter {

    private String notes,diaperCount, feeling, listened, activities, breakfast,  snack,  lunch;

    /**
     * The defaults are all non-null. equals calls equals on each field of the other instance, so
     * those fields must be non-null.
     */
    public ChildDiaryPresenter() {
        this.notes = "";
        this.diaperCount = "0";
        this.feeling = "";
        this.listened = "";
        this.activities = "";
        this.breakfast ="";
        this.snack = "";
        this.lunch = "";
    }

    /**
     * Stores the arguments as given, nulls included; diaperCount is not parsed or range-checked.
     */
    public ChildDiaryPresenter(String notes, String diaperCount, String feeling, String listened, String activities, String breakfast, String snack, String lunch) {
        this.notes = notes;
        this.diaperCount = diaperCount;
        this.feeling = feeling;
        this.listened = listened;
        this.activities = activities;
        this.breakfast =breakfast;
        this.snack = snack;
        this.lunch = lunch;
    }

    /**
     * Overwrites every field in one call, taking arguments in the same order as the eight-argument
     * constructor.
     */
    public void setData(String notes, String diaperCount, String feeling, String listened, String activities, String breakfast, String snack, String lunch) {
        this.notes = notes;
        this.diaperCount = diaperCount;
        this.feeling = feeling;
        this.listened = listened;
        this.activities = activities;
        this.breakfast =breakfast;
        this.snack = snack;
        this.lunch = lunch;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getDiaperCount() {
        return diaperCount;
    }

    public void setDiaperCount(String diaperCount) {
        this.diaperCount = diaperCount;
    }

    public String getFeeling() {
        return feeling;
    }

    public void setFeeling(String feeling) {
        this.feeling = feeling;
    }

    public String getListened() {
        return listened;
    }

    public void setListened(String listened) {
        this.listened = listened;
    }

    public String getActivities() {
        return activities;
    }

    public void setActivities(String activities) {
        this.activities = activities;
    }

    public String getBreakfast() {
        return breakfast;
    }

    public void setBreakfast(String breakfast) {
        this.breakfast = breakfast;
    }

    public String getSnack() {
        return snack;
    }

    public void setSnack(String snack) {
        this.snack = snack;
    }

    public String getLunch() {
        return lunch;
    }

    public void setLunch(String lunch) {
        this.lunch = lunch;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes rather than using instanceof, so an instance of a subclass never
        // equals an instance of this class.
        if (o == null || getClass() != o.getClass()) return false;
        ChildDiaryPresenter that = (ChildDiaryPresenter) o;
        // Each comparison calls equals on the argument's field, so those fields must be non-null.
        // For example, a default instance equals one built with ("", "0", "", "", "", "", "", ""),
        // but not one whose diaperCount is "1".
        return that.notes.equals(this.notes)
                && that.diaperCount.equals(this.diaperCount)
                && that.feeling.equals(this.feeling)
                && that.listened.equals(this.listened)
                && that.activities.equals(this.activities)
                && that.breakfast.equals(this.breakfast)
                && that.snack.equals(this.snack)
                && that.lunch.equals(this.lunch);
    }

    @Override
    public int hashCode() {
        // Uses the same eight fields as equals, so equal instances give equal hashes; Objects.hash
        // itself accepts null values.
        return Objects.hash(notes, diaperCount, feeling, listened, activities, breakfast, snack, lunch);
    }
}
