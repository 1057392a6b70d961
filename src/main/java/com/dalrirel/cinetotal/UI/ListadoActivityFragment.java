/*
 * Shows entries from the local feed database as a list or a grid, filtered by the "genero"
 * argument, where "Todas" means no filter. onCreate loads the entries into my_list once.
 * onCreateView inflates both views, wires the footer texts and the toolbar icons owned by
 * MainActivity, starts in list mode and builds the adapter. Toolbar taps go to changeView, which
 * flips list_visibile, swaps the visible view and rebuilds its adapter from the same my_list. A
 * tap in either view hands the item at that position to InfoActivity.
 */
package com.dalrirel.cinetotal.UI;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dalrirel.cinetotal.Adapters.GridViewAdapter;
import com.dalrirel.cinetotal.Adapters.ListViewAdapter;
import com.dalrirel.cinetotal.Core.AnalyticsApplication;
import com.dalrirel.cinetotal.Core.Constants;
import com.dalrirel.cinetotal.Modelo.FeedDatabase;
import com.dalrirel.cinetotal.R;
import com.dalrirel.cinetotal.RssParse.Item;

import java.util.ArrayList;
import java.util.List;

public class ListadoActivityFragment extends Fragment {


    private GridViewAdapter gridViewAdapter;
    private ListViewAdapter listViewAdapter;

    ViewStub gridview;
    ViewStub listview;
    /**
     * Filled by createComponents; both adapters are built from this list, so adapter positions
     * index it directly in callActivityInfo.
     */
    public List<Item> my_list; //Lista de información del rss feed
    private ListView list; //Vista tipo Lista usuario
    private GridView grid; //Vista tipo grid usuario
    //Flags de navegación
    private boolean list_visibile = false; //Controlar la visibilidad de la lista del usuario
    public ImageView imgLista;
    public ImageView imgGrid;
    /**
     * Genre taken from the arguments; the value "Todas" makes createComponents query every entry
     * instead of filtering.
     */
    private String filtro;

    private static final String TAG = "ListadoActivityFragment" ;

    /**
     * Root view kept from onCreateView so setAdapters can look up the empty-state view later.
     */
    private ViewGroup layout;

    private Tracker mTracker;

    /**
     * Arguments are set only when extras is non-null; onCreate and onCreateView both read the
     * "genero" key from them.
     */
    public static ListadoActivityFragment newInstance(Bundle extras) {

        ListadoActivityFragment fragment = new ListadoActivityFragment();

        if (extras != null) {
            fragment.setArguments(extras);
        }

        return fragment;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them; data
     * arrives through newInstance arguments instead.
     */
    public ListadoActivityFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Casts the application to AnalyticsApplication; its tracker is used by every click
        // handler below to send screen views.
        AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        // Missing key falls back to "Todas", so createComponents loads all entries.
        filtro = getArguments().getString("genero","Todas");
        my_list = new ArrayList<>();
        createComponents();
    }

    /**
     * Chooses the query from filtro and converts the cursor into my_list on the calling thread;
     * e.g. filtro "Comedia" runs obtenerEntradasFiltradasPorGenero("Comedia").
     */
    private void createComponents() {
        Cursor cursor;
        if (filtro.equals("Todas")){
            cursor =FeedDatabase.getInstance(getContext()).obtenerEntradas();
        }else {
            cursor = FeedDatabase.getInstance(getContext()).obtenerEntradasFiltradasPorGenero(filtro);
        }
        my_list = Constants.convertirCursorEnList(cursor);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        layout = (ViewGroup) inflater.inflate(R.layout.listado_fragment, container, false);

        Bundle bundle = getArguments();
        filtro = bundle.getString("genero");

        // Tapping the start text swaps this fragment for an all-genre MainActivityFragment and
        // switches MainActivity's toolbars back to home; the cast requires the host to be
        // MainActivity.
        View v_parent = layout.findViewById(R.id.textInicio);
        v_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("genero","Todas");
                MainActivityFragment fragment =  MainActivityFragment.newInstance(bundle);
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.layoutHome.setVisibility(View.VISIBLE);
                mainActivity.layoutListados.setVisibility(View.GONE);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.container_fragment, fragment, "NewFragmentTag");
                transaction.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.commit();

