/*
 * Builds each grid cell showing a film image. When the item has no stored poster bytes, the
 * snapshot URL is loaded through the shared Volley image loader and a SaveImageTask is started to
 * download and store it. Otherwise a LoadImageDatabaseTask reads the stored poster on a background
 * thread and sets it on the fallback ImageView.
 */
package com.dalrirel.cinetotal.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.dalrirel.cinetotal.Core.LoadImageDatabaseTask;
import com.dalrirel.cinetotal.Core.SaveImageTask;
import com.dalrirel.cinetotal.R;
import com.dalrirel.cinetotal.RssParse.Item;
import com.dalrirel.cinetotal.Web.VolleySingleton;

import java.util.List;

public class GridViewAdapter extends ArrayAdapter<Item> {

    public GridViewAdapter(Context context, int id, List<Item> lista) {
        super(context, id, lista);
    }

    /**
     * A new layout is inflated on every call, so the row view passed in is never reused.
     */
    public View getView(int posicion, View reUsar, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View menu = inflater.inflate(R.layout.component_grid, null);

        Item item = getItem(posicion);

        NetworkImageView imageGrid = (NetworkImageView) menu.findViewById(R.id.image_grid);
        ImageView bmImage = (ImageView) menu.findViewById(R.id.imagenDefecto);

        if(item.getCartel() == null) {

            String imgUrl = item.getSnapshot();
            imageGrid.setImageUrl(imgUrl, VolleySingleton.getInstance(getContext()).getImageLoader());
            // The id is sent as a decimal string because SaveImageTask takes String parameters and
            // parses it back into an int.
            new SaveImageTask(getContext()).execute(imgUrl, String.valueOf(item.getId()));

        } else {

            LoadImageDatabaseTask task = new LoadImageDatabaseTask(bmImage, getContext());
            task.execute(item.getId());

        }

        return (menu);

    }

}
