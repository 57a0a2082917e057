package com.ralvalin.umbilically.util;

import com.ralvalin.umbilically.parent.pogo.ChildInfoEntity;

/**
 * A tap on a child in the child switcher.
 */
public interface OnClickChild {
    void onChildClick(ChildInfoEntity child);
}
