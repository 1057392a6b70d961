/*
 * Downloads a film's poster and stores it in the database as PNG bytes, on a background thread. It
 * is started with the image URL and the film id as a decimal string. It does nothing when the
 * stored row already has a poster, so once one download has succeeded, later starts for the same
 * film skip it.
 */
package com.dalrirel.cinetotal.Core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.dalrirel.cinetotal.Modelo.FeedDatabase;
import com.dalrirel.cinetotal.RssParse.Item;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Descarga el cartel y lo guarda en la BD
 */
public class SaveImageTask extends AsyncTask<String, Void, Void> {

    Context context;
    FeedDatabase feedDB;
    Bitmap bitmap;

    public SaveImageTask(Context context) {

        /** Cargamos Context */
        this.context = context;

    }

    protected Void doInBackground(String... urls) {

        /** Obtenemos instancia FeedDatabase */
        feedDB = FeedDatabase.getInstance(context);

        /** Descargamos cartel */
        String urlCartel = urls[0];
        int id = Integer.parseInt(urls[1]);

        // Expects a stored row for this id, since the poster check below reads the result
        // directly.
        Item entrada = Constants.convertirCursorEntrada(feedDB.obtenerEntradaPorIdFilm(id));

        if (entrada.getCartel() == null) {

            try {

                InputStream ins;

                // Abrimos la URL del cartel
                ins = new URL(urlCartel).openStream();
                // Obtenemos bitmap
                bitmap = BitmapFactory.decodeStream(ins);
                ins.close();
                // Obtenemos bytearray
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteArray = stream.toByteArray();

                // Insertamos cartel
                feedDB.actualizarCartelEntrada(id, byteArray);

                Log.d("DownloadImageTask", "Imagen guardada: " + id);

            } catch (Exception e) {

                // Network, decode and database failures are only logged. The row keeps its null
                // poster, so the next time an adapter shows the item it starts this task again.
                Log.e("Error", e.getMessage());
                e.printStackTrace();

            }

        }

        return null;

    }

}
