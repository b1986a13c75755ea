/*
 * Signs the visitor in against the festival server and, on success, fills the local database with
 * the festival programme before handing over to HomeActivity. login checks the two fields locally,
 * posts the email and password, and on a success answer chains into downloadEvents with the same
 * trimmed email. downloadEvents parses every film and celebrity into memory first and only then
 * replaces the stored rows and writes the signed-in flag and email through App.editor, so a
 * malformed answer leaves both the database and the preferences untouched. Both requests share
 * errorListener, and each server or network failure ends in a toast with the activity still open.
 */
package com.eldarex.cisff;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.eldarex.cisff.helper.Celeb;
import com.eldarex.cisff.helper.Constants;
import com.eldarex.cisff.helper.Film;
import com.eldarex.cisff.helper.ServerRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Signs the visitor in, then downloads the festival's films and celebrities into the database
 * before HomeActivity opens.
 */
public class LoginActivity extends AppCompatActivity {

    EditText emailText, passwordText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        emailText = (EditText) findViewById(R.id.email);
        passwordText = (EditText) findViewById(R.id.password);
        findViewById(R.id.signIn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    /**
     * An empty field is refused on that field and nothing is sent.
     */
    void login() {
        // Only the email is trimmed; the password is sent exactly as typed, so a password made
        // only of spaces passes the empty check below.
        final String email = emailText.getText().toString().trim();
        String password = passwordText.getText().toString();
        if (email.isEmpty()) {
            emailText.setError("Enter your email");
            return;
        }
        if (password.isEmpty()) {
            passwordText.setError("Enter your password");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        new ServerRequest().newStringRequest(this, true, Constants.userlogin, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    if (result.getInt("success") == 1) {
                        // The email passed on is the trimmed one, so the download request and the
                        // stored preference use the same value the server just accepted.
                        downloadEvents(email);
                    } else {
                        showMessage(result.optString("message", "Sign in failed"));
                    }
                } catch (JSONException e) {
                    showMessage("Unexpected answer from the server");
                }
            }
        }, errorListener);
    }

    /**
     * Replaces the stored films and celebrities with the server's, and only then marks the visitor
     * signed in.
     */
    void downloadEvents(final String email) {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        new ServerRequest().newStringRequest(this, true, Constants.getfilms, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ArrayList<Film> films = new ArrayList<>();
                ArrayList<Celeb> celebs = new ArrayList<>();
                try {
                    JSONObject result = new JSONObject(response);
                    JSONArray filmArray = result.getJSONArray("films");
                    // getInt and getString throw JSONException on any missing key, so one
                    // incomplete film aborts the whole download through the catch below.
                    for (int i = 0; i < filmArray.length(); i++) {
                        JSONObject f = filmArray.getJSONObject(i);
                        films.add(new Film(f.getInt(Constants.ID), f.getString(Constants.FILM_NAME), f.getString(Constants.FILM_DURATION),
                                f.getString(Constants.RELEASE_YEAR), f.getString(Constants.TRAILER_LINK), f.getString(Constants.DESCRIPTION),
                                f.getString(Constants.POSTER_LINK), f.getString(Constants.COUNTRY), f.getString(Constants.DIRECTOR),
                                f.getString(Constants.PRODUCER), f.getString(Constants.DOP), f.getString(Constants.EDITOR),
                                f.getString(Constants.CONTACT), f.getString(Constants.GENRE), f.getInt(Constants.GOING),
                                f.getInt(Constants.VOTE), f.getInt(Constants.DATE)));
                    }
                    JSONArray celebArray = result.getJSONArray("celebs");
                    for (int i = 0; i < celebArray.length(); i++) {
                        JSONObject c = celebArray.getJSONObject(i);
                        // Only id, name, role and date are read from each celebrity; going and
                        // vote are fixed at 0.
                        celebs.add(new Celeb(c.getInt(Constants.ID), c.getString(Constants.CELEB_NAME), c.getString(Constants.CELEB_ROLE),
                                0, 0, c.getInt(Constants.DATE)));
                    }
                } catch (JSONException e) {
                    showMessage("Unexpected answer from the server");
                    // Returning before the database is touched keeps the previous programme and
                    // sign-in state intact when parsing fails.
                    return;
                }
                // Opened once for the app; opening again would leave the earlier helper unclosed.
                if (App.db.getDatabase() == null) {
                    App.db.open();
                }
                // Old rows are cleared first, so films or celebrities that the server no longer
                // lists do not linger next to the new ones.
                App.db.deleteItems();
                for (Film film : films) {
                    App.db.addFilm(film);
                }
                for (Celeb celeb : celebs) {
                    App.db.addCeleb(celeb);
                }
                // The flag is written only after the programme rows are in place, so this method
                // never marks the visitor signed in with a half-filled database.
                App.editor.putBoolean("loggedin", true);
                App.editor.putString("email", email);
                // commit writes synchronously, so the preferences are saved before HomeActivity
                // starts.
                App.editor.commit();
                startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                // Finishing removes the login screen from the back stack, so Back from
                // HomeActivity does not return here.
                finish();
            }
        }, errorListener);
    }

    /**
     * This listener is created with the activity and shared by the login and download requests. It
     * handles only network failures; a refused login comes back as a normal answer and is handled
     * in onResponse.
     */
    final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            showMessage("Could not reach the festival server");
        }
    };

    void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
