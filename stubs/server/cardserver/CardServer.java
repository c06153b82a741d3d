/*
 * Stand-in for the app's card, media and verify servers (api.example, media.example,
 * cards.example, verify.example). None of them exists, so this small HTTPS server answers for all
 * four on 127.0.0.1:443. The JVM is pointed at it by -Djdk.net.hosts.file (stubs/server/hosts) and
 * trusts its self-signed certificate through -Djavax.net.ssl.trustStore (surefire's argLine); the
 * pom makes the key store and the trust store with keytool at build time
 * (target/cardserver-keystore.p12, target/cardserver-truststore.p12).
 *
 * What it serves, written from the callers:
 *  - https://api.example/apps/talking-cards/api/index.php/{key}/list/{table}/{since}/{lastId}[/{versionType}]?limit=N
 *    (services/DataSyncWorker): table 1 = systemcards (with versionType), 2 = category,
 *    3 = cardcategory (with versionType), 4 = appconfig. Answer {"data":[rows]}: the rows with
 *    dateupdated > since and id > lastId, by id, at most limit of them. versionType 1 (lite) keeps
 *    only cards with appversion <= 1 and the links to them; 2 (pro) keeps all. An empty page ends
 *    the caller's paging.
 *  - the pictures the data names (imagepath, thumbnailpath) under
 *    https://api.example/apps/talking-cards/… (DataSyncWorker), https://media.example/apps/talking-cards/…
 *    (ImageSyncWorker) and https://cards.example/talking-cards/… (PrintableCardPagerAdapter), and the
 *    article page that the article_menu_config row links to.
 *  - https://verify.example/apps/talking-cards/verificationvc17.php (splash): a licence server's
 *    stand-in that verifies nothing, so it always answers {"apiresponse":{"verified":"0",…}}.
 *    The JDK's server refuses (400, before this code sees it) a request line with raw spaces,
 *    quotes or braces in the query, so splash encodes each value it puts there.
 *
 * The data is stubs/server/data/catalogue.json (one array per table, the table's columns as keys)
 * and the files under stubs/server/data/web/. Each request is recorded as its full URL
 * (requests()), so tests can check what the app asked for.
 */
package cardserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CardServer {

    /** Where the data and the key store are; relative paths are taken from the working directory (the project). */
    public static final String DATA_DIR = System.getProperty("cardserver.data", "stubs/server/data");
    public static final String KEY_STORE = System.getProperty("cardserver.keystore", "target/cardserver-keystore.p12");
    public static final String KEY_STORE_PASSWORD = "changeit";
    public static final int PORT = Integer.getInteger("cardserver.port", 443);

    private static final String[] TABLES = {null, "systemcards", "category", "cardcategory", "appconfig"};
    private static final String LIST_PREFIX = "/apps/talking-cards/api/index.php/";
    private static final String VERIFY_PATH = "/apps/talking-cards/verificationvc17.php";

    private static CardServer running;

    private final HttpsServer server;
    private final ExecutorService executor;
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<Integer, Integer> cardAppVersion = new HashMap<>();
    private final Path webDir;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    /** Starts the server once per JVM; later calls return the same instance. */
    public static synchronized CardServer start() {
        if (running == null) {
            try {
                running = new CardServer();
            } catch (IOException | java.security.GeneralSecurityException e) {
                throw new IllegalStateException("card server stand-in did not start: " + e, e);
            }
        }
        return running;
    }

    /** Stops the server if it runs; start() may be called again afterwards. */
    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running.executor.shutdownNow();
            running = null;
        }
    }

    /** The full URL of each request received so far, in order, e.g. "https://api.example/apps/…/list/1/0/0/1?limit=100". */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    public void clearRequests() {
        requests.clear();
    }

    private CardServer() throws IOException, java.security.GeneralSecurityException {
        Path dataDir = Paths.get(DATA_DIR).toAbsolutePath();
        webDir = dataDir.resolve("web").normalize();
        try (Reader in = Files.newBufferedReader(dataDir.resolve("catalogue.json"), StandardCharsets.UTF_8)) {
            JsonObject catalogue = JsonParser.parseReader(in).getAsJsonObject();
            for (int t = 1; t < TABLES.length; t++) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement row : catalogue.getAsJsonArray(TABLES[t])) rows.add(row.getAsJsonObject());
                rows.sort((a, b) -> Long.compare(a.get("id").getAsLong(), b.get("id").getAsLong()));
                tables.put(TABLES[t], rows);
            }
        }
        for (JsonObject card : tables.get("systemcards")) {
            cardAppVersion.put(card.get("id").getAsInt(), card.get("appversion").getAsInt());
        }

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(KEY_STORE))) {
            keyStore.load(in, KEY_STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, KEY_STORE_PASSWORD.toCharArray());
        // The first TLS provider: Conscrypt once Robolectric has put it first, the JDK's otherwise.
        // With Conscrypt first, the JDK's own TLS cannot start (its EC setup asks Conscrypt for
        // curves Conscrypt lacks), so it must not be forced here. Making one engine now sets the
        // chosen provider up while the current provider order holds.
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        tls.createSSLEngine();

        try {
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("api.example"), PORT), 0);
        } catch (BindException e) {
            throw new BindException("api.example:" + PORT + " is taken (another card server running?): " + e.getMessage());
        }
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "cardserver");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase();
            String path = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery();
            requests.add("https://" + host + path + (query == null ? "" : "?" + query));

            if (!ex.getRequestMethod().equals("GET") && !ex.getRequestMethod().equals("HEAD")) {
                send(ex, 405, "text/plain", "GET only");
            } else if (host.equals("api.example") && path.startsWith(LIST_PREFIX)) {
                list(ex, path.substring(LIST_PREFIX.length()), query);
            } else if (host.equals("verify.example") && path.equals(VERIFY_PATH)) {
                send(ex, 200, "application/json; charset=utf-8",
                        "{\"apiresponse\":{\"verified\":\"0\",\"message\":\"Purchase not verified: this licence server is a stand-in and verifies nothing.\"}}");
            } else if ((host.equals("api.example") || host.equals("media.example")) && path.startsWith("/apps/talking-cards/")) {
                file(ex, path.substring("/apps/talking-cards/".length()));
            } else if (host.equals("cards.example") && path.startsWith("/talking-cards/")) {
                file(ex, path.substring("/talking-cards/".length()));
            } else {
                send(ex, 404, "text/plain", "not found: " + host + path);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", e.toString());
        } finally {
            ex.close();
        }
    }

    /** {key}/list/{table}/{since}/{lastId}[/{versionType}] with ?limit=N. */
    private void list(HttpExchange ex, String rest, String query) throws IOException {
        String[] p = rest.split("/", -1);
        int table;
        long since;
        int lastId, versionType = 2, limit = 100;
        try {
            if (p.length < 5 || !p[1].equals("list")) throw new NumberFormatException();
            table = Integer.parseInt(p[2]);
            boolean edition = table == 1 || table == 3;
            if (table < 1 || table > 4 || p.length != (edition ? 6 : 5)) throw new NumberFormatException();
            since = Long.parseLong(p[3]);
            lastId = Integer.parseInt(p[4]);
            if (edition) {
                versionType = Integer.parseInt(p[5]);
                if (versionType != 1 && versionType != 2) throw new NumberFormatException();
            }
            if (query != null) {
                for (String kv : query.split("&")) {
                    if (kv.startsWith("limit=")) limit = Integer.parseInt(kv.substring(6));
                }
            }
            if (limit < 1) throw new NumberFormatException();
        } catch (NumberFormatException e) {
            send(ex, 400, "text/plain", "expected {key}/list/{1|3}/{since}/{lastId}/{1|2}?limit=N or {key}/list/{2|4}/{since}/{lastId}?limit=N");
            return;
        }

        JsonArray data = new JsonArray();
        for (JsonObject row : tables.get(TABLES[table])) {
            if (data.size() >= limit) break;
            if (row.get("id").getAsInt() <= lastId || row.get("dateupdated").getAsLong() <= since) continue;
            if (versionType == 1) {
                Integer appVersion = table == 1 ? Integer.valueOf(row.get("appversion").getAsInt())
                        : cardAppVersion.get(row.get("cardid").getAsInt());
                if (appVersion == null || appVersion > 1) continue;
            }
            data.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        send(ex, 200, "application/json; charset=utf-8", answer.toString());
    }

    private void file(HttpExchange ex, String rel) throws IOException {
        Path f = webDir.resolve(java.net.URLDecoder.decode(rel, StandardCharsets.UTF_8)).normalize();
        if (!f.startsWith(webDir) || !Files.isRegularFile(f)) {
            send(ex, 404, "text/plain", "no such file: " + rel);
            return;
        }
        String name = f.getFileName().toString();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(f));
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) ex.getResponseBody().write(body);
    }

    /** Runs the server alone, e.g. to try it with curl; stops on Ctrl-C. */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("card server stand-in on 127.0.0.1:" + PORT);
        Thread.currentThread().join();
    }
}
