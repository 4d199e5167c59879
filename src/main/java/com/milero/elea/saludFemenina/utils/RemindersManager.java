/*
 * Schedules the pill alarms and tracks which pills of the current blister are taken. Alarms are
 * AlarmManager broadcasts to AlarmReceiver: one repeating daily alarm with request code 1 and one
 * one-shot postponed alarm with request code 3. The matching cancel methods rebuild the same
 * PendingIntent so that AlarmManager can find it. Taken pills are stored in settings as a bit
 * mask, with bit i for pill i, and checked against the selected product's pillsPerBlister.
 */
package com.milero.elea.saludFemenina.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.milero.elea.saludFemenina.AppSettings;
import com.milero.elea.saludFemenina.model.Database;
import com.milero.elea.saludFemenina.model.Product;

import java.util.Calendar;

public class RemindersManager
{
    private static final String TAG = "RemindersManager";
    private AppSettings _settings;
    private Context _context;
    private Database _db;

    public RemindersManager(Context context, AppSettings appSettings, Database db)
    {
        _settings = appSettings;
        _context = context;
        _db = db;
    }

    /**
     * Cancelling first means only one daily alarm and no postponed alarm remain afterwards.
     */
    public void setPillReminder(Calendar date)
    {
        cancelAllPillReminders();
        createPillReminder(date);
    }

    public void setPostponedPillReminder(Calendar date)
    {
        createPostponedPillReminder(date);
    }

    /**
     * Sets the postponed alarm ten minutes from now; the daily alarm is left as it is.
     */
    public void postponePillReminder()
    {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE, 10);

        setPostponedPillReminder(cal);
    }

    /**
     * Sets the lowest unset bit of the mask and returns whether one was set. Example: 7 pills,
     * mask 0b0000111 → counters 0 to 2 change nothing, counter 3 gives 0b0001111 and true. With no
     * product, or id -1, the full mask is 0, so the loop is skipped, any stored mask is cut to 0,
     * and false is returned.
     */
    public boolean setNextPillAsTaken()
    {
        long usedPills = _settings.getUsedPillsMask();
        long allUsedPillsMask = 0;

        long productId = _settings.getSelectedProductId();
        if(productId > -1)
        {
            Product product = _db.getProduct(productId);
            if(product != null)
            {
                // All blister bits set, such as 2^21 - 1 for 21 pills.
                allUsedPillsMask = (long)Math.pow(2, product.pillsPerBlister) - 1;
            }
        }

        boolean found = false;
        int counter = 0;
        while(usedPills < allUsedPillsMask && !found)
        {
            long newPillValue = (long)Math.pow(2, counter);
            long newValue = newPillValue | usedPills;
            if(newValue != usedPills)
            {
                found = true;
                usedPills = newValue;
            }
            counter++;
        }

        if (usedPills > allUsedPillsMask)
        {
            usedPills = allUsedPillsMask;
        }

        _settings.saveUsedPillsMask(usedPills);
        return found;
    }

    /**
     * A mask of zero or below counts as 0. With no selected product the full mask is 0, so the
     * blister counts as finished.
     */
    public boolean isBlisterFinished()
    {
        long usedPills = 0;
        long usedPillsMask = _settings.getUsedPillsMask();
        if(usedPillsMask > 0)
        {
            usedPills = usedPillsMask;
        }

        long allUsedPillsMask = 0;
        long selectedProductId = _settings.getSelectedProductId();
        if(selectedProductId >= 0)
        {
            Product product = _db.getProduct(selectedProductId);
            if(product != null)
            {
                allUsedPillsMask = (long)Math.pow(2, product.pillsPerBlister) - 1;
            }
        }

        return (usedPills >= allUsedPillsMask);
    }

    public void createPostponedPillReminder(Calendar date)
    {

        AlarmManager manager = (AlarmManager)_context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(_context, AlarmReceiver.class);
        // FLAG_UPDATE_CURRENT reuses an existing PendingIntent with this code, and set replaces
        // any pending postponed alarm that matches it.
        PendingIntent pIntent = PendingIntent.getBroadcast(_context, AlarmReceiverBoot.ALARM_TAKE_PILL_POSTPONED, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        manager.set(AlarmManager.RTC_WAKEUP, date.getTimeInMillis(), pIntent);
    }

    public void cancelPostponedPillReminders()
    {
        AlarmManager manager = (AlarmManager)_context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(_context, AlarmReceiver.class);
        // To cancel, this must match the PendingIntent made in createPostponedPillReminder, so it
        // uses the same receiver class and request code.
        PendingIntent pIntent = PendingIntent.getBroadcast(_context, AlarmReceiverBoot.ALARM_TAKE_PILL_POSTPONED, intent, 0);

        manager.cancel(pIntent);
    }

    public void createPillReminder(Calendar date)
    {
        AlarmManager manager = (AlarmManager)_context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(_context, AlarmReceiver.class);
        // Request code 1 here and in cancelPillReminders has to stay the same, or cancelling would
        // miss this alarm.
        PendingIntent pIntent = PendingIntent.getBroadcast(_context, AlarmService.ALARM_TAKE_PILL, intent, 0);

        // Fires at date and then every 24 hours.
        manager.setRepeating(AlarmManager.RTC_WAKEUP, date.getTimeInMillis(),AlarmManager.INTERVAL_DAY, pIntent);
    }

    public void cancelPillReminders()
    {
        AlarmManager manager = (AlarmManager)_context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(_context, AlarmReceiver.class);
        PendingIntent pIntent = PendingIntent.getBroadcast(_context, AlarmService.ALARM_TAKE_PILL, intent, 0);

        manager.cancel(pIntent);
    }

    public void cancelAllPillReminders()
    {
        cancelPillReminders();
        cancelPostponedPillReminders();
    }
}
