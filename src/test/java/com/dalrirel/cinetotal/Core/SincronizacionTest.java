/*
 * Tests the feed sync and the poster flow against the stub servers and the real FeedDatabase. The
 * first test runs Planificador's Tarea1 three times: one feed inserts items, a second updates one
 * and adds another, and a failed download leaves the table unchanged and logs under Planificador.
 * The second inserts rows directly and checks the genre filters and listing exclusions. The third
 * checks that a poster saved by SaveImageTask decodes to the same bitmap LoadImageDatabaseTask
 * shows.
 */
package com.dalrirel.cinetotal.Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.dalrirel.cinetotal.Entorno;
import com.dalrirel.cinetotal.Modelo.FeedDatabase;
import com.dalrirel.cinetotal.RssParse.Item;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubs.Servidores;

/** Trabajos 2 y 7: sincronización del feed con la base local, y carteles. */
public class SincronizacionTest extends Entorno {

    /**
     * One feed item in XML with status 1; the genre sits in a nested string element.
     */
    private static String item(int id, String titulo, String genero, int orden) {
        return "<item><id>" + id + "</id><title>" + titulo + "</title><url_video>v" + id + "</url_video>"
                + "<genre><string>" + genero + "</string></genre><order>" + orden + "</order>"
                + "<status>1</status><credits>2.0</credits><duration>5400</duration></item>";
    }

    /**
     * Wraps the items in rss > channel, with a channel title that the parser has to skip.
     */
    private static String feed(String... items) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel><title>Cine</title>"
                + String.join("", items) + "</channel></rss>";
    }

    /**
     * Converts the cursor with the app's own converter, so that mapping is exercised too.
     */
    private static List<String> titulos(Cursor cursor) {
        List<String> titulos = new ArrayList<>();
        for (Item i : Constants.convertirCursorEnList(cursor)) {
            titulos.add(i.getTitle());
        }
        return titulos;
    }

    @Test
    public void elFeedInsertaActualizaYUnErrorNoCambiaNada() throws Exception {
        final FeedDatabase db = FeedDatabase.getInstance(app);
        Planificador planificador = new Planificador(app);

        // Item 3 has genre Porno: it is stored, giving three rows, but left out of both listings,
        // and the rest sort by order, so Dos (1) comes before Uno (2).
        Servidores.servirFeed(feed(item(1, "Uno", "Drama", 2), item(2, "Dos", "Comedia", 1), item(3, "Tres", "Porno", 3)));
        planificador.new Tarea1().run();
        // Tarea1 finishes asynchronously, so the test waits on the row count before asserting.
        esperar(() -> db.obtenerAllEntradas().getCount() == 3);
        assertEquals(List.of("Dos", "Uno"), titulos(db.obtenerEntradas()));
        assertEquals(List.of("Dos", "Uno"), titulos(db.obtener12Entradas()));

        // Item 3 is absent here yet the count goes from 3 to 4: missing items are kept, item 1 is
        // updated in place and item 4 is added.
        Servidores.servirFeed(feed(item(1, "Uno bis", "Drama", 2), item(2, "Dos", "Comedia", 1), item(4, "Acción", "Acción", 4)));
        planificador.new Tarea1().run();
        esperar(() -> db.obtenerAllEntradas().getCount() == 4);
        assertEquals(List.of("Dos", "Uno bis", "Acción"), titulos(db.obtenerEntradas()));

        // servirFeed(null) makes the download fail; a log line from Planificador marks that the
        // attempt ended before nothing is checked to have changed.
        Servidores.servirFeed(null);
        planificador.new Tarea1().run();
        esperar(() -> !ShadowLog.getLogsForTag("Planificador").isEmpty());
        assertEquals(List.of("Dos", "Uno bis", "Acción"), titulos(db.obtenerEntradas()));
        assertEquals(4, db.obtenerAllEntradas().getCount());
    }

    @Test
    public void losFiltrosDeGeneroSumanLosHermanosYExcluyenPornoInactivasYOcultas() {
        FeedDatabase db = FeedDatabase.getInstance(app);
        // Genre strings are $-terminated entries, as pelicula describes.
        pelicula(1, "Thriller", "Thriller$", 1, 1);
        pelicula(2, "Intriga", "Drama$Intriga$", 2, 1);
        pelicula(3, "Acción", "Acción$", 3, 1);
        pelicula(4, "Guerra", "Guerra$", 4, 1);
        pelicula(5, "Porno", "Porno$Thriller$", 5, 1);
        pelicula(6, "Inactiva", "Thriller$", 6, 0);
        pelicula(7, "Oculta", "Thriller$", -1, 1);

        // Thriller also returns Intriga and Acción returns Guerra; film 5 (Porno, though it lists
        // Thriller), the status 0 film and the order -1 film are excluded.
        assertEquals(List.of("Thriller", "Intriga"), titulos(db.obtenerEntradasFiltradasPorGenero("Thriller")));
        assertEquals(List.of("Acción", "Guerra"), titulos(db.obtenerEntradasFiltradasPorGenero("Acción")));
        // Drama returns only Intriga, so the grouping is one-way: Drama does not bring in
        // Thriller.
        assertEquals(List.of("Intriga"), titulos(db.obtenerEntradasFiltradasPorGenero("Drama")));
        // The unfiltered listing applies the same exclusions and sorts by order, 1 to 4.
        assertEquals(List.of("Thriller", "Intriga", "Acción", "Guerra"), titulos(db.obtenerEntradas()));
    }

    @Test
    public void elCartelQueGuardaSaveImageTaskEsElQueMuestraLoadImageDatabaseTask() throws Exception {
        final FeedDatabase db = FeedDatabase.getInstance(app);
        pelicula(1, "Uno", "Drama$", 1, 1);
        // A 3x5 bitmap of a single colour, saved as lossless PNG so pixels compare exactly.
        Bitmap cartel = Bitmap.createBitmap(3, 5, Bitmap.Config.ARGB_8888);
        cartel.eraseColor(0xFF1E88E5);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        cartel.compress(Bitmap.CompressFormat.PNG, 100, png);
        Servidores.servirImagen("/snapshots/1.png", png.toByteArray());

        // Arguments are the poster URL and the film id as a string; the stub serves the PNG at
        // that URL's path.
        new SaveImageTask(app).execute("http://admin.videoportal.example/snapshots/1.png", "1");
        // Waits until the poster bytes appear in the film's row.
        esperar(() -> Constants.convertirCursorEntrada(db.obtenerEntradaPorIdFilm(1)).getCartel() != null);

        byte[] guardado = Constants.convertirCursorEntrada(db.obtenerEntradaPorIdFilm(1)).getCartel();
        final ImageView vista = new ImageView(app);
        // Takes the film id as an integer and shows the bytes stored for it.
        new LoadImageDatabaseTask(vista, app).execute(1);
        esperar(() -> vista.getDrawable() != null);
        Bitmap mostrado = ((BitmapDrawable) vista.getDrawable()).getBitmap();
        // sameAs compares with a fresh decode of the stored bytes; the width of 3 and the sampled
        // pixel show no scaling or recolouring.
        assertTrue(mostrado.sameAs(BitmapFactory.decodeByteArray(guardado, 0, guardado.length)));
        assertEquals(3, mostrado.getWidth());
        assertEquals(0xFF1E88E5, mostrado.getPixel(1, 1));
    }
}
