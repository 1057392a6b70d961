/*
 * Home screen showing a cover flow of entries from the feed database's obtener12Entradas query.
 * onCreateView runs the query on the calling thread, keeps the result in mData and feeds it to a
 * CoverFlowAdapter. Tapping a cover opens InfoActivity with that item. LoadData runs the same
 * query in the background and installs a new adapter on the main thread.
 */
package com.dalrirel.cinetotal.UI;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextSwitcher;

import com.dalrirel.cinetotal.Adapters.CoverFlowAdapter;
import com.dalrirel.cinetotal.Core.Constants;
import com.dalrirel.cinetotal.Modelo.FeedDatabase;
import com.dalrirel.cinetotal.R;
import com.dalrirel.cinetotal.RssParse.Item;

import it.moondroid.coverflow.components.ui.containers.FeatureCoverFlow;

import java.util.ArrayList;

public class MainActivityFragment extends Fragment {

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Kept as a field because the click listener indexes it by cover position.
     */
    private ArrayList<Item> mData = new ArrayList<>();
    private CoverFlowAdapter mAdapter;

    private FeatureCoverFlow mCoverFlow;
    private TextSwitcher mTitle;

    public static MainActivityFragment newInstance(Bundle extras) {

        MainActivityFragment fragment = new MainActivityFragment();

        if (extras != null) {
            fragment.setArguments(extras);
        }

        return fragment;
    }

    public MainActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_main, container, false);

        mCoverFlow = (FeatureCoverFlow) rootView.findViewById(R.id.coverflow);

        // Query runs synchronously while the view is created; the row count is logged for
        // debugging.
        Cursor cursor = FeedDatabase.getInstance(getContext()).obtener12Entradas();
        Log.d(TAG,"Numero de valores: "+String.valueOf(cursor.getCount()));
        mData = Constants.convertirCursorEnList(cursor);
        mAdapter = new CoverFlowAdapter(getContext());
        mAdapter.setData(mData);
        mCoverFlow.setAdapter(mAdapter);

        mCoverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same extra layout as ListadoActivityFragment uses: the item is Serializable
                // inside a Bundle under the "item" key.
                Intent intent = new Intent(getActivity(),InfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("item",mData.get(position));
                intent.putExtra("item",bundle);
                startActivity(intent);
            }
        });
        return rootView;
    }



    /**
     * doInBackground runs the query off the main thread; onPostExecute, on the main thread, builds
     * a new adapter from that cursor and sets it on mCoverFlow.
     */
    public class LoadData extends AsyncTask<Void, Void, Cursor> {

        @Override
        protected Cursor doInBackground(Void... params) {
            return FeedDatabase.getInstance(getContext()).obtener12Entradas();
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);
            Log.d(TAG,"Numero de valores: "+String.valueOf(cursor.getCount()));
            mAdapter = new CoverFlowAdapter(getContext());
            mAdapter.setData(Constants.convertirCursorEnList(cursor));
            mCoverFlow.setAdapter(mAdapter);
        }
    }
}
