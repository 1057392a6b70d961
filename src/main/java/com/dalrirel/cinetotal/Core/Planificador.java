/*
 * Schedules a refresh of the film feed twice a day. The constructor picks the next noon or
 * midnight as the first run and hands a Tarea1 to a java.util.Timer that repeats it every 12
 * hours. Each run checks for an active network, queues an XML request for the RSS feed on the
 * shared Volley queue, and passes the parsed items to FeedDatabase.sincronizarEntradas.
 */
package com.dalrirel.cinetotal.Core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalrirel.cinetotal.Modelo.FeedDatabase;
import com.dalrirel.cinetotal.RssParse.Item;
import com.dalrirel.cinetotal.RssParse.Rss;
import com.dalrirel.cinetotal.Web.VolleySingleton;
import com.dalrirel.cinetotal.Web.XmlRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class Planificador {

    private Context context;

    public Planificador(Context context){

        this.context = context;

        // Calendario para asignar la hora
        Date now = new Date(System.currentTimeMillis());
        Calendar f = Calendar.getInstance();
        f.setTime(now);
        String dia = String.valueOf(f.get(Calendar.DAY_OF_WEEK));
        System.out.println(dia);

        // Establecemos hora de ejecución
        int hour = f.get(Calendar.HOUR_OF_DAY);
        // Past noon the hour is set to 24, which the lenient Calendar rolls over to 00:00 of the
        // next day. At 15:30 the first run is the coming midnight; at 09:10 it is 12:00 today.
        if (hour>12){
            f.set(Calendar.HOUR_OF_DAY, 24);
        }
        else
        {
            // During the 12:xx hour this gives 12:00:00, which has already passed, and Timer runs
            // a task with a past start time at once.
            f.set(Calendar.HOUR_OF_DAY, 12);
        }
        f.set(Calendar.MINUTE, 0);
        f.set(Calendar.SECOND, 0);
        Date fecha = f.getTime();
        System.out.println(fecha);

        // Obtenemos el día de la semana
        dia = String.valueOf(f.get(Calendar.DAY_OF_WEEK));
        System.out.println(dia);

        /** Ejecución */
        Timer timer = new Timer();
        // The period is 12*3600*1000 = 43,200,000 ms, twelve hours, so later runs fall about
        // twelve hours apart.
        timer.schedule(new Tarea1(), fecha, 12*3600*1000);

    }

    class Tarea1 extends TimerTask {

        /**
         * Runs on the Timer's own thread, not the main thread. Only the request is issued here;
         * the listeners run later, when Volley delivers the response or the error.
         */
        public void run() {

            /** Obtenemos la BD */
            final FeedDatabase feedDB = FeedDatabase.getInstance(context);

            /** Comprobamos si hay conexión a internet */
            ConnectivityManager conMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conMgr.getActiveNetworkInfo();

            if (netInfo != null && netInfo.isConnected()) {

                /** Pedimos RSS (respuesta exitosa) */
                Response.Listener<Rss> listenerExito = new Response.Listener<Rss>() {
                    @Override
                    public void onResponse(Rss rss) {

                        ArrayList<Item> items = rss.getChannel().getItems();
                        feedDB.sincronizarEntradas(items);

                    }
                };

                /** Pedimos RSS (respuesta fallida) */
                Response.ErrorListener listenerFallo = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        Log.d("Planificador", "Error actualizacion: " + volleyError.getMessage());

                    }
                };

                XmlRequest xmlRequest = new XmlRequest<>(Constants.URL_FEED, Rss.class, null, listenerExito, listenerFallo);
                VolleySingleton.getInstance(context).addToRequestQueue(xmlRequest);

            }
        }

    }

}
