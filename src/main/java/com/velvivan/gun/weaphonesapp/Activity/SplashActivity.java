/*
 * Decides where the app opens. onCreate registers for GCM in the background when Play services are
 * available, broadcasts to GcmBroadcastReceiver, resets the daily click count when the date has
 * changed, and then reads the IMEIs into Utils, asking for READ_PHONE_STATE if needed. Each of
 * these paths ends in NextScreen, which waits 500 ms and then sends the user to LoginActivity when
 * no token is saved, or otherwise calls the balance API. A successful balance reply fills
 * Preferences and Utils.pre_arrayList before MainActivity opens, while failures go back through
 * NextScreen. ctx and preferences are set first in onCreate, because every later step relies on
 * them.
 */
package com.velvivan.gun.weaphonesapp.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvivan.gun.weaphonesapp.MainActivity;
import com.velvivan.gun.weaphonesapp.Notification.GcmBroadcastReceiver;
import com.velvivan.gun.weaphonesapp.R;
import com.velvivan.gun.weaphonesapp.Util.AppSingleton;
import com.velvivan.gun.weaphonesapp.Util.Constants;
import com.velvivan.gun.weaphonesapp.Util.Preferences;
import com.velvivan.gun.weaphonesapp.Util.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    private Context ctx;
    GoogleCloudMessaging gcm;
    private Preferences preferences;
    /**
     * Whether the IMEIs can be read; set by imeiNumberGetMethod and by the permission callback.
     */
    private Boolean isPermission = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ctx = this;
        preferences = new Preferences(ctx);
        // GCM registration runs only when Play services report success; otherwise the saved GCM id
        // is left as it was.
        if (checkPlayServices()) {
            registerGCMBackground();
        }
        try {
            // Explicit broadcast to GcmBroadcastReceiver; any exception is printed and start-up
            // goes on.
            Intent intent = new Intent(this, GcmBroadcastReceiver.class);
            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The date check runs before the IMEI step, so the click count is reset before any
        // navigation can happen.
        getDate();
        imeiNumberGetMethod();
    }

    /**
     * Returns true only for SUCCESS. Any other code returns false, after first showing Google's
     * resolution dialog when the error is one the user can fix.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        Constants.PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            return false;
        }
        return true;
    }

    //    Get balance API call

    private void callGetBalanceAPI() {
        if (Utils.isOnline(ctx)) {
            preferences = new Preferences(ctx);
            StringRequest request = new StringRequest(Request.Method.GET, Constants.GetBalance,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String result) {
                            // A null body leaves the splash on screen, because neither branch
                            // below runs.
                            if (result != null && result != "") {
                                try {
                                    JSONObject jObj = new JSONObject(result);
                                    String flag = jObj.getString("flag");
                                    String message = jObj.getString("message");
                                    // A "false" flag shows the server's message and sends the user
                                    // to login.
                                    if (flag == "false" || flag.equalsIgnoreCase("false")) {
                                        Utils.dialog(ctx, message);
                                        Intent intent = new Intent(ctx, LoginActivity.class);
                                        startActivity(intent);
                                        Utils.nextScreenAnimation(ctx);
                                        finish();
                                    } else {
                                        // Success needs a "data" object holding these four
                                        // strings; a missing key throws, and the catch below sends
                                        // the flow to NextScreen.
                                        JSONObject jsonObjectData = jObj.getJSONObject("data");
                                        preferences.setPRE_Balance(jsonObjectData.getString("balance"));
                                        preferences.setPRE_G_MaxClick(jsonObjectData.getString("g_max_click"));
                                        preferences.setPRE_F_MaxClick(jsonObjectData.getString("f_max_click"));
                                        preferences.setPRE_ImapressionSecound(jsonObjectData.getString("impression_sec"));

                                        // A fresh list on each call, so entries from an earlier
                                        // reply never carry over. The seventeen keys, tab1 to
                                        // tab15, then tabOther and tabOther1, are appended in that
                                        // order before the list is saved.
                                        Utils.pre_arrayList = new ArrayList<>();
                                        Utils.putInArray(jsonObjectData, "tab1");
                                        Utils.putInArray(jsonObjectData, "tab2");
                                        Utils.putInArray(jsonObjectData, "tab3");
                                        Utils.putInArray(jsonObjectData, "tab4");
                                        Utils.putInArray(jsonObjectData, "tab5");
                                        Utils.putInArray(jsonObjectData, "tab6");
                                        Utils.putInArray(jsonObjectData, "tab7");
                                        Utils.putInArray(jsonObjectData, "tab8");
                                        Utils.putInArray(jsonObjectData, "tab9");
                                        Utils.putInArray(jsonObjectData, "tab10");
                                        Utils.putInArray(jsonObjectData, "tab11");
                                        Utils.putInArray(jsonObjectData, "tab12");
                                        Utils.putInArray(jsonObjectData, "tab13");
                                        Utils.putInArray(jsonObjectData, "tab14");
                                        Utils.putInArray(jsonObjectData, "tab15");
                                        Utils.putInArray(jsonObjectData, "tabOther");
                                        Utils.putInArray(jsonObjectData, "tabOther1");

                                        Log.d("SIZE", "" + Utils.pre_arrayList.size());

                                        preferences.setPRE_Array(Utils.pre_arrayList);
                                        startActivity(new Intent(ctx, MainActivity.class));
                                        Utils.nextScreenAnimation(ctx);
                                        finish();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A malformed reply takes the same path as a network error.
                                    NextScreen();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or server error is logged and goes through NextScreen, which
                    // retries this call while a token is saved.
                    Log.e("TAG", "AppList Error: " + error.getMessage());
                    NextScreen();
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // Sends the saved token that NextScreen has just found to be non-empty.
                    headers.put("Authorization", "Bearer " + preferences.getPRE_Token());
                    return headers;
                }
            };
            AppSingleton.getInstance(ctx).addToRequestQueue(request, "AsyncCallShowAppList");
        } else {
            // When offline with a token saved, NextScreen calls this method again after 500 ms, so
            // the toast repeats on each pass until the connection returns.
            NextScreen();
            Utils.ShowToast(ctx, "Please check your internet connection");
        }

    }


    //****************************
// Get Device IMEI Numbers
//****************************


    @SuppressLint("MissingPermission")
    @TargetApi(Build.VERSION_CODES.M)
    public void imeiNumberGetMethod() {
        // getDeviceId throws a SecurityException when READ_PHONE_STATE is not granted, leading to
        // the request below. Newer systems refuse the read even with the permission granted; then
        // the start goes on without the IMEIs.
        try {
            Utils.IMEI1 = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            isPermission = true;
        } catch (Exception e) {
            e.printStackTrace();
            // After a failed first read, the granted state decides between the detailed read below
            // and a permission request.
            isPermission = ActivityCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        }

        if (isPermission == true) {

            try {
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

                try {
                    // getPhoneCount and getDeviceId(int) need API 23; where they are missing, the
                    // errors caught below still lead to NextScreen. A two-slot phone fills IMEI1
                    // and IMEI2, while any other count refills only IMEI1 and leaves IMEI2 as it
                    // was.
                    if (telephonyManager.getPhoneCount() == 2) {
                        Utils.IMEI1 = telephonyManager.getDeviceId(0);
                        Utils.IMEI2 = telephonyManager.getDeviceId(1);
                    } else {
                        Utils.IMEI1 = telephonyManager.getDeviceId(0);
                    }
                    Log.e("Mobile imei", "Single 1 " + Utils.IMEI1);
                    Log.e("Mobile imei", "Single 2 " + Utils.IMEI2);
                    // Each branch of this read calls NextScreen once, so start-up continues
                    // whether or not the IMEIs were obtained.
                    NextScreen();
                } catch (Exception e) {
                    e.printStackTrace();
                    NextScreen();
                }
            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
                NextScreen();
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
                NextScreen();
            }
        } else {
            // Without the permission, navigation waits for onRequestPermissionsResult.
            marshmallowPermission();
        }
    }

    // Register with GCM in the background and store the id

    @SuppressLint("StaticFieldLeak")
    private void registerGCMBackground() {
        // gcm.register blocks on the network, so the work runs on a background thread. A failure
        // leaves the saved GCM id unchanged and reports nothing to the UI.
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object... params) {
                String msg = "";
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
                    }
                    // The returned id is saved right away, so RegistrationActivity can send it
                    // later.
                    String gcm_id = gcm.register(Constants.Sender_ID);
                    Log.e("gcm_id", gcm_id);
                    Preferences preferences = new Preferences(getApplicationContext());
                    preferences.setPRE_GcmId(gcm_id);

                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
            }
        }.execute(null, null, null);
    }

    private void getDate() {
        // The saved date string is compared, ignoring case, with today formatted as dd-MM-yyyy in
        // the default locale. When they differ, today is saved and the click count goes back to 0,
        // once per calendar day.
        String PRE_Date = preferences.getPRE_currDate();
        Date curDate = new Date();
        SimpleDateFormat Format = new SimpleDateFormat("dd-MM-yyyy");
        String TODAY_Date = Format.format(curDate);
        if (!PRE_Date.equalsIgnoreCase(TODAY_Date)) {
            preferences.setPRE_currDate(TODAY_Date);
            preferences.setPRE_ClickCount(0);
        }
        Log.d("PRE_Date", PRE_Date);
        Log.d("TODAY_Date", TODAY_Date);
    }

    // For Move Next Screen

    private void NextScreen() {
        // The Handler is bound to the looper of the calling thread. All callers here run on the UI
        // thread, so the Runnable runs there 500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // No token means the user goes to login; with a token, the balance call decides
                // between login and MainActivity.
                if (preferences.getPRE_Token().equals("") || preferences.getPRE_Token().equalsIgnoreCase("")) {
                    Intent intent = new Intent(ctx, LoginActivity.class);
                    startActivity(intent);
                    Utils.nextScreenAnimation(ctx);
                    finish();
                } else {
                    callGetBalanceAPI();
                }
            }
        }, 500);
    }

    public void marshmallowPermission() {
        // Request code 100 is the case handled in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(SplashActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 100);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100:
                // Request code 100 matches marshmallowPermission. A denial asks again at once while
                // the system still lets the app ask; once the user has said never, the start goes
                // on without the IMEIs.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    isPermission = true;
                    // With the permission now granted, the IMEI read runs again and continues to
                    // NextScreen.
                    imeiNumberGetMethod();
                } else {
                    isPermission = false;
                    if (ActivityCompat.shouldShowRequestPermissionRationale(SplashActivity.this, Manifest.permission.READ_PHONE_STATE)) {
                        ActivityCompat.requestPermissions(SplashActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 100);
                    } else {
                        NextScreen();
                    }
                }
                break;
        }
    }

}
