/*
 * Sends real SystemSettingsNetWork requests to the test server and checks what reaches an
 * IResponseListener. The listener fills the shared fields success, result and thread. await polls
 * until success is no longer null. Each test makes one request, waits, then asserts on the flag,
 * the error code, the parsed response body and, in the first test, the thread the callback ran on.
 */
package com.pelriria;

import android.app.Application;
import android.os.Looper;

import com.pelriria.interfaces.IResponseListener;
import com.pelriria.net.NetErrorCode;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.SystemSettingsNetWork;
import com.pelriria.stubserver.Json;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** NetWork through the NoHttp stand-in to the stub back end and back to the listener. */
@RunWith(RobolectricTestRunner.class)
public class NetWorkTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Boxed so that null means no answer yet; await waits on exactly that change, and the listener
     * is its only writer.
     */
    private Boolean success;
    private ResponseResult result;
    private Thread thread;
    private final IResponseListener listener = new IResponseListener() {
        @Override
        public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
            success = isSuccess;
            result = rt;
            // Recorded so the first test can compare it with the main looper's thread.
            thread = Thread.currentThread();
        }
    };

    private void await() throws Exception {
        waitFor(() -> success != null);
    }

    @Test
    public void answerReachesTheListenerOnTheMainThread() throws Exception {
        new SystemSettingsNetWork(app, listener).getSystemConfig();
        await();
        assertTrue(success);
        assertEquals(0, result.errorCode);
        assertEquals("0", new JSONObject(result.responseData.toString()).getString("error"));
        assertSame(Looper.getMainLooper().getThread(), thread);
    }

    @Test
    public void serverErrorCodeIsHandedOn() throws Exception {
        // The handler replaces the server's getIdentity answer with a failure carrying code "2001"
        // and a message; the test checks the code reaches the result as the number 2001.
        server.register("getIdentity", (request, store) -> Json.fail("2001", "身份不可用"));
        new SystemSettingsNetWork(app, listener).getIdentity();
        await();
        assertEquals(2001, result.errorCode);
        assertEquals("身份不可用", new JSONObject(result.responseData.toString()).getString("message"));
    }

    @Test
    public void unreachableServerIsAFailure() throws Exception {
        // With the server stopped the request cannot connect, so the listener reports failure with
        // NetErrorCode.NetworkError rather than a code from the server.
        server.stop();
        new SystemSettingsNetWork(app, listener).getSystemConfig();
        await();
        assertFalse(success);
        assertEquals(NetErrorCode.NetworkError, result.errorCode);
    }
}
