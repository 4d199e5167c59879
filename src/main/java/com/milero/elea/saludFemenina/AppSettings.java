/*
 * Stores app preferences as numeric Setting rows in the Database, each under a fixed key name.
 * Booleans are written as 1 or 0 and read back as "value > 0". The product id, the used-pills mask
 * and the take-pill date are stored as plain long values. Each getter supplies its own default
 * when no row exists yet. Saving a product id also resets the mask to 0, so a mask for a new
 * product must be saved after the product.
 */
package com.milero.elea.saludFemenina;

import com.milero.elea.saludFemenina.model.Database;
import com.milero.elea.saludFemenina.model.Setting;

import java.util.Calendar;
import java.util.Date;

public class AppSettings {

    private static final String SETTING_TUTORIAL_SHOWN = "tutorialShown";

    private static final String SETTING_NOTIFICATION_SHOWING = "notificationShowing";

    private static final String SETTING_USED_PILLS_MASK = "usedPillsMask";

    private static final String SETTING_PRODUCT_ID = "productId";

    private static final String SETTING_PILL_REMINDER_VALUE= "pillReminderValue";

    private static final String SETTING_TAKE_PILL_INITIAL_DATE= "takePillInitialDate";

    private Database _db;

    public AppSettings(Database db){
        _db = db;
    }

    public void saveTutorialHasBeenShown(boolean value){
        Setting setting = new Setting(SETTING_TUTORIAL_SHOWN,value?1l:0l,null);
        _db.saveSetting(setting);
    }

    public boolean hasTutorialBeenShown(){
        Setting setting = _db.getSetting(SETTING_TUTORIAL_SHOWN);
        // A tutorial flag that was never saved reads as false, so a fresh install counts as not
        // shown.
        return (setting!=null && setting.numericValue > 0);
    }

    public boolean isNotificationShowing(){
        Setting setting = _db.getSetting(SETTING_NOTIFICATION_SHOWING);
        return (setting!=null && setting.numericValue > 0);
    }

    public void saveNotificationShowing(boolean value){
        Setting setting = new Setting(SETTING_NOTIFICATION_SHOWING,value?1l:0l,null);
        _db.saveSetting(setting);
    }

    public void saveSelectedProductId(long productId){
        Setting setting = new Setting(SETTING_PRODUCT_ID,productId,null);
        _db.saveSetting(setting);
        // Switching product clears the used-pills mask; a caller that wants a non-zero mask must
        // save it afterwards or it is lost.
        saveUsedPillsMask(0);
    }

    public long getSelectedProductId(){
        Setting setting = _db.getSetting(SETTING_PRODUCT_ID);
        // -1 stands for "no product chosen yet".
        return setting!=null?setting.numericValue:-1l;
    }

    public void saveUsedPillsMask(long pillsMask){
        Setting setting = new Setting(SETTING_USED_PILLS_MASK,pillsMask,null);
        _db.saveSetting(setting);
    }

    public long getUsedPillsMask(){
        Setting setting = _db.getSetting(SETTING_USED_PILLS_MASK);
        return setting!=null?setting.numericValue:0;
    }
    public boolean getPillReminderValue(){
        Setting setting = _db.getSetting(SETTING_PILL_REMINDER_VALUE);
        // Unlike the other flags, a missing row reads as true, so reminders count as on until the
        // user saves false.
        return setting==null || setting.numericValue > 0;
    }
    public void savePillReminderValue(boolean value){

        Setting setting =new Setting(SETTING_PILL_REMINDER_VALUE,value?1l:0l,null);
        _db.saveSetting(setting);

    }

    public void saveSelectedTakePillDate(Calendar date){

       // Only the instant in epoch milliseconds is kept; the Calendar's time zone is not stored.
       Setting setting= new Setting(SETTING_TAKE_PILL_INITIAL_DATE,date.getTimeInMillis(),null);
       _db.saveSetting(setting);

    }

    public Date getSelectedTakePillDate(){

        Setting setting=_db.getSetting(SETTING_TAKE_PILL_INITIAL_DATE);

        Date date=null;
        // Returns null when no date was ever saved, and callers must handle that case.
        if(setting!=null){

            Calendar calendar=Calendar.getInstance();
            calendar.setTimeInMillis(setting.numericValue);
            date=calendar.getTime();
        }
        return date;

    }

}
