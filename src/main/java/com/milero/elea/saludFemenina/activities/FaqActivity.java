/*
 * Shows one level of a hierarchical FAQ, loading the items from the database by their parent code,
 * and lets the user drill down through it. The level code arrives as an intent extra. Tapping an
 * item that has children starts another instance of this activity with that item's code. Each
 * level therefore sits on the back stack, and the back button finishes only the current one. Items
 * without children do nothing when tapped.
 */
package com.milero.elea.saludFemenina.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.milero.elea.saludFemenina.R;
import com.milero.elea.saludFemenina.SaludFem;
import com.milero.elea.saludFemenina.adapters.FaqListAdapter;
import com.milero.elea.saludFemenina.model.Database;
import com.milero.elea.saludFemenina.model.FaqItem;

import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class FaqActivity extends Activity {

    /**
     * This key carries a tapped item's code to the next level. A launch without it yields a null
     * level code.
     */
    private static final String EXTRA_FAQ_LEVEL = "faqLevel";

    private ListView lstItems;
    private FaqListAdapter _listAdapter;
    private List<FaqItem> _faqItems;
    private String _faqLevelCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_faq);

        lstItems = (ListView)findViewById(R.id.lstItems);

        // getStringExtra returns null when the extra is missing, so for such a launch the database
        // query and the screen name receive null, not this empty string.
        _faqLevelCode = "";
        Intent intent = getIntent();
        if (intent != null) {
            _faqLevelCode = intent.getStringExtra(EXTRA_FAQ_LEVEL);
        }

        SaludFem app = (SaludFem)getApplication();
        Database db = app.getDatabase();

        _faqItems = db.getAllFaqItemsForParent(_faqLevelCode);

        _listAdapter = new FaqListAdapter(this, _faqItems);

        lstItems.setAdapter(_listAdapter);

        lstItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long id) {
                // position can index _faqItems directly because the adapter was built on this same
                // list.
                FaqItem item = _faqItems.get(position);
                // Leaf items have no action; only items with children open a deeper level.
                if (item.hasChilds) {
                    Intent intent = new Intent(FaqActivity.this, FaqActivity.class);
                    intent.putExtra(EXTRA_FAQ_LEVEL, item.itemCode);
                    startActivity(intent);
                }
            }
        });

        ImageButton btnBack = (ImageButton)findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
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

        // Paired with setAsPaused in onPause.
        SaludFem.setAsRunning();

        SaludFem application = (SaludFem) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        // Screen Hit
        // Appending the level code makes each FAQ level report as its own screen. A null code is
        // appended as the text "null".
        mTracker.setScreenName(getString(R.string.GAI_Screen_Faq)+_faqLevelCode);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onPause() {
        super.onPause();

        SaludFem.setAsPaused();
    }
}
