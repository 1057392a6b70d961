/*
 * Checks that the launcher intent opens AccessActivity and that its screen has the number field
 * and the button. With Google Play Services unavailable, no installation may reach the stub
 * server. Prints the visible texts of the screen.
 */
package com.dalrirel.cinetotal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.dalrirel.cinetotal.UI.AccessActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.Servidores;

/** Trabajo 1: el arranque. README: mvn test -Dtest=ArranqueTest muestra la pantalla. */
public class ArranqueTest extends Entorno {

    @Test
    public void abreAccessActivitySinPlayServices() {
        Intent lanzador = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(AccessActivity.class.getName(), lanzador.getComponent().getClassName());

        // setup() drives the activity to resumed, so its startup work has run before the checks.
        AccessActivity activity = Robolectric.buildActivity(AccessActivity.class, lanzador).setup().get();
        assertTrue(activity.findViewById(R.id.etNumber) instanceof EditText);
        assertTrue(activity.findViewById(R.id.button) instanceof Button);
        System.out.println("Pantalla de " + activity.getLocalClassName() + ":\n"
                + textos(activity.getWindow().getDecorView()));

        // Sin Google Play Services no hay registro push ni instalación que informar
        assertTrue(Servidores.instalaciones().isEmpty());
    }
}
