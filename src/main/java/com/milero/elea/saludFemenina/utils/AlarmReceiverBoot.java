/*
 * Passes any broadcast it receives on to AlarmServiceBoot through startWakefulService, which holds
 * a wake lock until that service calls completeWakefulIntent; the received intent's contents are
 * ignored.
 */
package com.milero.elea.saludFemenina.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

@SuppressLint("NewApi")
public class AlarmReceiverBoot extends WakefulBroadcastReceiver
{
    private static final String TAG = "com.milero.elea.saludFemenina";

    public static final int ALARM_TAKE_PILL = 1;
    public static final int ALARM_NOTIFICATION_ACCEPTED = 2;
    /**
     * RemindersManager uses this value as the request code for the one-shot postponed alarm, so
     * that its PendingIntent stays apart from the daily one with code 1.
     */
    public static final int ALARM_TAKE_PILL_POSTPONED = 3;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Intent service = new Intent(context, AlarmServiceBoot.class);
        startWakefulService(context, service);
    }
}
