/*
 * Information screen with tappable texts. One goes back; the others open external pages through
 * Constants.callWebLink. Each tap also sets an analytics screen name and sends a screen view.
 * Leaving by back, by the toolbar up arrow or by textInicio always returns RESULT_OK to the
 * caller.
 */
package com.dalrirel.cinetotal.UI;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dalrirel.cinetotal.Core.AnalyticsApplication;
import com.dalrirel.cinetotal.Core.Constants;
import com.dalrirel.cinetotal.R;

/*
 * Activity for show the conditions and legal information links
 */

public class FaqActivity extends AppCompatActivity {

	private static final String TAG = "FaqActivity";
	
	private Button btEnviar;
	
	private Tracker mTracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faq_activity);
		
		Constants.cambioColorStatusBar(this);

		Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(getResources().getString(R.string.title_faq));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
		
		// Back runs first and the screen view is sent afterwards; the tracker still works while
		// the activity is finishing.
		findViewById(R.id.textInicio).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				onBackPressed();

				Log.i(TAG, "Setting screen name: " + "init");
				mTracker.setScreenName("init");
				mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			}
		});
		
		findViewById(R.id.textTerminos).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The application context is passed rather than the activity.
				Constants.callWebLink(getApplicationContext(), "http://home.cine-portal.example/condicionesAtt");

				Log.i(TAG, "Setting screen name: " + "terms");
				mTracker.setScreenName("terms");
				mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			}
		});
		
		findViewById(R.id.textPrivacidad).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Constants.callWebLink(getApplicationContext(), "http://home.cine-portal.example/privacidad");

				Log.i(TAG, "Setting screen name: " + "privacidad");
				mTracker.setScreenName("privacidad");
				mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			}
		});
		
		findViewById(R.id.textMicuenta).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Constants.callWebLink(getApplicationContext(), "http://account.billing-portal.example/myaccount");
				
				Log.i(TAG, "Setting screen name: " + "Mi cuenta");
				// The log text "Mi cuenta" differs from the screen name "miCuenta" sent to
				// analytics.
				mTracker.setScreenName("miCuenta");
				mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			}
		});

		TextView tPl= (TextView) findViewById (R.id.textLinks);
	    // LinkMovementMethod makes links inside textLinks respond to taps.
	    tPl.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		// The toolbar up arrow goes through onBackPressed, so it also sets RESULT_OK.
		if (id == android.R.id.home) {

			onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * The result is set before the default back handling finishes the activity, so the caller
	 * receives RESULT_OK on every back path.
	 */
	@Override
    public void onBackPressed()
    {
        //finish this activity
    	setResult(Activity.RESULT_OK);  
        super.onBackPressed();
    }
}
