/*
 * Shows the selected product's blister so the user can track which pills are taken, keeping
 * progress in settings as a bitmask where bit i marks pill i used. Products without a custom
 * blister use a BlisterAdapter grid; custom ones get a scaled image with transparent buttons laid
 * over it after the window gains focus, each tap flipping a bit and saving the mask. Every resume
 * checks for an alarm launch or a showing notification and then asks whether the pill was taken or
 * should be postponed, passing the answer to RemindersManager.
 */
package com.milero.elea.saludFemenina.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.milero.elea.saludFemenina.R;
import com.milero.elea.saludFemenina.SaludFem;
import com.milero.elea.saludFemenina.adapters.BlisterAdapter;
import com.milero.elea.saludFemenina.model.PillLocation;
import com.milero.elea.saludFemenina.model.Product;
import com.milero.elea.saludFemenina.utils.AlarmService;
import com.milero.elea.saludFemenina.utils.RemindersManager;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MyBlisterActivity extends Activity {

    /**
     * This boolean extra marks a launch from a pill alarm, and handleAlarmRequest removes it once
     * the dialog is shown.
     */
    public static final String MY_BLISTER_FROM_ALARM_EXTRA = "calledFromAlarm";

    /**
     * Kept so that a dialog built on a later resume replaces the earlier one instead of stacking
     * on top of it.
     */
    private AlertDialog postponeDialog;

    private GridView gridview;

    /**
     * Makes sure the overlay buttons are built only once. Without it, each later focus gain would
     * add another full set of buttons to viewBlister.
     */
    private boolean isBlisterInitialized = false;

    /**
     * In-memory copy of the saved mask. The overlay buttons change it, and it is written back to
     * settings after every tap.
     */
    private long _usedPillsMask = 0;
    /**
     * All pillsPerBlister low bits set; for example, 21 pills gives 2^21 - 1 = 2097151. Reaching
     * this value means the blister is full.
     */
    private long _allUsedPillsMask = 0;
    private Product product;
    private ImageView imgBlister;
    private RelativeLayout viewBlister;
    private ArrayList<Button> pillButtons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_blister);

        final SaludFem app = (SaludFem)getApplication();

        ImageButton btnBack = (ImageButton)findViewById(R.id.btnBack);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        long productId = app.getSettings().getSelectedProductId();

        product = app.getDatabase().getProduct(productId);

        long allUsedPillsMask = 0;
        if (product != null) {
            // With no product the limit stays 0, so any saved mask is reset below. With 28 pills
            // the limit is 268435455, and a saved mask at or above it, meaning a completed
            // blister, is cleared so a new one starts.
            allUsedPillsMask  = (long)Math.pow(2, product.pillsPerBlister) - 1;
        }
        if (app.getSettings().getUsedPillsMask() >= allUsedPillsMask) {
            app.getSettings().saveUsedPillsMask(0);
        }

        pillButtons = new ArrayList<>();

        final TextView lblDescription = (TextView)findViewById(R.id.lblDescription);

        final TextView lblDroga = (TextView)findViewById(R.id.lblDroga);

        final ImageView imgLogo = (ImageView)findViewById(R.id.imgLogo);

        imgBlister = (ImageView)findViewById(R.id.imgBlister);
        viewBlister = (RelativeLayout)findViewById(R.id.viewBlister);

        if (product != null) {
            // When a logo name is set, the logo and drug text replace the description. A name with
            // no matching drawable gives getIdentifier 0, getDrawable then throws, and the catch
            // falls back to showing the product name.
            if (product.smallImageName != null && product.smallImageName.length() > 0) {
                try {
                    Resources res = getResources();
                    int resID = res.getIdentifier(product.smallImageName, "drawable",
                            getPackageName());
                    Drawable drawable = res.getDrawable(resID);
                    imgLogo.setImageDrawable(drawable);
                    lblDescription.setText(R.string.empty_str);
                    imgLogo.setVisibility(View.VISIBLE);
                    if (product.drugs != null && !product.drugs.isEmpty()) {
                        lblDroga.setVisibility(View.VISIBLE);
                        lblDroga.setText(product.drugs);
                    }
                    else {
                        lblDroga.setVisibility(View.GONE);
                    }
                    lblDescription.setVisibility(View.GONE);
                }
                catch (Exception ex) {
                    Crashlytics.logException(ex);
                    Log.e("Product Cell", ex.getMessage());
                    if (product.name != null) {
                        lblDescription.setText(product.name);
                        imgLogo.setImageDrawable(null);
                    }
                }
            }
            else {
                lblDescription.setText(product.name);
                imgLogo.setImageDrawable(null);
                imgLogo.setVisibility(View.GONE);
                lblDroga.setVisibility(View.GONE);
                lblDescription.setVisibility(View.VISIBLE);
            }
        }
        else {
            lblDescription.setText(R.string.empty_str);
            imgLogo.setVisibility(View.GONE);
            lblDroga.setVisibility(View.GONE);
            lblDescription.setVisibility(View.VISIBLE);
        }

        // Custom blisters only get their image here. Their buttons need laid-out view sizes, so
        // they are added later from onWindowFocusChanged.
        if (product != null) {
            if (!product.hasCustomBlister(this)) {
                gridview = (GridView) findViewById(R.id.gridBlister);
                gridview.setAdapter(new BlisterAdapter(this, app.getSettings(), product));

                imgBlister.setScaleType(ImageView.ScaleType.FIT_XY);

            }
            else {
                putCustomBlisterImg(product);
            }
        }

        Button btnHelp = (Button)findViewById(R.id.btnTitle);

        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(MyBlisterActivity.this);

                // Setting Dialog Title
                alertDialog.setTitle("Mi blister");

                // Setting Dialog Message
                alertDialog.setMessage("Usá nuestro blister táctil para llevar un conteo de tus pastillas. Si no tenés tu blister a mano, siempre podes consultar acá!");

                // Setting Positive "Yes" Button
                alertDialog.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                // Setting Icon to Dialog
                alertDialog.setIcon(R.drawable.ico_home_blister);

                // Showing Alert Message
                alertDialog.show();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every resume, so coming back to the screen while the notification flag is
        // set shows the reminder dialog again.
        handleAlarmRequest();

        SaludFem.setAsRunning();

        SaludFem application = (SaludFem) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        // Screen Hit
        mTracker.setScreenName(getString(R.string.GAI_Screen_Blister));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onPause() {
        super.onPause();

        SaludFem.setAsPaused();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // By the first focus gain the views have their laid-out sizes, which the pixel math in
        // prepareCustomBlister needs; heights read in onCreate would still be 0.
        if (!isBlisterInitialized && product != null && product.hasCustomBlister(this)) {
            prepareCustomBlister(product);
        }
    }

    /**
     * Places one button per stored pill location, converting from original-image coordinates to
     * displayed pixels. Example: an original height of 1000 shown at 500 px gives a ratio of 0.5,
     * so an 80x60 pill becomes 40x30. An original width of 800 then shows as 400 px; inside a 600
     * px view, xOffset is 100. A pill at (200, 300) gets leftMargin 100 - 20 + 100 = 180 and
     * topMargin 150 - 15 = 135, which puts its centre on the scaled point.
     */
    private void prepareCustomBlister(Product product) {
        putCustomBlisterImg(product);

        pillButtons = new ArrayList<>();

        // Only the displayed height sets the ratio, and widths are scaled by the same factor.
        // Vertical positions get no offset, unlike the horizontal xOffset.
        double finalRatio = (double)imgBlister.getHeight() / product.blisterOriginalHeight;

        final double pillWidth = product.pillOriginalWidth * finalRatio;
        final double pillHeight = product.pillOriginalHeight * finalRatio;

        double blisterWidth = product.blisterOriginalWidth * finalRatio;

        double xOffset = (viewBlister.getWidth() / 2.0) - (blisterWidth / 2.0);

        final SaludFem app = (SaludFem)getApplication();

        List<PillLocation> locations = app.getDatabase().getPillsLocationForProduct(product.productId);

        _usedPillsMask = app.getSettings().getUsedPillsMask();

        if (product != null) {
            _allUsedPillsMask  = (long)Math.pow(2, product.pillsPerBlister) - 1;
        }

        // A mismatch is only logged. The loop still creates one button per stored location,
        // whatever totalPills says.
        if (product.totalPills != locations.size()) {
            Log.w("SaludFem", "PILLS PER BLISTER DOESN'T MATCH PILLS LOCATIONS COUNT");
        }

        for (int i = 0; i < locations.size(); i++) {
            final Button b = new Button(this);

            // Tests bit i: pill i shows as used when 2^i is set in the saved mask. For example,
            // mask 5 (binary 101) marks pills 0 and 2.
            if ((long)Math.pow(2, i) == ((long)Math.pow(2, i) & _usedPillsMask)) {
                b.setBackgroundResource(getUsedPillResourceId(product));
            }
            else {
                b.setBackgroundResource(android.R.color.transparent);
            }

            PillLocation location = locations.get(i);

            // Pill locations are scaled from the original blister image and centered horizontally
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)pillWidth, (int)pillHeight);
            params.leftMargin = (int)(location.x * finalRatio - (pillWidth / 2.0) + xOffset);
            params.topMargin = (int)(location.y * finalRatio - (pillHeight / 2.0));

            viewBlister.addView(b, params);

            final int index = i;

            b.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    long pillMask = (long)Math.pow(2, index);
                    // Tapping an untaken pill sets its bit and tapping a taken one clears it. The
                    // mask is saved after either case.
                    if ((_usedPillsMask & pillMask) == 0) {
                        b.setBackgroundResource(getUsedPillResourceId(product));
                        _usedPillsMask += pillMask;
                        // Taking the last pill resets the mask to 0 at once, so 0 is what gets
                        // saved below. The redraw waits 500 ms, so the final pill shows as used
                        // briefly before all the buttons clear.
                        if (_usedPillsMask >= _allUsedPillsMask) {
                            _usedPillsMask = 0;
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    updateBlister();
                                }
                            }, 500);
                        }

                        Tracker mTracker = app.getDefaultTracker();

                        mTracker.send(new HitBuilders.EventBuilder().
                                setCategory(getResources().
                                        getString(R.string.GAI_Category_Pills)).
                                        setAction(getResources().
                                                getString(R.string.GAI_Event_PillTaken)).
                                        build());

                        NotificationManager nMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        // Marking a pill taken also dismisses the reminder notification; unmarking
                        // does not touch it.
                        nMgr.cancel(AlarmService.ALARM_NOTIFICATION_ACCEPTED);

                    }
                    else {
                        b.setBackgroundResource(android.R.color.transparent);
                        _usedPillsMask -= pillMask;
                    }
                    app.getSettings().saveUsedPillsMask(_usedPillsMask);
                }
            });

            pillButtons.add(b);
        }

        isBlisterInitialized = true;
    }

    /**
     * Redraws from the mask saved in settings. Grid products get a fresh adapter, while custom
     * blisters recolour their existing buttons. gridview is only assigned in onCreate for
     * non-custom products, which is the branch that uses it here.
     */
    private void updateBlister() {
        final SaludFem app = (SaludFem)getApplication();

        if (product != null) {
            if (!product.hasCustomBlister(this)) {
                gridview.setAdapter(new BlisterAdapter(this, app.getSettings(), product));
            }
            else {
                _usedPillsMask = app.getSettings().getUsedPillsMask();

                if (product != null) {
                    _allUsedPillsMask  = (long)Math.pow(2, product.pillsPerBlister) - 1;
                }

                for (int i = 0; i < pillButtons.size(); i++) {
                    Button b = pillButtons.get(i);

                    if ((long)Math.pow(2, i) == ((long)Math.pow(2, i) & _usedPillsMask)) {
                        b.setBackgroundResource(getUsedPillResourceId(product));
                    }
                    else {
                        b.setBackgroundResource(android.R.color.transparent);
                    }
                }
            }
        }
    }

    /**
     * Looks up the blister drawable by name and decodes it. Any exception thrown along the way is
     * logged and reported instead of propagating.
     */
    private void putCustomBlisterImg(Product product) {

        try {
            Resources res = getResources();
            int resID = res.getIdentifier(product.blisterImage, "drawable",
                    getPackageName());
            Bitmap bm = BitmapFactory.decodeResource(getResources(), resID);

            imgBlister.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imgBlister.setImageBitmap(bm);
        }
        catch (Exception ex) {
            Crashlytics.logException(ex);
            Log.e("Product custom blister", ex.getMessage());
        }


    }

    /**
     * Falls back to the bundled pill_used drawable when the product names no image, or when the
     * name matches no drawable, because getIdentifier returns 0 for unknown names.
     */
    private int getUsedPillResourceId(Product product) {
        int result;

        if (product.usedPillImage != null && product.usedPillImage.length() > 0) {
            result = getResources().getIdentifier(product.usedPillImage, "drawable", getPackageName());
            if (result == 0) {
                result = R.drawable.pill_used;
            }
        }
        else {
            result = R.drawable.pill_used;
        }

        return result;
    }

    /**
     * The dialog shows when the intent was flagged by an alarm or the settings report the
     * notification as showing. "Already taken" clears that flag and records the pill. "Postpone"
     * leaves the flag as it is, asks the manager to postpone the reminder, and closes the screen.
     */
    protected void handleAlarmRequest() {
        final SaludFem app = (SaludFem)getApplication();

        Intent intent = getIntent();

        if (intent != null) {
            boolean fromAlarm = intent.getBooleanExtra(MY_BLISTER_FROM_ALARM_EXTRA, false);

            if (fromAlarm || (app.getSettings() != null && app.getSettings().isNotificationShowing())) {

                if (postponeDialog != null) {
                    postponeDialog.dismiss();
                    postponeDialog = null;
                }

                AlertDialog.Builder postponeDialogBuilder = new AlertDialog.Builder(MyBlisterActivity.this);

                postponeDialogBuilder.setTitle(getResources().getString(R.string.app_name));
                postponeDialogBuilder.setMessage(getResources().getString(R.string.pill_time));

                postponeDialogBuilder.setPositiveButton(R.string.already_taken,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                app.getSettings().saveNotificationShowing(false);
                                flowAlreadyTaken(app);
                            }
                        });

                postponeDialogBuilder.setNegativeButton(R.string.postpone,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                flowPostpone(app);
                                finish();
                            }
                        });

                postponeDialog = postponeDialogBuilder.create();
                postponeDialog.show();

                // With the extra removed, a later resume with the same intent shows the dialog
                // only if the notification flag is set.
                getIntent().removeExtra(MY_BLISTER_FROM_ALARM_EXTRA);
            }
        }
    }

    protected void flowPostpone(SaludFem app) {
        RemindersManager manager = app.getRemindersManager();

        manager.postponePillReminder();
    }

    /**
     * Records the next pill as taken. If the manager reports the blister finished, it offers to
     * clear the saved mask and open ConfigTakeActivity. The dialog does not block, so postponed
     * reminders are cancelled and the blister is redrawn before the user answers.
     */
    protected void flowAlreadyTaken(final SaludFem app) {
        RemindersManager manager = app.getRemindersManager();

        manager.setNextPillAsTaken();

        if (manager.isBlisterFinished()) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(MyBlisterActivity.this);

            // Setting Dialog Title
            alertDialog.setTitle(getResources().getString(R.string.app_name));

            // Setting Dialog Message
            alertDialog.setMessage("Se acabó el blister. ¿Desea configurar una nueva toma?");

            // Setting Positive "Yes" Button
            alertDialog.setPositiveButton("Si", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    app.getSettings().saveUsedPillsMask(0);
                    startActivity(new Intent(MyBlisterActivity.this, ConfigTakeActivity.class));
                    dialog.cancel();
                }
            });

            // Setting Negative "NO" Button
            alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            // Setting Icon to Dialog
            alertDialog.setIcon(R.drawable.ico_home_blister);

            // Showing Alert Message
            alertDialog.show();
        }

        manager.cancelPostponedPillReminders();

        updateBlister();
    }
}
