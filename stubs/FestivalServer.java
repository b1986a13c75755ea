// Stand-in for the festival server at Constants.address, which can't be had here. It answers the
// app's paths from the data files beside it: users.tsv, films.tsv, celebs.tsv and posters/.
// Start it from the project's root with `java stubs/FestivalServer.java PORT` (0 picks a free
// port; the first line printed names it) and point the app at it with the JVM's https proxy
// setting. PORT takes the proxy's CONNECT and tunnels it to the HTTPS server, whose certificate
// for festival-host.example keytool makes once in target/festival-stub.p12 (password "festival").

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class FestivalServer {
    static final Path DIR = Paths.get("stubs"), KEYS = Paths.get("target", "festival-stub.p12");
    static final char[] PASSWORD = "festival".toCharArray();
    static final List<Map<String, String>> users = new ArrayList<>(), films = new ArrayList<>(), celebs = new ArrayList<>();
    /** Each user's going and vote, keyed by email and film id. */
    static final Map<String, String[]> choices = new HashMap<>();

    public static void main(String[] args) throws Exception {
        read("users.tsv", users);
        read("films.tsv", films);
        read("celebs.tsv", celebs);
        if (!Files.exists(KEYS)) {
            Files.createDirectories(KEYS.getParent());
            new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
                    "-alias", "festival", "-keyalg", "RSA", "-validity", "3650", "-dname", "CN=festival-host.example",
                    "-ext", "san=dns:festival-host.example", "-storetype", "PKCS12", "-keystore", KEYS.toString(),
                    "-storepass", new String(PASSWORD)).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(KEYS)) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", FestivalServer::handle);
        server.start();
        ServerSocket proxy = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
        System.out.println("Festival server stand-in on port " + proxy.getLocalPort());
        while (true) {
            Socket client = proxy.accept();
            new Thread(() -> tunnel(client, server.getAddress().getPort())).start();
        }
    }

    /** Answers a CONNECT for the festival's host and then carries the TLS bytes both ways. */
    static void tunnel(Socket client, int port) {
        try {
            InputStream in = client.getInputStream();
            for (int last = 0, c = 0; last != 0x0d0a0d0a; last = last << 8 | c) {
                if ((c = in.read()) < 0) {
                    client.close();
                    return;
                }
            }
            Socket server = new Socket(InetAddress.getLoopbackAddress(), port);
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            new Thread(() -> pipe(server, client)).start();
            pipe(client, server);
        } catch (IOException e) {
            // The app closed the connection.
        }
    }

    static void pipe(Socket from, Socket to) {
        try (from; to) {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException e) {
            // Either side closed; closing both ends the other direction too.
        }
    }

    /** A tab-separated file whose first line names the columns. */
    static void read(String name, List<Map<String, String>> rows) throws IOException {
        List<String> lines = Files.readAllLines(DIR.resolve(name), StandardCharsets.UTF_8);
        String[] header = lines.get(0).split("\t");
        for (String line : lines.subList(1, lines.size())) {
            String[] values = line.split("\t", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < header.length; i++) {
                row.put(header[i], values[i]);
            }
            rows.add(row);
        }
    }

    static void handle(HttpExchange exchange) throws IOException {
        // The app's URLs may end in a space.
        String path = exchange.getRequestURI().getPath().trim();
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (path.startsWith("/cisff/images/") && path.endsWith(".jpg.jpg")) {
            String id = path.substring("/cisff/images/".length(), path.length() - ".jpg.jpg".length());
            Path poster = DIR.resolve("posters").resolve(id.replaceAll("[^0-9]", "") + ".jpg");
            if (Files.isRegularFile(poster)) {
                send(exchange, 200, "image/jpeg", Files.readAllBytes(poster));
            } else {
                send(exchange, 404, "text/plain", "no poster".getBytes(StandardCharsets.UTF_8));
            }
        } else if (path.equals("/cisff/userLogin.php")) {
            boolean known = false;
            for (Map<String, String> user : users) {
                known |= user.get("email").equals(form.get("email")) && user.get("password").equals(form.get("password"));
            }
            json(exchange, known ? "{\"success\":1}" : "{\"success\":0,\"message\":\"Wrong email or password\"}");
        } else if (path.equals("/cisff/getEvents.php")) {
            StringBuilder out = new StringBuilder("{\"films\":[");
            for (Map<String, String> film : films) {
                String[] choice = choice(form.get("email"), film.get("id"));
                Map<String, String> row = new LinkedHashMap<>(film);
                row.put("going", choice[0]);
                row.put("vote", choice[1]);
                object(out, row);
            }
            out.append("],\"celebs\":[");
            for (Map<String, String> celeb : celebs) {
                object(out, celeb);
            }
            json(exchange, out.append("]}").toString());
        } else if (path.equals("/cisff/updateGoing.php")) {
            boolean known = false;
            for (Map<String, String> film : films) {
                known |= film.get("id").equals(form.get("id"));
            }
            if (known) {
                choices.put(form.get("email") + "/" + form.get("id"), new String[]{form.get("going"), form.get("vote")});
            }
            json(exchange, known ? "{\"success\":1}" : "{\"success\":0,\"message\":\"Unknown film\"}");
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    static String[] choice(String email, String id) {
        String[] choice = choices.get(email + "/" + id);
        return choice != null ? choice : new String[]{"0", "0"};
    }

    static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** Writes a row as a JSON object: whole numbers as numbers, the rest as strings. */
    static void object(StringBuilder out, Map<String, String> row) {
        if (out.charAt(out.length() - 1) == '}') {
            out.append(',');
        }
        out.append('{');
        for (Map.Entry<String, String> e : row.entrySet()) {
            String value = e.getValue();
            out.append('"').append(e.getKey()).append("\":");
            if (value.matches("-?[0-9]{1,9}")) {
                out.append(value);
            } else {
                out.append('"').append(value.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
            }
            out.append(',');
        }
        out.setCharAt(out.length() - 1, '}');
    }

    static void json(HttpExchange exchange, String body) throws IOException {
        send(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
