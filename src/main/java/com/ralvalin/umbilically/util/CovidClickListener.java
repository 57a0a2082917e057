/*
 * A callback that hands its implementer the ChildListResult that was clicked.
 */
package com.ralvalin.umbilically.util;

import com.ralvalin.umbilically.teacher.pogo.ChildListResult;

public interface CovidClickListener {
    void onClick(ChildListResult childListResult);

}
