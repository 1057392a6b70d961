package com.dalrirel.cinetotal.Core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dalrirel.cinetotal.Modelo.FeedDatabase;
import com.dalrirel.cinetotal.R;
import com.dalrirel.cinetotal.RssParse.Item;

/**
 * Carga la imagen desde la BD
 */
public class LoadImageDatabaseTask extends AsyncTask<Integer, Void, Bitmap> {

    /**
     * Loads the poster stored for a film id off the UI thread and fades it into the given view.
     */
    ImageView bmImage;
    Context context;
    FeedDatabase feedDB;

    public LoadImageDatabaseTask(ImageView bmImage, Context context) {

        /** Cargamos ImageView */
        this.bmImage = bmImage;

        /** Cargamos Context */
        this.context = context;

    }

    /**
     * The single parameter is the film id. This expects a stored row that has a non-null
     * poster.
     */
    protected Bitmap doInBackground(Integer... ids) {

        /** Obtenemos instancia FeedDatabase */
        feedDB = FeedDatabase.getInstance(context);

        /** Obtenemos el cartel de la BD */
        int id = ids[0];

        Item entrada = Constants.convertirCursorEntrada(feedDB.obtenerEntradaPorIdFilm(id));

        return BitmapFactory.decodeByteArray(entrada.getCartel(), 0, entrada.getCartel().length);

    }

    /**
     * Runs on the UI thread after decoding.
     */
    protected void onPostExecute(Bitmap result) {
        bmImage.setImageBitmap(result);
        Animation fade_in = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        bmImage.setAnimation(fade_in);
    }
}
