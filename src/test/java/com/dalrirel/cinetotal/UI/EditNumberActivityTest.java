/*
 * Checks the screen that replaces the saved phone number. The helper stores "600111222", opens the
 * screen, confirms the field shows that number, types a new one and clicks. A number subscribed in
 * Servidores replaces the stored one under a "Correcto" dialog. A refused number shows the
 * portal's message and leaves the old number stored.
 */
package com.dalrirel.cinetotal.UI;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrirel.cinetotal.Core.Constants;
import com.dalrirel.cinetotal.Entorno;
import com.dalrirel.cinetotal.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.Servidores;

/** Trabajo 11: cambio del número de móvil guardado. */
public class EditNumberActivityTest extends Entorno {

    /**
     * The preference is written before setupActivity because the field is filled while the screen
     * is created; the assertion below confirms that prefill.
     */
    private EditNumberActivity cambiarA(String numero) {
        Constants.setSharedPreferences(app, "phone_number", "600111222");
        EditNumberActivity activity = Robolectric.setupActivity(EditNumberActivity.class);
        EditText campo = activity.findViewById(R.id.etNumber);
        assertEquals("600111222", campo.getText().toString());
        campo.setText(numero);
        activity.findViewById(R.id.button).performClick();
        return activity;
    }

    @Test
    public void unNumeroSuscritoSeGuarda() throws Exception {
        // Without this call the check would refuse 600333444, since no number is subscribed by
        // default.
        Servidores.suscribir("600333444");
        cambiarA("600333444");

        Dialog correcto = dialogo();
        assertEquals("Correcto", ((TextView) correcto.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("600333444", Constants.getSharedPreferences(app, "phone_number"));
    }

    @Test
    public void unNumeroRechazadoMuestraElMensajeDelPortalYConservaElAnterior() throws Exception {
        cambiarA("600999999");

        // The expected text is exactly what Servidores.check builds for an unsubscribed login, so
        // this proves the app shows the portal's message unchanged.
        assertEquals("El número 600999999 no tiene una suscripción activa", mensaje(dialogo()));
        assertEquals("600111222", Constants.getSharedPreferences(app, "phone_number"));
    }
}
