/*
 * Keeps the application context in a static field set in onCreate, so code without a context can
 * fetch it. getAppContext returns null if called before the application is created.
 */
package com.velvivan.gun.weaphonesapp;

import android.app.Application;
import android.content.Context;

/**
 * The application; keeps its context for code that has none of its own.
 */
public class MyApplication extends Application
{
    private static Context context;

    @Override
    public void onCreate()
    {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getAppContext()
    {
        return context;
    }
}
