/*
 * Screen for changing the stored phone number. It pre-fills the field from shared preferences and
 * sends the typed value to the same check endpoint used at login. On "success" it confirms in a
 * dialog and overwrites the stored "phone_number"; otherwise it shows the server's message. The
 * user stays on this screen either way, and the toolbar up arrow behaves like back.
 */
package com.dalrirel.cinetotal.UI;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dalrirel.cinetotal.Core.AnalyticsApplication;
import com.dalrirel.cinetotal.Core.Constants;
import com.dalrirel.cinetotal.R;
import com.dalrirel.cinetotal.Web.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Activity for edit phone number saved
 */

public class EditNumberActivity extends AppCompatActivity {

	private static final String TAG = "EditNumberActivity";
	
	private EditText tPhoneNumber;
	private Button btEnviar;
	private ProgressDialog progress;
	
	private Tracker mTracker;
	private String phoneNumber = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_number_phone_activity);
		
		Constants.cambioColorStatusBar(this);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
	    setSupportActionBar(toolbar);
	    getSupportActionBar().setTitle("");
	    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    getSupportActionBar().setHomeButtonEnabled(true);
	    
		mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
		tPhoneNumber = (EditText)findViewById(R.id.etNumber);
		btEnviar = (Button) findViewById(R.id.button);
		
		//get phone number saved
		phoneNumber = Constants.getSharedPreferences(getApplicationContext(), "phone_number");
		//set phone number saved on field text
		tPhoneNumber.setText(phoneNumber);
		// Puts the cursor after the last character of the pre-filled number.
		tPhoneNumber.setSelection(phoneNumber.length());
		
		tPhoneNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            boolean handled = false;
	            
	            if(actionId==EditorInfo.IME_ACTION_SEND){

					// The keyboard is hidden before sending so it does not cover the progress and
					// result dialogs; the button path skips this step.
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(tPhoneNumber.getWindowToken(), 0);
	            	
            		actionSend();
	                handled = true;
	            }
	            return handled;
	        }
	    });
		
		btEnviar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				actionSend();
			}
		});
	}

	/*
	 * Called for action on button send click 
	 */
	private void actionSend(){
		
		// This local variable shadows the field, so the field keeps the value read from
		// preferences in onCreate.
		String phoneNumber = tPhoneNumber.getText().toString();
		        			
		Log.d("ResideMenu", "User name: " + phoneNumber);
		sendCheckPhoneNumber(phoneNumber);
		// Shown after queueing; both callbacks dismiss it on the main thread.
		progress = ProgressDialog.show(this, "Procesando", "Por favor espere...", true);
	}
	
	/*
	 * Call for check phone number in webservice api
	 */
	public void sendCheckPhoneNumber(final String phone){

		String url = "https://admin.video-portal.example/api/check";
		
		StringRequest jsObjRequest = new StringRequest(
				Request.Method.POST, url,new Response.Listener<String>() { 

					@Override
					public void onResponse(String response) {
						VolleyLog.v("ResideMenu", response);
						progress.dismiss();
						
						try {

							JSONObject json = new JSONObject(response);
							String status = json.getString("status");
							
							// The confirmation dialog is shown first, then the new number is saved
							// from the field's current text.
							if(status.equals("success")){
								
								showDialogInfo("Correcto", "Se ha modificado su número de móvil");
								Constants.setSharedPreferences(getApplicationContext(), "phone_number", tPhoneNumber.getText().toString());
								
							}else{
								
								// A failure response without "message" throws JSONException, so
								// the toast appears instead of the dialog.
								String message = json.getString("message");
								showDialogInfo("Error", message);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(EditNumberActivity.this, "Response: " + e.toString(), Toast.LENGTH_LONG).show();
						}
					} 

				}, 
				new Response.ErrorListener() { 

					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.e("Volley Error", "" + error.toString());
						progress.dismiss();
					    Toast.makeText(EditNumberActivity.this, "Response: " + error.toString(), Toast.LENGTH_LONG).show();
					} 
				}) {

			@Override
			protected Map<String,String> getParams() throws AuthFailureError { 
				 // Same form parameters as the login check: the number as "login", a fixed
				 // video_id of "0" and WEB_ID.
				 Map<String,String> params = new HashMap<>();
				 params.put("login", phone);
				 params.put("video_id", "0");
				 params.put("web_id", Constants.WEB_ID);
				 return params; 
			}
		};
		
		// A 15-second timeout with one retry and multiplier 1 allows two attempts of up to 15 s
		// each before the error toast.
		jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 1, 1f));
		VolleySingleton.getInstance(this).addToRequestQueue(jsObjRequest);
	}

	private void showDialogInfo(String title, String message){

		AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
		builder1.setTitle(title);
		builder1.setMessage(message);
		// Not cancelable, so only the Ok button closes the dialog.
		builder1.setCancelable(false);
		builder1.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		AlertDialog alert11 = builder1.create();
		alert11.show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		// The toolbar up arrow is routed to the normal back behaviour.
		if (id == android.R.id.home) {

			onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
        Log.i(TAG, "Setting screen name: " + "change_number");
	    // Records a "change_number" screen view on every resume.
	    mTracker.setScreenName("change_number");
	    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
}
