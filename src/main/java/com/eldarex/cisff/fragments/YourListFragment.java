/*
 * Lists the films that getUserFilms returns for one date, shows a text view in their place when
 * there are none, and opens EventDetails when a row is tapped. newInstance puts the date in the
 * arguments. onCreateView finds the list and empty-text views, attaches the adapter over the
 * shared films list and calls UpdateDetails, which refills that list in place and notifies the
 * adapter. The inner adapter binds each Film to a row, trims duration and year, and loads a poster
 * through the Universal Image Loader singleton.
 */
package com.eldarex.cisff.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldarex.cisff.EventDetails;
import com.eldarex.cisff.R;
import com.eldarex.cisff.database.Database;
import com.eldarex.cisff.helper.Constants;
import com.eldarex.cisff.helper.Film;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.ArrayList;

public class YourListFragment extends Fragment {

    ListView listView;
    /**
     * The adapter holds this list by reference; UpdateDetails only clears and refills it and never
     * replaces it.
     */
    ArrayList<Film> films = new ArrayList<>();
    ListeViewAdapter listeViewAdapter;
    /**
     * Assigned in onCreateView. UpdateDetails switches it between GONE and VISIBLE on each call.
     */
    TextView nothinfText;

    public YourListFragment() {
        // Required empty public constructor
    }

