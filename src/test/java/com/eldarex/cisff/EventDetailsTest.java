/*
 * Drives EventDetails under Robolectric against a festival server process on the local machine, so
 * going and vote changes make real round trips. The server is started once per class. Before each
 * test the HTTPS proxy points at the server, a guest is signed in, and two films with going 0 are
 * stored. One test flips going and then vote, and checks the database, the server's own film list
 * and the Your Events tab. The other points the proxy at a dead port and checks that a click
 * leaves the stored and shown state alone.
 */
package com.eldarex.cisff;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import com.eldarex.cisff.fragments.YourListFragment;
import com.eldarex.cisff.helper.Constants;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EventDetailsTest {
    @BeforeClass
    public static void startServer() throws Exception {
        Festival.start();
    }

    @AfterClass
    public static void stopServer() {
        Festival.stop();
    }

    @Before
    public void setUp() {
        // The proxy is set first, so requests from the activities below reach the local server
        // rather than the configured host.
        Festival.proxy(Festival.port);
        Festival.signIn("guest@festival.test");
        App.db.addFilm(Festival.film(1, "The Salt Road", 0, 18));
        App.db.addFilm(Festival.film(2, "Paper Birds", 0, 18));
    }

    EventDetails open(int id) {
        return Robolectric.buildActivity(EventDetails.class,
                new Intent().putExtra("eventId", id + "")).setup().get();
    }

    /**
     * Reads a column by name from the film row; the film must exist, since the result of
     * moveToFirst is not checked.
     */
    int stored(String column, int id) {
        Cursor c = App.db.getFilms(id);
        c.moveToFirst();
        int value = c.getInt(c.getColumnIndex(column));
        c.close();
        return value;
    }

    /** The stand-in's own getEvents answer for the guest. */
    static String events() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(Constants.getfilms.trim()).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            // The at sign is percent-encoded, as form data requires.
            out.write("email=guest%40festival.test".getBytes("UTF-8"));
        }
        try (InputStream in = connection.getInputStream()) {
            // The \A delimiter matches only at the start of the input, so next returns the whole
            // body as one token.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void goingAndVoteAreSavedOnTheServerAndInTheDatabase() throws Exception {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        ListView yours = Festival.list(home.get(), YourListFragment.class);
        assertEquals(0, yours.getAdapter().getCount());
        // The tab is checked again after home.resume, so the test expects resuming to reload it
        // with the changed row.
        home.pause();

        final EventDetails details = open(2);
        assertEquals("Paper Birds", ((TextView) details.findViewById(R.id.name)).getText().toString());
        details.findViewById(R.id.going).performClick();
        Festival.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return stored(Constants.GOING, 2) == 1;
            }
        });
        assertEquals("GOING", ((TextView) details.findViewById(R.id.going)).getText().toString());
        // [^}]* keeps the match inside film 2's own object, so another film's going value cannot
        // satisfy it.
        assertTrue(events().matches(".*\"id\":2,[^}]*\"going\":1,\"vote\":0.*"));

        details.findViewById(R.id.vote).performClick();
        Festival.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return stored(Constants.VOTE, 2) == 1;
            }
        });
        assertEquals(1, stored(Constants.GOING, 2));
        assertTrue(events().matches(".*\"id\":2,[^}]*\"going\":1,\"vote\":1.*"));

        home.resume();
        assertEquals(1, yours.getAdapter().getCount());
    }

    @Test
    public void unreachableServerChangesNothing() throws Exception {
        Festival.unreachable();
        SQLiteDatabase shared = App.db.getDatabase();
        EventDetails details = open(1);
        // assertSame shows that opening EventDetails kept the database handle that signIn opened
        // instead of opening a new one.
        assertSame(shared, App.db.getDatabase());
        details.findViewById(R.id.going).performClick();
        assertEquals("Could not reach the festival server", Festival.toast());
        assertEquals(0, stored(Constants.GOING, 1));
        assertEquals("NOT GOING", ((TextView) details.findViewById(R.id.going)).getText().toString());
    }
}
