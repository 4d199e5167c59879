/*
 * Shows the pill-time reminder when started. On the IntentService worker thread it builds a
 * notification that opens MyBlisterActivity on top of its declared parent activities, then posts
 * it, vibrates, and records in the app settings that a notification is showing. It ends by
 * releasing the wake lock carried by the starting intent. AlarmServiceBoot clears the same
 * settings flag at boot.
 */
package com.milero.elea.saludFemenina.utils;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.milero.elea.saludFemenina.R;
import com.milero.elea.saludFemenina.SaludFem;
import com.milero.elea.saludFemenina.activities.MyBlisterActivity;

@SuppressLint("NewApi")
public class AlarmService extends IntentService
{
    private static final String TAG = "com.milero.elea.saludFemenina";

    public static final int ALARM_TAKE_PILL = 1;
    public static final int ALARM_NOTIFICATION_ACCEPTED = 2;


    public AlarmService()
    {
        super("AlarmService");
    }

    /**
     * Only delegates; IntentService queues each intent and runs onHandleIntent for one at a time
     * off the main thread.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        return super.onStartCommand(intent,flags,startId);
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {

        Context context = getApplicationContext();
        CharSequence from = "Recordatorio de SaludFem";
        CharSequence message = context.getResources().getString(R.string.pill_time);
        long when = System.currentTimeMillis();

        Intent resultIntent = new Intent(context, MyBlisterActivity.class);
        // The extra tells MyBlisterActivity that it was opened from this reminder.
        resultIntent.putExtra(MyBlisterActivity.MY_BLISTER_FROM_ALARM_EXTRA, true);

        // Adding the parent stack first means Back from MyBlisterActivity goes to its declared
        // parent activities rather than leaving the app.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(MyBlisterActivity.class);
        stackBuilder.addNextIntent(resultIntent);

        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with request code 0, so a tap always
        // delivers the freshly built intent and extra.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(
                0,
                PendingIntent.FLAG_CANCEL_CURRENT
        );

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setContentIntent(resultPendingIntent);
        notificationBuilder.setContentTitle(from);
        notificationBuilder.setContentText(message);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setWhen(when);
        notificationBuilder.setSmallIcon(R.drawable.ic_launcher2);
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_launcher2);
        notificationBuilder.setLargeIcon(icon);

        NotificationManager mNotificationManager =  (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is a constant, so each new reminder replaces the one already showing instead of
        // stacking; setAutoCancel removes it once it is tapped.
        mNotificationManager.notify(ALARM_NOTIFICATION_ACCEPTED, notificationBuilder.build());


        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // The vibration length in milliseconds comes from an integer resource.
        if(v != null)
            v.vibrate(context.getResources().getInteger(R.integer.notification_vibration_time));

        // Persisto el estado
        SaludFem app = (SaludFem)getApplication();
        // This flag is set after the notification is posted; AlarmServiceBoot resets it to false.
        app.getSettings().saveNotificationShowing(true);

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        AlarmReceiver.completeWakefulIntent(intent);
    }
}
