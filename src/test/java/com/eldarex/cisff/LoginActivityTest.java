/*
 * Exercises LoginActivity end to end under Robolectric against the local festival server process,
 * which is started once for the class; the proxy is reset before each test. signIn builds a fresh
 * LoginActivity, types both fields and taps sign in, so answers arrive later on the main looper.
 * The tests cover the redirect of a signed-out HomeActivity, a refused empty field, a refused
 * password, an unreachable server, and a full sign-in that fills the database and loads a poster.
 */
package com.eldarex.cisff;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.NetworkDispatcher;
import com.eldarex.cisff.fragments.FilmListFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Festival.start();
    }

    @AfterClass
    public static void stopServer() {
        Festival.stop();
    }

    @Before
    public void pointAtServer() {
        // The proxy is reset every time because unreachableServerShowsAMessageAndStoresNothing
        // repoints it to a dead port.
        Festival.proxy(Festival.port);
    }

    LoginActivity signIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.signIn).performClick();
        return login;
    }

    @Test
    public void signedOutStartOpensLoginActivity() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Starting HomeActivity must initialise the image loader even though the activity at once
        // leaves for the login screen.
        assertTrue(ImageLoader.getInstance().isInited());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyRequest() {
        LoginActivity login = signIn("visitor@festival.test", "");
        assertEquals("Enter your password", ((EditText) login.findViewById(R.id.password)).getError().toString());
        // The test takes the absence of any dialog as the sign that nothing was sent.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void wrongPasswordStaysWithTheServersMessage() throws Exception {
        LoginActivity login = signIn("visitor@festival.test", "popcorn");
        assertEquals("Wrong email or password", Festival.toast());
        // Clearing the latest toast makes the second Festival.toast wait for the second attempt's
        // own message.
        ShadowToast.reset();
        login.findViewById(R.id.signIn).performClick();
        assertEquals("Wrong email or password", Festival.toast());
        assertFalse(login.isFinishing());
        // A refused sign-in must not set the flag, which is written only after a successful
        // download.
        assertFalse(App.shared.getBoolean("loggedin", false));
        // Both requests went through the app's one queue, whose four network threads are all there are.
        int dispatchers = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            dispatchers += thread instanceof NetworkDispatcher ? 1 : 0;
        }
        // Four is Volley's default number of network dispatcher threads per queue, so any extra
        // queue would raise the count.
        assertEquals(4, dispatchers);
    }

    @Test
    public void unreachableServerShowsAMessageAndStoresNothing() throws Exception {
        Festival.unreachable();
        LoginActivity login = signIn("visitor@festival.test", "cinema18");
        assertEquals("Could not reach the festival server", Festival.toast());
        assertFalse(login.isFinishing());
        assertFalse(App.shared.getBoolean("loggedin", false));
    }

    @Test
    public void rightPasswordDownloadsEventsAndOpensHome() throws Exception {
        LoginActivity login = signIn("visitor@festival.test", "cinema18");
        Festival.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(App.shared.getBoolean("loggedin", false));
        assertEquals("visitor@festival.test", App.shared.getString("email", null));
        Cursor celebs = App.db.getCelebsByDate(19);
        // The test expects exactly one celebrity on day 19 in the downloaded programme.
        assertEquals(1, celebs.getCount());
        celebs.close();

        // Passing the started intent repeats the hand-over that LoginActivity made.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        ListView films = Festival.list(home, FilmListFragment.class);
        assertEquals(2, films.getAdapter().getCount());
        // The tile shows until the stand-in's 32x48 poster arrives.
        final ImageView poster = (ImageView) films.getAdapter().getView(0, null, films).findViewById(R.id.background);
        Festival.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A height of 48 tells the downloaded poster apart from the tile shown before it.
                return poster.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) poster.getDrawable()).getBitmap().getHeight() == 48;
            }
        });
    }
}
