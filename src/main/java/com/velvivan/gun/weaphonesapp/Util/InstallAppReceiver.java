/*
 * Reacts to a broadcast carrying a package URI: it pulls the package name out of the intent data
 * and, when Utils.isClick is set, calls API.Credit with type "3" and the tab last stored by
 * setPRE_TabForDownloadAPI, then clears the flag.
 */
package com.velvivan.gun.weaphonesapp.Util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

public class InstallAppReceiver extends BroadcastReceiver
{
    private static final String TAG = "Receiver";
    /**
     * Kept on the instance between calls, but each broadcast overwrites it before it is used.
     */
    String packageName="";
    Context mContext;
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent != null)
        {
            try
            {
                String deviceName = Build.MODEL;
                mContext=context;
                // For a package URI such as "package:com.example.app" this yields
                // "com.example.app"; an intent with no data throws here and goes to the catch
                // below.
                packageName = intent.getData().getSchemeSpecificPart();
                Log.d("package_name", deviceName + "," + packageName);
                if(packageName != null || packageName!="" || !packageName.equalsIgnoreCase(""))
                {
                    final Preferences preferences=new Preferences(mContext);
                    // Reads the tab saved earlier through setPRE_TabForDownloadAPI; it is "" if
                    // nothing was ever saved.
                    String tab=preferences.getPRE_TabForDownloadAPI();
                      // Only a broadcast that arrives while isClick is set leads to a credit call,
                      // and resetting the flag straight afterwards means a single click pays for
                      // at most one install.
                      if (Utils.isClick==true)
                     {
                         API.Credit(mContext,"3",packageName,tab);
                         Utils.isClick=false;
                     }
                }
            } catch (Exception e)
            {
                // Failures are only logged, so a broadcast that cannot be parsed never credits
                // anything.
                e.printStackTrace();
                Log.d("package_name", "" + e.toString());
            }
        }
    }
}
