/*
 * Wraps the app's SQLite database, which has a films table and a celebs table. open() must be
 * called before any other method, because it creates the helper and the writable handle that every
 * query and write uses. addFilm and addCeleb insert or update by Constants.ID: they first query
 * for a row with that id, then update it if one is found and insert a new one if not. The read
 * methods return live Cursors that the caller must close. Each WHERE clause is built by
 * concatenating an integer into the SQL text.
 */
package com.eldarex.cisff.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.eldarex.cisff.helper.Celeb;
import com.eldarex.cisff.helper.Constants;
import com.eldarex.cisff.helper.Film;

public class Database {
    SQLiteDatabase myDatabase;
    VerificationDBOpenHelper myVerificationHelper;
    private final Context context;

    public Database(Context ct) {
        this.context = ct;
    }

    /**
     * Each call makes a new helper and handle. Returns this, so a call can be chained as
     * db.open().getFilmsByDate(...).
     */
    public Database open() throws SQLException {
        this.myVerificationHelper = new VerificationDBOpenHelper(this.context);
        this.myDatabase = this.myVerificationHelper.getWritableDatabase();
        return this;
    }

    /**
     * Needs an earlier open(), because the helper is only created there.
     */
    public void close() throws SQLException {
        this.myVerificationHelper.close();
    }

    /**
     * The lookup uses the id column, not the sno primary key, and id has no unique constraint. So
     * only this check keeps one row per id. For example, if id 42 is already stored, every column
     * except ID is overwritten where id=42 and no row is added.
     */
    public void addFilm(Film film) {
        String whereClase = Constants.ID + "=" + film.getId();
        Cursor cursor = this.myDatabase.query("films", null, whereClase, null, null, null, null, null);
        int found = cursor.getCount();
        cursor.close();
        if (found > 0) {
            ContentValues values = new ContentValues();
            values.put(Constants.FILM_NAME, film.getFilm_name());
            values.put(Constants.FILM_DURATION, film.getFilm_duration());
            values.put(Constants.RELEASE_YEAR, film.getRelease_year());
            values.put(Constants.TRAILER_LINK, film.getTrailer_link());
            values.put(Constants.DESCRIPTION, film.getDescription());
            values.put(Constants.POSTER_LINK, film.getPoster_link());
            values.put(Constants.COUNTRY, film.getCountry());
            values.put(Constants.DIRECTOR, film.getDirector());
            values.put(Constants.PRODUCER, film.getProducer());
            values.put(Constants.DOP, film.getDop());
            values.put(Constants.EDITOR, film.getEditor());
            values.put(Constants.CONTACT, film.getContact());
            values.put(Constants.GENRE, film.getGenre());
            values.put(Constants.GOING, film.getGoing());
            values.put(Constants.VOTE, film.getVote());
            values.put(Constants.DATE, film.getDate());
            this.myDatabase.update("films", values, whereClase, null);
            return;
        }
        ContentValues values = new ContentValues();
        values.put(Constants.ID, film.getId());
        values.put(Constants.FILM_NAME, film.getFilm_name());
        values.put(Constants.FILM_DURATION, film.getFilm_duration());
        values.put(Constants.RELEASE_YEAR, film.getRelease_year());
        values.put(Constants.TRAILER_LINK, film.getTrailer_link());
        values.put(Constants.DESCRIPTION, film.getDescription());
        values.put(Constants.POSTER_LINK, film.getPoster_link());
        values.put(Constants.COUNTRY, film.getCountry());
        values.put(Constants.DIRECTOR, film.getDirector());
        values.put(Constants.PRODUCER, film.getProducer());
        values.put(Constants.DOP, film.getDop());
        values.put(Constants.EDITOR, film.getEditor());
        values.put(Constants.CONTACT, film.getContact());
        values.put(Constants.GENRE, film.getGenre());
        values.put(Constants.GOING, film.getGoing());
        values.put(Constants.VOTE, film.getVote());
        values.put(Constants.DATE, film.getDate());
        this.myDatabase.insert("films", null, values);
    }

    /**
     * Works the same way as addFilm. No GOING or VOTE values are written, so those columns stay
     * null in celeb rows.
     */
    public void addCeleb(Celeb celeb) {
        String whereClase = Constants.ID + "=" + celeb.getId();
        Cursor cursor = this.myDatabase.query("celebs", null, whereClase, null, null, null, null, null);
        int found = cursor.getCount();
        cursor.close();
        if (found > 0) {
            ContentValues values = new ContentValues();
            values.put(Constants.ID, celeb.getId());
            values.put(Constants.CELEB_NAME, celeb.getCeleb_name());
            values.put(Constants.CELEB_ROLE, celeb.getCeleb_role());
            values.put(Constants.DATE, celeb.getDate());
            this.myDatabase.update("celebs", values, whereClase, null);
            return;
        }
        ContentValues values = new ContentValues();
        values.put(Constants.ID, celeb.getId());
        values.put(Constants.CELEB_NAME, celeb.getCeleb_name());
        values.put(Constants.CELEB_ROLE, celeb.getCeleb_role());
        values.put(Constants.DATE, celeb.getDate());
        this.myDatabase.insert("celebs", null, values);
    }

    /**
     * Sets going and vote on every film row whose id equals eventid. If no row matches, nothing
     * changes. The WHERE clause is logged at error level.
     */
    public void updateDetails(int eventid, int going, int vote) {
        String whereClase = Constants.ID + "=" + eventid;
        Log.e("sss", whereClase);
        ContentValues values = new ContentValues();
        values.put(Constants.GOING, going);
        values.put(Constants.VOTE, vote);
        this.myDatabase.update("films", values, whereClase, null);
    }

    /**
     * date is the day number stored in Constants.DATE, the same integer the screens pass in, such
     * as 18.
     */
    public Cursor getFilmsByDate(int date) {
        String whereClase = Constants.DATE + "=" + date;
        return this.myDatabase.query("films", null, whereClase, null, null, null, null);
    }

    public Cursor getCelebsByDate(int date) {
        String whereClase = Constants.DATE + "=" + date;
        return this.myDatabase.query("celebs", null, whereClase, null, null, null, null);
    }

    /**
     * Keeps only films with going equal to 1 on the given day, which is the user's list for that
     * day.
     */
    public Cursor getUserFilms(int date) {
        String whereClase = Constants.GOING + "=1 and " + Constants.DATE + "=" + date;
        return this.myDatabase.query("films", null, whereClase, null, null, null, null);
    }

    /**
     * Returns every film row with that id. There is usually one row, because addFilm updates rows
     * instead of adding new ones.
     */
    public Cursor getFilms(int id) {
        String whereClase = Constants.ID + "=" + id;
        return this.myDatabase.query("films", null, whereClase, null, null, null, null, null);
    }

    /**
     * Empties both tables but keeps the schema. Because sno is AUTOINCREMENT, new rows keep
     * counting up and do not reuse old sno values.
     */
    public void deleteItems() {
        this.myDatabase.delete("films", null, null);
        this.myDatabase.delete("celebs", null, null);
    }

    public boolean isopened() {
        return this.myDatabase.isOpen();
    }

    /**
     * Returns the raw handle, which is null until open() is called.
     */
    public SQLiteDatabase getDatabase() {
        return this.myDatabase;
    }
}
