package com.ralvalin.umbilically.util;

/**
 * Callback with a diary id and a Boolean refresh flag. Both are object types and may be null.
 */
public interface  DeleteBabyDiary {
    void onDelete(String diaryId, Boolean refresh);
}
