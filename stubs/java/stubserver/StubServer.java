/*
 * Stand-in for the app's server, which can't be had: a small working replacement written from the client's calls.
 * Port 80: POST /mumu1/Service (raw JSON RqtMsg in, RpsMsg out) and /mumu1/Upload; 443: /mumu1/Upload over TLS;
 * 81: GET of seeded files (stubs/files/) and uploaded ones. State is in memory, started from stubs/seed.json.
 * Each group of actions registers its handlers in ACTIONS from a static register method called in start().
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lanrarel.qbaby.entity.Ad;
import com.lanrarel.qbaby.entity.Area;
import com.lanrarel.qbaby.entity.Baby;
import com.lanrarel.qbaby.entity.Config;
import com.lanrarel.qbaby.entity.Relationship;
import com.lanrarel.qbaby.entity.Tag;
import com.lanrarel.qbaby.entity.User;
import com.lanrarel.qbaby.url.UrlWriter;
import com.lanrarel.qbaby.url.json.RpsMsg;
import com.lanrarel.qbaby.url.json.RpsMsgAccount;
import com.lanrarel.qbaby.url.json.RqtMsgAccount;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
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

public class StubServer {
    public interface Action {
        Object run(Call c) throws Fault;
    }

    public static final Gson GSON = new Gson();
    public static final Map<String, Action> ACTIONS = new HashMap<>();
    public static final Path SEEDED = Paths.get("stubs", "files");
    public static Path uploaded;
    public static HttpHandler upload = ex -> send(ex, 404, new byte[0]);
    public static JsonObject seed;

    public static final Map<Integer, User> users = new LinkedHashMap<>();
    public static final Map<Integer, Baby> babies = new LinkedHashMap<>();
    public static final List<Relationship> relations = new ArrayList<>();
    public static List<Area> areas;
    public static List<Tag> tags;
    public static List<Ad> ads;
    public static List<Config> configs;

    public static synchronized void start() {
        if (System.getProperty("stubserver.started") != null)
            return;
        try {
            seed = JsonParser.parseString(Files.readString(Paths.get("stubs", "seed.json"))).getAsJsonObject();
            areas = seed("areas", new TypeToken<List<Area>>(){});
            tags = seed("tags", new TypeToken<List<Tag>>(){});
            ads = seed("ads", new TypeToken<List<Ad>>(){});
            configs = seed("configs", new TypeToken<List<Config>>(){});
            uploaded = Files.createTempDirectory("stubserver");
            Accounts.register(ACTIONS);
            Babies.register(ACTIONS);
            Jours.register(ACTIONS);
            Contents.register(ACTIONS);

            InetAddress host = InetAddress.getByName(new URL(UrlWriter.serverAddress).getHost());
            HttpServer http = HttpServer.create(new InetSocketAddress(host, 80), 0);
            http.createContext("/mumu1/Service", StubServer::service);
            http.createContext("/mumu1/Upload", ex -> upload.handle(ex));
            HttpsServer https = HttpsServer.create(new InetSocketAddress(host, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls()));
            https.createContext("/mumu1/Upload", ex -> upload.handle(ex));
            HttpServer files = HttpServer.create(new InetSocketAddress(host, 81), 0);
            files.createContext("/", StubServer::file);
            http.start();
            https.start();
            files.start();
            System.setProperty("stubserver.started", host.getHostAddress());
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    public static <T> T seed(String key, TypeToken<T> type) {
        JsonElement list = seed.get(key);
        return GSON.fromJson(list == null ? new JsonArray() : list, type.getType());
    }

    private static SSLContext tls() throws Exception {
        char[] password = "stubserver".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/stubserver.p12")) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void service(HttpExchange ex) throws IOException {
        RpsMsg reply = new RpsMsg();
        reply.setAccount(new RpsMsgAccount());
        try {
            JsonObject request = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            Call c = new Call(GSON.fromJson(request.get("account"), RqtMsgAccount.class), request.get("content"));
            Action action = ACTIONS.get(c.account.getAction());
            if (action == null)
                throw new Fault("E999");
            synchronized (StubServer.class) {
                reply.setContent(GSON.toJsonTree(action.run(c)));
            }
            reply.getAccount().setResult("S000");
            reply.getAccount().setAction(c.rewardAction);
            reply.getAccount().setAddCoins(c.addCoins);
            reply.getAccount().setAddLevelScores(c.addLevelScores);
        } catch (Fault f) {
            reply.getAccount().setResult(f.code);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply.getAccount().setResult("E999");
        }
        send(ex, 200, GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(1);
        Path path = within(uploaded, name);
        if (path == null)
            path = within(SEEDED, name);
        if (path == null)
            send(ex, 404, new byte[0]);
        else
            send(ex, 200, Files.readAllBytes(path));
    }

    private static Path within(Path root, String name) {
        Path path = root.resolve(name).normalize();
        return path.startsWith(root) && Files.isRegularFile(path) ? path : null;
    }

    public static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static Area area(int id) {
        for (Area a : areas)
            if (a.getId() == id)
                return a;
        return areas.get(0);
    }

    public static Relationship relation(int userId, int babyId) {
        for (Relationship r : relations)
            if (r.getUser().getId() == userId && r.getBaby().getId() == babyId)
                return r;
        return null;
    }

    public static Relationship member(Call c, int babyId) throws Fault {
        Relationship r = relation(c.user().getId(), babyId);
        if (r == null)
            throw new Fault("E023");
        return r;
    }

    public static <T> T copy(T o) {
        return GSON.fromJson(GSON.toJsonTree(o), (Class<T>) o.getClass());
    }
}
