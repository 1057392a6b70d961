/*
 * Checks the film detail screen, which is built from an Item passed in the intent. It shows the
 * film's data and three related posters, with films of the same genre first. The play button
 * starts the player right away when a purchase is under 24 hours old; otherwise it asks the portal
 * first. A granted request stores a purchase or renews the same row, and a refusal shows the
 * portal's message and goes back to access. Tests that read db must open a screen first, since
 * ficha assigns it.
 */
package com.dalrirel.cinetotal.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dalrirel.cinetotal.Core.Constants;
import com.dalrirel.cinetotal.Entorno;
import com.dalrirel.cinetotal.Modelo.FeedDatabase;
import com.dalrirel.cinetotal.R;
import com.dalrirel.cinetotal.RssParse.Caducidad;
import com.dalrirel.cinetotal.RssParse.Item;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.ByteArrayOutputStream;

import stubs.Servidores;

/** Trabajos 8, 9 y 10: ficha de la película, reproducción con la ventana de 24 horas y reproductor. */
public class InfoActivityTest extends Entorno {

    /**
     * 3600 × 1000 = 3,600,000 ms, used to set purchase times relative to now, such as 23 × HORA
     * for 23 hours ago.
     */
    private static final long HORA = 3600 * 1000;

    private FeedDatabase db;

    /**
     * The Item read from the database by film id is wrapped in a Bundle under "item", and that
     * Bundle goes into the intent under "item" again. Only create() runs, so each caller decides
     * whether to resume.
     */
    private ActivityController<InfoActivity> ficha(int idFilm) {
        db = FeedDatabase.getInstance(app);
        Bundle bundle = new Bundle();
        bundle.putSerializable("item", Constants.convertirCursorEntrada(db.obtenerEntradaPorIdFilm(idFilm)));
        return Robolectric.buildActivity(InfoActivity.class, new Intent(app, InfoActivity.class).putExtra("item", bundle)).create();
    }

    /**
     * Unwraps the same nested bundle from a started intent, to tell which film a related poster
     * opened.
     */
    private static Item pelicula(Intent intent) {
        return (Item) intent.getBundleExtra("item").getSerializable("item");
    }

    /**
     * The number is saved before the screen opens, and play sends it to the portal; the refusal
     * test's message repeats the number saved here.
     */
    private InfoActivity pulsarPlay(String telefono, int idFilm) {
        Constants.setSharedPreferences(app, "phone_number", telefono);
        InfoActivity activity = ficha(idFilm).resume().get();
        activity.findViewById(R.id.imagePlay).performClick();
        return activity;
    }

    @Test
    public void muestraLaPeliculaYTresRelacionadasPrimeroDeSuGenero() throws Exception {
        // Film 1 shares only Drama with film 2, so film 2 must take the first related slot ahead
        // of films 3 and 4.
        pelicula(1, "Uno", "Drama$Comedia$", 1, 1);
        pelicula(2, "Dos", "Drama$", 2, 1);
        pelicula(3, "Tres", "Terror$", 3, 1);
        pelicula(4, "Cuatro", "Romance$", 4, 1);
        // A 2×3 bitmap is encoded as PNG and served only at film 2's path, so only that poster can
        // download.
        Bitmap cartel = Bitmap.createBitmap(2, 3, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        cartel.compress(Bitmap.CompressFormat.PNG, 100, png);
        Servidores.servirImagen("/snapshots/2.png", png.toByteArray());

        InfoActivity activity = ficha(1).resume().get();
        assertEquals("Uno", ((TextView) activity.findViewById(R.id.textTitle)).getText().toString());
        assertEquals("Año: 2001", ((TextView) activity.findViewById(R.id.txtAnio)).getText().toString());
        assertEquals("Género: Drama ,Comedia", ((TextView) activity.findViewById(R.id.txtGenero)).getText().toString());
        assertEquals("Duración: 90min.", ((TextView) activity.findViewById(R.id.txtDuracion)).getText().toString());

        // La relacionada del mismo género lleva su cartel, descargado y guardado
        final ImageView interes1 = activity.findViewById(R.id.imageCartelInteres1);
        // The poster loads asynchronously, so this waits until the view holds a BitmapDrawable
        // with a bitmap in it.
        esperar(() -> interes1.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) interes1.getDrawable()).getBitmap() != null);
        // The downloaded poster must also be written back into film 2's row.
        assertNotNull(Constants.convertirCursorEntrada(db.obtenerEntradaPorIdFilm(2)).getCartel());

