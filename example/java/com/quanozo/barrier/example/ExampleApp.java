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
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;

/**
 * The host's part: what the app that embeds this module does at start-up, and no more.
 * The backend's address is the setting "barrier.server" (the stubs/server replacement, which
 * ExampleRun and the tests start on this machine).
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

    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationHolder.init(this);
        EllaHttpService.setBaseUrl(System.getProperty("barrier.server"));
        UserInfoProvider.signIn(USER_ID, TOKEN);
        initRouter();
        BarrierModule.init(new ExampleRouterService());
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
