package com.ralvalin.umbilically.teacher.pogo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of one child of the teacher's diary list. child_diary must be present (an empty list
 * when today's diary is not started).
 */
public class GetChildListDiaryResult {
    @SerializedName("child_id")
    @Expose
    private String childId;
    @SerializedName("child_name")
    @Expose
    private String childName;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("parentname")
    @Expose
    private String parentname;
    @SerializedName("child_diary")
    @Expose
    private List<ChildDiary> childDiary;

    public String getChildId() {
        return childId;
    }

    public String getChildName() {
        return childName;
    }

    public String getImage() {
        return image;
    }

    public String getParentname() {
        return parentname;
    }

    public List<ChildDiary> getChildDiary() {
        return childDiary;
    }
}
