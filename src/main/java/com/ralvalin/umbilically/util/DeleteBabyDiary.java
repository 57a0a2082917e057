package com.ralvalin.umbilically.util;

/**
 * Callback with a diary id and a Boolean result. Both are object types and may be null.
 */
public interface  DeleteBabyDiary {
    void onDelete(String diary_Id, Boolean isResult);
}
