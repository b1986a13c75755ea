/*
 * Runs once when the process starts and puts shared state in static fields: a private preferences
 * store with one editor, a Database wrapper that is not yet opened, and the image loader.
 */
package com.eldarex.cisff;

import android.app.Application;
import android.content.SharedPreferences;

import com.eldarex.cisff.database.Database;
import com.eldarex.cisff.helper.UILApplication;

public class App extends Application {
    public static SharedPreferences shared;
    public static SharedPreferences.Editor editor;
    public static Database db;

    public App() {
    }

    public void onCreate() {
        super.onCreate();
        shared = this.getSharedPreferences("littleshowscisff", MODE_PRIVATE);
        editor = shared.edit();
        db = new Database(this.getApplicationContext());

        UILApplication.initImageLoader(this.getApplicationContext());


    }
}
