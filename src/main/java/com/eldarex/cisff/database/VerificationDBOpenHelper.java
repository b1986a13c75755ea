/*
 * Defines the "cisff" database at schema version 1 with two tables, films and celebs. Each table
 * has an auto-increment sno key plus columns named from Constants, so the names match the queries
 * in Database. SQLiteOpenHelper calls onCreate the first time the file is opened. It calls
 * onUpgrade when the stored version is lower than the one given here.
 */
package com.eldarex.cisff.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;


import com.eldarex.cisff.helper.Constants;

public class VerificationDBOpenHelper extends SQLiteOpenHelper {
    public VerificationDBOpenHelper(Context context) {
        // Raising this version number makes the next open run onUpgrade, which deletes every
        // stored row.
        super(context, "cisff", null, 1);
    }


    /**
     * Besides id, name, role and date, the celebs table has going and vote columns, the same as
     * films.
     */
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE films(sno INTEGER PRIMARY KEY   AUTOINCREMENT," + Constants.ID + " INTEGER ," + Constants.FILM_NAME + " TEXT ," + Constants.FILM_DURATION + " TEXT ," + Constants.RELEASE_YEAR + " TEXT ," + Constants.TRAILER_LINK + " TEXT ," + Constants.DESCRIPTION + " TEXT ," + Constants.POSTER_LINK + " TEXT ," + Constants.COUNTRY + " TEXT ," + Constants.DIRECTOR + " TEXT ," + Constants.PRODUCER + " TEXT ," + Constants.DOP + " TEXT ," + Constants.EDITOR + " TEXT ," + Constants.CONTACT + " TEXT ," + Constants.GENRE + " TEXT ," + Constants.GOING + " INTEGER ," + Constants.VOTE + " INTEGER ," + Constants.DATE + " INTEGER )");
        db.execSQL("CREATE TABLE celebs(sno INTEGER PRIMARY KEY   AUTOINCREMENT," + Constants.ID + " INTEGER ," + Constants.CELEB_NAME + " TEXT ," + Constants.CELEB_ROLE + " TEXT ," + Constants.GOING + " INTEGER ," + Constants.VOTE + " INTEGER ," + Constants.DATE + " INTEGER )");
    }

    /**
     * On an existing install both tables are there already, so they are dropped before onCreate
     * makes them again.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping the tables deletes all cached films and celebs, and the user's going and vote
        // marks with them.
        db.execSQL("DROP TABLE IF EXISTS films");
        db.execSQL("DROP TABLE IF EXISTS celebs");
        onCreate(db);
    }
}
