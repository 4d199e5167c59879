/*
 * Wires each launcher button to the screen it opens. On every creation it also starts the tutorial
 * on top, until the settings record the tutorial as shown. Each button gets its own Intent, built
 * once in onCreate and reused on every tap. onResume and onPause tell SaludFem whether this screen
 * is in front.
 */
package com.milero.elea.saludFemenina.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.milero.elea.saludFemenina.R;
import com.milero.elea.saludFemenina.SaludFem;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The launcher: one button per section. Until the tutorial has been shown it opens the tutorial
 * first.
 */
public class HomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the framework rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home);

        openOnClick(R.id.btnMyBlister, new Intent(this, MyBlisterActivity.class));
        openOnClick(R.id.btnConfigTake, new Intent(this, ConfigTakeActivity.class));
        openOnClick(R.id.btnMyCalendar, new Intent(this, MyCalendarActivity.class));
        openOnClick(R.id.btnNotes, new Intent(this, NotesListActivity.class));
        openOnClick(R.id.btnFaq, new Intent(this, FaqActivity.class));
        // When opened from here, the product list shows its back button.
        openOnClick(R.id.btnProducts, new Intent(this, ProductsActivity.class)
                .putExtra(ProductsActivity.PRODUCTS_EXTRA_BACK, true));

        SaludFem app = (SaludFem)getApplication();
        // Nothing in this class saves the flag, so the tutorial opens again with each new home
        // screen until some other screen saves it.
        if (!app.getSettings().hasTutorialBeenShown()) {
            startActivity(new Intent(this, TutorialActivity.class));
        }
    }

    private void openOnClick(int buttonId, final Intent intent) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(intent);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        SaludFem.setAsRunning();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SaludFem.setAsPaused();
    }
}
