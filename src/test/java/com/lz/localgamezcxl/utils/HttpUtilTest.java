/*
 * Robolectric tests of HttpUtil's postFormRequest and resolveUrl, run against a JDK HttpServer on
 * 127.0.0.1. Before each test zcxl.server is pointed at that server, and afterwards it is put back
 * to the earlier value. The handler records each request URI and always replies {"status":0}, with
 * status 500 for paths ending err.ashx and 200 otherwise. The callbacks add entries to events,
 * tagged with the thread they ran on, and until() runs the main looper so that callbacks posted to
 * it can run.
 */
package com.lz.localgamezcxl.utils;

import static com.lz.localgamezcxl.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.lz.localgamezcxl.utils.HTTPUtils.HttpUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

/** HttpUtil's rules, against a tiny server that records the paths (and queries) it is asked for. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Filled from the server's handler threads, so adding to it is synchronized.
     */
    private final List<String> paths = new ArrayList<>();
    /** What each callback saw, in order: "ok:<body>", "fail", and whether it ran on the main thread. */
    private final List<String> events = new ArrayList<>();
    private HttpServer server;
    /**
     * zcxl.server as TestSupport may have set it for the whole run; stopServer restores it.
     */
    private String before;

    @Before
    public void startServer() throws IOException {
        // Port 0 takes a free port; the real port is read back for the property.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            synchronized (paths) {
                paths.add(ex.getRequestURI().toString());
            }
            byte[] body = "{\"status\":0}".getBytes(StandardCharsets.UTF_8);
            // Status 500 here is what sends a request to requestFailure in the error test.
            ex.sendResponseHeaders(ex.getRequestURI().getPath().endsWith("err.ashx") ? 500 : 200, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        before = System.getProperty("zcxl.server");
        System.setProperty("zcxl.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop(0);
        if (before == null) {
            System.clearProperty("zcxl.server");
        } else {
            System.setProperty("zcxl.server", before);
        }
    }

    @Test
    public void everyHostReachesTheServerWithItsPathKept() {
        String[] hosts = {"app.quizserver.example", "app.wordgame.example", "api.example", "app.example", "app.wordapp.example"};
        for (String host : hosts) {
            post("https://" + host + "//miniapp/zcxl/zcxl.ashx?a=1", false);
        }
        until(() -> events.size() == hosts.length);
        // All five hosts reached this server with path and query unchanged: the host is swapped
        // and the rest is kept, including the double slash.
        assertEquals(5, paths.size());
        for (String path : paths) {
            assertEquals("//miniapp/zcxl/zcxl.ashx?a=1", path);
        }
        System.clearProperty("zcxl.server");
        // With the property cleared, resolveUrl returns the URL as it was given.
        assertEquals("https://app.example//a/b.ashx", HttpUtil.resolveUrl("https://app.example//a/b.ashx"));
    }

    @Test
    public void errorStatusGoesToRequestFailure() {
        post("https://app.example//miniapp/com/err.ashx", false);
        until(() -> events.size() == 1);
        assertEquals("fail main", events.get(0));
    }

    @Test
    public void callbacksRunOnMainThreadAfterReturnAndAThrowingOneIsCaught() {
        post("https://app.example//miniapp/zcxl/zcxl.ashx", true);
        post("not a url", false); // fails before any request is sent
        // Still empty right after the calls, even for the URL that fails without sending anything:
        // callbacks wait for the main looper.
        assertTrue(events.toString(), events.isEmpty());
        post("https://app.example//miniapp/zcxl/zcxl.ashx", false);
        until(() -> events.size() == 3);
        assertTrue(events.toString(), events.contains("fail main"));
        // The throwing callback recorded its event before throwing, so both successes count and
        // the later callbacks still run.
        assertEquals(2, events.stream().filter("ok:{\"status\":0} main"::equals).count());
    }

    private void post(String url, boolean throwing) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "test");
        HttpUtil.getInstance().postFormRequest(ctx, url, params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // The event is added before the throw, so the test can see that this callback ran.
                events.add("ok:" + result + where());
                if (throwing) {
                    throw new Exception("thrown by the callback");
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                events.add("fail" + where());
            }
        });
    }

    private static String where() {
        return Looper.myLooper() == Looper.getMainLooper() ? " main" : " other";
    }
}
