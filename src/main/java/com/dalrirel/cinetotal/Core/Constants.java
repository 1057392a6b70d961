package com.dalrirel.cinetotal.Core;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.dalrirel.cinetotal.R;
import com.dalrirel.cinetotal.RssParse.Caducidad;
import com.dalrirel.cinetotal.RssParse.Item;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Shared constants plus static helpers for preferences, cursor mapping, notifications and links.
 */
public class Constants {

    /** K de las llamadas a la base de datos para saber que datos necesitamos */
    public static final String K_UPDATED = "updated";
    public static final String K_DURATION = "duration";

    /** Context de la aplicación */
    public static Context context;

    public static boolean sendActualizeTokenGoogle;

    /** URL de tus recursos. */
    public static final String URL_RSS = "https://hls.media-host.example/videos/a/";
    public static final String URL_FINAL = "-240p.mp4";
    public static final String URL_FINAL_OLD = ",-240p,-480p,-720p,.mp4.urlset/master.m3u8";
    public static final String URL_VIDEO = "https://vod.media-host.example/videos/a/";
    public static final String URL_FEED = "http://admin.videoportal.example/webs/rss/26.rss";

    /** ID de la web. */
    public static final String WEB_ID = "26";

    /** Autenticación. */
    public static final String PROPERTY_AUTHENTICATION_ID = "Authorization_id";
    public static final String PROPERTY_AUTHENTICATION_DATE = "Authorization_date";
    public static final String PROPERTY_AUTHENTICATION_EXPIRE = "Authorization_expire";

    /** Tiempo de expiración del registro GCM. */
    public static final int EXPIRATION_TIME_MS = 1000 * 3600 * 24 * 7;

    /** Claves utilizadas en la configuración de la aplicación. */
    public static final String PROPERTY_APP_VERSION = "appVersion";
    public static final String PROPERTY_EXPIRATION_TIME = "onServerExpirationTimeMs";
    public static final String PROPERTY_TOKEN_GOOGLE_OLD = "dalrirelTokenGoogleOld";
    public static final String PROPERTY_TOKEN_GOOGLE = "dalrirelTokenGoogle";// string vacio, no se ha registrado, “updated” haya una actualizacion de la aplicacion, el antiguo

    public static final String PROPERTY_ENVIROMENT = "development";

    public static final String URL_DEFECT = "http://push-api.example/pushapi/api/";
    public static final String URL_CHECK = "http://admin.videoportal.example/api/check";
    public static final String URL_CONSUME = "http://admin.videoportal.example/api/discount";

    private static final String TAG = "Constants";

