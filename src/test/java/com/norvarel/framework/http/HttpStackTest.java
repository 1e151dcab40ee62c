package com.norvarel.framework.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norvarel.framework.core.utils.NameValueUtils.NameValuePair;
import com.norvarel.framework.http.basic.DefaultHttpConfig;
import com.norvarel.framework.http.callback.RequestCallback;
import com.norvarel.framework.http.model.APIStatus;
import com.norvarel.framework.http.model.BaseResult;
import com.norvarel.framework.http.napi.util.CloseUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A RequestUtils request (common params, sign) reaches a local server; its answer reaches the
 * callback as the caller's model, an error envelope and a dead host reach onFailed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpStackTest {

    public static class Info extends BaseResult<Map<String, Object>> {
    }

    private HttpServer server;
    private String base;
    private volatile String query;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/millpoint/timer/info", exchange -> {
            query = exchange.getRequestURI().getRawQuery();
            boolean logged = query.contains("token=abc");
            byte[] body = (logged ? "{\"code\":0,\"message\":\"ok\",\"data\":{\"time\":30}}"
                    : "{\"code\":-126,\"message\":\"not logged in\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        HttpSdk.builder().setRequestConfig(new DefaultHttpConfig() {
            @Override
            public Map<String, Object> getCommonParams() {
                return Collections.<String, Object>singletonMap("tk", "t1");
            }
        }).init();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void answerReachesCallback_failuresReachOnFailed() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("token", "abc");
        Result ok = send(base, params);
        assertNotNull("no success: " + ok.status, ok.data);
        assertEquals(0, ok.data.code);
        assertEquals(30.0, ok.data.data.get("time"));

        // the server got the caller's param, the common param and a sign over both
        List<NameValuePair> sent = new ArrayList<>();
        String sign = null;
        for (String kv : query.split("&")) {
            String[] p = kv.split("=", 2);
            String value = URLDecoder.decode(p[1], "UTF-8");
            if ("sign".equals(p[0])) {
                sign = value;
            } else {
                sent.add(new NameValuePair(p[0], value));
            }
        }
        assertTrue(query, query.contains("token=abc") && query.contains("tk=t1"));
        assertEquals(CloseUtil.getSign(sent), sign);

        Result refused = send(base, new HashMap<String, Object>());
        assertEquals(-126, refused.status.code);
        assertEquals("not logged in", refused.status.msg);

        server.stop(0);
        Result down = send(base, params);
        assertEquals(-1, down.status.code);
    }

    private static class Result {
        Info data;
        APIStatus status;
        boolean done;
    }

    private static Result send(String base, Map<String, Object> params) throws InterruptedException {
        final Result result = new Result();
        new RequestUtils.Builder(base + "/millpoint/timer/info")
                .params(params)
                .params(true)
                .sign(true)
                .callback(new RequestCallback<Info>() {
                    @Override
                    public void onSuccess(Info data) {
                        result.data = data;
                        result.done = true;
                    }

                    @Override
                    public void onFailed(APIStatus status) {
                        result.status = status;
                        result.done = true;
                    }
                })
                .get(Info.class);
        long end = System.currentTimeMillis() + 10000;
        while (!result.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no callback", result.done);
        return result;
    }
}
