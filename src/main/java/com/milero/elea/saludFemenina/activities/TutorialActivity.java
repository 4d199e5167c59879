/*
 * Walks the user through a fixed list of tutorial pages in a ViewPager, with a row of dot
 * TextViews marking the current page. The static tutorialContent list drives the adapter's page
 * count and the arguments of each page fragment. mDotsCount copies that count, so there is exactly
 * one dot per page. Accept records that the tutorial was shown, opens ProductsActivity when no
 * product is selected, and closes the tutorial. Back only moves one page back.
 */
package com.milero.elea.saludFemenina.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.milero.elea.saludFemenina.AppSettings;
import com.milero.elea.saludFemenina.R;
import com.milero.elea.saludFemenina.SaludFem;
import com.milero.elea.saludFemenina.model.TutorialEntry;

import java.util.Arrays;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class TutorialActivity extends FragmentActivity {

	public static final String TUTORIAL_ENTRY_TITLE = "TUTORIAL_ENTRY_TITLE";
	public static final String TUTORIAL_ENTRY_DESC = "TUTORIAL_ENTRY_DESC";
	public static final String TUTORIAL_ENTRY_RES = "TUTORIAL_ENTRY_RES";
	public static final String TUTORIAL_ENTRY_TITLE_RES = "TUTORIAL_ENTRY_TITLE_RES";

	/**
	 * List order is page order, and its size sets the number of pages and dots.
	 */
	private static final List<TutorialEntry> tutorialContent = Arrays.asList(
			// Bienvenida
			new TutorialEntry("Bienvenida a la nueva app de Salud Femenina",
					"Una aplicación pensada especialmente para vos, que te recuerda diariamente la toma de tu anticonceptivos. Además  te permite explorar  y conocer más sobre tu ciclo femenino."),
			new TutorialEntry(
					"Tutorial",
					"Es muy simple y podrás programarla en solo 3 pasos:\n1-Seleccioná del listado de productos la marca o el esquema  que corresponda\n2- Selecciona el día\n3- Configurá el horario en el que queres recibir la notificación",
					R.drawable.configurartoma),
			new TutorialEntry(
					"Seguimiento",
					"En la sección Mi Blister, podrás comparar el blíster de tus anticonceptivas con el de la aplicación y así sentirte más segura respecto a la toma",
					R.drawable.blister),
			new TutorialEntry(
					"Calendario",
					"Dentro de Mi Calendario, podrás guardar por día cometarios sobre temas relacionados a tu ciclo y a tu salud.",
					R.drawable.mi_calendario),
			new TutorialEntry(
					"Notas",
					"Las mujeres siempre pensamos en muchas cosas a la vez. En Notas podrás escribir información que luego quieras consultarle a tu ginecólogo o cualquier otro recordatorio para que nada se te pase.",
					R.drawable.notas),
			new TutorialEntry(
					"Preguntas Frecuentes",
					"Consulta, explorá y conoce mas sobre tu cuerpo con nuestras preguntas frecuentes.",
					R.drawable.faq)
			);

	/**
	 * The number of tutorial pages, one page indicator dot each.
	 */
	private int mDotsCount;
	/**
	 * The pager widget, which handles animation and allows swiping horizontally
	 * between the tutorial pages.
	 */
	private ViewPager mPager;
	/**
	 * Dot i marks page i; the array is sized from the adapter count before createDots fills it.
	 */
	private TextView[] mDotsText;
	private LinearLayout mDotsLayout;
	private PagerAdapter mPagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tutorial);
		mPager = (ViewPager) findViewById(R.id.viewTutorial);
		mPagerAdapter = new ScreenSlidePagerAdapter(
				getSupportFragmentManager());
		mPager.setAdapter(mPagerAdapter);


		mDotsLayout =(LinearLayout)this.findViewById(R.id.image_count);
		// Read from the adapter after it is set, so the dot array and layout match the pages;
		// createDots needs mDotsLayout and the array to exist first.
		mDotsCount= mPagerAdapter.getCount();
		mDotsText =new TextView[mDotsCount];
		createDots();
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int i) {

				// Greys every dot and then colours the selected one, so exactly one dot is
				// highlighted.
				for(int z=0;z<mDotsCount;z++){
					mDotsText[z].setTextColor(Color.GRAY);
				}

				mDotsText[i].setTextColor(TutorialActivity.this.getResources().getColor(R.color.my_blister_section));
			}

			@Override
			public void onPageScrolled(int i, float v, int i2) {
			}

			@Override
			public void onPageScrollStateChanged(int i) {
			}
		});


		Button btnAccept = (Button)findViewById(R.id.btnAccept);
		btnAccept.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				SaludFem app = (SaludFem)TutorialActivity.this.getApplication();
				AppSettings settings = app.getSettings();
				settings.saveTutorialHasBeenShown(true);

				// A negative selected product id means no product was chosen, so the product list
				// opens with PRODUCTS_EXTRA_BACK set to false.
				if(settings.getSelectedProductId()<0){
					Intent intent = new Intent(TutorialActivity.this,ProductsActivity.class);
					intent.putExtra(ProductsActivity.PRODUCTS_EXTRA_BACK, false);
					TutorialActivity.this.startActivity(intent);
				}
				// Calls the superclass because this class's onBackPressed never finishes; the
				// inherited one closes the tutorial.
				TutorialActivity.super.onBackPressed();
			}
		});


	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	protected void onResumeFragments() {
		// Paired with setAsPaused in onPause.
		super.onResumeFragments();

		// Get tracker.
		SaludFem application = (SaludFem) getApplication();
		Tracker mTracker = application.getDefaultTracker();

		// Build and send screen view.
		mTracker.setScreenName(getString(R.string.GAI_Screen_Tutorial));
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	private void createDots() {
		// Each dot is a bold "." at text size 45, added to the layout in page order.
		for(int i=0;i<mDotsCount;i++){
			mDotsText[i]=new TextView(this);
			mDotsText[i].setText(".");
			mDotsText[i].setTextSize(45);
			mDotsText[i].setTypeface(null, Typeface.BOLD);
			mDotsText[i].setTextColor(Color.GRAY);
			mDotsLayout.addView(mDotsText[i]);
		}
		// The listener only fires when the page changes, so the starting page 0 is highlighted
		// here; this needs at least one tutorial entry.
		mDotsText[0].setTextColor(TutorialActivity.this.getResources().getColor(R.color.my_blister_section));
	}

	@Override
	public void onBackPressed() {

		// On the first page back does nothing, so the tutorial can only be left through the accept
		// button.
		if (mPager.getCurrentItem() > 0) {
			mPager.setCurrentItem(mPager.getCurrentItem() - 1);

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

	/**
	 * A simple pager adapter that represents one TutorialFragment per tutorial entry,
	 * in sequence.
	 */
	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

		public ScreenSlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			// Builds a new fragment for each requested position. Resource ids are sent as strings,
			// or null when the entry's getter returns null, so the fragment must read them back
			// from strings.
			TutorialFragment f = new TutorialFragment();
			Bundle args = new Bundle();
			TutorialEntry tutorialEntry = tutorialContent.get(position);
			args.putString(TUTORIAL_ENTRY_TITLE, tutorialEntry.getTitle());
			args.putString(TUTORIAL_ENTRY_DESC, tutorialEntry.getDescription());
			args.putString(TUTORIAL_ENTRY_RES, tutorialEntry.getResource() != null ? tutorialEntry.getResource().toString() : null);
			args.putString(TUTORIAL_ENTRY_TITLE_RES, tutorialEntry.getTitleResource() != null ? tutorialEntry.getTitleResource().toString() : null);

			f.setArguments(args);

			return f;

		}

		@Override
		public int getCount() {
			return tutorialContent.size();
		}

	}


}
