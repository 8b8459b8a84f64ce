package com.quanozo.barrier.example;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quanozo.barrier.BarrierModule;
import com.quanozo.netwrok.http.EllaHttpService;
import com.quanozo.project.base.ApplicationHolder;
import com.quanozo.project.base.user.UserInfoProvider;
import com.quanozo.stubserver.BackendServer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;

/**
 * The host's part: what the app that embeds this module does at start-up, and no more.
 * The backend's address is the setting "barrier.server"; when it is absent the stubs/server
 * replacement is started here on a free port of this machine.
 */
public class ExampleApp extends Application {

    /** The user the host has signed in: the data file's user (sign-in itself is the host's). */
    public static final String USER_ID = "u1001";
    public static final String TOKEN = "t-u1001";

    private static final String[] ROUTE_CLASSES = {
            "com.alibaba.android.arouter.routes.ARouter$$Root$$barrier",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
    };

    public static final ExampleRouterService ROUTER = new ExampleRouterService();

    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationHolder.init(this);
        EllaHttpService.setBaseUrl(serverUrl());
        UserInfoProvider.signIn(USER_ID, TOKEN);
        initRouter();
        BarrierModule.init(ROUTER);
    }

    static synchronized String serverUrl() {
        String url = System.getProperty("barrier.server");
        if (url == null) {
            try {
                url = BackendServer.start(0, new File("stubs/server/data.json")).baseUrl();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("barrier.server", url);
        }
        return url;
    }

    /**
     * There is no dex to scan here: the route tables are written to the cache ARouter reads.
     * ARouter keeps its first Application, so a later one is handed to it in its place.
     */
    private void initRouter() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            getSharedPreferences("SP_AROUTER_CACHE", Context.MODE_PRIVATE).edit()
                    .putStringSet("ROUTER_MAP", new HashSet<>(Arrays.asList(ROUTE_CLASSES)))
                    .putString("LAST_VERSION_NAME", info.versionName)
                    .putInt("LAST_VERSION_CODE", info.versionCode)
                    .commit();
            ARouter.init(this);
            Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, this);
        } catch (PackageManager.NameNotFoundException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
