/*
 * Receives instance-ID token refresh callbacks and only passes them on to the superclass, adding
 * no handling of its own.
 */
package com.velvivan.gun.weaphonesapp.Notification;

import com.google.android.gms.iid.InstanceIDListenerService;

public class GcmIDListenerService extends InstanceIDListenerService
{
    @Override
    public void onTokenRefresh()
    {
        super.onTokenRefresh();
    }
}
