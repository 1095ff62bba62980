/*
 * Shows the saved history records from the database as a list, in the reverse of the order the
 * database handler returns them. Tapping a row opens HistoryDetailFragment with that record's id,
 * through MainActivity.switchFrag. A long press opens a context menu that deletes one record or
 * all of them. The historyArray field is shared by the adapter, the click listener and the menu
 * handler, so a list position always indexes into it directly. A banner ad hides itself when
 * loading fails.
 */
package com.garviren.easypedometer.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.garviren.easypedometer.MainActivity;
import com.garviren.easypedometer.R;
import com.garviren.easypedometer.adapters.HistoryAdapter;
import com.garviren.easypedometer.databases.DatabaseHandler;
import com.garviren.easypedometer.gettersetters.HistoryGetterSetters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HistoryFragment extends Fragment {

    /**
     * Item ids of the two context menu entries; onContextItemSelected switches on them, so they
     * must stay distinct.
     */
    public static final int MENU_CONTEXT_DELETE_ID = 0;
    public static final int MENU_CONTEXT_DELETE_ALL_ID = 1;
    ListView lvHistory;
    TextView tvEmpty;
    DatabaseHandler databaseHandler;
    HistoryAdapter historyAdapter;
    /**
     * Rows in display (reversed) order, and the same list object the adapter shows; click and menu
     * positions index straight into it.
     */
    List<HistoryGetterSetters> historyArray = new ArrayList<>();
    private AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained in onCreate, which runs before onCreateView reads records through it.
        databaseHandler = DatabaseHandler.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(getString(R.string.text_history));
        View view = inflater.inflate(R.layout.layout_history_frag, container, false);

        lvHistory = (ListView) view.findViewById(R.id.lvHistory);
        tvEmpty = (TextView) view.findViewById(R.id.tvEmpty);

        // Lets a long press on a row raise onCreateContextMenu; the resulting menu info carries
        // that row's position.
        registerForContextMenu(lvHistory);

        historyArray = databaseHandler.getAllHistory();

        // The empty label is visible exactly when no records came back.
        if (historyArray.size() > 0) {
            tvEmpty.setVisibility(View.GONE);
        } else {
            tvEmpty.setVisibility(View.VISIBLE);
        }

        // Reversed in place before the adapter is built, so adapter row n and historyArray.get(n)
        // are the same record; with records A, B, C from the database, row 0 shows C.
        Collections.reverse(historyArray);

        historyAdapter = new HistoryAdapter(getActivity(), R.layout.layout_history_row, historyArray);
        lvHistory.setAdapter(historyAdapter);

        lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Only the record id goes to the detail screen, under the key "id".
                bundle.putString("id", historyArray.get(position).getId());

                // The cast requires the host activity to be MainActivity.
                MainActivity main = (MainActivity) getActivity();

                Fragment frag = new HistoryDetailFragment();
                frag.setArguments(bundle);

                main.switchFrag(frag);
            }
        });

        adView = (AdView) view.findViewById(R.id.adView);
        // Builds the request with registered test devices, so those devices receive test ads.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice(getString(R.string.testdevice))
                .build();

        // The ad view is hidden on failure and shown on success, so no empty ad space is left in
        // the layout.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                adView.setVisibility(View.GONE);
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });
        adView.loadAd(adRequest);
        return view;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(Menu.NONE, MENU_CONTEXT_DELETE_ID, 0, getResources().getString(R.string.text_delete));
        menu.add(Menu.NONE, MENU_CONTEXT_DELETE_ALL_ID, 0, getResources().getString(R.string.text_delete_all));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case MENU_CONTEXT_DELETE_ID: {
                // The position is the long-pressed row, and it indexes the reversed list, so it
                // selects the record the user saw.
                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                databaseHandler.deleteHistory(historyArray.get(info.position).getId());
                // Instead of removing a single element, the list is reloaded, reversed again to
                // keep the display order, and given a fresh adapter.
                historyArray = databaseHandler.getAllHistory();
                Collections.reverse(historyArray);
                historyAdapter = new HistoryAdapter(getActivity(), R.layout.layout_history_row, historyArray);
                lvHistory.setAdapter(historyAdapter);
                return true;
            }

            case MENU_CONTEXT_DELETE_ALL_ID: {
                databaseHandler.deleteAllHistory();
                // Cleared in place; the adapter holds this same list object, so
                // notifyDataSetChanged is enough to empty the view.
                historyArray.clear();
                historyAdapter.notifyDataSetChanged();
                return true;
            }

        }

        // Any other item id falls through to the default handling.
        return super.onContextItemSelected(item);
    }
}
