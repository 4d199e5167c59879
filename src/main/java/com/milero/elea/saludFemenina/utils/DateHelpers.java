/*
 * Turns a past date into a short Spanish "how long ago" label.
 */
package com.milero.elea.saludFemenina.utils;

import java.util.Calendar;
import java.util.Date;

public class DateHelpers
{
    public static String getTimeSinceDate(Date toDate)
    {
        String timeSinceDate;

        if(toDate == null)
        {
            timeSinceDate = "";
        }
        else
        {
            Calendar c = Calendar.getInstance();
            long now = c.getTimeInMillis();
            long delta = (now - toDate.getTime()) / 1000;

            // Each compound division turns delta into the next unit. Anything under 24 hours, or
            // in the future, is "hoy", and exactly one whole day is "ayer". Example: 50 hours ago
            // gives 180000 s → 3000 min → 50 h → 2 days → "2 días atrás". A null date gives an
            // empty string.
            if (delta < 0)
                timeSinceDate = "hoy";
            else if ((delta /= 60) < 60)
                timeSinceDate = "hoy";
            else if ((delta /= 60) < 24)
                timeSinceDate = "hoy";
            else if ((delta /= 24) == 1)
                timeSinceDate = "ayer";
            else
                timeSinceDate = delta + " d\u00edas atr\u00e1s";
        }

        return timeSinceDate;
    }
}
