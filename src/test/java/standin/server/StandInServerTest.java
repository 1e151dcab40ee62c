package standin.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sylelix.innosecure.InnoSecureUtils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.Base64;
import java.util.Collections;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** A like sent the way the app sends it (encrypted qdata) changes the count the feed then shows. */
public class StandInServerTest {
    private static final String TOKEN = "standin-token-1001";

    private OkHttpClient client;
    private boolean started;

    @Before
    public void setUp() throws Exception {
        // A server already running in this JVM (e.g. the app launcher's) is used and left running.
        started = StandInServer.start(0, 0);
        // The trust store the app's JVM gets; every host name goes to the loopback address.
        KeyStore trust = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/server-data/truststore.p12")) {
            trust.load(in, "standin".toCharArray());
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, tmf.getTrustManagers(), null);
        client = new OkHttpClient.Builder()
                .dns(host -> Collections.singletonList(InetAddress.getByAddress(host, new byte[]{127, 0, 0, 1})))
                .sslSocketFactory(tls.getSocketFactory(), (X509TrustManager) tmf.getTrustManagers()[0])
                .build();
    }

    @After
    public void tearDown() {
        if (started) {
            StandInServer.stop();
        }
    }

    @Test
    public void likeRaisesTheCountTheFeedShows() throws Exception {
        assertEquals(0, call(new Request.Builder()
                .url("https://api.elder-news.example:" + StandInServer.httpsPort() + "/app/coldStart")).get("code").getAsInt());

        int before = Integer.parseInt(feedItem("100003").get("like_num").getAsString());

        JsonObject liked = like("{\"content_id\":\"100003\",\"token\":\"" + TOKEN + "\"}");
        assertEquals(0, liked.get("code").getAsInt());
        assertEquals(before + 1, liked.getAsJsonObject("data").get("like_num").getAsInt());

        JsonObject item = feedItem("100003");
        assertEquals(String.valueOf(before + 1), item.get("like_num").getAsString());
        assertTrue(item.get("is_like").getAsBoolean());

        // Without a token the server answers with the code the app treats as "not logged in".
        assertEquals(-126, like("{\"content_id\":\"100003\"}").get("code").getAsInt());
    }

    private JsonObject like(String paramsJson) throws Exception {
        byte[] secure = InnoSecureUtils.secureSo(null, paramsJson, "com.norvarel.cydarex");
        return call(new Request.Builder()
                .url("http://api.example:" + StandInServer.httpPort() + "/content/likeV2")
                .post(new FormBody.Builder().add("qdata", Base64.getEncoder().encodeToString(secure)).build()));
    }

    private JsonObject feedItem(String id) throws Exception {
        JsonObject feed = call(new Request.Builder().url("http://api.content.example:" + StandInServer.httpPort()
                + "/content/getWidgetFeed?cid=1010003&page=1&token=" + TOKEN));
        for (JsonElement e : feed.getAsJsonObject("data").getAsJsonArray("data")) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("item " + id + " not in the feed");
    }

    private JsonObject call(Request.Builder request) throws Exception {
        try (Response response = client.newCall(request.build()).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }
}