    /** ID del remitente de GCM. */
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**Para cambiar el color del status bar*y unificarlo-a uno mas oscuro de nuestro logo*/
    public static void cambioColorStatusBar(Activity activity)
    {
        Window window = activity.getWindow();

        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // finally change the color
        if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(activity.getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    /**
     * Reads from the "Persistent_data" file, which is separate from the "Dalrirel" file used for
     * push registration. A missing key returns "".
     */
    public static String getSharedPreferences(Context context, String clave) {
        SharedPreferences settings = context.getSharedPreferences("Persistent_data", Context.MODE_PRIVATE);
        return settings.getString(clave,"");
    }

    public static void setSharedPreferences(Context context, String clave, String Datos) {
        SharedPreferences settings = context.getSharedPreferences("Persistent_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(clave, Datos);
        // commit() writes synchronously, so the value is on disk when this returns.
        editor.commit();
    }

    public static int getIntSharedPreferences(Context context, String clave) {
        SharedPreferences settings = context.getSharedPreferences("Persistent_data", Context.MODE_PRIVATE);
        // A missing key returns 0.
        return settings.getInt(clave,0);
    }

    public static void setIntSharedPreferences(Context context, String clave, int Datos) {
        SharedPreferences settings = context.getSharedPreferences("Persistent_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(clave, Datos);
        // apply() writes asynchronously, unlike the String setter.
        editor.apply();
    }

    /**
     * Maps every row to an Item. The cursor is always closed. An exception stops reading and
     * returns the rows collected so far.
     */
    public static ArrayList<Item> convertirCursorEnList(Cursor cursor) {

        ArrayList<Item> array = new ArrayList<>();

        try {
            if (cursor.moveToFirst()) {
                do {
                    Item entrada = getFromCursorEntrada(cursor);
                    array.add(entrada);
                } while(cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            cursor.close();
        }

        return array;

    }

    /**
     * Returns null for an empty cursor or on error. The cursor is always closed.
     */
    public static Caducidad convertirCursorEnCaducidad(Cursor cursor) {

        try {
            if (cursor.moveToFirst()) {
                return getFromCursorCaducidad(cursor);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            cursor.close();
        }

    }

    /**
     * Column positions must match the order of the query that produced the cursor.
     */
    public static Caducidad getFromCursorCaducidad(Cursor cursor) {

        return new Caducidad(
                cursor.getInt(0),
                cursor.getInt(1),
                cursor.getDouble(2),
                cursor.getInt(3));

    }

    /**
     * Reads only the first row. Returns null when there is none or on error, and closes the
     * cursor.
     */
    public static Item convertirCursorEntrada(Cursor cursor) {

        try {
            if (cursor.moveToFirst()) {
                return getFromCursorEntrada(cursor);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Column 0 is skipped, and the positions must match the query's column order. Column 20 is the
     * poster blob, which is null when no image is stored.
     */
    public static Item getFromCursorEntrada (Cursor cursor) {

        return new Item(
                cursor.getInt(1),
                cursor.getString(2),
                cursor.getString(3),
                cursor.getString(4),
                cursor.getString(5),
                cursor.getString(6),
                cursor.getString(7),
                cursor.getString(8),
                cursor.getString(9),
                cursor.getString(10),
                cursor.getString(11),
                cursor.getString(12),
                cursor.getString(13),
                cursor.getString(14),
                cursor.getInt(15),
                cursor.getInt(16),
                cursor.getInt(17),
                cursor.getString(18),
                cursor.getString(19),
                cursor.getBlob(20));

    }

    /**
     * Envía una notificación push al usuario
     */
    public static void sendNotificationPush(Context context, String title, String message, String idNoti,int notificationID) {

        // Construimos la notificación con título y mensaje
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(R.drawable.ic_notification_small)
                .setPriority(Notification.PRIORITY_LOW);

        // Requires the package to have a launcher activity, since the notification opens it by
        // class name.
        String activity = getNameActivityMain(context);
        final Intent notificationIntent;
        try {

            notificationIntent = new Intent(context, Class.forName(activity));
            notificationIntent.putExtra("NotificationMessage", "Esto es una prueba");
            notificationIntent.putExtra("type_notification", "push");
            notificationIntent.putExtra("push_id", idNoti);

            // CLEAR_TOP with SINGLE_TOP brings an existing main activity to the front and delivers
            // the extras to it instead of stacking a new copy.
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // notificationID is the request code, so each distinct id keeps its own PendingIntent.
            // Reusing an id replaces its extras because of FLAG_UPDATE_CURRENT.
            PendingIntent intent = PendingIntent.getActivity(context, notificationID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(intent);
            mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
            mBuilder.setAutoCancel(true);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notificationID, mBuilder.build());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        boolean isScreenOn = powerManager.isScreenOn();

        Log.e("screen on......", "" + isScreenOn);
        // The screen is woken only when it is off. Both locks are released on their own after 10
        // s.
        if (!isScreenOn) {
            // Turn on the screen only if it's off
            PowerManager.WakeLock wl = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "myapp:MyLock");
            wl.acquire(10000); // Passing 10000 will set screen to be at Full Brightness for 10-seconds.
            PowerManager.WakeLock wl_cpu = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "myapp:MyCpuLock");
            wl_cpu.acquire(10000); // Obtain a partial wake lock without turning on the screen... this will keep cpu running till 10 second to process notification.
        }
    }

    public static String getNameActivityMain(Context mContext){

        String mainName = "";

        String packageName = mContext.getPackageName();
        Intent launchIntent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
        // getLaunchIntentForPackage returns null when the package has no launcher activity, and
        // that null is dereferenced here.
        mainName = launchIntent.getComponent().getClassName();

        return mainName;

    }

    /**
     * Devuelve el registroID de Google Cloud Messaging si existe.
     *
     * @param context actividad asociada.
     * @return registroID o vacío si no se encuentra en el dispositivo.
     */
    public static String getRegistrationIdGoogle(Context context) {

        // The token is kept in the "Dalrirel" file. An empty result means it was never registered.
        final SharedPreferences prefs = context.getSharedPreferences("Dalrirel", Context.MODE_PRIVATE);
        String registrationId = prefs.getString(PROPERTY_TOKEN_GOOGLE, "");

        return registrationId;

    }

    /**
     * Guarda en las preferencias de la aplicación el registroID
     * de Google Cloud Messaging.
     *
     * @param context actividad asociada.
     * @param tokenId registroID que desea almacenar.
     */
    public static void setRegistrationIdGoogle(Context context, String tokenId) {

        final SharedPreferences prefs = context.getSharedPreferences("Dalrirel", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_TOKEN_GOOGLE, tokenId);
        editor.commit();

    }

    /**
     * Guarda en las preferencias de la aplicación el registroID
     * de Google Cloud Messaging y la fecha del registro
     * así como la versión de la aplicación.
     *
     * @param context actividad asociada.
     * @param regId registroID que desea almacenar.
     */
    public static void setRegistrationId(Context context, String regId) {
        // Saves the token together with the current version code and an expiry 7 days from now.
        // getRegistrationId checks both of these.
        final SharedPreferences prefs = context.getSharedPreferences("Dalrirel", Context.MODE_PRIVATE);
        int appVersion = getVersionCode(context);

        setRegistrationIdGoogle(context, regId);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.putLong(PROPERTY_EXPIRATION_TIME, System.currentTimeMillis() + EXPIRATION_TIME_MS);
        editor.commit();

    }

    /**
     * Obtiene la versión de la aplicación.
     */
    public static String getVersion(Context context) {

        String version = "";

        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;

    }

    /**
     * Obtiene el código de la versión de la aplicación.
     */
    public static int getVersionCode(Context context) {
        // Returns -1 when the package info cannot be read.
        int versionCode = -1;

        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * Obtiene el IMEI del dispositivo.
     *
     * Requiere permiso "<uses-permission android:name="android.permission.READ_PHONE_STATE" />"
     */
    public static String getDeviceImei(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    /**
     * Obtiene el registroID gcm.
     */
    public static String getRegistrationId(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("Dalrirel", Context.MODE_PRIVATE);
        String registrationId = Constants.getRegistrationIdGoogle(context);

        if (registrationId.length() == 0) {
            Log.d(TAG, "Registro GCM no encontrado.");
            return "";
        }

        // With no stored version, MIN_VALUE never equals a real version code, so a token stored
        // without a version is treated as outdated.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        // A default of -1 makes a token with no stored expiry count as expired.
        long expirationTime = prefs.getLong(PROPERTY_EXPIRATION_TIME, -1);
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
        String expirationDate = dateFormat.format(new Date(expirationTime));

        Log.d(TAG, "Registro GCM encontrado ( version=" + registeredVersion + ", expira=" + expirationDate +
                ")");

        // Any version change forces a new registration, even when the token has not expired.
        if (registeredVersion != Constants.getVersionCode(context)) {
            Log.d(TAG, "Nueva versión de la aplicación.");
            return "updated";
        } else if (System.currentTimeMillis() > expirationTime) {
            Log.d(TAG, "Registro GCM expirado.");
            return "updated";
        } else {
            return registrationId;
        }
    }

    public static void callWebLink(Context context, String URL) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
        // The callers pass the application context, which needs a new task to start an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    /**
     * Ayuda desubscripción
     */
    public static void callCancelService(Context context) {

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://help.moviesite.example/ayudaPortalWifi"));
        context.startActivity(intent);

    }

    /**
     * Resuelve el contacto del portal.
     */
    public static void callContact(Context context) {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("¿Necesitas ayuda?");

            builder.setMessage(context.getString(R.string.message_contact)).setPositiveButton(
                    "Aceptar", null);
            AlertDialog alert = builder.create();
            alert.show();

    }

    /**
     * Términos y condiciones
     */
    public static void callTermsAndConditions(Context context) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://www.filmclub.example/terminos-y-condiciones-app-1"));
        context.startActivity(intent);

    }

    /**
     * Mi cuenta
     */
    public static void callMicuenta(Context context) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://landing.filmclub.example/micuenta"));
        context.startActivity(intent);

    }

    /**
     * Privacidad
     */
    public static void callPrivacidad(Context context) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://landing.filmclub.example/privacidad"));
        context.startActivity(intent);

    }

}