        // Clicking each slot in turn must open Dos, Tres and Cuatro: the same-genre film first,
        // then the others in this order.
        int[] vistas = {R.id.imageCartelInteres1, R.id.imageCartelInteres2, R.id.imageCartelInteres3};
        String[] titulos = {"Dos", "Tres", "Cuatro"};
        for (int i = 0; i < 3; i++) {
            activity.findViewById(vistas[i]).performClick();
            assertEquals(titulos[i], pelicula(shadowOf(activity).getNextStartedActivity()).getTitle());
        }
    }

    @Test
    public void conMenosDeCuatroPeliculasAbreLaFicha() {
        // Only one other film exists, fewer than the three related slots, and the screen must
        // still open rather than finish.
        pelicula(1, "Uno", "Drama$", 1, 1);
        pelicula(2, "Dos", "Terror$", 2, 1);

        assertFalse(ficha(1).resume().get().isFinishing());
    }

    @Test
    public void atrasPliegaPrimeroElPanel() {
        pelicula(1, "Uno", "Drama$", 1, 1);
        // Antes de la primera medida el panel cambia de estado sin animación
        InfoActivity activity = ficha(1).get();
        SlidingUpPanelLayout panel = activity.findViewById(R.id.sliding_layout);
        panel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);

        // The first back collapses the expanded panel and keeps the screen. The second, with the
        // panel collapsed, finishes it.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unPermisoDeMenosDe24HorasReproduceSinPreguntarAlPortal() {
        pelicula(1, "Uno", "Drama$", 1, 1);
        // A purchase 23 hours old is inside the 24-hour window. The number is never subscribed, so
        // reaching the player shows the portal was not asked.
        FeedDatabase.getInstance(app).insertarCaducidad(1, System.currentTimeMillis() - 23 * HORA, 1);

        InfoActivity activity = pulsarPlay("600999999", 1);

        Intent reproductor = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), reproductor.getComponent().getClassName());

        // The player is built from the captured intent; its content's first child is taken as the
        // VideoView.
        ViewGroup contenido = Robolectric.buildActivity(PlayerActivity.class, reproductor).setup().get().findViewById(android.R.id.content);
        ShadowVideoView video = shadowOf((VideoView) contenido.getChildAt(0));
        // For film 1 the URL is URL_VIDEO + "video1" + URL_FINAL, and the START state shows
        // playback has begun.
        assertEquals(Constants.URL_VIDEO + "video1" + Constants.URL_FINAL, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void isOutOfDatePasadas24Horas() {
        pelicula(1, "Uno", "Drama$", 1, 1);
        InfoActivity activity = ficha(1).resume().get();
        long ahora = System.currentTimeMillis();

        // 23 and 26 hours fall either side of the 24-hour limit, so the first must count as
        // current and the second as expired.
        assertFalse(activity.isOutOfDate(new Caducidad(1, 1, ahora - 23 * HORA, 1)));
        assertTrue(activity.isOutOfDate(new Caducidad(1, 1, ahora - 26 * HORA, 1)));
    }

    @Test
    public void sinPermisoElPortalConcedeYSeGuardaOSeRenuevaElPermiso() throws Exception {
        pelicula(1, "Uno", "Drama$", 1, 1);
        Servidores.suscribir("600111222");

        // Film 1 has no purchase yet, so play must ask the portal. After success, a row with a
        // purchase time within the last hour must exist.
        final InfoActivity activity = pulsarPlay("600111222", 1);
        esperar(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(PlayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Caducidad concedida = Constants.convertirCursorEnCaducidad(db.obtenerCaducidadEntrada(1));
        assertTrue(System.currentTimeMillis() - concedida.getFecha_compra() < HORA);

        // Caducada: se vuelve a preguntar y se renueva la misma fila
        db.actualizarCaducidad(concedida.get_id(), 1, System.currentTimeMillis() - 30 * HORA, 1);
        final InfoActivity otra = pulsarPlay("600111222", 1);
        esperar(() -> shadowOf(otra).peekNextStartedActivity() != null);
        assertEquals(1, db.obtenerCaducidadEntrada(1).getCount());
        Caducidad renovada = Constants.convertirCursorEnCaducidad(db.obtenerCaducidadEntrada(1));
        assertEquals(concedida.get_id(), renovada.get_id());
        assertTrue(System.currentTimeMillis() - renovada.getFecha_compra() < HORA);
    }

    @Test
    public void unRechazoMuestraElMensajeYVuelveAlAcceso() throws Exception {
        pelicula(1, "Uno", "Drama$", 1, 1);

        final InfoActivity activity = pulsarPlay("600999999", 1);
        // The dialog carries the portal's refusal text. Its positive button must open
        // AccessActivity, finish this screen and leave no purchase stored.
        Dialog error = dialogo();
        assertEquals("El número 600999999 no tiene una suscripción activa", mensaje(error));
        ((AlertDialog) error).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        esperar(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(AccessActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals(0, db.obtenerCaducidadEntrada(1).getCount());
    }

    @Test
    public void conElServidorCaidoMuestraUnToast() throws Exception {
        pelicula(1, "Uno", "Drama$", 1, 1);
        // The servers are stopped, so the check cannot be reached and a toast beginning "Response:
        // " must appear; finally restarts them.
        Servidores.parar();
        try {
            pulsarPlay("600111222", 1);
            esperar(() -> ShadowToast.getTextOfLatestToast() != null);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Response: "));
        } finally {
            Servidores.arrancar();
        }
    }
}
