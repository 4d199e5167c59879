/*
 * Shows every product from the database. When one is tapped, it stores that product as the
 * selected one and opens the intake setup for a result. Only a setup that returns RESULT_OK closes
 * this list; cancelling it leaves the list open with the new product already saved. An Intent
 * extra decides whether the back button shows, and resume and pause report the foreground state to
 * SaludFem.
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

import com.milero.elea.saludFemenina.R;
import com.milero.elea.saludFemenina.SaludFem;
import com.milero.elea.saludFemenina.adapters.ProductsListAdapter;
import com.milero.elea.saludFemenina.model.Product;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Lists the products. A tap selects one and opens the intake setup; a saved setup closes the list.
 */
public class ProductsActivity extends Activity {

    /**
     * Boolean extra for the back button. An Intent without it counts as true, so the button shows
     * unless a caller passes false.
     */
    public static final String PRODUCTS_EXTRA_BACK = "productsExtraBack";

    private ProductsListAdapter _listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_products);

        final SaludFem app = (SaludFem)getApplication();

        ImageButton btnBack = (ImageButton)findViewById(R.id.btnBack);
        btnBack.setVisibility(getIntent().getBooleanExtra(PRODUCTS_EXTRA_BACK, true) ? View.VISIBLE : View.GONE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Products are read only once, here, so the list does not reload when the user comes back
        // from the setup screen.
        _listAdapter = new ProductsListAdapter(this, app.getDatabase().getAllProducts());
        ListView lstProducts = (ListView)findViewById(R.id.lstProducts);
        lstProducts.setAdapter(_listAdapter);
        lstProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Product product = _listAdapter.getItem(position);
                // The selection is saved before the rows are refreshed, so they are rebuilt after
                // the stored selection changes. Saving a product also resets the used-pills mask.
                app.getSettings().saveSelectedProductId(product.productId);
                _listAdapter.notifyDataSetChanged();
                startActivityForResult(new Intent(ProductsActivity.this, ConfigTakeActivity.class),
                        ConfigTakeActivity.REQUEST_CODE_CONFIG_TAKE_RESULT);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed, because another request code or RESULT_CANCELED keeps the list
        // on screen.
        if (requestCode == ConfigTakeActivity.REQUEST_CODE_CONFIG_TAKE_RESULT && resultCode == RESULT_OK) {
            finish();
        }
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
