/*
 * Customizes a Caldroid month calendar by supplying its own grid layout and rebuilding the month
 * title text. The title comes from formatting an instant in the shown month with date and year
 * flags and no day number. It is then capitalized and "de" is removed.
 */
package com.milero.elea.saludFemenina.Fragment;

import android.text.format.DateUtils;
import android.text.format.Time;

import com.milero.elea.saludFemenina.R;
import com.roomorama.caldroid.CaldroidFragment;

import java.util.Formatter;
import java.util.Locale;

/**
 * Caldroid fragment with a custom grid layout and a capitalized month title.
 */
public class CustomGridCalendarFragment extends CaldroidFragment {

    private static final int MONTH_YEAR_FLAG = DateUtils.FORMAT_SHOW_DATE
            | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NO_MONTH_DAY;
    private final StringBuilder monthYearStringBuilder = new StringBuilder(50);
    private Formatter monthYearFormatter = new Formatter(monthYearStringBuilder, Locale.getDefault());

    private Time firstMonthTime = new Time();

    @Override
    protected void refreshMonthTitleTextView() {
        firstMonthTime.year = year;
        // Caldroid's month is 1-based while Time uses 0-based months, hence the -1; the 15th gives
        // an instant well inside the month.
        firstMonthTime.month = month - 1;
        firstMonthTime.monthDay = 15;
        final long millis = firstMonthTime.toMillis(true);

        // The Formatter appends to this shared builder, so it must be emptied first or each title
        // would be added after the previous one.
        monthYearStringBuilder.setLength(0);
        String monthTitle = DateUtils.formatDateRange(getActivity(), monthYearFormatter, millis, millis, MONTH_YEAR_FLAG).toString();
        // Capitaliza mes:
        monthTitle = monthTitle.substring(0, 1).toUpperCase() + monthTitle.substring(1);
        // Quita el "de" entre mes y año:
        monthTitle = monthTitle.replaceAll("de", "");
        getMonthTitleTextView().setText(monthTitle);
    }



    @Override
    protected int getGridViewRes() {
        return R.layout.calendar_grid_fragment;
    }
}
