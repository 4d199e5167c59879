/*
 * Checks and requests one calendar permission chosen by an int code. weHavePermission asks
 * ContextCompat for the mapped permission, and requestForResultPermission starts the system prompt
 * with the stored request code; the answer goes to the Activity's permission result callback.
 */
package com.milero.elea.saludFemenina.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class RequeriesPermissions {



    private int typePermission;
    /**
     * Stays 0 when the one-argument constructor is used.
     */
    private int requestCode=0;
    /**
     * Public static, not final, so other code can change these codes.
     */
    public static int requestCodeReadCalendar=123;
    public static int requestCodeWriteCalendar=124;


    public RequeriesPermissions(int typePermission) {
        this.typePermission = typePermission;
    }

    public RequeriesPermissions(int typePermission,int requestCode) {
        this.typePermission = typePermission;
        this.requestCode=requestCode;
    }

    public int getTypePermission() {
        return typePermission;
    }

    public void setTypePermission(int typePermission) {
        this.typePermission = typePermission;
    }

    public boolean weHavePermission(Context context) {
        boolean weHavePermission=false;
        String type=searchTypePermission(this.typePermission);
        if (ContextCompat.checkSelfPermission(context,type)== PackageManager.PERMISSION_GRANTED){
            weHavePermission= true;
        }
        return weHavePermission;
    }

    /**
     * The context has to be an Activity; a failed cast or any other exception is caught and
     * ignored, so no prompt appears and nothing reports it.
     */
    public void requestForResultPermission(Context context) {
        try {
            String type=searchTypePermission(this.typePermission);
            ActivityCompat.requestPermissions((Activity) context, new String[]{type},
                    this.requestCode);
        } catch (ActivityNotFoundException e) {
        }catch (Exception ex){
        }
    }

    /**
     * 1 maps to WRITE_CALENDAR; 2 and every other value map to READ_CALENDAR.
     */
    private String searchTypePermission(int type){
        String typePermissions=Manifest.permission.READ_CALENDAR;
        switch (type){
            case 1:
                typePermissions=Manifest.permission.WRITE_CALENDAR;
                break;
            case 2:
                typePermissions=Manifest.permission.READ_CALENDAR;
                break;
        }
        return typePermissions;
    }
}
