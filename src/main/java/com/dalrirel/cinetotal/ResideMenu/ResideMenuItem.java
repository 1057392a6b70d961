/*
 * Builds one side-menu row: a horizontal row, centred vertically, with a white title of size 18
 * and, with the three-argument constructor, an icon before it.
 */
package com.dalrirel.cinetotal.ResideMenu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Elemento del menú lateral: icono opcional y título.
 */
public class ResideMenuItem extends LinearLayout {

    private TextView tvTitle;

    public ResideMenuItem(Context context, int icon, String title) {
        // Delegates to the title-only constructor first, then inserts the icon at index 0 so it
        // sits left of the title.
        this(context, title);
        ImageView ivIcon = new ImageView(context);
        ivIcon.setImageResource(icon);
        addView(ivIcon, 0);
    }

    public ResideMenuItem(Context context, String title) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(30, 20, 30, 20);
        tvTitle = new TextView(context);
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setTextSize(18);
        tvTitle.setPadding(20, 0, 0, 0);
        tvTitle.setText(title);
        addView(tvTitle);
    }

    public String getTitle() {
        // Reads the title back from the text view itself.
        return tvTitle.getText().toString();
    }
}
