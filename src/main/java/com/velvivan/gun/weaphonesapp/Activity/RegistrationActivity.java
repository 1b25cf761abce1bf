/*
 * Collects the sign-up form, checks it field by field and posts it, together with device
 * identifiers, to the registration endpoint through the shared Volley queue. onCreate stores the
 * context, the activity and the form views in static fields so the static callRegistrationAPI and
 * its anonymous listeners can read the form and close the screen. On a reply whose flag is not
 * "false" it opens OTPActivity with the mobile and password and saves the name and mobile to
 * Preferences. A "false" flag shows the server's message instead, and the login link swaps this
 * screen for LoginActivity.
 */
package com.velvivan.gun.weaphonesapp.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvivan.gun.weaphonesapp.R;
import com.velvivan.gun.weaphonesapp.Util.AppSingleton;
import com.velvivan.gun.weaphonesapp.Util.Constants;
import com.velvivan.gun.weaphonesapp.Util.Preferences;
import com.velvivan.gun.weaphonesapp.Util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static so the static callRegistrationAPI and its callbacks can reach a context; it is only
     * set in onCreate, so it points at the most recently created instance.
     */
    private static Context ctx;
    /**
     * Static form views read three times: during validation, when Volley builds the request body,
     * and again when the response arrives.
     */
    private static EditText edUserName, edMobile, edEmail, edRefer, edPass, edConPass;
    private Button btnRegistration;
    private TextView tvGotoLogin;
    /**
     * Kept in a field so the success and error listeners can both hide the dialog shown while the
     * request runs.
     */
    private static Dialog progressDialog = null;
    private static Preferences preferences;
    static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        ctx = this;
        activity = this;
        // init has to run before init_action, because init_action attaches the click listener to
        // the views init looks up.
        init();
        init_action();

    }

    private void init() {
        edUserName = (EditText) findViewById(R.id.edUserName);
        edMobile = (EditText) findViewById(R.id.edMobile);
        edEmail = (EditText) findViewById(R.id.edEmail);
        edRefer = (EditText) findViewById(R.id.edRefer);
        edPass = (EditText) findViewById(R.id.edPass);
        edConPass = (EditText) findViewById(R.id.edCoPass);
        btnRegistration = (Button) findViewById(R.id.btnRegistration);
        tvGotoLogin = (TextView) findViewById(R.id.tvGotoLogin);

        edUserName.setTypeface(Utils.customFont(ctx));
        edMobile.setTypeface(Utils.customFont(ctx));
        edEmail.setTypeface(Utils.customFont(ctx));
        edRefer.setTypeface(Utils.customFont(ctx));
        edPass.setTypeface(Utils.customFont(ctx));
        edConPass.setTypeface(Utils.customFont(ctx));
        btnRegistration.setTypeface(Utils.customFont(ctx));
        tvGotoLogin.setTypeface(Utils.customFont(ctx));

    }

    private void init_action() {
        btnRegistration.setOnClickListener(this);
        tvGotoLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The tapped view is animated first, then matched by identity against the two clickable
        // views.
        Utils.animationPopUp(view);
        if (view == btnRegistration) {
            checkRegistrationField();
        } else if (view == tvGotoLogin) {
            // Finishing before starting LoginActivity replaces this screen rather than stacking
            // the login screen on top of it.
            finish();
            startActivity(new Intent(ctx, LoginActivity.class));
            Utils.backScreenAnimation(ctx);
        }
    }

    /**
     * Checks run in order and stop at the first failure, so only that field gets an error; an
     * empty name with a 9-digit mobile flags only the name. Email is never checked. The mobile
     * must have at least 10 trimmed characters, so "98765" fails. The passwords are compared after
     * trimming, so "abc " and "abc" match.
     */
    private void checkRegistrationField() {
        if (TextUtils.isEmpty(edUserName.getText().toString().trim())) {
            edUserName.setError("Requied UserName");
        } else if (TextUtils.isEmpty(edMobile.getText().toString().trim())) {
            edMobile.setError("Requied Mobile Number");
        } else if (edMobile.getText().toString().trim().length() < 10) {
            edMobile.setError("Invaild Mobile Number");
        } else if (TextUtils.isEmpty(edRefer.getText().toString().trim())) {
            edRefer.setError("Requied Reffer Code");
        } else if (TextUtils.isEmpty(edPass.getText().toString().trim())) {
            edPass.setError("Requied Password");
        } else if (TextUtils.isEmpty(edConPass.getText().toString().trim())) {
            edConPass.setError("Requied Comfirm Password");
        } else if (!edPass.getText().toString().trim().equals(edConPass.getText().toString().trim())) {
            edConPass.setError("Password not Match");
        } else {
            callRegistrationAPI();
        }
    }


    // Call Registration API call

    public static void callRegistrationAPI() {
        if (Utils.isOnline(ctx)) {
            progressDialog = Utils.showProgressDialog(ctx);
            // A fresh Preferences is created here because getParams reads the saved GCM id from it
            // when the request is sent.
            preferences = new Preferences(ctx);
            StringRequest request = new StringRequest(Request.Method.POST, Constants.Registration,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String result) {
                            Utils.hideProgressDialog(progressDialog);
                            // A null body is ignored once the dialog is hidden. Otherwise the body
                            // must be JSON with "flag" and "message"; a missing key throws, the
                            // JSONException is only printed, and the user stays on this form.
                            if (result != null && result != "") {
                                try {
                                    JSONObject jObj = new JSONObject(result);
                                    String flag = jObj.getString("flag");
                                    String message = jObj.getString("message");
                                    // Any flag other than "false", in any letter case, counts as
                                    // success, so "true" and "1" both lead to the OTP screen.
                                    if (flag == "false" || flag.equalsIgnoreCase("false")) {
                                        Utils.dialog(ctx, message);
                                    } else {
                                        Intent i = new Intent(ctx, OTPActivity.class);
                                        // The OTP screen receives the trimmed mobile and password
                                        // taken from the still-filled static form views.
                                        i.putExtra("mobile", edMobile.getText().toString().trim());
                                        i.putExtra("pass", edPass.getText().toString().trim());
                                        ctx.startActivity(i);
                                        activity.finish();
                                        Utils.nextScreenAnimation(ctx);
                                        preferences.setPRE_Name(edUserName.getText().toString().trim());
                                        preferences.setPRE_Mobile(edMobile.getText().toString().trim());
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or server failure only hides the dialog, with no message to the
                    // user.
                    Utils.hideProgressDialog(progressDialog);
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Built when Volley sends the request, so it reads the form at send time. The
                    // identifiers come from Utils, which SplashActivity fills, and from
                    // android.os.Build.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put(Constants.user_name, edUserName.getText().toString().trim());
                    params.put(Constants.mobile_no, edMobile.getText().toString().trim());
                    params.put(Constants.password, edPass.getText().toString().trim());
                    params.put(Constants.c_pass, edConPass.getText().toString().trim());
                    params.put(Constants.mob_imei, Utils.IMEI1);
                    params.put(Constants.mob_imei2, Utils.IMEI1);
                    params.put(Constants.refrell_code, edRefer.getText().toString().trim());
                    // The GCM id is whatever SplashActivity's background registration has saved so
                    // far; if it has not finished, this sends whatever Preferences returns before
                    // then.
                    params.put(Constants.gcm_id, preferences.getPRE_GcmId());
                    params.put(Constants.mac_address, Utils.getMacAddress(ctx));
                    params.put(Constants.serial, Build.SERIAL);
                    params.put(Constants.hardware, Build.HARDWARE);
                    params.put(Constants.device_name, Utils.getDeviceName());
                    params.put(Constants.device_id, Build.ID);
                    params.put(Constants.advertising_id, Utils.getGoogleAdvertiseId(ctx));
                    return params;
                }
            };
            // The tag labels the request in the app-wide queue; SplashActivity's balance call uses
            // the same tag.
            AppSingleton.getInstance(ctx).addToRequestQueue(request, "AsyncCallShowAppList");
        } else {
            // When offline, no request is made and no dialog appears; only a toast is shown.
            Utils.ShowToast(ctx, "Please check your internet connection");
        }
    }

}
