/*
 * Holds one child's diary record as Gson reads it from or writes it to JSON, with each field bound
 * to a snake_case key by @SerializedName. Every value, including counts and flags, is kept as a
 * String, so callers parse numbers themselves. Activities, breakfast, snack, lunch and listened
 * each have a summary field plus three numbered variants. Feeling has five variants plus a name,
 * and five generic field slots follow. Two constructors fill either nearly the whole record or
 * only the feeling group.
 */
package com.ralvalin.umbilically.teacher.pogo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChildDiary {
    /**
     * Record key, kept as text like every other value in this class.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("child_id")
    @Expose
    private String childId;
    @SerializedName("school_id")
    @Expose
    private String schoolId;
    @SerializedName("teacher_id")
    @Expose
    private String teacherId;
    @SerializedName("feeling")
    @Expose
    private String feeling;
    @SerializedName("activities")
    @Expose
    private String activities;
    @SerializedName("breakfast")
    @Expose
    private String breakfast;
    @SerializedName("snack")
    @Expose
    private String snack;
    @SerializedName("lunch")
    @Expose
    private String lunch;
    @SerializedName("notes")
    @Expose
    private String notes;
    @SerializedName("listened")
    @Expose
    private String listened;
    /**
     * The date is held exactly as received; no format is parsed or checked here.
     */
    @SerializedName("date")
    @Expose
    private String date;
    /**
     * The five feeling variants use the JSON key spelling as their Java names, unlike the
     * camelCase fields below. That is why their accessors are named getFeeling_first,
     * setFeeling_first and so on.
     */
    @SerializedName("feeling_first")
    @Expose
    private String feeling_first;
    @SerializedName("feeling_second")
    @Expose
    private String feeling_second;
    @SerializedName("feeling_third")
    @Expose
    private String feeling_third;
    @SerializedName("feeling_fourth")
    @Expose
    private String feeling_fourth;
    @SerializedName("feeling_fifth")
    @Expose
    private String feeling_fifth;
    /**
     * feeling_name is filled only by the six-argument constructor, its setter or Gson; the long
     * constructor has no parameter for it and leaves it null.
     */
    @SerializedName("feeling_name")
    @Expose
    private String feeling_name;

    /**
     * Java names end in First, Sec and Last while the keys end in _first, _second and _third, so
     * activitiesLast holds the activities_third value. The same pattern repeats for breakfast,
     * snack, lunch and listened.
     */
    @SerializedName("activities_first")
    @Expose
    private String activitiesFirst;
    @SerializedName("activities_second")
    @Expose
    private String activitiesSec;
    @SerializedName("activities_third")
    @Expose
    private String activitiesLast;
    @SerializedName("breakfast_first")
    @Expose
    private String breakfastFirst;
    @SerializedName("breakfast_second")
    @Expose
    private String breakfastSec;
    @SerializedName("breakfast_third")
    @Expose
    private String breakfastLast;
    @SerializedName("snack_first")
    @Expose
    private String snackFirst;
    @SerializedName("snack_second")
    @Expose
    private String snackSec;
    @SerializedName("snack_third")
    @Expose
    private String snackLast;
    @SerializedName("lunch_first")
    @Expose
    private String lunchFirst;
    @SerializedName("lunch_second")
    @Expose
    private String lunchSec;
    @SerializedName("lunch_third")
    @Expose
    private String lunchLast;
    @SerializedName("listened_first")
    @Expose
    private String listenedFirst;
    @SerializedName("listened_second")
    @Expose
    private String listenedSec;
    @SerializedName("listened_third")
    @Expose
    private String listenedLast;

    /**
     * Five generic slots, field_first through field_fifth, with no topic attached anywhere in this
     * class.
     */
    @SerializedName("field_first")
    @Expose
    private String fieldFirst;

    @SerializedName("field_second")
    @Expose
    private String fieldSecond;

    @SerializedName("field_third")
    @Expose
    private String fieldThird;

    @SerializedName("field_fourth")
    @Expose
    private String fieldFourth;

    @SerializedName("field_fifth")
    @Expose
    private String fieldFifth;

    /**
     * Flag from is_send, kept as a string rather than a boolean. Its accessors are named getSend
     * and setSend, not getIsSend, so search for those names when tracing it.
     */
    @SerializedName("is_send")
    @Expose
    private String isSend;

    /**
     * The count arrives as text, for example "3", and callers must parse it themselves;
     * ChildDiaryPresenter carries it as a string the same way.
     */
    @SerializedName("diaper_count")
    @Expose
    private String diaperCount;
    /**
     * The accessors below are plain reads and writes with no checks or conversion; null and empty
     * strings pass straight through.
     */
    public String getFeeling_first() {
        return feeling_first;
    }

    public void setFeeling_first(String feeling_first) {
        this.feeling_first = feeling_first;
    }

    public String getFeeling_second() {
        return feeling_second;
    }

    public void setFeeling_second(String feeling_second) {
        this.feeling_second = feeling_second;
    }

    public String getFeeling_third() {
        return feeling_third;
    }

    public void setFeeling_third(String feeling_third) {
        this.feeling_third = feeling_third;
    }

    public String getFeeling_fourth() {
        return feeling_fourth;
    }

    public void setFeeling_fourth(String feeling_fourth) {
        this.feeling_fourth = feeling_fourth;
    }

    public String getFeeling_fifth() {
        return feeling_fifth;
    }

    public void setFeeling_fifth(String feeling_fifth) {
        this.feeling_fifth = feeling_fifth;
    }

    public String getFeeling_name() {
        return feeling_name;
    }

    public void setFeeling_name(String feeling_name) {
        this.feeling_name = feeling_name;
    }

    public String getActivitiesFirst() {
        return activitiesFirst;
    }

    public void setActivitiesFirst(String activitiesFirst) {
        this.activitiesFirst = activitiesFirst;
    }

    public String getActivitiesSec() {
        return activitiesSec;
    }

    public void setActivitiesSec(String activitiesSec) {
        this.activitiesSec = activitiesSec;
    }

    /**
     * Returns the value bound to the activities_third key.
     */
    public String getActivitiesLast() {
        return activitiesLast;
    }

    public void setActivitiesLast(String activitiesLast) {
        this.activitiesLast = activitiesLast;
    }

    public String getBreakfastFirst() {
        return breakfastFirst;
    }

    public void setBreakfastFirst(String breakfastFirst) {
        this.breakfastFirst = breakfastFirst;
    }

    public String getBreakfastSec() {
        return breakfastSec;
    }

    public void setBreakfastSec(String breakfastSec) {
        this.breakfastSec = breakfastSec;
    }

    /**
     * Returns the value bound to the breakfast_third key.
     */
    public String getBreakfastLast() {
        return breakfastLast;
    }

    public void setBreakfastLast(String breakfastLast) {
        this.breakfastLast = breakfastLast;
    }

    public String getSnackFirst() {
        return snackFirst;
    }

    public void setSnackFirst(String snackFirst) {
        this.snackFirst = snackFirst;
    }

    public String getSnackSec() {
        return snackSec;
    }

    public void setSnackSec(String snackSec) {
        this.snackSec = snackSec;
    }

    /**
     * Returns the value bound to the snack_third key.
     */
    public String getSnackLast() {
        return snackLast;
    }

    public void setSnackLast(String snackLast) {
        this.snackLast = snackLast;
    }

    public String getLunchFirst() {
        return lunchFirst;
    }

    public void setLunchFirst(String lunchFirst) {
        this.lunchFirst = lunchFirst;
    }

    public String getLunchSec() {
        return lunchSec;
    }

    public void setLunchSec(String lunchSec) {
        this.lunchSec = lunchSec;
    }

    /**
     * Returns the value bound to the lunch_third key.
     */
    public String getLunchLast() {
        return lunchLast;
    }

    public void setLunchLast(String lunchLast) {
        this.lunchLast = lunchLast;
    }

    public String getListenedFirst() {
        return listenedFirst;
    }

    public void setListenedFirst(String listenedFirst) {
        this.listenedFirst = listenedFirst;
    }

    public String getListenedSec() {
        return listenedSec;
    }

    public void setListenedSec(String listenedSec) {
        this.listenedSec = listenedSec;
    }

    /**
     * Returns the value bound to the listened_third key.
     */
    public String getListenedLast() {
        return listenedLast;
    }

    public void setListenedLast(String listenedLast) {
        this.listenedLast = listenedLast;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getFeeling() {
        return feeling;
    }

    public void setFeeling(String feeling) {
        this.feeling = feeling;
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

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getListened() {
        return listened;
    }

    public void setListened(String listened) {
        this.listened = listened;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFieldFifth() {
        return fieldFifth;
    }

    public void setFieldFifth(String fieldFifth) {
        this.fieldFifth = fieldFifth;
    }

    public String getFieldFourth() {
        return fieldFourth;
    }

    public void setFieldFourth(String fieldFourth) {
        this.fieldFourth = fieldFourth;
    }

    public String getFieldFirst() {
        return fieldFirst;
    }

    public void setFieldFirst(String fieldFirst) {
        this.fieldFirst = fieldFirst;
    }

    public String getFieldSecond() {
        return fieldSecond;
    }

    public void setFieldSecond(String fieldSecond) {
        this.fieldSecond = fieldSecond;
    }

    public String getFieldThird() {
        return fieldThird;
    }

    public void setFieldThird(String fieldThird) {
        this.fieldThird = fieldThird;
    }

    /**
     * Reads the isSend field bound to is_send.
     */
    public String getSend() {
        return isSend;
    }

    /**
     * Writes isSend; the parameter is named send, so no this qualifier is needed.
     */
    public void setSend(String send) {
        isSend = send;
    }

    public String getDiaperCount() {
        return diaperCount;
    }

    public void setDiaperCount(String diaperCount) {
        this.diaperCount = diaperCount;
    }

    /**
     * Parameter order differs from field order. The five feeling variants come last, after isSend
     * and diaperCount. Because all 39 parameters are Strings, a call that lists values in
     * declaration order still compiles but puts values into the wrong fields. feeling_name is not
     * a parameter and stays null.
     */
    public ChildDiary(String id, String childId, String schoolId, String teacherId, String feeling, String activities, String breakfast, String snack, String lunch, String notes, String listened, String date, String activitiesFirst, String activitiesSec, String activitiesLast, String breakfastFirst, String breakfastSec, String breakfastLast, String snackFirst, String snackSec, String snackLast, String lunchFirst, String lunchSec, String lunchLast, String listenedFirst, String listenedSec, String listenedLast,String fieldFirst, String fieldSecond, String fieldThird,String fieldFourth, String fieldFifth,String isSend,String diaperCount, String feeling_first, String feeling_second, String feeling_third, String feeling_fourth, String feeling_fifth) {
        // The feeling variants are assigned first although passed last; each line writes its own
        // field, so assignment order has no effect.
        this.feeling_first = feeling_first;
        this.feeling_second = feeling_second;
        this.feeling_third = feeling_third;
        this.feeling_fourth = feeling_fourth;
        this.feeling_fifth = feeling_fifth;
        this.id = id;
        this.childId = childId;
        this.schoolId = schoolId;
        this.teacherId = teacherId;
        this.feeling = feeling;
        this.activities = activities;
        this.breakfast = breakfast;
        this.snack = snack;
        this.lunch = lunch;
        this.notes = notes;
        this.listened = listened;
        this.date = date;
        this.activitiesFirst = activitiesFirst;
        this.activitiesSec = activitiesSec;
        this.activitiesLast = activitiesLast;
        this.breakfastFirst = breakfastFirst;
        this.breakfastSec = breakfastSec;
        this.breakfastLast = breakfastLast;
        this.snackFirst = snackFirst;
        this.snackSec = snackSec;
        this.snackLast = snackLast;
        this.lunchFirst = lunchFirst;
        this.lunchSec = lunchSec;
        this.lunchLast = lunchLast;
        this.listenedFirst = listenedFirst;
        this.listenedSec = listenedSec;
        this.listenedLast = listenedLast;
        // The five generic slots follow the listened group both here and in the parameter list.
        this.fieldFirst = fieldFirst;
        this.fieldSecond = fieldSecond;
        this.fieldThird = fieldThird;
        this.fieldFourth = fieldFourth;
        this.fieldFifth = fieldFifth;
        this.isSend = isSend;
        this.diaperCount = diaperCount;
    }

    /**
     * Builds a record holding only the feeling group and its name. Every other field, including
     * id, childId and diaperCount, stays null, so any code that reads those fields from such an
     * instance gets null.
     */
    public ChildDiary(String feeling_first, String feeling_second, String feeling_third, String feeling_fourth, String feeling_fifth, String feeling_name) {
        this.feeling_first = feeling_first;
        this.feeling_second = feeling_second;
        this.feeling_third = feeling_third;
        this.feeling_fourth = feeling_fourth;
        this.feeling_fifth = feeling_fifth;
        this.feeling_name = feeling_name;
    }
}
