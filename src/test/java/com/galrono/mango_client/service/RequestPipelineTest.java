package com.galrono.mango_client.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galrono.mango_client.AppTestCase;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.utils.ConfigUtils;
import com.library.network.other.ErrorObject;
import com.library.network.other.HttpListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.function.Consumer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The request pipeline under every job: an api/ request made through RequestFactory, sent over loopback to a
 * plain server at the base-URL setting's port (no backend stand-in here), its answer handed back on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestPipelineTest {

    private HttpServer server;
    private volatile int status = 200;
    private volatile String lastQuery;
    private volatile String lastPath;

    @Before
    public void startServer() throws Exception {
        int port = Uri.parse(ConfigUtils.getBaseUrl()).getPort();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            lastPath = ex.getRequestURI().getPath();
            lastQuery = ex.getRequestURI().getRawQuery();
            byte[] body = ("{\"err_no\":0,\"err_msg\":\"ok\",\"data\":{\"path\":\"" + lastPath + "\"}}")
                    .getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(status, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Records each callback, and whether it ran on the main thread. */
    private class Recorder implements HttpListener<RequestWrapEntity> {
        boolean started;
        boolean sentBeforeStart;
        RequestWrapEntity result;
        ErrorObject error;
        boolean onMainThread;
        boolean done;

        @Override
        public void onStart() {
            started = true;
            sentBeforeStart = lastQuery != null;
        }

        @Override
        public void onSuccess(RequestWrapEntity result) {
            this.result = result;
            finish();
        }

        @Override
        public void onFailure(Object error) {
            this.error = (ErrorObject) error;
            finish();
        }

        private void finish() {
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }
    }

    /** Makes a call with a fresh recorder and waits for its answer. */
    private Recorder call(Consumer<Recorder> request) {
        Recorder recorder = new Recorder();
        request.accept(recorder);
        AppTestCase.waitFor("the answer", () -> recorder.done);
        return recorder;
    }

    /** The protocol's encoding (AES/ECB/PKCS5, key MD5 of the client id, URL-safe Base64), reversed. */
    private static JSONObject decode(String param) throws Exception {
        byte[] key = MessageDigest.getInstance("MD5").digest("mango_android".getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        return JSON.parseObject(new String(cipher.doFinal(Base64.decode(param, Base64.URL_SAFE)), StandardCharsets.UTF_8));
    }

    @Test
    public void requestCarriesEncodedParamAndClientIdAndListenerGetsEntityOnMainThread() throws Exception {
        Recorder recorder = call(r -> {
            new RequestFactory().getMyOrder("token-1", 2, r);
            assertTrue(r.started);
        });
        assertFalse(recorder.sentBeforeStart);

        assertEquals("/api/order/info", lastPath);
        Uri query = Uri.parse("http://x/?" + lastQuery);
        assertEquals("mango_android", query.getQueryParameter("client_id"));
        JSONObject json = decode(query.getQueryParameter("param"));
        assertEquals(4, json.getIntValue("source"));
        assertEquals("1.0.0", json.getString("version"));
        assertEquals("token-1", json.getString("access_token"));
        assertEquals(2, json.getIntValue("page"));

        assertTrue(recorder.onMainThread);
        assertNull(recorder.error);
        assertEquals(0, recorder.result.getErr_no());
        assertEquals("/api/order/info", recorder.result.getStringDataByKey("path"));
    }

    @Test
    public void failuresReachOnFailureOnMainThreadAndCachedGetAnswersWhenNetworkFails() {
        status = 500;
        Recorder serverError = call(r -> new RequestFactory().getMyOrder("token-1", 1, r));
        assertNull(serverError.result);
        assertTrue(serverError.error.getError().contains("500"));
        assertTrue(serverError.onMainThread);

        // The lock's room list keeps its last good answer and gives it when the network is down.
        status = 200;
        Recorder fresh = call(r -> new RequestFactory().getZjRoomList("token-1", r));
        assertEquals("/api/intelligence/houseLists", fresh.result.getStringDataByKey("path"));
        server.stop(0);
        Recorder cached = call(r -> new RequestFactory().getZjRoomList("token-1", r));
        assertTrue(cached.onMainThread);
        assertEquals(fresh.result.getData(), cached.result.getData());

        // A request without a cache policy, with nothing listening.
        Recorder unreachable = call(r -> new RequestFactory().getMyOrder("token-1", 1, r));
        assertNull(unreachable.result);
        assertTrue(unreachable.onMainThread);
        assertTrue(unreachable.error.getError().length() > 0);
    }
}
