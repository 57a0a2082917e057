/*
 * Declares one no-argument callback, onUpdate, for implementers to supply.
 */
package com.ralvalin.umbilically.util;

public interface UpdateBabyDiary {

    public void onUpdate();
}
