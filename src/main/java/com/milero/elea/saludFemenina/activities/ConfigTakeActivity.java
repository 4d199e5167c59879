/*
 * Two-step screen where the user picks the date to start taking pills on a Caldroid calendar, then
 * a time and whether to get reminders. _isShowingCalendar tracks the step: Accept moves from
 * calendar to time, then checks the input and saves, while Back returns from time to calendar or
 * cancels. On save, the combined date and time must lie in the future. That moment and the
 * reminder flag go to AppSettings, and RemindersManager either schedules a reminder from that
 * moment or cancels all reminders. The selected date survives recreation through the saved-state
 * bundle, and the shown month's weekend days are greyed.
 */
package com.milero.elea.saludFemenina.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.milero.elea.saludFemenina.AppSettings;
import com.milero.elea.saludFemenina.Fragment.CustomGridCalendarFragment;
import com.milero.elea.saludFemenina.R;
import com.milero.elea.saludFemenina.SaludFem;
import com.milero.elea.saludFemenina.ui.TimePicker;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ConfigTakeActivity extends FragmentActivity {

    private CaldroidFragment caldroidFragment;

    /**
     * Day picked on the calendar; in doNextStep its hour, minute and AM/PM are replaced by the
     * time picker's values.
     */
    private Date _selectedDate;

    private static final String BUNDLE_SELECTED_DATE = "selectedDate";

    public static final int REQUEST_CODE_CONFIG_TAKE_RESULT = 1001;

    private Button btnAccept;

    private ImageButton btnBack;

    private TextView txtOn;

    private TextView txtOff;

    private ImageView imgAlarm;

    private CheckBox chkAlert;
    private RelativeLayout rl_layout_calendar;
    private LinearLayout viewTimeSelection;
    private TimePicker timePicker;
    /**
     * Weekend dates coloured for the month now shown, kept so their colours can be reset when the
     * month changes.
     */
    private List<Date> _Weekend;
    /**
     * True while the calendar step is visible; only switchToTimeSelection changes it.
     */
    private boolean _isShowingCalendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Removes title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_config_take);

        // Must run before the settings block below, which calls into the caldroidFragment created
        // here.
        configCalendar(savedInstanceState);

        txtOn=(TextView)findViewById(R.id.txtOn);

        txtOff=(TextView)findViewById(R.id.txtOff);

        imgAlarm=(ImageView)findViewById(R.id.imgAlarm);

        btnAccept = (Button) findViewById(R.id.btnAccept);
        btnAccept.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doNextStep();
            }
        });
        btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doPrevStep();
            }
        });

        chkAlert= (CheckBox)findViewById(R.id.chkAlert);
        chkAlert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


               // Colours the label that matches the new state and greys out the other one.
               txtOn.setTextColor(getResources().getColor(isChecked? R.color.config_take_section:R.color.background_gray));
               txtOff.setTextColor(getResources().getColor(!isChecked? R.color.config_take_section:R.color.background_gray));
               imgAlarm.setImageDrawable(getResources().getDrawable(isChecked? R.drawable.ico_alarm_on:R.drawable.ico_alarm));

            }
        });

        rl_layout_calendar =  (RelativeLayout) findViewById(R.id.rl_layout_calendar);
        timePicker = (TimePicker)findViewById(R.id.datePicker1);
        viewTimeSelection = (LinearLayout) findViewById(R.id.layoutTimeSelection);

        SaludFem app = (SaludFem)getApplication();
        AppSettings settings = app.getSettings();

        // Reads true when never saved, so a first-time user sees reminders switched on.
        boolean reminder=settings.getPillReminderValue();
        chkAlert.setChecked(reminder);
        imgAlarm.setImageDrawable(getResources().getDrawable(reminder? R.drawable.ico_alarm_on:R.drawable.ico_alarm));
        Date reminderDate= settings.getSelectedTakePillDate();
        Calendar cal=Calendar.getInstance();

        // A saved date restores both the day and the time; otherwise the default is today at
        // 23:30.
        if(reminderDate!=null){

            cal.setTime(reminderDate);
            caldroidFragment.setSelectedDates(reminderDate,reminderDate);
            _selectedDate=reminderDate;
            timePicker.setCalendar(cal);
        }
        else{
            cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 23, 30, 0);
            caldroidFragment.setSelectedDates(cal.getTime(), cal.getTime());
            _selectedDate = cal.getTime();
            timePicker.setCalendar(cal);

        }

        // The earliest selectable day is the saved date or today, so a saved future date blocks
        // the days before it.
        caldroidFragment.setMinDate(cal.getTime());

        // Restore selected date
        if (savedInstanceState != null) {

            long selectedDate = savedInstanceState.getLong(BUNDLE_SELECTED_DATE, 0);
            // 0 is the getLong default when no date was saved into the bundle.
            if (selectedDate > 0) {

                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(selectedDate);
                _selectedDate = c.getTime();
                caldroidFragment.setSelectedDates(_selectedDate, _selectedDate);
            }
        }

        // Every creation, including recreation, starts on the calendar step.
        switchToTimeSelection(false);

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

   @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // Uses the same key that configCalendar restores from.
        caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
        if (_selectedDate != null) {
            outState.putLong(BUNDLE_SELECTED_DATE, _selectedDate.getTime());
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        SaludFem application = (SaludFem)getApplication();
        // A screen view is sent each time the activity's fragments resume.
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName(getString(R.string.GAI_Screen_ConfigTake));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void doNextStep() {

        // On the calendar step the first press only advances; checking and saving happen on the
        // second press.
        if (_isShowingCalendar) {
            switchToTimeSelection(true);
            return;
        }

        if (_selectedDate == null) {
            Toast.makeText(this,"Por favor elegí una fecha de comienzo de toma", Toast.LENGTH_LONG).show();
            return;
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(_selectedDate);
        // HOUR is the 12-hour value (0–11), so AM_PM must be copied too; 11:30 pm gives HOUR 11
        // and PM, which sets 23:30 on the chosen day.
        int hour = timePicker.getCalendar().get(Calendar.HOUR);
        int minute = timePicker.getCalendar().get(Calendar.MINUTE);
        int amPm = timePicker.getCalendar().get(Calendar.AM_PM);
        cal.set(Calendar.HOUR, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.AM_PM, amPm);

        Calendar now = Calendar.getInstance();


        // A positive value means the moment has already passed; with now at 10:00 and a choice of
        // 09:30 the same day the gap is +30 min and the choice is rejected, while exactly now
        // gives 0 and passes.
        long millisSinceChosen = now.getTimeInMillis() - cal.getTimeInMillis();

        if(millisSinceChosen > 0){

            Toast.makeText(this, "Por favor elegí un horario posterior al actual", Toast.LENGTH_LONG).show();
            return;

        }

        SaludFem app = (SaludFem)getApplication();
        AppSettings settings = app.getSettings();
        // Both values are saved even when reminders are off, so the start moment is stored
        // regardless of the flag.
        settings.savePillReminderValue(chkAlert.isChecked());
        settings.saveSelectedTakePillDate(cal);
        if(chkAlert.isChecked()){
            app.getRemindersManager().setPillReminder(cal);
        }
        else{
            app.getRemindersManager().cancelAllPillReminders();
        }

        Tracker mTracker = app.getDefaultTracker();
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(getResources().getString(R.string.GAI_Category_Pills))
                .setAction(getResources().getString(R.string.GAI_Event_ConfigTake))
                .build());

        Toast.makeText(this, getString(R.string.Save_Successful), Toast.LENGTH_SHORT).show();
        // Callers get RESULT_OK only after a save; leaving through Back gives RESULT_CANCELED.
        this.setResult(Activity.RESULT_OK);

        finish();
    }

    private void doPrevStep(){

        if (_isShowingCalendar) {
            this.setResult(Activity.RESULT_CANCELED);
            finish();
        }
        else{
            switchToTimeSelection(false);
        }
    }

    /**
     * true shows the time step and false shows the calendar step; the Accept label and
     * _isShowingCalendar change with the view.
     */
    private void switchToTimeSelection(boolean visible) {

        if (visible) {

            viewTimeSelection.setVisibility(View.VISIBLE);
            rl_layout_calendar.setVisibility(View.GONE);

            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction().hide(caldroidFragment).commit();
            btnAccept.setText(getResources().getText(R.string.accept));

            _isShowingCalendar=false;
        }
        else {

            viewTimeSelection.setVisibility(View.GONE);
            rl_layout_calendar.setVisibility(View.VISIBLE);

            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction().show(caldroidFragment).commit();
            btnAccept.setText(getResources().getText(R.string.next));

            _isShowingCalendar=true;
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void configCalendar(Bundle savedInstanceState) {

        caldroidFragment = new CustomGridCalendarFragment();

        // A restored calendar keeps the state Caldroid saved; a fresh one opens on the current
        // month.
        if (savedInstanceState != null) {
            caldroidFragment.restoreStatesFromKey(savedInstanceState, "CALDROID_SAVED_STATE");
        }
        else {
            Bundle args = new Bundle();
            Calendar cal = Calendar.getInstance();
            // Calendar months are 0-based but Caldroid expects 1-based, hence the +1.
            args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
            args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
            args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
            args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, true);
            args.putInt(CaldroidFragment.START_DAY_OF_WEEK, CaldroidFragment.MONDAY);
            args.putInt(CaldroidFragment.THEME_RESOURCE, R.style.CaldroidCustomConfigTake);

            caldroidFragment.setArguments(args);
        }

        // Attach to the activity
        FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
        // replace swaps out any fragment already in the container, so only this new instance is
        // shown there.
        t.replace(R.id.calendar1, caldroidFragment);
        t.commit();

        // Setup listener
        _Weekend = new ArrayList<>();
        final CaldroidListener listener = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {

                // Tapping a date makes it the only selected date.
                _selectedDate = date;
                caldroidFragment.setSelectedDates(date, date);
                caldroidFragment.refreshView();
            }

            @Override
            public void onChangeMonth(int month, int year) {
                // Caldroid passes a 1-based month, which setWeekend converts.
                setWeekend(year, month);
            }

            @Override
            public void onLongClickDate(Date date, View view) {
            }

            @Override
            public void onCaldroidViewCreated() {
                // The title view exists only after Caldroid has inflated its layout, which is why
                // it is styled in this callback.
                LinearLayout contentTitleView = (LinearLayout) findViewById(R.id.calendar_title_view);
                contentTitleView.setBackgroundColor(getResources().getColor(R.color.background_gray));
            }
        };

        caldroidFragment.setCaldroidListener(listener);
    }

    private void setWeekend(int year, int month) {

        // Converts to a 0-based month starting on day 1, so getActualMaximum later returns that
        // month's length.
        Calendar cal = new GregorianCalendar(year, month - 1, 1);

        // Resets the previous month's weekend dates to white before the new month's weekends are
        // marked.
        if (!_Weekend.isEmpty()) {

            for(int i=0; i < _Weekend.size(); i++) {

                Date date = _Weekend.get(i);

                caldroidFragment.setTextColorForDate(R.color.caldroid_white, date);
                caldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.color.caldroid_white), date);
                caldroidFragment.refreshView();
            }
            _Weekend.clear();
        }

        setValueWeekend(R.color.caldroid_darker_gray, cal, year, month - 1);
    }

    private void setValueWeekend(int color, Calendar cal, int year, int month) {

        // Number of days in the month; for February 2024 this is 29.
        int daysInMonth = cal.getActualMaximum(Calendar.DATE);

        for(int i=1; i <= daysInMonth; i++) {

            cal.set(year, month, i);
            int day = cal.get(Calendar.DAY_OF_WEEK);

            // Only Saturdays and Sundays are recorded and get the darker text colour.
            if(day == Calendar.SATURDAY || day == Calendar.SUNDAY) {

                _Weekend.add(cal.getTime());
                caldroidFragment.setTextColorForDate(color, cal.getTime());
                caldroidFragment.refreshView();
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so that SaludFem.isRunning reflects whether this screen is in the
        // foreground.
        SaludFem.setAsRunning();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SaludFem.setAsPaused();
    }
}
