/*
 * Drives the access screen by typing a number and pressing its button, then checks the outcome
 * against the portal's subscription check in Servidores. That check refuses every number that a
 * test has not first passed to suscribir. A subscribed number must be saved under "phone_number",
 * start MainActivity and finish the screen. A refused one shows a dialog whose button opens a web
 * link and saves nothing. With the servers stopped, a toast beginning "Response: " must appear.
 */
package com.dalrirel.cinetotal.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.dalrirel.cinetotal.Core.Constants;
import com.dalrirel.cinetotal.Entorno;
import com.dalrirel.cinetotal.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubs.Servidores;

/** Trabajo 3: acceso con el número de móvil que comprueba el portal. */
public class AccessActivityTest extends Entorno {

    /**
     * setupActivity takes the screen through to resumed. The text is set before the click, so the
     * click sends exactly the given number.
     */
    private AccessActivity enviar(String numero) {
        AccessActivity activity = Robolectric.setupActivity(AccessActivity.class);
        ((EditText) activity.findViewById(R.id.etNumber)).setText(numero);
        activity.findViewById(R.id.button).performClick();
        return activity;
    }

    @Test
    public void unNumeroSuscritoSeGuardaYAbreMainActivity() throws Exception {
        // This must come before the click, because the check answers with status success only for
        // numbers already in the subscribed set.
        Servidores.suscribir("600111222");
        final AccessActivity activity = enviar("600111222");

        // The start follows the asynchronous reply. The wait uses peek, which leaves the intent
        // queued, so the next line can still take it with get.
        esperar(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("600111222", Constants.getSharedPreferences(app, "phone_number"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unNumeroSinSuscripcionMuestraElRegistroExpress() throws Exception {
        // This number is never subscribed, so the check replies with status error.
        AccessActivity activity = enviar("600999999");

        Dialog registro = dialogo();
        registro.findViewById(R.id.button).performClick();
        Intent enlace = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, enlace.getAction());
        assertTrue(enlace.getDataString().startsWith("http://landing.cine-portal.example/3g"));
        assertEquals("", Constants.getSharedPreferences(app, "phone_number"));
    }

    @Test
    public void conElServidorCaidoMuestraUnToast() throws Exception {
        // Stopping also clears every subscription, image and feed through reiniciar.
        Servidores.parar();
        try {
            enviar("600111222");
            esperar(() -> ShadowToast.getTextOfLatestToast() != null);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Response: "));
        } finally {
            // Restarting in finally keeps later tests able to reach the servers even when an
            // assertion above fails.
            Servidores.arrancar();
        }
    }
}
