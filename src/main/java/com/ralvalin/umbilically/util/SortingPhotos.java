/*
 * Builds a list of calendar dates, formatted dd/MM/yyyy, starting today and going back one day per
 * entry.
 */
package com.ralvalin.umbilically.util;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SortingPhotos {


    public static List<String> getDaysPastSomeDays(int noDays) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        List<String> dates = new ArrayList<String>();

        //Current timeMillis
        long currentTimeLong = Calendar.getInstance().getTime().getTime();
        //Timestamp from n days ago
        long loopTill = currentTimeLong - (noDays * DateUtils.DAY_IN_MILLIS);

        // The loop ends because each step subtracts exactly the day length used for loopTill. For
        // example, noDays 3 yields today, yesterday and the day before, newest first, and noDays 0
        // yields an empty list.
        while (currentTimeLong != loopTill)
        {
            Date date = new Date(currentTimeLong);
            dates.add(sdf.format(date));
            currentTimeLong -= DateUtils.DAY_IN_MILLIS;
        }
        return dates;
    }

}
