// Stand-in server (no SDK) for the app's HTTP hosts: plain HTTP and HTTPS on the
// loopback address, answering by path whatever host name the request carries. Start it with
// `StandInServer.start()` in-process or with its main; the app's JVM resolves the hosts to it through
// -Djdk.net.hosts.file=stubs/server-data/hosts and trusts it through
// -Djavax.net.ssl.trustStore=stubs/server-data/truststore.p12 (password standin).
package standin.server;

import com.google.gson.JsonNull;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {
    private static final String PING = "/standin/ping";
    private static final String PING_ANSWER = "stand-in server";
    private static StandInServer running;

    private final Map<String, Route> routes = new HashMap<>();
    private final State state;
    private final Assets assets;
    private final List<String> requestLog = Collections.synchronizedList(new ArrayList<String>());
    private final ExecutorService pool;
    private HttpServer http;
    private HttpsServer https;

    private StandInServer() {
        state = new State(new Data());
        TaskApi tasks = new TaskApi(state);
        new AccountApi(state).register(routes);
        tasks.register(routes);
        new TimerApi(state, tasks).register(routes);
        new ContentApi(state).register(routes);
        Route log = r -> {
            com.google.gson.JsonObject report = new com.google.gson.JsonObject();
            for (Map.Entry<String, String> e : r.params.entrySet()) {
                report.addProperty(e.getKey(), e.getValue());
            }
            state.addReport(report);
            return Reply.ok(new com.google.gson.JsonObject());
        };
        routes.put("/a.gif", log);
        routes.put("/report", log);
        routes.put("/l", log);
        routes.put("/hdjump", log);
        assets = new Assets(state);
        pool = Executors.newCachedThreadPool(runnable -> {
            Thread t = new Thread(runnable, "standin-server");
            t.setDaemon(true);
            return t;
        });
    }

    /** Starts the server on the ports the app's URLs imply (80, 443), unless standin.http.port/https.port say otherwise. */
    public static synchronized boolean start() throws IOException {
        return start(Integer.getInteger("standin.http.port", 80), Integer.getInteger("standin.https.port", 443));
    }

    /**
     * Starts the server on 127.0.0.1 with a fresh run state; port 0 picks a free port, a negative
     * HTTPS port leaves HTTPS off. Returns false, starting nothing, when this class already runs one
     * or when a stand-in server (e.g. one started from another class loader or process) already
     * answers on the HTTP port.
     */
    public static synchronized boolean start(int httpPort, int httpsPort) throws IOException {
        if (running != null) {
            return false;
        }
        StandInServer s = new StandInServer();
        InetAddress loopback = InetAddress.getByAddress("localhost", new byte[]{127, 0, 0, 1});
        try {
            s.http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
            s.http.createContext("/", s::serve);
            s.http.setExecutor(s.pool);
            if (httpsPort >= 0) {
                s.https = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), 0);
                s.https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                s.https.createContext("/", s::serve);
                s.https.setExecutor(s.pool);
                s.https.start();
            }
            s.http.start();
        } catch (BindException e) {
            s.close();
            if (httpPort > 0 && answers(httpPort)) {
                return false;
            }
            throw e;
        } catch (IOException | RuntimeException e) {
            s.close();
            throw e;
        }
        running = s;
        return true;
    }

    /** Stops the server this class started, if any. */
    public static synchronized void stop() {
        if (running != null) {
            running.close();
            running = null;
        }
    }

    /** HTTP port of the server this class started, or -1. */
    public static synchronized int httpPort() {
        return running == null ? -1 : running.http.getAddress().getPort();
    }

    /** HTTPS port of the server this class started, or -1. */
    public static synchronized int httpsPort() {
        return running == null || running.https == null ? -1 : running.https.getAddress().getPort();
    }

    /** "METHOD host path" of each request the server this class started has served, oldest first. */
    public static synchronized List<String> requestLog() {
        if (running == null) {
            return new ArrayList<>();
        }
        synchronized (running.requestLog) {
            return new ArrayList<>(running.requestLog);
        }
    }

    private static boolean answers(int port) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + PING).openConnection(Proxy.NO_PROXY);
            c.setConnectTimeout(2000);
            c.setReadTimeout(2000);
            try (InputStream in = c.getInputStream()) {
                return PING_ANSWER.equals(new String(readAll(in), "UTF-8"));
            }
        } catch (IOException e) {
            return false;
        }
    }

    private void close() {
        if (http != null) {
            http.stop(0);
        }
        if (https != null) {
            https.stop(0);
        }
        pool.shutdownNow();
    }

    private static SSLContext sslContext() throws IOException {
        try (InputStream in = Data.open("tls/server.p12")) {
            char[] pass = "standin".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, pass);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            // Initialises the provider's TLS classes now: the JDK's (SunJSSE) set up their EC groups
            // through the first security provider, and under Robolectric a later-installed Conscrypt
            // refuses the binary-field curves there, which broke every handshake of a lazily set-up server.
            ctx.createSSLEngine();
            return ctx;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("stand-in TLS key store unusable", e);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req r = parse(ex);
            requestLog.add(r.method + " " + r.host + " " + r.path);
            if (Boolean.getBoolean("standin.verbose")) {
                System.out.println("[standin] " + r.method + " " + r.host + r.path + " " + r.params);
            }
            reply = dispatch(r);
        } catch (Throwable t) {
            t.printStackTrace();
            reply = Reply.json(500, Reply.envelope(-500, "stand-in server error: " + t, JsonNull.INSTANCE));
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(reply.status, head ? -1 : reply.body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        }
        ex.close();
    }

    private Reply dispatch(Req r) throws Exception {
        if (PING.equals(r.path)) {
            return Reply.text(200, "text/plain", PING_ANSWER);
        }
        Route route = routes.get(r.path);
        if (route != null) {
            if (r.qdataBroken) {
                return Reply.error(ApiError.BAD_PARAM, "qdata 无法解析");
            }
            if (!r.path.startsWith("/video/") && !Sign.check(r.rawPairs)) {
                return Reply.error(ApiError.BAD_SIGN, "签名错误");
            }
            try {
                return route.handle(r);
            } catch (ApiError e) {
                return Reply.error(e.code, e.getMessage());
            }
        }
        Reply asset = assets.find(r);
        if (asset != null) {
            return asset;
        }
        return Reply.json(404, Reply.envelope(-404, "stand-in server has no " + r.path, JsonNull.INSTANCE));
    }

    private static Req parse(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = "";
        } else if (host.indexOf(':') > 0) {
            host = host.substring(0, host.indexOf(':'));
        }
        Req r = new Req(ex.getRequestMethod(), host, ex.getRequestURI().getPath(), ex.getRequestHeaders());
        for (String[] p : pairs(ex.getRequestURI().getRawQuery())) {
            r.rawPairs.add(p);
            if (!r.params.containsKey(p[0])) {
                r.params.put(p[0], p[1]);
            }
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        if (body.length > 0 && type != null && type.startsWith("application/x-www-form-urlencoded")) {
            for (String[] p : pairs(new String(body, "UTF-8"))) {
                r.rawPairs.add(p);
                r.params.put(p[0], p[1]);
            }
        }
        String qdata = r.params.remove("qdata");
        if (qdata != null) {
            Map<String, String> inner = Qdata.decode(qdata);
            if (inner == null) {
                r.qdataBroken = true;
            } else {
                r.params.putAll(inner);
            }
        }
        return r;
    }

    static List<String[]> pairs(String raw) throws UnsupportedEncodingException {
        List<String[]> out = new ArrayList<>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String part : raw.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), "UTF-8");
            out.add(new String[]{name, value});
        }
        return out;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Starts the server (ports 80 and 443 unless -Dstandin.http.port/-Dstandin.https.port) and runs until killed. */
    public static void main(String[] args) throws Exception {
        if (!start()) {
            System.out.println("a stand-in server already answers on these ports");
            return;
        }
        System.out.println("stand-in server on 127.0.0.1: http " + httpPort() + ", https " + httpsPort());
        Runtime.getRuntime().addShutdownHook(new Thread(StandInServer::stop));
        Thread.currentThread().join();
    }
}
