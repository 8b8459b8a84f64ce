/*
 * Calls BizMap and BizCourse against the backend rule's server and checks which
 * HttpServiceCallBack method a Reply receives. Reply stores the data, or the code and message,
 * then records whether it ran on the main looper and marks itself done; await polls for done and
 * asserts the thread. An unknown mission gives code 404 with the server's message, and stopping
 * the server gives code -1.
 */
package com.quanozo.netwrok.http;

import android.os.Looper;

import com.quanozo.barrier.Backend;
import com.quanozo.barrier.course.bean.HttpCourseMissionDetailInfo;
import com.quanozo.barrier.course.biz.BizCourse;
import com.quanozo.barrier.example.ExampleApp;
import com.quanozo.barrier.example.MainThread;
import com.quanozo.barrier.map.bean.HttpMap;
import com.quanozo.barrier.map.biz.BizMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The reply envelope reaches the right callback, on the main thread: code 200 with its data, any
 * other code with the server's code and message, a failed connection as an error.
 */
@RunWith(RobolectricTestRunner.class)
public class EllaHttpServiceTest {

    /**
     * Its server is stopped in the second test to make the connection fail.
     */
    @Rule
    public Backend backend = new Backend();

    /** Records which callback ran, with what, and whether on the main thread. */
    private static class Reply<T> implements HttpServiceCallBack<T> {
        /**
         * done and onMain are volatile so the polling in await sees the values the callback wrote.
         */
        volatile boolean done;
        volatile boolean onMain;
        T data;
        /**
         * An Integer, so null shows that the error callback never ran, as the first test asserts.
         */
        Integer code;
        String message;

        @Override
        public void onHttpServiceFinished(T data) {
            this.data = data;
            end();
        }

        @Override
        public void onHttpServiceError(int errorCode, String message) {
            code = errorCode;
            this.message = message;
            end();
        }

        private void end() {
            // Set before done, so await never reads onMain before it holds its final value.
            onMain = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }

        Reply<T> await() {
            MainThread.until(() -> done);
            assertTrue("called back on the main thread", onMain);
            return this;
        }
    }

    @Test
    public void successCodeGivesTheDataOnTheMainThread() {
        Reply<List<HttpMap>> reply = new Reply<>();
        BizMap.getInstance().getMapList(null, ExampleApp.USER_ID, reply);
        reply.await();
        assertNull(reply.code);
        assertEquals(3, reply.data.size());
        assertEquals("Sunny Farm", reply.data.get(0).mapName);
    }

    @Test
    public void errorCodeAndFailedConnectionReachTheErrorCallback() {
        Reply<HttpCourseMissionDetailInfo> unknown = new Reply<>();
        BizCourse.getInstance().getCourseMissionDetailInfo(null, 99, unknown);
        unknown.await();
        assertEquals(Integer.valueOf(404), unknown.code);
        assertEquals("unknown mission 99", unknown.message);
        assertNull(unknown.data);

        // With the server stopped the request cannot connect; the service reports code -1 with
        // some message, whose text is not checked.
        backend.server.stop();
        Reply<HttpCourseMissionDetailInfo> down = new Reply<>();
        BizCourse.getInstance().getCourseMissionDetailInfo(null, 1101, down);
        down.await();
        assertEquals(Integer.valueOf(-1), down.code);
        assertNotNull(down.message);
    }
}
