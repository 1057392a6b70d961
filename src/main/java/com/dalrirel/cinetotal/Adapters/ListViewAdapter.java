/*
 * Builds each list row from an Item: title, synopsis, year and duration text, plus a poster. While
 * no poster bytes are stored, the poster comes from the snapshot URL through Volley, and
 * SaveImageTask is started to store it. Once bytes exist, they are decoded directly into the
 * fallback ImageView.
 */
package com.dalrirel.cinetotal.Adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.dalrirel.cinetotal.Core.SaveImageTask;
import com.dalrirel.cinetotal.R;
import com.dalrirel.cinetotal.RssParse.Item;
import com.dalrirel.cinetotal.UI.ListadoActivityFragment;
import com.dalrirel.cinetotal.Web.VolleySingleton;

import java.util.List;

import me.grantland.widget.AutofitTextView;

public class ListViewAdapter extends ArrayAdapter<Item>{

    ListadoActivityFragment activity;

    public ListViewAdapter(Context context, int id, List<Item> lista, ListadoActivityFragment activityNew) {
        super(context, id, lista);
    }

    public View getView(int posicion, View reUsar, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View menu = inflater.inflate(R.layout.component_list, null);

        Item item = getItem(posicion);
        AutofitTextView tvTitle = (AutofitTextView) menu.findViewById(R.id.title);
        TextView tvSubtitle = (TextView) menu.findViewById(R.id.subtitle);
        AutofitTextView tvAnio = (AutofitTextView) menu.findViewById(R.id.textAnio);
        AutofitTextView tvDuracion = (AutofitTextView) menu.findViewById(R.id.textDuracion);

        NetworkImageView imagenCartel = (NetworkImageView) menu.findViewById(R.id.image_list);
        ImageView bmImage = (ImageView) menu.findViewById(R.id.imageDefecto);


        // Title, year and duration are set only when non-empty, so the layout's default text stays
        // for blank values, while the synopsis is set even when it is empty.
        if (item.getTitle() != null && item.getTitle().length() > 0) {
            tvTitle.setText(item.getTitle());
        }

        if (item.getSynopsis() != null ) {
            tvSubtitle.setText(item.getSynopsis());
        }

        if (item.getYear() != null && item.getYear().length() > 0) {
            tvAnio.setText(item.getYear());
        }

        if (item.getDuration() != null && item.getDuration().length() > 0) {
            try {
                // The duration string is parsed as an integer and divided by 60 with truncation:
                // "5400" gives "Duración: 90min." and "95" gives 1 minute.
                tvDuracion.setText("Duración: " + Integer.valueOf(item.getDuration())/60 + "min.");
            } catch (NumberFormatException e) {
                // Any non-integer text, such as "1h30", lands here and shows a dash instead of
                // failing the row.
                tvDuracion.setText("Duración: -");
            }
        }

        if (item.getCartel() == null) {

            String imgUrl = item.getSnapshot();
            imagenCartel.setImageUrl(imgUrl, VolleySingleton.getInstance(getContext()).getImageLoader());
            new SaveImageTask(getContext()).execute(imgUrl, String.valueOf(item.getId()));

        } else {

            // Unlike the grid adapter, the stored poster is decoded synchronously here, on the
            // thread calling getView.
            bmImage.setImageBitmap(BitmapFactory.decodeByteArray(item.getCartel(), 0, item.getCartel().length));

        }

        return (menu);

    }

}
