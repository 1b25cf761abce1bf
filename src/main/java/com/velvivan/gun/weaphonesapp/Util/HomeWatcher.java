/*
 * Detects the Home key by registering a receiver for the system's close-dialogs broadcast and
 * checking its "reason" extra. The receiver reads the listener field on each broadcast, so
 * setOnHomePressedListener works before or after startWatch. Each startWatch call registers
 * another receiver on the given context.
 */
package com.velvivan.gun.weaphonesapp.Util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its listener when the Home key is pressed: the system closes its dialogs with the reason
 * "homekey" then.
 */
public class HomeWatcher
{
    private final Context context;
    private OnHomePressedListener listener;

    public interface OnHomePressedListener
    {
        void onHomePressed();

        void onHomeLongPressed();
    }

    public HomeWatcher(Context context)
    {
        this.context = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener)
    {
        this.listener = listener;
    }

    public void startWatch()
    {
        context.registerReceiver(new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // Broadcasts with any other reason, or that arrive while no listener is set, are
                // ignored.
                if (listener != null && "homekey".equals(intent.getStringExtra("reason")))
                {
                    listener.onHomePressed();
                }
            }
        }, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }
}
