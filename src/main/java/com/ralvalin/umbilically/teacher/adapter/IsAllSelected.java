package com.ralvalin.umbilically.teacher.adapter;

/**
 * Callback that receives whether every row of DiaryRVAdapter currently has a chosen option.
 */
public interface IsAllSelected {
    void isAllSelected(boolean selected);
}
