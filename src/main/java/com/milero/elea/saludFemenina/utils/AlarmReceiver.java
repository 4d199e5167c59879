package com.milero.elea.saludFemenina.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives the pill reminder alarms set by RemindersManager and hands them to AlarmService under a
 * wake lock taken by startWakefulService; the service releases it.
 */
public class AlarmReceiver extends WakefulBroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Intent service = new Intent(context, AlarmService.class);
        startWakefulService(context, service);
    }
}
