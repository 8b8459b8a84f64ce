package com.quanozo.project.base;

import android.app.Application;
import android.content.Context;

/**
 * Holds the host application's Context. The host calls {@link #init(Application)} before it uses
 * the module.
 */
public class ApplicationHolder {
    private static Context sContext;

    private ApplicationHolder() {
    }

    public static void init(Application application) {
        sContext = application;
    }

    public static Context getContext() {
        return sContext;
    }
}
