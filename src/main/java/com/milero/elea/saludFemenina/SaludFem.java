/*
 * Application subclass that starts the analytics, crash and font libraries, loads bundled JSON
 * assets into the database at launch, and hands out shared services. Database, AppSettings and
 * RemindersManager are created on first request and reused. Settings wrap the database, and
 * reminders use both, so all three share one Database. A static instance set in onCreate backs
 * getInstance and a static running flag that activities toggle. Products are re-read from
 * products.json on every launch, while FAQs are read from faq.json only when the FAQ table is
 * empty.
 */
package com.milero.elea.saludFemenina;

import android.app.Application;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.milero.elea.saludFemenina.model.Database;
import com.milero.elea.saludFemenina.model.FaqItem;
import com.milero.elea.saludFemenina.model.PillLocation;
import com.milero.elea.saludFemenina.model.Product;
import com.milero.elea.saludFemenina.utils.RemindersManager;

import io.fabric.sdk.android.Fabric;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class SaludFem extends Application {

    private static final String TAG = "SaludFemenina";

    private Database _db;

    private AppSettings _settings;

    private RemindersManager _remindersManager;

    private static SaludFem instance;

    private Tracker mTracker;

    private Boolean running = false;

    @Override
    public void onCreate() {

        super.onCreate();

        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        Fabric.with(this, new Crashlytics());

        // The static helpers below dereference instance, so they assume onCreate has already run.
        instance = this;

        prepareAppProducts();
        prepareAppFaqItems();
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("AveniBoo.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
    }

    public static SaludFem getInstance(){
        return instance;
    }

    /**
     * synchronized so that concurrent first callers still end up with a single Tracker.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            analytics.setAppOptOut(false);
            mTracker = analytics.newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }

    public Database getDatabase(){

        if(_db==null){
            _db = new Database(this);
        }
        return _db;
    }

    public AppSettings getSettings(){
        if(_settings==null){
            _settings = new AppSettings(getDatabase());
        }
        return _settings;
    }

    public RemindersManager getRemindersManager(){

        if(_remindersManager==null){
            // Built from the same cached settings and database, so reminders and settings see one
            // shared store.
            _remindersManager = new RemindersManager(this,getSettings(),getDatabase());
        }
        return _remindersManager;
    }

    /**
     * Prepare the products configuration to load them into database
     */
    private void prepareAppProducts(){

        Database theDb = getDatabase();

        try {

            BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("products.json"), "UTF-8"));

            StringBuilder buf = new StringBuilder();
            // Lines are joined without their line breaks; JSON allows no raw line breaks inside
            // strings, so the parsed content stays the same.
            String mLine = reader.readLine();
            while (mLine != null) {
                buf.append(mLine);
                mLine = reader.readLine();
            }
            reader.close();
            String jsonData = buf.toString();

            // The cast requires the top level to be a JSON object; anything else throws and lands
            // in the outer catch.
            JSONObject jsonObj = (JSONObject)new JSONTokener(jsonData).nextValue();

            JSONArray array = jsonObj.getJSONArray("products");

            for(int i=0;i<array.length();i++){

                JSONObject o = array.getJSONObject(i);
                // A failure inside this block skips only the current product; later products still
                // load.
                try {

                    Product product = new Product(o);
                    theDb.addNewProduct(product);

                    // Called before the locations are added again, so each launch writes the list
                    // afresh from the asset.
                    theDb.dropPillLocationsForProduct(product.productId);

                    // Load the pill locations defined for the product, if any.
                    if(o.has("blisterPillsLocations")){

                        JSONArray pillLocationsData = o.getJSONArray("blisterPillsLocations");
                        for(int j = 0;j<pillLocationsData.length();j++){

                            JSONObject pillLocationData = pillLocationsData.getJSONObject(j);
                            long x = pillLocationData.getLong("x");
                            long y = pillLocationData.getLong("y");
                            // Positions are numbered from 1 in array order; for example, the third
                            // entry in blisterPillsLocations is stored as position 3.
                            PillLocation location = new PillLocation(product.productId,j+1,x,y);
                            theDb.addNewPillLocation(location);
                        }
                    }

                }catch(Exception e){

                    Crashlytics.logException(e);

                    e.printStackTrace();
                    Log.e(TAG,"Error parsing Product obj");
                }
            }

        }catch(Exception ex){
            Crashlytics.logException(ex);
            Log.e(TAG,ex.getMessage());
        }

    }

    /**
     * Prepare the FAQS
     */
    private void prepareAppFaqItems(){

        Database theDb = getDatabase();
        // FAQs are loaded only into an empty table, so they are inserted once across launches
        // rather than on every start.
        if (theDb.getFaqCount() == 0) {
            try {

                BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("faq.json"), "UTF-8"));

                StringBuilder buf = new StringBuilder();
                String mLine = reader.readLine();
                while (mLine != null) {
                    buf.append(mLine);
                    mLine = reader.readLine();
                }
                reader.close();
                String jsonData = buf.toString();

                JSONObject jsonObj = (JSONObject) new JSONTokener(jsonData).nextValue();

                JSONArray array = jsonObj.getJSONArray("faqs");

                for (int i = 0; i < array.length(); i++) {

                    JSONObject o = array.getJSONObject(i);
                    // As with products, a bad FAQ entry is logged and skipped without stopping the
                    // loop.
                    try {

                        FaqItem item = new FaqItem(o);
                        theDb.addNewFaqItem(item);

                    } catch (Exception e) {

                        Crashlytics.logException(e);
                        Log.e(TAG, "Error parsing FAQ obj");
                    }
                }
            } catch (Exception ex) {

                Crashlytics.logException(ex);
                Log.e(TAG, ex.getMessage());
            }
        }
    }

    /**
     * Activities call setAsRunning and setAsPaused from onResume and onPause, so isRunning reports
     * whether one of them is in the foreground.
     */
    public static void setAsRunning() {
        instance.running = true;
    }

    public static void setAsPaused() {
        instance.running = false;
    }

    public static Boolean isRunning() {
        return instance.running;
    }
}