                Log.i(TAG, "Setting screen name: " + "init");
                mTracker.setScreenName("init");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        });

        View v_terms = layout.findViewById(R.id.textTerminos);
        v_terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the terms page through the Constants helper, then records a "terms" screen
                // view.
                Constants.callWebLink(getContext(),"http://home.cinema.example/condiciones");

                Log.i(TAG, "Setting screen name: " + "terms");
                mTracker.setScreenName("terms");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        });
        View v_privacidad = layout.findViewById(R.id.textPrivacidad);
        v_privacidad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.callWebLink(getContext(),"http://home.cinema.example/privacidad");

                Log.i(TAG, "Setting screen name: " + "privacidad");
                mTracker.setScreenName("privacidad");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        });
        View v_micuenta = layout.findViewById(R.id.textMicuenta);
        v_micuenta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.callWebLink(getContext(),"http://account.cinema.example/myaccount");

                Log.i(TAG, "Setting screen name: " + "Mi cuenta");
                mTracker.setScreenName("miCuenta");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        });
        // LinkMovementMethod makes links inside this text respond to taps.
        final TextView textView = (TextView) layout.findViewById(R.id.textLinks);
        textView.setMovementMethod(LinkMovementMethod.getInstance());



        //Inflar las vistas de lista y grid
        listview = (ViewStub) layout.findViewById(R.id.list);
        gridview = (ViewStub) layout.findViewById(R.id.grid);
        // Both stubs are inflated up front; afterwards the same ids find the inflated ListView and
        // GridView, and setVisibility on a stub applies to its inflated view.
        listview.inflate();
        gridview.inflate();
        list = (ListView) layout.findViewById(R.id.list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Position indexes my_list because the list adapter was built from it.
                callActivityInfo(position);
            }
        });

        grid = (GridView) layout.findViewById(R.id.grid);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                callActivityInfo(position);
            }
        });

        // The toolbar belongs to the activity layout, not this fragment, so it is found through
        // getActivity().
        LinearLayout toolbar = (LinearLayout) getActivity().findViewById(R.id.layout_toolbar_list);

        imgLista = (ImageView) toolbar.findViewById(R.id.imageList);

        imgGrid = (ImageView) toolbar.findViewById(R.id.imageGrid);

        imgLista.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only switches when the grid is showing, so tapping the already active list icon
                // does nothing.
                if (!list_visibile) changeView();
            }
        });

        imgGrid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror guard: only switches when the list is showing.
                if (list_visibile) changeView();

            }
        });

        //Configurando las preferencias iniciales del usuario
        gridview.setVisibility(View.GONE);
        // Initial mode is list; list_visibile must be set to match because changeView decides what
        // to show from that flag.
        listview.setVisibility(View.VISIBLE);
        imgLista.setImageResource(R.drawable.ic_lista_blue);
        imgGrid.setImageResource(R.drawable.ic_bloque_white);
        list_visibile = true;

        // Called after list_visibile is true so the list adapter is the one built.
        setAdapters();

        return layout;
    }

    /**
     * Wraps the item in a Bundle stored under the "item" extra; the item must be Serializable for
     * putSerializable.
     */
    private void callActivityInfo(int position){
        Intent intent = new Intent(getActivity(),InfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("item",my_list.get(position));
        intent.putExtra("item",bundle);
        startActivity(intent);
    }



    @Override
    public void onResume(){
        super.onResume();
        Log.v(TAG,"onResume");
    }



    /**
     * Toggles modes. Example: with the list showing, it hides the list, shows the grid, swaps the
     * icon colours, sets the flag false, builds the grid adapter and sends a "grid" screen view.
     */
    public void changeView() {
        if ( list_visibile ) {

            listview.setVisibility(View.GONE);
            gridview.setVisibility(View.VISIBLE);
            imgLista.setImageResource(R.drawable.ic_lista_white);
            imgGrid.setImageResource(R.drawable.ic_bloque_blue);
            list_visibile=false;
            setAdapters();

            Log.i(TAG, "Setting screen name: " + "grid");
            mTracker.setScreenName("grid");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        } else {

            gridview.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
            imgLista.setImageResource(R.drawable.ic_lista_blue);
            imgGrid.setImageResource(R.drawable.ic_bloque_white);
            list_visibile=true;
            setAdapters();

            Log.i(TAG, "Setting screen name: " + "list");
            mTracker.setScreenName("list");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * Creates a fresh adapter only for the visible view. The list uses setEmptyView with
     * android.R.id.empty; the grid path toggles R.id.empty by hand, e.g. 0 items makes it visible,
     * 5 items hides it.
     */
    private void setAdapters() {

        if (list_visibile) {
            //Configrurando adaptador de listas
            listViewAdapter = new ListViewAdapter(getContext(),R.layout.component_list,my_list,this);
            list.setAdapter(listViewAdapter);
            list.setEmptyView(layout.findViewById(android.R.id.empty));

        } else {
            //Configurando adaptador de grid
            gridViewAdapter = new GridViewAdapter(getContext(), R.layout.component_grid, my_list);
            grid.setAdapter(gridViewAdapter);
            if (my_list.size() > 0) {
                layout.findViewById(R.id.empty).setVisibility(View.GONE);
            } else {
                layout.findViewById(R.id.empty).setVisibility(View.VISIBLE);
            }
        }
    }

}
