package com.ralvalin.umbilically.util;

/**
 * Reports the new number of selected items.
 */
public interface OnChangeListener {
    void OnDataChanged(int count);
}
