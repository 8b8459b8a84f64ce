package com.quanozo.barrier;

import com.quanozo.barrier.example.ExampleRouterService;
import com.quanozo.barrier.utils.FreeListUtils;
import com.quanozo.netwrok.http.EllaHttpService;
import com.quanozo.stubserver.BackendServer;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.util.Collections;

/**
 * A fresh stubs/server replacement for each test, started from the data file, with the example
 * host's network layer pointed at it.
 */
public class Backend extends ExternalResource {

    public BackendServer server;

    @Override
    protected void before() throws Throwable {
        server = BackendServer.start(0, new File("stubs/server/data.json"));
        System.setProperty("barrier.server", server.baseUrl());
        EllaHttpService.setBaseUrl(server.baseUrl());
        // Robolectric drops the main looper's queue after each test, with it the re-enable a last tap posted.
        DebouncingOnClickListener.enabled = true;
        // The free maps of an earlier test's last map list.
        FreeListUtils.updateFreeSet(Collections.emptyList());
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** What the example host was asked to open. */
    public ExampleRouterService host() {
        return (ExampleRouterService) BarrierModule.getRouterService();
    }
}
