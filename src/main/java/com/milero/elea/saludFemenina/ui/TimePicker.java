/*
 * Extends the framework time picker so callers can set and read the time as a Calendar and can
 * recolour its text. setCalendar and getCalendar carry only the hour and minute. applySchemeColor
 * walks the whole view tree below the picker.
 */
package com.milero.elea.saludFemenina.ui;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;

/**
 * The framework's time picker, read and set through a Calendar and painted in a section's colour.
 */
public class TimePicker extends android.widget.TimePicker {

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCalendar(Calendar calendar) {
        setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        setCurrentMinute(calendar.get(Calendar.MINUTE));
    }

    /**
     * Today at the shown time, so HOUR, MINUTE and AM_PM give the time picked.
     */
    public Calendar getCalendar() {
        // Starts from the current instant, so the date, seconds and milliseconds stay as they were
        // at the call: picking 21:30 at 10:15:42 gives today at 21:30:42.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, getCurrentHour());
        calendar.set(Calendar.MINUTE, getCurrentMinute());
        return calendar;
    }

    public void applySchemeColor(int color) {
        applyColor(this, color);
    }

    private static void applyColor(View view, int color) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
        // NumberPicker.setTextColor exists only from API 29, hence the version check; on older
        // versions only the TextView children reached by the recursion change colour.
        if (view instanceof NumberPicker && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ((NumberPicker) view).setTextColor(color);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyColor(group.getChildAt(i), color);
            }
        }
    }
}
