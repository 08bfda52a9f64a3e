/*
 * Stand-in for the ad platform's server, which can't be had here: a small HTTPS server on this
 * machine. POST /getAds answers the JSON array of ads.json beside this file; POST /putAnalytics
 * records each event it receives, so that a run can read them back; the icon paths under
 * /platform/sails-server/assets/images/ (icon-hq/ and icon-lq/) serve the PNGs of icons/.
 * The app's host name reaches it through -Djdk.net.hosts.file, and its certificate is trusted
 * through -Djavax.net.ssl.trustStore (both set by the pom); the URLs in the app stay as they are.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AdServer {

    public static final int API_PORT = 1337;
    public static final int ICON_PORT = 443;
    private static final String ICON_PATH = "/platform/sails-server/assets/images/";

    private final Path folder;
    private final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final List<HttpsServer> servers = new ArrayList<>();

    /**
     * Starts both ports, with the key store that the system property adserver.keystore names
     * (password changeit), serving the files of the given folder.
     */
    public AdServer(Path folder) throws Exception {
        this.folder = folder;
        SSLContext sslContext = sslContext(System.getProperty("adserver.keystore"), "changeit".toCharArray());
        HttpsServer api = server(API_PORT, sslContext);
        api.createContext("/getAds", exchange -> {
            readForm(exchange);
            send(exchange, 200, "application/json", Files.readAllBytes(folder.resolve("ads.json")));
        });
        api.createContext("/putAnalytics", exchange -> {
            events.add(readForm(exchange));
            send(exchange, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
        });
        HttpsServer icons = server(ICON_PORT, sslContext);
        icons.createContext(ICON_PATH, this::sendIcon);
        for (HttpsServer server : servers) {
            server.start();
        }
    }

    /**
     * The events received so far, each as its form fields.
     */
    public List<Map<String, String>> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public void stop() {
        for (HttpsServer server : servers) {
            server.stop(0);
        }
    }

    private HttpsServer server(int port, SSLContext sslContext) throws IOException {
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        servers.add(server);
        return server;
    }

    private static SSLContext sslContext(String keyStorePath, char[] password) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStorePath)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
        keyManagers.init(keyStore, password);
        SSLContext sslContext = SSLContext.getInstance("TLS", "SunJSSE");
        sslContext.init(keyManagers.getKeyManagers(), null, null);
        return sslContext;
    }

    /**
     * Serves icon-hq/NAME and icon-lq/NAME from icons/NAME; anything else is not found.
     */
    private void sendIcon(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().substring(ICON_PATH.length()).split("/");
        Path icon = parts.length == 2 && (parts[0].equals("icon-hq") || parts[0].equals("icon-lq"))
                ? folder.resolve("icons").resolve(Paths.get(parts[1]).getFileName()) : null;
        if (icon != null && Files.isRegularFile(icon)) {
            send(exchange, 200, "image/png", Files.readAllBytes(icon));
        } else {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
