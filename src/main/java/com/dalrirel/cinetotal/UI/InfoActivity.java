/*
 * Shows the detail screen for one catalog entry received in the launching intent, fills its text
 * fields and background image, and offers up to three related entries as posters. Playback is
 * gated by an expiry record read from FeedDatabase: a record under the 24-hour limit starts
 * PlayerActivity directly, otherwise a Volley POST check is sent with the stored phone number. A
 * successful check starts the player and inserts or updates the record. onResume reloads the phone
 * number and the record, so the play handler and the request always read fresh values. Back
 * collapses the sliding panel before leaving.
 */
package com.dalrirel.cinetotal.UI;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dalrirel.cinetotal.Core.AnalyticsApplication;
import com.dalrirel.cinetotal.Core.Constants;
import com.dalrirel.cinetotal.Core.DownloadImageTask;
import com.dalrirel.cinetotal.Modelo.FeedDatabase;
import com.dalrirel.cinetotal.R;
import com.dalrirel.cinetotal.RssParse.Caducidad;
import com.dalrirel.cinetotal.RssParse.Item;
import com.dalrirel.cinetotal.Web.VolleySingleton;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoActivity extends AppCompatActivity {

    private static final String TAG = "InfoActivity";
    private ImageView iInteres1, iInteres2, iInteres3;
    private ImageView imagePlay;
    private TextView tTitle, tSynopsis;
    private NetworkImageView imageFondo;
    private FeedDatabase feedDB;
    /**
     * Filled from shared preferences in onResume, which runs before any click can happen; sent as
     * the "login" form parameter of the check request.
     */
    private String phoneNumber = "";
    private ArrayList<Item> itemsInteres;
    /**
     * Null means no expiry record exists for this entry; the play handler and the response handler
     * both branch on this.
     */
    private Caducidad caducidad = null;
    private Item item;
    /**
     * Created by the play click handler and dismissed by either Volley callback, so it stays on
     * screen for the whole request.
     */
    private ProgressDialog progress;
    private SlidingUpPanelLayout mLayout;
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_activity);

        Constants.cambioColorStatusBar(InfoActivity.this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setShowHideAnimationEnabled(true);

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        feedDB = FeedDatabase.getInstance(getApplicationContext());

        mLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        tTitle = (TextView) findViewById(R.id.textTitle);
        tSynopsis = (TextView) findViewById(R.id.textSynopsis);
        imagePlay = (ImageView) findViewById(R.id.imagePlay);
        imageFondo = (NetworkImageView) findViewById(R.id.imageFondo);
        TextView tAnio = (TextView) findViewById(R.id.txtAnio);
        AutofitTextView tDirector = (AutofitTextView) findViewById(R.id.txtDirector);
        TextView tPais = (TextView) findViewById(R.id.txtPais);
        AutofitTextView tGenero = (AutofitTextView) findViewById(R.id.txtGenero);
        TextView tDuracion = (TextView) findViewById(R.id.txtDuracion);
        TextView tCast = (TextView) findViewById(R.id.txtCast);
        iInteres1 = (ImageView) findViewById(R.id.imageCartelInteres1);
        iInteres2 = (ImageView) findViewById(R.id.imageCartelInteres2);
        iInteres3 = (ImageView) findViewById(R.id.imageCartelInteres3);

        // The caller must put a Serializable Item under key "item" inside a Bundle stored under
        // extra "item"; callActivityInfo builds its intent the same way.
        Bundle bundle = getIntent().getBundleExtra("item");
        item = (Item) bundle.getSerializable("item");

        tTitle.setText(item.getTitle());
        tSynopsis.setText(item.getSynopsis());
        tAnio.setText("Año: " + item.getYear());
        tDirector.setText("Director: " + item.getDirector());
        tPais.setText("País: " + item.getCountry());

        try {
            // The value is treated as seconds and converted to whole minutes with integer
            // division, e.g. "5430" gives 90 min. Text that is not numeric, or null, throws
            // NumberFormatException and shows "-" instead.
            int dura = Integer.valueOf(item.getDuration());
            dura = dura / 60;
            tDuracion.setText("Duración: " + dura + "min.");
        } catch (NumberFormatException e) {
            tDuracion.setText("Duración: -");
        }
        tCast.setText("Reparto: " + item.getCast());

        // Genres are stored as one '$'-separated string; the dollar sign is escaped because split
        // takes a regex. For example, "Drama$Comedia" becomes "Género: Drama ,Comedia".
        String generos[] = item.getGeneros().split("\\$");
        String gen = "";
        for (int i = 0; i < generos.length; i++) {
            if (i == 0)
                gen = "Género: " + generos[i];
            else
                gen += " ," + generos[i];
        }
        tGenero.setText(gen);

        String ruta = item.getSnapshot();
        ImageLoader imageLoader = VolleySingleton.getInstance(this).getImageLoader();
        // The background image is fetched and cached by the shared Volley ImageLoader, not decoded
        // here.
        imageFondo.setImageUrl(ruta, imageLoader);

        // First read of the expiry record; onResume reads it again, so this value is quickly
        // replaced.
        caducidad = Constants.convertirCursorEnCaducidad(feedDB.obtenerCaducidadEntrada(item.getId()));


        imagePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays directly only when a record exists and isOutOfDate says it is still within
                // 24 hours. A missing or expired record both go through the server check.
                if (caducidad != null) {
                    if (!isOutOfDate(caducidad)) {
                        callPlayerActivity();
                    } else {
                        sendCheckPhoneNumber();
                        // The dialog is assigned right after the request is queued. Volley
                        // delivers callbacks on the main thread, which this handler is still
                        // occupying, so progress is set before onResponse or onErrorResponse can
                        // dismiss it.
                        progress = ProgressDialog.show(InfoActivity.this, "Procesando", "Por favor espere...", true);
                    }
                } else {
                    sendCheckPhoneNumber();
                    progress = ProgressDialog.show(InfoActivity.this, "Procesando", "Por favor espere...", true);
                }

            }
        });
        mLayout.setShadowHeight(0);
        // Each panel callback only logs the slide offset or state change; none of them affects
        // behaviour.
        mLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                Log.i(TAG, "onPanelSlide, offset " + slideOffset);
            }

            @Override
            public void onPanelExpanded(View panel) {
                Log.i(TAG, "onPanelExpanded");
            }

            @Override
            public void onPanelCollapsed(View panel) {
                Log.i(TAG, "onPanelCollapsed");
            }

            @Override
            public void onPanelAnchored(View panel) {
                Log.i(TAG, "onPanelAnchored");
            }

            @Override
            public void onPanelHidden(View panel) {
                Log.i(TAG, "onPanelHidden");
            }
        });

        // Must run after item is read from the intent, because it uses the item's genres and id.
        rellenarIntereses();

        findViewById(R.id.textInicio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the screen first, then reports the "init" screen view to analytics.
                onBackPressed();
                Log.i(TAG, "Setting screen name: " + "init");//Ponemos el nombre de la pantalla
                mTracker.setScreenName("init");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        });
        findViewById(R.id.textTerminos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the page through Constants.callWebLink with the application context, then
                // records a screen view; the next two handlers follow the same pattern.
                Constants.callWebLink(getApplicationContext(), "http://home.legal.example/condicionesAtt");
                Log.i(TAG, "Setting screen name: " + "terms");//Ponemos el nombre de la pantalla
                mTracker.setScreenName("terms");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        });
        findViewById(R.id.textPrivacidad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.callWebLink(getApplicationContext(), "http://home.legal.example/privacidad");
                Log.i(TAG, "Setting screen name: " + "privacidad");//Ponemos el nombre de la pantalla
                mTracker.setScreenName("privacidad");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        });
        findViewById(R.id.textMicuenta).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.callWebLink(getApplicationContext(), "http://cuenta.example/myaccount");
                Log.i(TAG, "Setting screen name: " + "miCuenta");//Ponemos el nombre de la pantalla
                mTracker.setScreenName("miCuenta");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        });

        TextView terminoLinks = (TextView) findViewById(R.id.textLinks);
        // Without this movement method, links inside the text would not respond to taps.
        terminoLinks.setMovementMethod(LinkMovementMethod.getInstance());

    }


    /**
     * Builds itemsInteres from entries that share the first genre, then tops up from the latest
     * entries. Each of the first three entries is bound to one poster ImageView.
     */
    private void rellenarIntereses() {

        FeedDatabase feedDB = FeedDatabase.getInstance(getApplicationContext());
        String generos[] = item.getGeneros().split("\\$");

        Cursor c = feedDB.obtenerEntradaPorGenero(generos[0], item.getId());
        itemsInteres = Constants.convertirCursorEnList(c);

        // Top-up example: the genre query returns id 7, and the latest list is [5 (this item), 7,
        // 9, 11]. 5 is skipped as the current item, 7 as a duplicate, then 9 and 11 are added. The
        // loop stops once the list holds 3.
        if (itemsInteres.size() < 3) {
            ArrayList<Item> itemsUltimos = Constants.convertirCursorEnList(feedDB.obtener12Entradas());
            for (int i = 0; i < itemsUltimos.size() && itemsInteres.size() < 3; i++) {

                if (itemsUltimos.get(i).getId() != item.getId()) {
                    boolean existe = false;
                    for (Item items : itemsInteres) {
                        if (items.getId() == itemsUltimos.get(i).getId())
                            existe = true;
                    }
                    if (!existe) {
                        itemsInteres.add(itemsUltimos.get(i));
                    }

                }
            }
        }
        // Index 0–2 map to the three poster views; any further entries from the genre query get no
        // view.
        for (int i = 0; i < itemsInteres.size(); i++) {

            // With no cached poster bytes, DownloadImageTask fetches the snapshot URL and is also
            // given the entry id. Otherwise the stored bytes are decoded in place.
            if (itemsInteres.get(i).getCartel() == null) {
                String ruta = itemsInteres.get(i).getSnapshot();

                if (i == 0) {
                    new DownloadImageTask(iInteres1, getApplicationContext()).execute(ruta, String.valueOf(itemsInteres
                            .get(i).getId()));
                } else if (i == 1) {
                    new DownloadImageTask(iInteres2, getApplicationContext()).execute(ruta, String.valueOf(itemsInteres
                            .get(i).getId()));
                } else if (i == 2) {
                    new DownloadImageTask(iInteres3, getApplicationContext()).execute(ruta, String.valueOf(itemsInteres
                            .get(i).getId()));
                }

            } else {
                if (i == 0)
                    iInteres1.setImageBitmap(BitmapFactory.decodeByteArray(itemsInteres.get(i).getCartel(), 0, itemsInteres
                            .get(i).getCartel().length));
                else if (i == 1)
                    iInteres2.setImageBitmap(BitmapFactory.decodeByteArray(itemsInteres.get(i).getCartel(), 0, itemsInteres
                            .get(i).getCartel().length));
                else if (i == 2)
                    iInteres3.setImageBitmap(BitmapFactory.decodeByteArray(itemsInteres.get(i).getCartel(), 0, itemsInteres
                            .get(i).getCartel().length));
            }
        }

        // Each poster opens the entry at its own index in itemsInteres.
        iInteres1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callActivityInfo(0);
            }
        });
        iInteres2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callActivityInfo(1);
            }
        });
        iInteres3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callActivityInfo(2);
            }
        });


    }

    /**
     * The parameter named item is an index into itemsInteres, hiding the field of the same name.
     * The same activity is restarted with the chosen entry, and finish() removes this one, so
     * detail screens do not pile up on the back stack.
     */
    private void callActivityInfo(int item) {
        Intent intentInfo = new Intent(InfoActivity.this, InfoActivity.class);

        //Intent, es el mensaje que enviamos a esa clase, entre parentesis, primero desde que clase va,
        //despues hasta que clase va.
        Bundle bundleInfo = new Bundle();//Variable que te crea algo parecido como un array donde meter cosas
        bundleInfo.putSerializable("item", itemsInteres.get(item));
        //Has un array de datos, en el primer campo pon la noticia entera seleccionada.
        intentInfo.putExtra("item", bundleInfo);//En el Intent mete el array con esa noticia.
        startActivity(intentInfo);
        finish();
    }

    private void callPlayerActivity() {
        Intent intentPlayer = new Intent(InfoActivity.this, PlayerActivity.class);
        // The player receives only the video URL, under key "urlVideo". This screen stays on the
        // stack and resumes afterwards.
        intentPlayer.putExtra("urlVideo", item.getUrl_video());
        startActivity(intentPlayer);
    }

    /**
     * Sends form fields login, video_id and web_id. The JSON reply's "status" decides the outcome:
     * "success" plays and records the time, while anything else shows the reply's "message" in an
     * error dialog.
     */
    public void sendCheckPhoneNumber() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://admin.api.example/api/check", new Response
                .Listener<String>() {

            @Override
            public void onResponse(String response) {
                VolleyLog.v("InfoActivity", response);
                // Dismissed before parsing, so the dialog closes whether parsing succeeds or
                // fails.
                progress.dismiss();
                try {
                    JSONObject jobj = new JSONObject(response);
                    if (jobj.getString("status").equals("success")) {
                        //exito --> play
                        callPlayerActivity();
                       /* Si la caducidad es vacia se registra el tiempo, si no se actualiza*/
                        if (caducidad == null) {
                            // The new timestamp is not copied into the caducidad field here. It is
                            // picked up when onResume rereads the database after returning from
                            // the player.
                            feedDB.insertarCaducidad(item.getId(), System.currentTimeMillis(), 1);
                        } else {
                            feedDB.actualizarCaducidad(caducidad.get_id(), item.getId(), System.currentTimeMillis(), 1);
                        }
                        //Aquei registramos el evento para saber cuando se ha visto un video.
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("user_tracking")
                                .setAction("movie_played")
                                .setLabel(item.getTitle())
                                .build());

                    } else {
                        //failure --> mostrar error
                        String errorMessage = jobj.getString("message");
                        showDialogError(errorMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not valid JSON, or lacks "status" or "message", ends up here
                    // and is shown to the user as a toast.
                    Toast.makeText(InfoActivity.this, "Response: " + e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                VolleyLog.e("Volley Error", volleyError.toString() + "");
                progress.dismiss();
                // Network failures and timeouts only show a toast; the user stays on this screen
                // and can tap play again.
                Toast.makeText(InfoActivity.this, "Response: " + volleyError.toString(), Toast.LENGTH_LONG).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("login", phoneNumber);
                params.put("video_id", String.valueOf(item.getId()));
                params.put("web_id", Constants.WEB_ID);
                return params;
            }
        };

        // 15 s initial timeout with one retry. Volley adds timeout × multiplier on each retry, so
        // with 1f the second attempt waits 30 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1f));
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Shows a non-cancelable dialog whose only button leads away from the detail screen.
     */
    private void showDialogError(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(InfoActivity.this);
        builder.setTitle("Ha ocurrido un error");
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        Intent intent = new Intent(InfoActivity.this, AccessActivity.class);
                        // CLEAR_TASK together with NEW_TASK empties the current task, so
                        // AccessActivity becomes the only screen and back cannot return here.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();

                    }
                });
        builder.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow reuses onBackPressed, so it also collapses an open panel first.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true when the stored purchase time is more than 24 whole hours in the past.
     */
    public boolean isOutOfDate(Caducidad caducidad) {
        long tiempo_actual = System.currentTimeMillis();
        // Milliseconds become minutes and then hours, truncating at each step. For example,
        // 90,000,000 ms gives 1500 min and then 25 h, which is expired. 24 h 59 min gives 24 h,
        // which is still valid, so expiry really starts at 25 full hours.
        int diff_hours = (int) (((tiempo_actual - caducidad.getFecha_compra()) / (60 * 1000)) / 60);

        return diff_hours > 24;
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.i(TAG, "Setting screen name: " + "detail");//Ponemos el nombre de la pantalla
        mTracker.setScreenName("detail");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Reloaded on every resume so the check request uses the latest stored number.
        phoneNumber = Constants.getSharedPreferences(getApplicationContext(), "phone_number");
        // Rereading here keeps the play handler in sync with records written after a successful
        // check.
        caducidad = Constants.convertirCursorEnCaducidad(feedDB.obtenerCaducidadEntrada(item.getId()));
    }

    @Override
    public void onBackPressed() {
        // The first back press only collapses an expanded or anchored panel; a press with the
        // panel collapsed or hidden leaves the screen.
        if (mLayout != null &&
                (mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED ||
                        mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }
}
