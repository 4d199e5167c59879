/*
 * Re-arms the daily pill alarm after the device starts. It clears the "notification showing" flag,
 * reads the saved pill time from settings and, if one exists, works out the next moment of that
 * clock time and hands it to RemindersManager.setPillReminder. It releases the wake lock that
 * AlarmReceiverBoot took.
 */
package com.milero.elea.saludFemenina.utils;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.milero.elea.saludFemenina.SaludFem;

import java.util.Calendar;
import java.util.Date;

@SuppressLint("NewApi")
public class AlarmServiceBoot extends IntentService
{
    private static final String TAG = "com.milero.elea.saludFemenina";

    public static final int ALARM_TAKE_PILL = 1;
    public static final int ALARM_NOTIFICATION_ACCEPTED = 2;


    public AlarmServiceBoot()
    {
        super("AlarmServiceBoot");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        return super.onStartCommand(intent,flags,startId);
    }



    @Override
    protected void onHandleIntent(Intent intent)
    {
        SaludFem app = (SaludFem)getApplication();
        app.getSettings().saveNotificationShowing(false);
        // Only the clock time of this date is used; with no saved date nothing is scheduled.
        Date reminderDate = app.getSettings().getSelectedTakePillDate();
        if (reminderDate != null)
        {
            Calendar reminderCal = Calendar.getInstance();
            reminderCal.setTime(reminderDate);
            Calendar cal = Calendar.getInstance();
            // This puts the saved time on today's date. If that moment has already passed, the
            // first alarm goes on tomorrow.
            reminderCal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            if((reminderCal.getTimeInMillis() - cal.getTimeInMillis()) < 0)
                cal.add(Calendar.DAY_OF_MONTH, 1);
            // HOUR is the 12-hour field, so AM_PM has to be copied too. Seconds and milliseconds
            // stay those of now. Example: saved 08:30, boot at 10:00 → today 08:30 is past, cal
            // moves to tomorrow, result tomorrow 08:30.
            cal.set(Calendar.HOUR, reminderCal.get(Calendar.HOUR));
            cal.set(Calendar.MINUTE, reminderCal.get(Calendar.MINUTE));
            cal.set(Calendar.AM_PM, reminderCal.get(Calendar.AM_PM));
            RemindersManager manager = app.getRemindersManager();
            // setPillReminder cancels the daily and the postponed alarm before setting the new
            // daily one.
            manager.setPillReminder(cal);
            Log.d(TAG, "Boot");
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        AlarmReceiverBoot.completeWakefulIntent(intent);
    }
}
