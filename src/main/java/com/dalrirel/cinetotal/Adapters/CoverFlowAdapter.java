/*
 * Builds the home carousel covers: each position wraps the poster view made by the parent grid
 * adapter in a vertical layout and puts the item's title under it, while setData swaps the whole
 * list.
 */
package com.dalrirel.cinetotal.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrirel.cinetotal.R;
import com.dalrirel.cinetotal.RssParse.Item;

import java.util.ArrayList;

/**
 * Portadas del carrusel de inicio: el cartel como en la rejilla, con el título debajo.
 */
public class CoverFlowAdapter extends GridViewAdapter {

    /**
     * Starts with an empty list and the grid cell layout; content arrives later through setData.
     */
    public CoverFlowAdapter(Context context) {
        super(context, R.layout.component_grid, new ArrayList<Item>());
    }

    /**
     * Clearing before adding makes each call replace the shown items instead of appending to them.
     */
    public void setData(ArrayList<Item> data) {
        clear();
        addAll(data);
    }

    @Override
    public View getView(int posicion, View reUsar, ViewGroup parent) {

        // A fresh wrapper is built on every call.
        LinearLayout portada = new LinearLayout(getContext());
        portada.setOrientation(LinearLayout.VERTICAL);
        portada.addView(super.getView(posicion, reUsar, parent));

        TextView titulo = new TextView(getContext());
        titulo.setText(getItem(posicion).getTitle());
        portada.addView(titulo);

        return portada;
    }
}
