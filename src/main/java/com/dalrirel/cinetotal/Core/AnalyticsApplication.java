package com.dalrirel.cinetotal.Core;

import android.app.Application;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.dalrirel.cinetotal.Push.TareaRegistroGCM;
import com.dalrirel.cinetotal.Web.VolleySingleton;

/**
 * Permite compartir el objeto Tracker para la aplicación
 */
public class AnalyticsApplication extends Application {

    /**
     * Application class. It shares one Analytics tracker and, at startup, registers for push or
     * reports the installation, then starts the feed scheduler.
     */
    public static final String TAG = "AnalyticsApplication";

    private Tracker mTracker;

    /**
     * Devuelve el objeto tracker con el que hacer llamadas
     */
    synchronized public Tracker getDefaultTracker() {
        // The tracker is created lazily on first use. The method is synchronized so concurrent
        // callers get the same instance.
        if(mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker("UA-XXXXXXXX-X");
        }
        return mTracker;
    }

    // El método que se llama cuando se crea el singleton de la aplicación.
    @Override
    public void onCreate() {

        super.onCreate();

        if (checkPlayServices()){

            String regid = Constants.getRegistrationId(getBaseContext());

            // getRegistrationId returns "" when no token is stored and "updated" when the app
            // version changed or the registration expired. Both cases need a new registration; any
            // other value is a valid token.
            if (regid.equals("") || regid.equals("updated")) {

                new TareaRegistroGCM(getBaseContext()).execute(regid);
            } else {

                VolleySingleton.getInstance(getApplicationContext()).sendInstallation();
            }
        } else {

            Log.i(TAG, "No se ha encontrado Google Play Services.");
        }

        // The constructor itself schedules the repeating feed sync, so creating the object is
        // enough.
        new Planificador(getApplicationContext());

    }

    // comprobamos si el dispositivo soporta Google Play Services
    private boolean checkPlayServices() {

        // Anything other than SUCCESS, including states the user could resolve, counts as
        // unsupported.
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext()) != ConnectionResult.SUCCESS){

            Log.i(TAG, "Dispositivo no soportado.");
            return false;
        }

        return true;

    }

}
