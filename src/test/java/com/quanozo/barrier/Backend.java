package com.quanozo.barrier;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quanozo.barrier.example.ExampleRouterService;
import com.quanozo.barrier.example.MainThread;
import com.quanozo.barrier.utils.FreeListUtils;
import com.quanozo.netwrok.http.EllaHttpService;
import com.quanozo.netwrok.http.HttpServiceCallBack;
import com.quanozo.stubserver.BackendServer;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;

/**
 * A fresh stubs/server replacement for each test, started from the data file, with the example
 * host's network layer pointed at it.
 */
public class Backend extends ExternalResource {

    public BackendServer server;

    @Override
    protected void before() throws Throwable {
        start(new File("stubs/server/data.json"));
        // Robolectric drops the main looper's queue after each test, with it the re-enable a last tap posted.
        DebouncingOnClickListener.enabled = true;
        // The free maps of an earlier test's last map list.
        FreeListUtils.updateFreeSet(Collections.emptyList());
    }

    @Override
    protected void after() {
        server.stop();
    }

    private void start(File data) throws IOException {
        server = BackendServer.start(0, data);
        System.setProperty("barrier.server", server.baseUrl());
        EllaHttpService.setBaseUrl(server.baseUrl());
    }

    /** Replaces the backend with one started from an edited copy of the data file. */
    public void restart(Consumer<JsonObject> edit) throws IOException {
        server.stop();
        Gson gson = new Gson();
        JsonObject data = gson.fromJson(Files.readString(new File("stubs/server/data.json").toPath()), JsonObject.class);
        edit.accept(data);
        File file = File.createTempFile("data", ".json");
        file.deleteOnExit();
        Files.writeString(file.toPath(), gson.toJson(data), StandardCharsets.UTF_8);
        start(file);
    }

    /** The server's answer to one request, once it reached the main thread; an error answer fails the test. */
    public static <T> T answer(Consumer<HttpServiceCallBack<T>> request) {
        List<T> got = new ArrayList<>();
        request.accept(new HttpServiceCallBack<T>() {
            @Override
            public void onHttpServiceFinished(T data) {
                got.add(data);
            }

            @Override
            public void onHttpServiceError(int errorCode, String message) {
                throw new AssertionError(message);
            }
        });
        MainThread.until(() -> !got.isEmpty());
        return got.get(0);
    }

    /** Runs the steps with each request made on the calling thread, so its answer is posted before they end. */
    public static void onCallingThread(Runnable steps) {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            steps.run();
        } finally {
            RxJavaPlugins.reset();
        }
    }

    /** The device loses its network. */
    public static void noNetwork() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /** What the example host was asked to open. */
    public ExampleRouterService host() {
        return (ExampleRouterService) BarrierModule.getRouterService();
    }

    /** The next activity the module started, once the main thread has got there: it must be page. */
    public Intent started(Class<? extends Activity> page) {
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        try {
            MainThread.until(() -> app.peekNextStartedActivity() != null);
        } catch (AssertionError e) {
            throw new AssertionError(page.getSimpleName() + " not started", e);
        }
        Intent intent = app.getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The page, created and resumed from the intent. */
    public <T extends Activity> T open(Class<T> page, Intent intent) {
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    /** The next activity the module started, which must be page, created and resumed. */
    public <T extends Activity> T openStarted(Class<T> page) {
        return open(page, started(page));
    }
}
