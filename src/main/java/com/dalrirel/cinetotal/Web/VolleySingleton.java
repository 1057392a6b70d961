/*
 * Keeps one Volley request queue and one image loader for the whole process, created lazily from
 * the application context on the first getInstance call. The loader caches bitmaps in memory,
 * keyed by URL. sendInstallation posts this installation's push token and device data to the push
 * API. When Constants.sendActualizeTokenGoogle is set it also sends the old token, and only a
 * successful reply to such a request clears the flag.
 */
package com.dalrirel.cinetotal.Web;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.LruCache;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dalrirel.cinetotal.Core.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * Cola de peticiones Volley y cargador de imágenes únicos para toda la aplicación.
 */
public class VolleySingleton {

    private static final String TAG = "VolleySingleton";
    private static VolleySingleton singleton;
    /**
     * Application context, used to read the installation parameters when the request body is
     * built.
     */
    private final Context context;
    private final RequestQueue requestQueue;
    private final ImageLoader imageLoader;

    private VolleySingleton(Context context) {
        this.context = context;
        requestQueue = Volley.newRequestQueue(context);
        // LruCache with the default sizeOf counts entries, so it keeps at most 40 bitmaps whatever
        // their byte size.
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            // Caché en memoria de los últimos carteles mostrados
            private final LruCache<String, Bitmap> cache = new LruCache<>(40);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * Synchronized so concurrent first calls create a single instance; storing the application
     * context keeps no activity referenced by the singleton.
     */
    public static synchronized VolleySingleton getInstance(Context context) {
        if (singleton == null) {
            singleton = new VolleySingleton(context.getApplicationContext());
        }
        return singleton;
    }

    public void addToRequestQueue(Request request) {
        requestQueue.add(request);
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * Informa a la API push de esta instalación: token GCM, dispositivo y versión. Tras una
     * actualización del token envía también el antiguo para que el servidor lo sustituya.
     */
    public void sendInstallation() {

        // Solo la respuesta a un envío con el token antiguo da por hecha la sustitución
        final boolean conTokenAntiguo = Constants.sendActualizeTokenGoogle;
        StringRequest request = new StringRequest(Request.Method.POST, Constants.URL_DEFECT + "installations",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "Instalación registrada: " + response);
                        // Checks the value captured when the request was built, not the current
                        // flag: a request built before the flag was set cannot clear it.
                        if (conTokenAntiguo) {
                            Constants.sendActualizeTokenGoogle = false;
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors are only logged; the flag stays set, so a later send includes the
                        // old token again.
                        Log.d(TAG, "Error registro instalación: " + error);
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("token", Constants.getRegistrationIdGoogle(context));
                params.put("device_id", Constants.getDeviceImei(context));
                params.put("app_version", Constants.getVersion(context));
                params.put("web_id", Constants.WEB_ID);
                params.put("environment", Constants.PROPERTY_ENVIROMENT);
                // Uses the same captured value as the response handler, so the old token is sent
                // exactly when a success would clear the flag.
                if (conTokenAntiguo) {
                    params.put("old_token", Constants.getSharedPreferences(context, Constants.PROPERTY_TOKEN_GOOGLE_OLD));
                }
                return params;
            }
        };
        addToRequestQueue(request);
    }
}
