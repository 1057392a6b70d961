/*
 * Login screen that checks a typed phone number against a remote endpoint. The keyboard send
 * action and the button both go through actionSend, which queues a Volley POST and then shows a
 * blocking progress dialog. On status "success" the number is stored in shared preferences under
 * "phone_number" and MainActivity replaces this task. Any other status shows a dialog with an
 * external link and records a failed-login analytics event. Typed text is carried across
 * recreation through the saved-instance bundle.
 */
package com.dalrirel.cinetotal.UI;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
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
 * Activity for enter phone number and call  for redirect to MainActivity or show final screen
 */

public class AccessActivity extends AppCompatActivity {

	private static final String TAG = "AccessActivity";
	
	private EditText tPhoneNumber;
	private Button btEnviar;
	/**
	 * Created in actionSend and dismissed by whichever Volley callback runs.
	 */
	private ProgressDialog progress;
	
	private Tracker mTracker;
	/**
	 * Overwritten with the field text on each send.
	 */
	private String phoneNumber = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.access_activity);
		
		Constants.cambioColorStatusBar(this);
		
		mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
		tPhoneNumber = (EditText)findViewById(R.id.etNumber);
		btEnviar = (Button) findViewById(R.id.button);
		
		tPhoneNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            
            	// Returning true consumes the send action; other actions return false so the
            	// keyboard keeps its default behaviour.
            	if(actionId==EditorInfo.IME_ACTION_SEND){
            		actionSend();
                	return true;
	            }
            	
            	return false;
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
	 * Called for action on button send click or type key action send on keyboard 
	 */
	private void actionSend(){
		
		phoneNumber = tPhoneNumber.getText().toString();
		        			
		Log.d(TAG, "User name: " + phoneNumber);
		sendCheckPhoneNumber(phoneNumber);
		
		// The dialog is shown after the request is queued. Volley delivers callbacks on the main
		// thread, so they cannot run before this assignment completes.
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
						VolleyLog.v(TAG, response);
						progress.dismiss();
						
						try {
							JSONObject json = new JSONObject(response);
							// A body that is not JSON, or JSON without "status", throws
							// JSONException and ends in the toast below instead of a dialog.
							String status = json.getString("status");
							
							// Any status other than exactly "success" is treated as a failed
							// login.
							if(status.equals("success")){
								
								Constants.setSharedPreferences(getApplicationContext(), "phone_number", tPhoneNumber.getText().toString());
								
								callMainActivity();
							}else{
								
								showDialogError();
								// The failure event uses the submitted number as its label.
								mTracker.send(new HitBuilders.EventBuilder()
					            .setCategory("user_tracking")
					            .setAction("login_failed")
					            .setLabel(phone).build());
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(AccessActivity.this, "Response: " + e.toString(), Toast.LENGTH_LONG).show();
						}
					} 

				}, 
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.e("Volley Error", "" + error.toString());
						progress.dismiss();
					    Toast.makeText(AccessActivity.this, "Response: " + error.toString(), Toast.LENGTH_LONG).show();
					} 
				}) {

			@Override
			protected Map<String,String> getParams() throws AuthFailureError { 
				 Map<String,String> params = new HashMap<String,String>();
				 params.put("login", phone);
				 params.put("video_id", "0");
				 params.put("web_id", Constants.WEB_ID);
				 return params; 
			}
		};
		
		// A 10-second timeout with one retry and backoff multiplier 1 allows two attempts of up to
		// 10 s each. That means roughly 20 s before onErrorResponse runs.
		jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1f));
		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsObjRequest);
	}
	
	private void showDialogError(){

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Uses a custom layout whose "button" view opens the landing URL in an external viewer
		// through ACTION_VIEW, then closes the dialog.
		dialog.setContentView(R.layout.message_register_express);

		Button btClose = (Button) dialog.findViewById(R.id.button);
		btClose.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
				
				String url = "http://landing.cine-portal.example/3g?p=0&d=universal&c=univ";
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	private void callMainActivity(){
		
		Intent intent = new Intent(this, MainActivity.class);
		// NEW_TASK together with CLEAR_TASK starts MainActivity in a fresh task, so back cannot
		// return to this login screen; finish also ends this instance.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);  
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		finish();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
        Log.i(TAG, "Setting screen name: " + "login");
	    // Reports a "login" screen view on every resume, including returns from the browser or
	    // after rotation.
	    mTracker.setScreenName("login");
	    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	/*
	 * For persist data in the rotate action of device orientation
	 */
	 @Override
	 public void onSaveInstanceState(Bundle savedInstanceState) {
		 super.onSaveInstanceState(savedInstanceState);
		 // Stored under the same "phone_number" key that onRestoreInstanceState reads back into
		 // the field.
		 savedInstanceState.putString("phone_number", tPhoneNumber.getText().toString());
	 }
	 
	 @Override
	 public void onRestoreInstanceState(Bundle savedInstanceState) {
		 super.onRestoreInstanceState(savedInstanceState);
		 String phoneNumber = savedInstanceState.getString("phone_number");
		 tPhoneNumber.setText(phoneNumber);
	 }
}
