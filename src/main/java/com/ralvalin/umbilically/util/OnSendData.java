package com.ralvalin.umbilically.util;

/**
 * The two answers of the diary dialog, with the action it was opened for.
 */
public interface OnSendData {
    void confirmDialog(int action);

    void dismissDialog(int action);
}
