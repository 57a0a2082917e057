/*
 * Holds the send timestamp for diary entries, which starts as the fragment's creation time.
 */
package com.ralvalin.umbilically.teacher.fragment.babydiary;

import androidx.fragment.app.Fragment;

import java.util.Calendar;

public abstract class BaseBabyDiaryFragment extends Fragment {
    protected long sendTime = System.currentTimeMillis();

    /**
     * Only the hour and minute on today's date change; seconds and milliseconds keep their current
     * values.
     */
    protected void setSendTime(int hour, int minute) {
        Calendar date = Calendar.getInstance();
        date.set(Calendar.HOUR_OF_DAY, hour);
        date.set(Calendar.MINUTE, minute);
        sendTime = date.getTimeInMillis();
    }
}
