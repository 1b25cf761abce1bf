/*
 * Lazily builds one Volley RequestQueue for the whole process. getInstance creates the holder on
 * its first call and keeps only the application context, and getRequestQueue creates the queue the
 * first time it is needed. addToRequestQueue tags each request before adding it.
 */
package com.velvivan.gun.weaphonesapp.Util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue.
 */
public class AppSingleton
{
    private static AppSingleton instance;
    private RequestQueue requestQueue;
    private final Context context;

    private AppSingleton(Context context)
    {
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so two first callers cannot create two instances. Every later call ignores its
     * context argument.
     */
    public static synchronized AppSingleton getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new AppSingleton(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue()
    {
        if (requestQueue == null)
        {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag)
    {
        // Setting the tag lets the queue later cancel requests by that tag.
        request.setTag(tag);
        getRequestQueue().add(request);
    }
}
