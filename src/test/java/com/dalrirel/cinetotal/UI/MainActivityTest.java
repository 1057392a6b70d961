/*
 * Exercises the main screen: the side menu, the home carousel, per-genre list and grid views, help
 * and the change-number entry. abrir inserts two comedies (one listed as Romance and Comedia) and
 * one horror film, then launches MainActivity. pulsar and the explicit idle calls run the main
 * looper's queued work, such as fragment changes and toasts, before the assertions. fragmento
 * tells whether the home fragment or the listing fragment fills container_fragment.
 */
package com.dalrirel.cinetotal.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrirel.cinetotal.Core.Constants;
import com.dalrirel.cinetotal.Entorno;
import com.dalrirel.cinetotal.R;
import com.dalrirel.cinetotal.ResideMenu.ResideMenu;
import com.dalrirel.cinetotal.ResideMenu.ResideMenuItem;
import com.dalrirel.cinetotal.RssParse.Item;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Trabajos 4, 5, 6 y 12: menú lateral, carrusel, listados por género y ayuda. */
public class MainActivityTest extends Entorno {

    private MainActivity main;

    private void abrir() {
        pelicula(1, "Risas", "Comedia$", 1, 1);
        pelicula(2, "Miedo", "Terror$", 2, 1);
        pelicula(3, "Más risas", "Romance$Comedia$", 3, 1);
        main = Robolectric.setupActivity(MainActivity.class);
        // setupActivity can leave posted tasks queued; idling runs them so the first fragment is
        // in place.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pulsar(View vista) {
        vista.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search of the menu's view tree for a ResideMenuItem with the given title; it
     * returns null when none matches. A subgroup that holds a match is searched twice, once to
     * test and once to return.
     */
    private static ResideMenuItem elemento(ViewGroup grupo, String titulo) {
        for (int i = 0; i < grupo.getChildCount(); i++) {
            View hijo = grupo.getChildAt(i);
            if (hijo instanceof ResideMenuItem && ((ResideMenuItem) hijo).getTitle().equals(titulo)) {
                return (ResideMenuItem) hijo;
            }
            if (hijo instanceof ViewGroup && elemento((ViewGroup) hijo, titulo) != null) {
                return elemento((ViewGroup) hijo, titulo);
            }
        }
        return null;
    }

    private Object fragmento() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container_fragment);
    }

    /**
     * getNextStartedActivity removes the intent from the queue, so each call reads the next film
     * opened.
     */
    private String peliculaAbierta() {
        return ((Item) shadowOf(main).getNextStartedActivity().getBundleExtra("item").getSerializable("item")).getTitle();
    }

    /**
     * Gives the resource the icon's drawable was created from, which shows whether the blue or
     * white variant is displayed.
     */
    private int icono(int id) {
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void unGeneroDelMenuMuestraSuListaYSuRejilla() {
        abrir();
        pulsar(main.findViewById(R.id.imageMenu));
        assertTrue(main.getResideMenu().isOpened());
        assertEquals("Menu is opened!", ShadowToast.getTextOfLatestToast());

        // "Comedia" matches Risas and Más risas, so the list holds 2 with Más risas at position 1.
        pulsar(elemento(main.getResideMenu(), "Comedia"));
        assertFalse(main.getResideMenu().isOpened());
        assertEquals("Menu is closed!", ShadowToast.getTextOfLatestToast());
        assertTrue(fragmento() instanceof ListadoActivityFragment);
        assertEquals(View.GONE, main.layoutHome.getVisibility());
        assertEquals(View.VISIBLE, main.layoutListados.getVisibility());
        assertEquals("Comedia", ((TextView) main.findViewById(R.id.textGeneros)).getText().toString());
        AdapterView<?> lista = main.findViewById(R.id.list);
        AdapterView<?> rejilla = main.findViewById(R.id.grid);
        assertEquals(2, lista.getAdapter().getCount());
        assertEquals("Más risas", ((Item) lista.getAdapter().getItem(1)).getTitle());
        // In list mode the list icon is blue and the grid icon white; switching to grid swaps
        // both.
        assertEquals(R.drawable.ic_lista_blue, icono(R.id.imageList));
        assertEquals(R.drawable.ic_bloque_white, icono(R.id.imageGrid));

        pulsar(main.findViewById(R.id.imageGrid));
        assertEquals(View.GONE, lista.getVisibility());
        assertEquals(View.VISIBLE, rejilla.getVisibility());
        assertEquals(R.drawable.ic_lista_white, icono(R.id.imageList));
        assertEquals(R.drawable.ic_bloque_blue, icono(R.id.imageGrid));
        rejilla.performItemClick(null, 1, 1);
        assertEquals("Más risas", peliculaAbierta());

        pulsar(main.findViewById(R.id.imageList));
        assertEquals(View.VISIBLE, lista.getVisibility());
        assertEquals(R.drawable.ic_lista_blue, icono(R.id.imageList));
        lista.performItemClick(null, 0, 0);
        assertEquals("Risas", peliculaAbierta());

        // "Inicio" must bring back the home fragment and the home layout.
        pulsar(main.findViewById(R.id.textInicio));
        assertTrue(fragmento() instanceof MainActivityFragment);
        assertEquals(View.VISIBLE, main.layoutHome.getVisibility());
    }

    @Test
    public void homeMuestraElCarruselYUnaPortadaAbreSuPelicula() {
        abrir();
        pulsar(elemento(main.getResideMenu(), "Todas"));
        assertTrue(fragmento() instanceof ListadoActivityFragment);

        pulsar(elemento(main.getResideMenu(), "Home"));
        assertTrue(fragmento() instanceof MainActivityFragment);
        assertEquals(View.VISIBLE, main.layoutHome.getVisibility());
        AdapterView<?> carrusel = main.findViewById(R.id.coverflow);
        // The carousel holds all three films, and position 2 must open Más risas.
        assertEquals(3, carrusel.getAdapter().getCount());
        carrusel.performItemClick(null, 2, 2);
        assertEquals("Más risas", peliculaAbierta());
    }

    @Test
    public void atrasAbreElMenuYUnSegundoAtrasSale() {
        abrir();
        // The first back opens the menu instead of finishing.
        main.onBackPressed();
        assertTrue(main.getResideMenu().isOpened());
        assertFalse(main.isFinishing());

        // Abierto, tocar el contenido encogido lo cierra
        ResideMenu menu = main.getResideMenu();
        long t = SystemClock.uptimeMillis();
        main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, menu.getWidth() * 0.9f, menu.getHeight() / 2f, 0));
        assertFalse(menu.isOpened());

        // With the menu closed again, one back reopens it and only the second finishes the screen.
        main.onBackPressed();
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void laAyudaVuelveAlInicioYMiNumeroAbreElCambio() {
        abrir();
        // Starting from a listing lets the end of the test show that returning from help switches
        // back to home.
        pulsar(elemento(main.getResideMenu(), "Terror"));

        pulsar(main.findViewById(R.id.textMiNumero));
        assertEquals(EditNumberActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        pulsar(main.findViewById(R.id.textFaq));
        // Help is started for a result with request code 5, so the test builds FaqActivity from
        // that same intent.
        ShadowActivity.IntentForResult ayuda = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(5, ayuda.requestCode);
        FaqActivity faq = Robolectric.buildActivity(FaqActivity.class, ayuda.intent).setup().get();
        faq.findViewById(R.id.textTerminos).performClick();
        // The terms link's ACTION_VIEW intent is read from the application's queue, not
        // FaqActivity's.
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        faq.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(faq).getResultCode());

        // The result is delivered to main by hand, and idling then lets main's response switch the
        // fragment back to home.
        shadowOf(main).receiveResult(ayuda.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragmento() instanceof MainActivityFragment);
        assertEquals(View.VISIBLE, main.layoutHome.getVisibility());

        // callContact must show a dialog whose message is the message_contact string.
        Constants.callContact(main);
        assertEquals(app.getString(R.string.message_contact), mensaje(org.robolectric.shadows.ShadowDialog.getLatestDialog()));
    }
}
