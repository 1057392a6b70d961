/*
 * Hosts the home screen and the genre listings in one fragment container and switches the matching
 * toolbar. onCreate builds a ResideMenu with Home plus eight genre entries and shows the all-genre
 * home fragment. Menu taps reach onClick, which opens MainActivityFragment for Home or
 * ListadoActivityFragment with the tapped title as the genre. Every touch passes through
 * resideMenu first, Back opens the menu unless it is already open, and an OK result from the Help
 * screen returns to home.
 */
package com.dalrirel.cinetotal.UI;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dalrirel.cinetotal.Core.AnalyticsApplication;
import com.dalrirel.cinetotal.Core.Constants;
import com.dalrirel.cinetotal.R;
import com.dalrirel.cinetotal.ResideMenu.ResideMenu;
import com.dalrirel.cinetotal.ResideMenu.ResideMenuItem;

public class MainActivity extends AppCompatActivity implements View.OnClickListener{

    private ResideMenu resideMenu;
    /**
     * Holds this activity so menuListener can show its toasts.
     */
    private MainActivity mContext;
    private ImageView imageMenu;
    /**
     * Public so the fragments can toggle them; every code path that switches screens shows one of
     * these two layouts and hides the other.
     */
    public LinearLayout layoutListados;
    public LinearLayout layoutHome;

    private TextView textGeneros;

    private Tracker mTracker;

    boolean doubleBackToExitPressedOnce = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Constants.cambioColorStatusBar(this);

        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        textGeneros = (TextView) findViewById(R.id.textGeneros);
        layoutHome = (LinearLayout) findViewById(R.id.layout_toolbar_home);
        layoutListados = (LinearLayout) findViewById(R.id.layout_toolbar_list);

        imageMenu = (ImageView) findViewById(R.id.imageMenu);
        imageMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.i("MainActivity", "Setting screen name: " + "menu");
                mTracker.setScreenName("menu");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());

                // Sends a "menu" screen view, then slides the menu in from the left.
                resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
            }
        });

        // Ayuda devuelve RESULT_OK a la petición 5 (ver onActivityResult)
        findViewById(R.id.textFaq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 5 is matched in onActivityResult.
                startActivityForResult(new Intent(MainActivity.this, FaqActivity.class), 5);
            }
        });
        findViewById(R.id.textMiNumero).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, EditNumberActivity.class));
            }
        });

        mContext = this;
        resideMenu = new ResideMenu(this);
        resideMenu.setUse3D(true);
        resideMenu.setBackground(R.drawable.fondo_menu);
        resideMenu.attachToActivity(this);
        resideMenu.setScaleValue(0.6f);
        resideMenu.setMenuListener(menuListener);

        // Titles double as the genre values passed to ListadoActivityFragment and as the text
        // compared in onClick; "Home" must stay at index 0, which is the only item given an icon,
        // and the loop bound 9 equals the array length.
        String titles[] = { "Home", "Todas", "Ciencia Ficción", "Comedia", "Romance", "Acción", "Drama", "Thriller", "Terror" };

        for (int i = 0; i < 9; i++) {
            ResideMenuItem item;
            if (i == 0){
                item = new ResideMenuItem(this, R.drawable.ic_home, titles[i]);
            }else{
                item = new ResideMenuItem(this, titles[i]);
            }
            item.setOnClickListener(this);
            resideMenu.addMenuItem(item, ResideMenu.DIRECTION_LEFT);
        }

        // Both swipe directions are disabled, so the menu opens only from the menu icon or the
        // Back key.
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);

        // First screen is the home cover flow with no genre filter.
        Bundle extras = new Bundle();
        extras.putString("genero","Todas");
        changeFragment(MainActivityFragment.newInstance(extras));

    }

    /**
     * Registered with resideMenu in onCreate.
     */
    private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
        @Override
        public void openMenu() {
            Toast.makeText(mContext, "Menu is opened!", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void closeMenu() {
            Toast.makeText(mContext, "Menu is closed!", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onResume(){
        super.onResume();


    }

    @Override
    public void onClick(View view) {

        // Closes the menu before switching content for any clicked view.
        resideMenu.closeMenu();

        if (view instanceof ResideMenuItem) {
            String item = ((ResideMenuItem) view).getTitle();

            Bundle extras = new Bundle();

            if (item.equals("Home")){
                layoutHome.setVisibility(View.VISIBLE);
                layoutListados.setVisibility(View.GONE);

                extras.putString("genero","Todas");
                changeFragment(MainActivityFragment.newInstance(extras));

            }else{
                // Example: tapping "Comedia" sets the heading to "Comedia", shows the listing
                // toolbar and opens ListadoActivityFragment with genero "Comedia".
                textGeneros.setText(((ResideMenuItem) view).getTitle());
                layoutHome.setVisibility(View.GONE);
                layoutListados.setVisibility(View.VISIBLE);
                extras.putString("genero",((ResideMenuItem) view).getTitle());
                changeFragment(ListadoActivityFragment.newInstance(extras));
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is handed to resideMenu, which decides whether it reaches the activity's
        // views.
        return resideMenu.dispatchTouchEvent(ev);
    }

    private void changeFragment(Fragment targetFragment){
        // Clears the menu's ignored-view list, then replaces container_fragment under the tag
        // "fragment" with a fade transition.
        resideMenu.clearIgnoredViewList();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container_fragment, targetFragment, "fragment")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();
    }

    public ResideMenu getResideMenu(){
        return resideMenu;
    }


    @Override
    public void onBackPressed() {
        // When the menu is open, Back does its default work; otherwise it only opens the menu, so
        // the first press opens it and a later press goes through.
        if (resideMenu.isOpened()) {
            super.onBackPressed();
        } else {
            resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 5 with RESULT_OK resets to the unfiltered home screen.
        if (requestCode == 5){
            // Repeats the Home menu path: closes the menu, shows the home toolbar and reloads the
            // all-genre cover flow.
            if (resultCode == RESULT_OK){
                resideMenu.closeMenu();
                layoutHome.setVisibility(View.VISIBLE);
                layoutListados.setVisibility(View.GONE);
                Bundle extras = new Bundle();
                extras.putString("genero","Todas");
                changeFragment(MainActivityFragment.newInstance(extras));

            }
        }
    }
}
