/*
 * Shows one stored film and keeps the visitor's going and vote flags in step with the festival
 * server. onCreate reads the film row from the shared App.db, fills the text views and copies the
 * row's going and vote into fields. Each button then asks update for the flipped value of its own
 * flag while resending the other flag unchanged. update posts both flags with the signed-in email,
 * and only a success answer writes them to the database, the fields and the button labels, so a
 * refusal or a network failure leaves all three as they were.
 */
package com.eldarex.cisff;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.eldarex.cisff.helper.Constants;
import com.eldarex.cisff.helper.Film;
import com.eldarex.cisff.helper.ServerRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows one film, read by the String extra "eventId", and lets the visitor toggle going and vote.
 * A change is saved in the database only once the server has accepted it.
 */
public class EventDetails extends AppCompatActivity {

    /**
     * going and vote hold 0 or 1 as read from the film row; they stay 0 when no row matches
     * eventId, and they change only in update's success path.
     */
    int eventId, going, vote;
    Button goingButton, voteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_details);
        // The extra is a decimal string, not an int extra, so a caller must use putExtra with a
        // String such as "2"; a missing or non-numeric value makes parseInt throw.
        eventId = Integer.parseInt(getIntent().getStringExtra("eventId"));
        // Opened once for the app; opening again would leave the earlier helper unclosed.
        if (App.db.getDatabase() == null) {
            App.db.open();
        }
        Cursor c = App.db.getFilms(eventId);
        if (c.moveToFirst()) {
            // Columns 1 to 17 map onto the Film constructor in its own parameter order; column 0
            // is skipped.
            Film film = new Film(c.getInt(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5),
                    c.getString(6), c.getString(7), c.getString(8), c.getString(9),
                    c.getString(10), c.getString(11), c.getString(12), c.getString(13), c.getString(14),
                    c.getInt(15), c.getInt(16), c.getInt(17));
            setText(R.id.name, film.getFilm_name());
            setText(R.id.genre, film.getGenre());
            setText(R.id.duration, "Duration: " + film.getFilm_duration());
            setText(R.id.year, "Year: " + film.getRelease_year());
            setText(R.id.country, "Country: " + film.getCountry());
            setText(R.id.director, "Director: " + film.getDirector());
            setText(R.id.producer, "Producer: " + film.getProducer());
            setText(R.id.dop, "DOP: " + film.getDop());
            setText(R.id.editor, "Editor: " + film.getEditor());
            setText(R.id.contact, "Contact: " + film.getContact());
            setText(R.id.description, film.getDescription());
            setText(R.id.trailer, "Trailer: " + film.getTrailer_link());
            going = film.getGoing();
            vote = film.getVote();
        }
        c.close();
        goingButton = (Button) findViewById(R.id.going);
        voteButton = (Button) findViewById(R.id.vote);
        // The labels are set before the listeners exist, so the screen first shows the stored
        // state; for example, a row with 0 and 0 shows NOT GOING and VOTE.
        showState();
        goingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 - going flips 0 to 1 and 1 to 0; vote is sent as it stands so the server keeps
                // it.
                update(1 - going, vote);
            }
        });
        voteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update(going, 1 - vote);
            }
        });
    }

    void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    void showState() {
        goingButton.setText(going == 1 ? "GOING" : "NOT GOING");
        voteButton.setText(vote == 1 ? "VOTED" : "VOTE");
    }

    /**
     * Both flags are sent on every call, so the server record is overwritten as a pair. For
     * example, with going 0 and vote 1, tapping going sends going 1 and vote 1.
     */
    void update(final int newGoing, final int newVote) {
        Map<String, String> params = new HashMap<>();
        params.put("email", App.shared.getString("email", ""));
        params.put("id", eventId + "");
        params.put("going", newGoing + "");
        params.put("vote", newVote + "");
        new ServerRequest().newStringRequest(this, true, Constants.updategoing, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    // The database, the fields and the labels change together here and nowhere
                    // else, so a refused change leaves the screen matching what is stored.
                    if (result.getInt("success") == 1) {
                        App.db.updateDetails(eventId, newGoing, newVote);
                        going = newGoing;
                        vote = newVote;
                        showState();
                    } else {
                        showMessage(result.optString("message", "Not saved"));
                    }
                } catch (JSONException e) {
                    showMessage("Unexpected answer from the server");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showMessage("Could not reach the festival server");
            }
        });
    }

    void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
