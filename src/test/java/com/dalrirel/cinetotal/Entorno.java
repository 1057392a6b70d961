package com.dalrirel.cinetotal;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrirel.cinetotal.Core.AnalyticsApplication;
import com.dalrirel.cinetotal.Core.Constants;
import com.dalrirel.cinetotal.Modelo.FeedDatabase;
import com.dalrirel.cinetotal.Web.VolleySingleton;
import com.google.android.gms.analytics.GoogleAnalytics;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import stubs.Servidores;

/** Base de las pruebas: la app tal como la crea Robolectric, con los servidores de stubs/. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class Entorno {

    protected AnalyticsApplication app;

    @BeforeClass
    public static void arrancarServidores() throws Exception {
        Servidores.arrancar();
    }

    @AfterClass
    public static void pararServidores() {
        Servidores.parar();
    }

    @Before
    public void preparar() {
        app = (AnalyticsApplication) RuntimeEnvironment.getApplication();
        // In dry-run mode Analytics sends nothing.
        GoogleAnalytics.getInstance(app).setDryRun(true);
    }

    /** Los singletons de la app guardan el contexto de la prueba anterior. */
    @After
    public void limpiar() throws Exception {
        // Las tareas de carteles aún en curso volverían a crear FeedDatabase con este contexto
        FutureTask<Void> tareasAcabadas = new FutureTask<>(() -> null);
        // SERIAL_EXECUTOR runs tasks one at a time in order, so once this empty task has run,
        // every earlier task has finished. After 15 s, get() throws.
        AsyncTask.SERIAL_EXECUTOR.execute(tareasAcabadas);
        tareasAcabadas.get(15, TimeUnit.SECONDS);
        Servidores.reiniciar();
        // Closed before the field is cleared; in the other order, getInstance would create a new
        // instance here.
        FeedDatabase.getInstance(app).close();
        olvidar(FeedDatabase.class);
        olvidar(VolleySingleton.class);
        // A static flag left set by one test would otherwise add old_token to the next test's
        // sends.
        Constants.sendActualizeTokenGoogle = false;
    }

    private static void olvidar(Class<?> clase) throws Exception {
        // Each class must keep its instance in a static field named exactly "singleton".
        Field singleton = clase.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /** Guarda una película como lo haría la sincronización del feed; generos como "Drama$Comedia$". */
    protected void pelicula(int id, String titulo, String generos, int orden, int status) {
        // The image URL points to the stub snapshot path for this id.
        FeedDatabase.getInstance(app).insertarEntrada(id, titulo, "http://admin.videoportal.example/snapshots/" + id + ".png",
                "video" + id, "2001", "Director " + id, null, null, null, "Reparto " + id, null, "Sinopsis " + id,
                null, generos, orden, status, 1, "5400", "España", null);
    }

    /** Deja correr el hilo principal (respuestas de Volley) hasta que se cumpla la condición. */
    protected static void esperar(Callable<Boolean> condicion) throws Exception {
        // The deadline is 15 s. Each round advances the main looper by 100 ms and sleeps 20 ms so
        // background threads can progress.
        long fin = System.currentTimeMillis() + 15000;
        while (!condicion.call()) {
            assertTrue("tiempo agotado", System.currentTimeMillis() < fin);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** El último diálogo mostrado que no es el de espera. */
    protected static Dialog dialogo() throws Exception {
        // Waits for a dialog that is showing and is not a ProgressDialog.
        esperar(() -> ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    protected static String mensaje(Dialog dialogo) {
        // Only works for dialogs that use the framework message id.
        return ((TextView) dialogo.findViewById(android.R.id.message)).getText().toString();
    }

    /** Los textos visibles de una vista, en orden. */
    protected static String textos(View vista) {
        // INVISIBLE and GONE views are skipped together with all their children.
        if (vista.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (vista instanceof TextView) {
            TextView texto = (TextView) vista;
            // An empty TextView, EditText included, prints its hint in brackets; with no hint it
            // prints "[null]".
            return (texto.length() > 0 ? texto.getText() : "[" + texto.getHint() + "]") + "\n";
        }
        StringBuilder sb = new StringBuilder();
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                sb.append(textos(((ViewGroup) vista).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
