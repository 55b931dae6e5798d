package com.dramevik;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.robolectric.Shadows.shadowOf;

/**
 * The backend for tests: a MockWebServer answering each path with the envelope set by answer(),
 * and the app pointed at it through TestApp. Call start() in @BeforeClass.
 */
public class TestServer {

    static MockWebServer server;
    static final Map<String, String> answers = new ConcurrentHashMap<>();
    public static final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();

    public static void start() throws IOException {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                String path = request.getRequestUrl().encodedPath();
                for (Map.Entry<String, String> e : answers.entrySet()) {
                    if (path.endsWith(e.getKey())) return new MockResponse().setBody(e.getValue());
                }
                return new MockResponse().setResponseCode(404).setBody("{\"success\":false,\"message\":\"404\"}");
            }
        });
        server.start();
        TestApp.mainUrl = server.url("/").toString();
        answers.clear();
        requests.clear();
    }

    /** Answers path with {"success", "message", "data"}; data is turned into JSON. */
    public static void answer(String path, boolean success, String message, Object data) {
        JSONObject body = new JSONObject();
        body.put("success", success);
        body.put("message", message);
        body.put("data", data instanceof String ? JSON.parse((String) data) : data);
        answers.put(path, body.toJSONString());
    }

    /** Answers path with a raw body, e.g. one that is not JSON. */
    public static void answerRaw(String path, String body) {
        answers.put(path, body);
    }

    /** The last request whose path ends with path, or null. */
    public static RecordedRequest last(String path) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).getRequestUrl().encodedPath().endsWith(path)) return requests.get(i);
        }
        return null;
    }

    /** The url-encoded form fields of a request. */
    public static Map<String, String> form(RecordedRequest request) {
        Map<String, String> map = new HashMap<>();
        for (String pair : request.getBody().clone().readUtf8().split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return map;
    }

    /** Runs the main looper until done holds (network callbacks arrive there), at most 10 s. */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException ignored) {
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Advances the main looper's clock by ms, running what falls due. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
