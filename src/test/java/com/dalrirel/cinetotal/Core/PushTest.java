/*
 * Runs the app with Google Play Services reported as available, a device id set and
 * READ_PHONE_STATE granted, then checks push registration and notifications. The first test
 * follows what reaches the stub push server over three startups: a first install, a restart with a
 * still valid token, and a restart after the stored app version changes, which must register a new
 * token and send the old one. The second test checks the notification's texts and launch intent,
 * and that a wake lock is taken only with the screen off.
 */
package com.dalrirel.cinetotal.Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.dalrirel.cinetotal.Entorno;
import com.dalrirel.cinetotal.UI.AccessActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.Map;

import stubs.Servidores;

/** Trabajos 1 y 13: registro push e instalación al arrancar, y la notificación push. */
@Config(application = PushTest.AppDelUsuario.class, shadows = PushTest.PlayServicesDisponible.class,
        instrumentedPackages = "com.google.android.gms.common")
public class PushTest extends Entorno {

    /**
     * Replaces GooglePlayServicesUtil's check so the app sees Play Services as present; the Config
     * instruments that package so the shadow takes effect.
     */
    @Implements(GooglePlayServicesUtil.class)
    public static class PlayServicesDisponible {
        @Implementation
        public static int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    /** La app tal cual, en un teléfono con IMEI cuyo usuario le dio el permiso de teléfono. */
    public static class AppDelUsuario extends AnalyticsApplication {
        /**
         * Permission and device id are set before super.onCreate so the startup registration
         * already sees them.
         */
        @Override
        public void onCreate() {
            shadowOf(this).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            shadowOf((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).setDeviceId("356938035643809");
            super.onCreate();
        }
    }

    /**
     * Waits until the stub holds exactly one installation, stored under the token the app now has
     * and none under tokenAnterior, then returns that token; installations are keyed by token.
     */
    private String esperarInstalacion(final String tokenAnterior) throws Exception {
        esperar(() -> Servidores.instalaciones().size() == 1
                && !Servidores.instalaciones().containsKey(tokenAnterior)
                && Servidores.instalaciones().containsKey(Constants.getRegistrationIdGoogle(app)));
        return Constants.getRegistrationIdGoogle(app);
    }

    @Test
    public void elPrimerArranqueRegistraYUnaActualizacionSustituyeElToken() throws Exception {
        String token = esperarInstalacion("");
        Map<String, String> instalacion = Servidores.instalaciones().get(token);
        assertEquals("356938035643809", instalacion.get("device_id"));
        assertEquals("0.1.9", instalacion.get("app_version"));
        assertEquals("26", instalacion.get("web_id"));
        // A first registration has no previous token to replace.
        assertFalse(instalacion.containsKey("old_token"));

        // Token válido: se informa de nuevo sin registrar otro
        Servidores.instalaciones().clear();
        app.onCreate();
        assertEquals(token, esperarInstalacion(""));

        // Otra versión de la app: token nuevo que sustituye al antiguo en la API push
        app.getSharedPreferences("Dalrirel", Context.MODE_PRIVATE).edit().putInt(Constants.PROPERTY_APP_VERSION, 0).commit();
        app.onCreate();
        String nuevo = esperarInstalacion(token);
        assertNotEquals(token, nuevo);
        // The new installation carries the previous token as old_token, and the app keeps that
        // token in its preferences.
        assertEquals(token, Servidores.instalaciones().get(nuevo).get("old_token"));
        assertEquals(token, Constants.getSharedPreferences(app, Constants.PROPERTY_TOKEN_GOOGLE_OLD));
        // The flag clears only after the server's success reply is handled on the main thread,
        // hence a further wait.
        esperar(() -> !Constants.sendActualizeTokenGoogle);
    }

    @Test
    public void laNotificacionAbreElLanzadorConLosDatosDelPushYDespiertaLaPantalla() {
        PowerManager power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        shadowOf(power).setIsScreenOn(true);
        Constants.sendNotificationPush(app, "Estreno", "Ya puedes verla", "42", 7);
        // With the screen on, no wake lock is acquired.
        assertNull(ShadowPowerManager.getLatestWakeLock());

        Notification notificacion = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
        assertEquals("Estreno", notificacion.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ya puedes verla", notificacion.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent exposes the intent inside the PendingIntent: AccessActivity with type
        // push and the push id as extras.
        Intent abre = shadowOf(notificacion.contentIntent).getSavedIntent();
        assertEquals(AccessActivity.class.getName(), abre.getComponent().getClassName());
        assertEquals("push", abre.getStringExtra("type_notification"));
        assertEquals("42", abre.getStringExtra("push_id"));

        shadowOf(power).setIsScreenOn(false);
        Constants.sendNotificationPush(app, "Estreno", "Ya puedes verla", "43", 8);
        // With the screen off a wake lock is acquired and still held after the call returns.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
