/*
 * Test support shared by the activity tests. It runs the festival server as a child Java process,
 * routes the app's HTTPS traffic to it, and sets the app's preferences and database the way a
 * completed sign-in would. start must run before proxy(port), since it reads the chosen port from
 * the server's first output line and installs trust for the server's certificate. waitFor and
 * toast bridge the gap between answers from background threads and the main looper, which
 * Robolectric runs only on demand.
 */
package com.eldarex.cisff;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.eldarex.cisff.helper.Film;

import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.security.KeyStore;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the festival server stand-in of stubs/ as a process, and the app's own state. */
class Festival {
    static Process server;
    static String port;

    /** Starts the stand-in and trusts its certificate, as a device would with the festival's own. */
    static void start() throws Exception {
        // The port argument 0 lets the server pick any free port, which it reports on its first
        // line of output.
        server = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "stubs/FestivalServer.java", "0").redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        // The port is the text after the last space; for example, a line ending in " 4321" gives
        // "4321".
        port = line.substring(line.lastIndexOf(' ') + 1);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/festival-stub.p12")) {
            keys.load(in, "festival".toCharArray());
        }
        TrustManagerFactory trust = TrustManagerFactory.getInstance("PKIX");
        trust.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, trust.getTrustManagers(), null);
        // The default factory applies to every HttpsURLConnection opened later in this JVM,
        // including the test's own connections.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    }

    /** Sends the app's requests to the stand-in through the JVM's proxy setting. */
    static void proxy(String port) {
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
    }

    /** Points the app at a port where nothing listens. */
    static void unreachable() throws Exception {
        ServerSocket closed = new ServerSocket(0);
        // The socket is closed right away, which leaves a port number that was free a moment ago
        // and now has no listener.
        closed.close();
        proxy(closed.getLocalPort() + "");
    }

    static void stop() {
        server.destroy();
    }

    /** Runs the main looper until the condition holds, for the answers of Volley's threads. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Waits up to 20 seconds in 20 ms steps, and idles the looper before each check so that
        // posted responses get to run.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }

    static String toast() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Any toast counts, so callers reset ShadowToast between attempts when they need a
                // fresh one.
                return ShadowToast.getLatestToast() != null;
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    static void signIn(String email) {
        App.editor.putBoolean("loggedin", true);
        App.editor.putString("email", email);
        App.editor.commit();
        // signIn opens App.db itself, so the activities under test find it already open and do not
        // open it again.
        App.db.open();
    }

    static Film film(int id, String name, int going, int date) {
        // vote is always 0 and the other details are fixed, so tests vary only the id, name, going
        // and date.
        return new Film(id, name, "00:01:35", "2017", "trailer", "about", "poster", "India", "director",
                "producer", "dop", "editor", "contact", "Drama", going, 0, date);
    }

    static ListView list(AppCompatActivity activity, Class<? extends Fragment> tab) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return (ListView) fragment.getView().findViewById(R.id.listView);
            }
        }
        throw new AssertionError("no tab " + tab);
    }
}
