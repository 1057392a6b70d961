package com.dalrirel.cinetotal.Core;

import android.content.Context;
import android.widget.ImageView;

/**
 * Descarga el cartel, lo guarda en la BD como SaveImageTask y lo muestra en el ImageView.
 */
public class DownloadImageTask extends SaveImageTask {

    ImageView bmImage;

    public DownloadImageTask(ImageView bmImage, Context context) {
        super(context);
        this.bmImage = bmImage;
    }

    @Override
    protected void onPostExecute(Void result) {
        bmImage.setImageBitmap(bitmap);
    }
}
