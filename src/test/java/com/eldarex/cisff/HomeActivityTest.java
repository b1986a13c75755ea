/*
 * Checks HomeActivity's date arrows and its three tabs against rows stored straight into the
 * database, with no server involved. setUp signs a visitor in, stores three films and two
 * celebrities spread over two days with only film 1 marked going, and then builds the activity.
 * Each test reads the tabs through the fragment ListViews that Festival.list finds. click idles
 * the main looper after each tap, so work posted by the arrows has run before the asserts.
 */
package com.eldarex.cisff;

import android.content.Intent;
import android.database.Cursor;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldarex.cisff.database.VerificationDBOpenHelper;
import com.eldarex.cisff.fragments.CelebListFragment;
import com.eldarex.cisff.fragments.FilmListFragment;
import com.eldarex.cisff.fragments.YourListFragment;
import com.eldarex.cisff.helper.Celeb;
import com.eldarex.cisff.helper.Film;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    HomeActivity home;

    @Before
    public void setUp() {
        Festival.signIn("visitor@festival.test");
        // Two films on day 18 and one on day 19 give the events tab two rows at first and one
        // after a step right; only film 1 is going.
        App.db.addFilm(Festival.film(1, "The Salt Road", 1, 18));
        App.db.addFilm(Festival.film(2, "Paper Birds", 0, 18));
        App.db.addFilm(Festival.film(3, "Night Market", 0, 19));
        App.db.addCeleb(new Celeb(1, "Meera Rao", "Director", 0, 0, 18));
        App.db.addCeleb(new Celeb(2, "Kenji Mori", "Jury member", 0, 0, 19));
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    String label() {
        return ((TextView) home.findViewById(R.id.selectedDateText)).getText().toString();
    }

    void click(int id) {
        home.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void arrowsWalkTheWeekAndDimAtItsEnds() {
        TabLayout tabs = (TabLayout) home.findViewById(R.id.viewPagerTab);
        assertEquals("EVENTS", tabs.getTabAt(0).getText());
        assertEquals("CELEBRITIES", tabs.getTabAt(1).getText());
        assertEquals("YOUR EVENTS", tabs.getTabAt(2).getText());
        assertEquals("18-FEB-2018", label());
        assertFalse(home.findViewById(R.id.leftArrow).isEnabled());
        // Six steps right move from the first day to the seventh, which is the last day the right
        // arrow allows.
        for (int i = 0; i < 6; i++) {
            click(R.id.rightArrow);
        }
        assertEquals("24-FEB-2018", label());
        assertFalse(home.findViewById(R.id.rightArrow).isEnabled());
        // The disabled arrow is also drawn at half opacity.
        assertEquals(0.5f, home.findViewById(R.id.rightArrow).getAlpha(), 0f);
        click(R.id.leftArrow);
        assertEquals("23-FEB-2018", label());
        assertTrue(home.findViewById(R.id.rightArrow).isEnabled());
    }

    @Test
    public void eventsTabListsTheDaysFilmsAndOpensOne() {
        ListView list = Festival.list(home, FilmListFragment.class);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("The Salt Road", text(row, R.id.name));
        assertEquals("Drama", text(row, R.id.time));
        // The stored duration is "00:01:35", and the row shows it without the leading hours part.
        assertEquals("01:35", text(row, R.id.duration));
        assertEquals("2017", text(row, R.id.year));
        assertEquals("India", text(row, R.id.country));
        row.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(EventDetails.class.getName(), next.getComponent().getClassName());
        // The id travels as the String "1", the form that EventDetails parses.
        assertEquals("1", next.getStringExtra("eventId"));
    }

    @Test
    public void celebritiesTabFollowsTheDay() {
        ListView list = Festival.list(home, CelebListFragment.class);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Meera Rao", text(row, R.id.name));
        assertEquals("Director", text(row, R.id.role));
        click(R.id.rightArrow);
        // One step right reloads the celebrities tab with day 19's single celebrity.
        assertEquals("Kenji Mori", text(list.getAdapter().getView(0, null, list), R.id.name));
    }

    @Test
    public void recreatedHomeStillFollowsTheDay() {
        // After recreate the tab fragments are rebuilt, and the arrow must still reach them.
        home = Robolectric.buildActivity(HomeActivity.class).setup().recreate().get();
        click(R.id.rightArrow);
        ListView list = Festival.list(home, CelebListFragment.class);
        assertEquals("Kenji Mori", text(list.getAdapter().getView(0, null, list), R.id.name));
    }

    @Test
    public void upgradeRebuildsTheTables() {
        VerificationDBOpenHelper helper = new VerificationDBOpenHelper(home);
        // onUpgrade is called directly from version 1 to 2, and the test expects it to leave no
        // films stored for day 18.
        helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
        helper.close();
        Cursor films = App.db.getFilmsByDate(18);
        assertEquals(0, films.getCount());
        films.close();
    }

    @Test
    public void yourEventsTabListsOnlyFilmsMarkedGoing() {
        ListView list = Festival.list(home, YourListFragment.class);
        View nothing = ((View) list.getParent()).findViewById(R.id.nothing);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("The Salt Road", text(list.getAdapter().getView(0, null, list), R.id.name));
        assertEquals(View.GONE, nothing.getVisibility());
        click(R.id.rightArrow);
        // Day 19 has no going film, so the list empties and the nothing text shows instead.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, nothing.getVisibility());
        // The previous day's row must not stay on screen behind the nothing text.
        assertEquals(0, list.getChildCount());
        // Film 4 is going on day 20 and has the duration "95", which the test expects to be shown
        // as an empty text.
        App.db.addFilm(new Film(4, "Short Cut", "95", "2017", "trailer", "about", "poster", "India", "director",
                "producer", "dop", "editor", "contact", "Drama", 1, 0, 20));
        click(R.id.rightArrow);
        assertEquals("", text(list.getAdapter().getView(0, null, list), R.id.duration));
    }
}
