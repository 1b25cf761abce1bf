/*
 * Collects a mobile number and password, checks them locally, and posts them with the device
 * identifier to the login endpoint through the shared Volley queue. On success it saves the token,
 * user id, balance, impression seconds, click limits, referral code and a per-tab ad settings list
 * in Preferences, then replaces itself with MainActivity. FullScreenActivity and GunImageActivity
 * later read the impression seconds, the Google max-click limit and the ad list from there. A
 * "false" flag from the server shows its message in a dialog, while a network error only hides the
 * progress dialog.
 */
package com.velvivan.gun.weaphonesapp.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvivan.gun.weaphonesapp.MainActivity;
import com.velvivan.gun.weaphonesapp.Model.ModelAllData;
import com.velvivan.gun.weaphonesapp.R;
import com.velvivan.gun.weaphonesapp.Util.AppSingleton;
import com.velvivan.gun.weaphonesapp.Util.Constants;
import com.velvivan.gun.weaphonesapp.Util.Preferences;
import com.velvivan.gun.weaphonesapp.Util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private Context ctx;
    private EditText edMobile, edPassword;
    private Button btnLogin;
    private TextView tvGotoRegistration;
    private Preferences preferences;
    private ArrayList<ModelAllData> preArray;
    private Dialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ctx = LoginActivity.this;
        init();
        init_action();
    }

    private void init() {
        edMobile = (EditText) findViewById(R.id.edMobile);
        edPassword = (EditText) findViewById(R.id.edPass);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        tvGotoRegistration = (TextView) findViewById(R.id.tvGotoRegistration);
        edMobile.setTypeface(Utils.customFont(ctx));
        edPassword.setTypeface(Utils.customFont(ctx));
        btnLogin.setTypeface(Utils.customFont(ctx));
        tvGotoRegistration.setTypeface(Utils.customFont(ctx));
    }

    private void init_action() {
        btnLogin.setOnClickListener(this);
        tvGotoRegistration.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Utils.animationPopUp(view);
        if (view == btnLogin) {
            checkField();
        } else if (view == tvGotoRegistration) {
            finish();
            startActivity(new Intent(ctx, RegistrationActivity.class));
            Utils.nextScreenAnimation(ctx);

        }
    }


    /**
     * Checks fields in order and stops at the first failure. A trimmed number shorter than 10
     * characters, such as "98765", is rejected, and any longer number passes.
     */
    private void checkField() {
        if (TextUtils.isEmpty(edMobile.getText().toString().trim())) {
            edMobile.setError("Requied Mobile Number");
        } else if (edMobile.getText().toString().trim().length() < 10) {
            edMobile.setError("Invaild Mobile Number");
        } else if (TextUtils.isEmpty(edPassword.getText().toString().trim())) {
            edPassword.setError("Requied Password");
        } else {
            callLoginAPI();
        }
    }

    private void callLoginAPI() {
        if (Utils.isOnline(ctx)) {
            progressDialog = Utils.showProgressDialog(ctx);
            preferences = new Preferences(ctx);
            preArray = new ArrayList<>();
            StringRequest request1 = new StringRequest(Request.Method.POST, Constants.Login,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String result) {
                            Utils.hideProgressDialog(progressDialog);
                            // A null body ends handling with the form still shown. A body that
                            // cannot be parsed is caught as a JSONException below.
                            if (result == null || result == "") {
                                return;
                            }
                            try {
                                JSONObject jObj = new JSONObject(result);
                                String flag = jObj.getString("flag");
                                String message = jObj.getString("message");
                                // The "false" comparison ignores case. The server's message is
                                // shown and nothing is saved.
                                if(flag=="false" || flag.equalsIgnoreCase("false")){
                                    Utils.dialog(ctx,message);
                                    return;
                                }
                                // The mobile number is saved only after the server reports
                                // success.
                                preferences.setPRE_Mobile(edMobile.getText().toString().trim());

                                JSONObject jsonObjectData = jObj.getJSONObject("data");

                                JSONObject jsonObjectDetail = jsonObjectData.getJSONObject("detail");

                                // Each getString throws JSONException if its key is missing. That
                                // skips the later saves and the navigation, but values already
                                // saved stay stored.
                                preferences.setPRE_Token(jsonObjectData.getString("token"));

                                preferences.setPRE_Id(jsonObjectDetail.getString("id"));
                                preferences.setPRE_Balance(jsonObjectDetail.getString("balance"));

                                preferences.setPRE_ImapressionSecound(jsonObjectDetail.getString("impression_sec"));

                                preferences.setPRE_G_MaxClick(jsonObjectDetail.getString("g_max_click"));
                                preferences.setPRE_F_MaxClick(jsonObjectDetail.getString("f_max_click"));
                                preferences.setPRE_Referral(jsonObjectDetail.getString("referral_code"));

                                // The shared list is reset before being refilled with the
                                // seventeen tab keys. FullScreenActivity reads entry tab-1 of the
                                // stored list, so the order of these calls fixes which settings
                                // each tab gets.
                                Utils.pre_arrayList = new ArrayList<>();

                                Utils.putInArray(jsonObjectDetail, "tab1");
                                Utils.putInArray(jsonObjectDetail, "tab2");
                                Utils.putInArray(jsonObjectDetail, "tab3");
                                Utils.putInArray(jsonObjectDetail, "tab4");
                                Utils.putInArray(jsonObjectDetail, "tab5");
                                Utils.putInArray(jsonObjectDetail, "tab6");
                                Utils.putInArray(jsonObjectDetail, "tab7");
                                Utils.putInArray(jsonObjectDetail, "tab8");
                                Utils.putInArray(jsonObjectDetail, "tab9");
                                Utils.putInArray(jsonObjectDetail, "tab10");
                                Utils.putInArray(jsonObjectDetail, "tab11");
                                Utils.putInArray(jsonObjectDetail, "tab12");
                                Utils.putInArray(jsonObjectDetail, "tab13");
                                Utils.putInArray(jsonObjectDetail, "tab14");
                                Utils.putInArray(jsonObjectDetail, "tab15");
                                Utils.putInArray(jsonObjectDetail, "tabOther");
                                Utils.putInArray(jsonObjectDetail, "tabOther1");

                                Log.d("SIZE", Utils.pre_arrayList.size() + "");

                                preferences.setPRE_Array(Utils.pre_arrayList);



                                // Finishing before starting MainActivity keeps the login screen
                                // out of the back stack.
                                finish();
                                startActivity(new Intent(ctx, MainActivity.class));
                                Utils.nextScreenAnimation(ctx);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a network or server error only the dialog is hidden; the user
                            // sees no message.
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
                    // Sent as form parameters built from the trimmed field values at the moment
                    // the request is sent.
                    Map<String, String> params = new HashMap<String, String>();

                    params.put(Constants.mobile_no, edMobile.getText().toString().trim());
                    params.put(Constants.password, edPassword.getText().toString().trim());
                    params.put(Constants.mob_imei, Utils.IMEI1);
                    params.put(Constants.mob_imei2, Utils.IMEI1);
                    return params;
                }
            };
            // The tag labels this request in the app-wide queue held by AppSingleton.
            AppSingleton.getInstance(ctx).addToRequestQueue(request1, "AsyncCallShowAppList");

        } else {
            // When offline, no request is made and only a toast is shown.
            Utils.ShowToast(ctx, "Please check your internet connection");
        }
    }
}
