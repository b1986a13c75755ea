/*
 * Shows the celebrities of one festival day in a list. newInstance stores the day in the
 * fragment's arguments, and onCreateView builds an adapter over the fragment's own celebs list and
 * loads that day. UpdateDetails can later be called to reload another day into the same list.
 * Because the adapter and the fragment share one ArrayList, clearing and refilling it and then
 * calling notifyDataSetChanged is enough to redraw the rows.
 */
package com.eldarex.cisff.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eldarex.cisff.R;
import com.eldarex.cisff.database.Database;
import com.eldarex.cisff.helper.Celeb;

import java.util.ArrayList;

/**
 * Lists the celebrities for one date, passed in the "dateSelected" argument that newInstance
 * stores.
 */
public class CelebListFragment extends Fragment {

    ListView listView;
    ArrayList<Celeb> celebs = new ArrayList<>();
    ListeViewAdapter listeViewAdapter;

    public CelebListFragment() {
        // Required empty public constructor
    }

    /**
     * Reloads the celebrities for a date. Cursor columns: sno, id, celeb_name, celeb_role, going,
     * vote, showdate.
     */
    public void UpdateDetails(int dateSelected) {
        // This must run after onCreateView, since it ends by notifying listeViewAdapter, which is
        // null before then.
        celebs.clear();
        // A separate Database object is opened and closed here instead of App.db, and the cursor
        // is read fully before the close.
        Database database = new Database(getActivity());
        database.open();
        Cursor c = database.getCelebsByDate(dateSelected);
        while (c.moveToNext()) {
            celebs.add(new Celeb(c.getInt(1), c.getString(2), c.getString(3), c.getInt(4), c.getInt(5), c.getInt(6)));
        }
        c.close();
        database.close();
        listeViewAdapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmentlayout, container, false);
        listView = (ListView) view.findViewById(R.id.listView);
        listeViewAdapter = new ListeViewAdapter(getActivity(), celebs);
        listView.setAdapter(listeViewAdapter);
        // Reading the day from the arguments lets a fragment that the system rebuilds after
        // recreation reload the same day.
        UpdateDetails(getArguments().getInt("dateSelected"));
        return view;
    }


    private class ListeViewAdapter extends BaseAdapter {
        /**
         * This is the same list object the fragment fills, not a copy.
         */
        ArrayList<Celeb> celebs;
        LayoutInflater inflater;

        public ListeViewAdapter(Context applicationContext, ArrayList<Celeb> celebs) {
            this.celebs = celebs;
            inflater = LayoutInflater.from(applicationContext);
        }

        @Override
        public int getCount() {
            return celebs.size();
        }

        @Override
        public Object getItem(int i) {
            return celebs.get(i);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            Celeb celeb = (Celeb) getItem(position);
            // A recycled row is reused as it is, and only its two texts are overwritten.
            if (view == null) {
                view = inflater.inflate(R.layout.celeb_list_item, parent, false);
            }
            ((TextView) view.findViewById(R.id.name)).setText(celeb.getCeleb_name());
            ((TextView) view.findViewById(R.id.role)).setText(celeb.getCeleb_role());
            return view;
        }
    }

    public static CelebListFragment newInstance(int today) {
        CelebListFragment fragment = new CelebListFragment();
        Bundle args = new Bundle();
        args.putInt("dateSelected", today);
        fragment.setArguments(args);

        return fragment;
    }
}
