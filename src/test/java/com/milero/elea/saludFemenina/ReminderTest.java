/*
 * Exercises the pill reminder end to end under Robolectric. ConfigTakeActivity saves the intake
 * time and sets a daily RTC_WAKEUP alarm aimed at AlarmReceiver. Firing that alarm starts
 * AlarmService, which posts a notification that opens MyBlisterActivity. That screen's dialog
 * marks a pill taken, postpones ten minutes, or leads to a new intake when the blister runs out. A
 * boot broadcast starts AlarmServiceBoot to set the daily alarm again, and state passes between
 * steps through the app's settings, its reminders manager and the shadow alarm manager.
 */
package com.milero.elea.saludFemenina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.milero.elea.saludFemenina.activities.ConfigTakeActivity;
import com.milero.elea.saludFemenina.activities.MyBlisterActivity;
import com.milero.elea.saludFemenina.utils.AlarmReceiver;
import com.milero.elea.saludFemenina.utils.AlarmService;
import com.milero.elea.saludFemenina.utils.AlarmServiceBoot;
import com.roomorama.caldroid.CaldroidFragment;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    private final SaludFem app = (SaludFem) RuntimeEnvironment.getApplication();
    /**
     * The shadow of this manager records scheduled alarms, letting tests inspect, pop and fire
     * them.
     */
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    /**
     * Today plus the given days at hour:minute; seconds and milliseconds keep the current clock's
     * values, so callers compare at minute resolution. For example, inDays(1, 8, 15) is tomorrow
     * at 08:15.
     */
    private static Calendar inDays(int days, int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, days);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        return cal;
    }

    /**
     * Saves the start, opens the setup screen and taps accept once, which moves it from the date
     * step to the time step; the next accept then saves or refuses.
     */
    private ConfigTakeActivity openTimeStep(Calendar savedStart) {
        app.getSettings().saveSelectedTakePillDate(savedStart);
        ConfigTakeActivity setup = Robolectric.buildActivity(ConfigTakeActivity.class).setup().get();
        setup.findViewById(R.id.btnAccept).performClick();
        return setup;
    }

    /**
     * Whole minutes by truncation, e.g. 119,999 ms gives 1, so seconds within the same minute
     * don't affect equality.
     */
    private static long minutes(long millis) {
        return millis / 60000;
    }

    @Test
    public void savingAnIntakeSetsTheDailyAlarmAndSavingItOffCancelsBoth() {
        Calendar start = inDays(1, 8, 15);
        app.getSettings().saveSelectedTakePillDate(start);
        ConfigTakeActivity setup = Robolectric.buildActivity(ConfigTakeActivity.class).setup().get();
        TextView accept = setup.findViewById(R.id.btnAccept);
        assertEquals(View.VISIBLE, setup.findViewById(R.id.rl_layout_calendar).getVisibility());
        assertEquals(View.GONE, setup.findViewById(R.id.layoutTimeSelection).getVisibility());
        assertEquals("Siguiente", accept.getText().toString());
        // The first accept only switches to the time step. Back returns to the date step without
        // finishing the screen. The two accepts after it reach the time step again and then save.
        accept.performClick();
        assertEquals(View.VISIBLE, setup.findViewById(R.id.layoutTimeSelection).getVisibility());
        setup.findViewById(R.id.btnBack).performClick();
        assertEquals(View.VISIBLE, setup.findViewById(R.id.rl_layout_calendar).getVisibility());
        assertFalse(setup.isFinishing());
        accept.performClick();
        accept.performClick();

        assertEquals("Guardado con éxito", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
        assertTrue(app.getSettings().getPillReminderValue());
        assertEquals(minutes(start.getTimeInMillis()), minutes(app.getSettings().getSelectedTakePillDate().getTime()));
        // getNextScheduledAlarm removes the alarm it returns; this one must wake the device and
        // repeat daily at the chosen minute.
        ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(minutes(start.getTimeInMillis()), minutes(alarm.getTriggerAtMs()));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Leaves both a daily and a postponed alarm pending, so turning the reminder off can be
        // checked to cancel both.
        app.getRemindersManager().setPillReminder(start);
        app.getRemindersManager().postponePillReminder();
        ConfigTakeActivity off = openTimeStep(start);
        ((CheckBox) off.findViewById(R.id.chkAlert)).setChecked(false);
        assertEquals(off.getResources().getColor(R.color.background_gray), ((TextView) off.findViewById(R.id.txtOn)).getCurrentTextColor());
        assertEquals(R.drawable.ico_alarm, shadowOf(((ImageView) off.findViewById(R.id.imgAlarm)).getDrawable()).getCreatedFromResId());
        off.findViewById(R.id.btnAccept).performClick();
        assertFalse(app.getSettings().getPillReminderValue());
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    @Test
    public void theCalendarKeepsItsMondayStartAndThemeWhenTheScreenIsRecreated() {
        // Recreating right after setup checks that the month fragment's arguments survive with
        // Monday first and the config-take theme.
        ConfigTakeActivity setup = Robolectric.buildActivity(ConfigTakeActivity.class).setup().recreate().get();
        Bundle month = setup.getSupportFragmentManager().findFragmentById(R.id.calendar1).getArguments();
        assertEquals(CaldroidFragment.MONDAY, month.getInt(CaldroidFragment.START_DAY_OF_WEEK));
        assertEquals(R.style.CaldroidCustomConfigTake, month.getInt(CaldroidFragment.THEME_RESOURCE));
    }

    @Test
    public void aTimeAlreadyPastIsRefused() {
        Calendar past = Calendar.getInstance();
        // One hour in the past, so the time step must refuse it with a toast and keep the screen
        // open. It must also schedule nothing and leave the saved date exactly as stored.
        past.add(Calendar.HOUR_OF_DAY, -1);
        ConfigTakeActivity setup = openTimeStep(past);
        setup.findViewById(R.id.btnAccept).performClick();

        assertEquals("Por favor elegí un horario posterior al actual", ShadowToast.getTextOfLatestToast());
        assertFalse(setup.isFinishing());
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertEquals(past.getTimeInMillis(), app.getSettings().getSelectedTakePillDate().getTime());
    }

    @Test
    public void theAlarmPostsTheReminderThatOpensTheBlister() {
        // The alarm is fired directly below, so whether 09:00 today has passed does not matter.
        app.getRemindersManager().setPillReminder(inDays(0, 9, 0));
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver only starts AlarmService; handleIntent() below runs the service's work
        // synchronously.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(AlarmService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(AlarmService.class, service).create().handleIntent();

        // The reminder is expected under notification id 2 and to vibrate for 1000 ms; its tap
        // intent opens the blister with the from-alarm extra set.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
        assertEquals("Recordatorio de SaludFem", shadowOf(notification).getContentTitle().toString());
        assertEquals(app.getString(R.string.pill_time), shadowOf(notification).getContentText().toString());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MyBlisterActivity.class.getName(), opens.getComponent().getClassName());
        assertTrue(opens.getBooleanExtra(MyBlisterActivity.MY_BLISTER_FROM_ALARM_EXTRA, false));
        assertEquals(1000, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertTrue(app.getSettings().isNotificationShowing());
    }

    private MyBlisterActivity openFromAlarm() {
        // Opens as if from the notification; the flag is set beforehand so tests can check whether
        // the dialog's answers clear or keep it.
        app.getSettings().saveNotificationShowing(true);
        Intent intent = new Intent(app, MyBlisterActivity.class).putExtra(MyBlisterActivity.MY_BLISTER_FROM_ALARM_EXTRA, true);
        return Robolectric.buildActivity(MyBlisterActivity.class, intent).setup().get();
    }

    @Test
    public void takenMarksTheNextPillAndCancelsThePostponedAlarm() {
        // A pending postponed alarm that taking the pill must cancel.
        app.getRemindersManager().postponePillReminder();
        app.getSettings().saveSelectedProductId(1);
        // Bits 0, 1 and 3 are set and bit 2 is clear; taking the pill is expected to set the
        // lowest clear bit, giving 0b1111, and the grid then draws position 2 as used.
        app.getSettings().saveUsedPillsMask(0b1011);
        MyBlisterActivity blister = openFromAlarm();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.pill_time), shadowOf(dialog).getMessage().toString());
        // The positive button of the pill-time dialog records the pill as taken.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(app.getSettings().isNotificationShowing());
        assertEquals(0b1111, app.getSettings().getUsedPillsMask());
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        View pill = ((android.widget.GridView) blister.findViewById(R.id.gridBlister)).getAdapter().getView(2, null, null);
        assertEquals(R.drawable.pill_used, shadowOf(pill.getBackground()).getCreatedFromResId());
    }

    @Test
    public void takingTheLastPillOffersANewIntake() {
        app.getSettings().saveSelectedProductId(1);
        // Bits 0 to 19 are set (1,048,575); the test expects the next take with product 1 to
        // finish the blister and show the new-intake question.
        app.getSettings().saveUsedPillsMask((1 << 20) - 1);
        MyBlisterActivity blister = openFromAlarm();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog finished = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Se acabó el blister. ¿Desea configurar una nueva toma?", shadowOf(finished).getMessage().toString());
        // Accepting the question clears the mask to 0 and starts ConfigTakeActivity.
        finished.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, app.getSettings().getUsedPillsMask());
        assertEquals(ConfigTakeActivity.class.getName(), shadowOf(blister).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void postponeSetsAOneOffAlarmInTenMinutesAndCloses() {
        app.getSettings().saveSelectedProductId(1);
        MyBlisterActivity blister = openFromAlarm();
        // Read just before the tap, so the trigger can be measured as about ten minutes later;
        // rounding to whole minutes absorbs the test's own delay.
        long now = System.currentTimeMillis();
        // The negative button postpones: a one-off alarm (interval 0) to AlarmReceiver, the
        // blister closes, and the notification flag stays set.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(0, alarm.getIntervalMs());
        assertEquals(10, Math.round((alarm.getTriggerAtMs() - now) / 60000.0));
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(blister.isFinishing());
        assertTrue(app.getSettings().isNotificationShowing());
    }

    @Test
    public void afterARebootTheDailyAlarmIsSetAgainAtTheSavedTime() {
        Calendar saved = Calendar.getInstance();
        saved.add(Calendar.HOUR_OF_DAY, 1);
        // A saved time 40 days old but one hour ahead of the current clock time. After boot the
        // alarm is expected at that clock time on a coming day, e.g. now 14:30 gives an alarm at
        // 15:30 today.
        saved.add(Calendar.DAY_OF_MONTH, -40);
        app.getSettings().saveSelectedTakePillDate(saved);
        app.getSettings().saveNotificationShowing(true);
        // The boot broadcast starts AlarmServiceBoot, which is then run by hand.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(AlarmServiceBoot.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(AlarmServiceBoot.class, service).create().handleIntent();

        // The boot run clears the notification flag and schedules exactly one alarm, since the
        // second getNextScheduledAlarm finds nothing.
        assertFalse(app.getSettings().isNotificationShowing());
        ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        Calendar next = Calendar.getInstance();
        next.add(Calendar.HOUR_OF_DAY, 1);
        assertEquals(minutes(next.getTimeInMillis()), minutes(alarm.getTriggerAtMs()));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }
}