    /**
     * Must run after onCreateView, because it uses nothinfText and listeViewAdapter, and both are
     * null before then.
     */
    public void UpdateDetails(int dateSelected) {
        // Clearing comes before the row count check, so the list is empty whenever the empty text
        // is shown.
        films.clear();
        Database database = new Database(getActivity());
        database.open();
        Cursor c = database.getUserFilms(dateSelected);
        // The "nothing" text shows only when the cursor has no rows. Either way the adapter is
        // notified, so an emptied list drops the previous day's rows.
        if (c.getCount() > 0) {
            nothinfText.setVisibility(View.GONE);
            while (c.moveToNext()) {
                // Column 0 is skipped. The ints at 1 and 15 to 17 and the strings at 2 to 14 go to
                // the Film constructor in column order.
                films.add(new Film(c.getInt(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5),
                        c.getString(6), c.getString(7), c.getString(8), c.getString(9),
                        c.getString(10), c.getString(11), c.getString(12), c.getString(13), c.getString(14),
                        c.getInt(15), c.getInt(16), c.getInt(17)));
            }
        } else {
            nothinfText.setVisibility(View.VISIBLE);
        }
        // Closed after the rows are copied into Film objects; the adapter only reads the list,
        // never the cursor.
        c.close();
        database.close();
        listeViewAdapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmentlayout, container, false);
        listView = (ListView) view.findViewById(R.id.listView);
        // Looked up before UpdateDetails runs, since UpdateDetails sets its visibility and would
        // throw on null.
        nothinfText = (TextView) view.findViewById(R.id.nothing);
        listeViewAdapter = new ListeViewAdapter(getActivity(), films);
        listView.setAdapter(listeViewAdapter);
        // Reads the date that newInstance stored. getArguments is null for a fragment made with
        // the bare constructor, so this line would throw.
        UpdateDetails(getArguments().getInt("dateSelected"));
        listeViewAdapter.notifyDataSetChanged();
        return view;
    }

    /**
     * Puts the date under dateSelected, the key onCreateView reads back.
     */
    public static YourListFragment newInstance(int today) {
        YourListFragment fragment = new YourListFragment();
        Bundle args = new Bundle();
        args.putInt("dateSelected", today);
        fragment.setArguments(args);

        return fragment;
    }


    /**
     * Binds Film objects to film_list_item rows. events is the fragment's films list, so a refill
     * in UpdateDetails shows once the adapter is notified.
     */
    private class ListeViewAdapter extends BaseAdapter {
        ArrayList<Film> events;
        LayoutInflater inflater;

        public ListeViewAdapter(Context applicationContext, ArrayList<Film> events) {
            this.events = events;
            inflater = LayoutInflater.from(applicationContext);
        }

        @Override
        public int getCount() {
            return events.size();
        }

        @Override
        public Object getItem(int i) {
            return events.get(i);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so an id names a slot in the list rather than a particular
            // film.
            return position;
        }

        /**
         * Recycled views are reused as they are, but every child view is looked up again on each
         * call. The holder stored with setTag is not read back here.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            final Film film = (Film) getItem(position);
            ViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.film_list_item, parent, false);
                holder = new ViewHolder();
                holder.nameOfEvent = (TextView) view.findViewById(R.id.name);
                // Genre text is written into the view whose id is time.
                holder.genre = (TextView) view.findViewById(R.id.time);
                holder.bg = (ImageView) view.findViewById(R.id.background);
                holder.duration = (TextView) view.findViewById(R.id.duration);
                holder.year = (TextView) view.findViewById(R.id.year);
                holder.country = (TextView) view.findViewById(R.id.country);
            } else {
                holder = new ViewHolder();
                holder.nameOfEvent = (TextView) view.findViewById(R.id.name);
                holder.genre = (TextView) view.findViewById(R.id.time);
                holder.bg = (ImageView) view.findViewById(R.id.background);
                holder.duration = (TextView) view.findViewById(R.id.duration);
                holder.year = (TextView) view.findViewById(R.id.year);
                holder.country = (TextView) view.findViewById(R.id.country);
            }
            holder.nameOfEvent.setText(film.getFilm_name());

            holder.genre.setText(film.getGenre());
            // Keeps the last five characters, e.g. "00:01:35" gives "01:35". Null or a value under
            // five characters shows "", as in FilmListFragment.
            try {
                holder.duration.setText(film.getFilm_duration().substring(film.getFilm_duration().length() - 5, film.getFilm_duration().length()));
            } catch (Exception e) {
                holder.duration.setText("");
            }
            holder.year.setText(getYear(film.getRelease_year()));
            holder.country.setText(film.getCountry());

            view.setTag(holder);
            // For film id 7 this gives Constants.address followed by cisff/images/7.jpg.jpg.
            String ImageUrl = Constants.address + "cisff/images/" + film.getId() + ".jpg" + ".jpg";
            LoadImage(ImageUrl, holder.bg);


            // film is captured per call, so a tap opens the film for that row. EventDetails gets
            // the id as a String extra under eventId.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent next = new Intent(getActivity(), EventDetails.class);
                    next.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    next.putExtra("eventId", film.getId() + "");
                    startActivity(next);
                }
            });
            return view;
        }

        /**
         * Prefixes "20" to the last two characters, e.g. "2016" gives "2016". A null or
         * one-character value throws in the try, and "" is returned.
         */
        public String getYear(String release_year) {
            String year = "";
            try {
                year = "20" + release_year.substring(release_year.length() - 2 , release_year.length());
            } catch (Exception e) {

            }
            return year;
        }

        /**
         * Caches in memory and on disk and applies EXIF orientation. The tile drawable is shown
         * from the start of loading, so a reused row never briefly shows an earlier film's poster,
         * and it stays on failure or cancel. On success the loader sets the bitmap, which is why
         * onLoadingComplete does nothing.
         */
        public void LoadImage(String ImageUrl, final ImageView image) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
            ImageLoader.getInstance().displayImage(ImageUrl, image, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    image.setImageDrawable(getResources().getDrawable(R.drawable.tile));
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    image.setImageDrawable(getResources().getDrawable(R.drawable.tile));
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    image.setImageDrawable(getResources().getDrawable(R.drawable.tile));
                }
            }, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {

                }
            });
        }

        /**
         * Holds the six views of one row; getView builds a new one on every call.
         */
        class ViewHolder {
            TextView country, nameOfEvent, genre, duration, year;
            ImageView bg;
        }
    }
}
