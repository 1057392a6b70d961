/*
 * Registers the device with Google Cloud Messaging in the background, stores the returned
 * registration id and has the shared Volley helper send the installation. Passing "updated" first
 * keeps the previous token as the old one and raises a flag for reporting the change.
 */
package com.dalrirel.cinetotal.Push;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.dalrirel.cinetotal.Core.Constants;
import com.dalrirel.cinetotal.Web.VolleySingleton;

import java.io.IOException;

public class TareaRegistroGCM extends AsyncTask<String,Integer,Void>{

    private GoogleCloudMessaging gcm;
    private Context context;

    public TareaRegistroGCM(Context context)
    {
        this.context=context;
    }
    @Override
    protected Void doInBackground(String... params)
    {
        String res="";
        try {
            if(gcm == null)
            {
                gcm=GoogleCloudMessaging.getInstance(context);
            }
            res=gcm.register("YOUR_GCM_SENDER_ID ");
            Log.d("TareaRegistroGCM", "Registrado en GCM: registration_id=" + res);
            // An empty result skips storing and sending.
            if(res.length()>0)
            {
                // At least one argument must be passed to execute, or reading params[0] throws.
                if(params[0].equals("updated"))
                {
                    // Must run before setRegistrationId, which overwrites the token copied here.
                    Constants.setSharedPreferences(context,Constants.PROPERTY_TOKEN_GOOGLE_OLD,Constants.getRegistrationIdGoogle(context));
                    Constants.sendActualizeTokenGoogle=true;
                }
                Constants.setRegistrationId(context, res);
                VolleySingleton.getInstance(context).sendInstallation();
            }
        }catch (IOException e) {
            // Failures are only logged, and nothing is stored or sent.
            Log.d("TareaRegistroGCM","Error registro en GCM:" + e.getMessage());
        }

        return null;
    }
}
