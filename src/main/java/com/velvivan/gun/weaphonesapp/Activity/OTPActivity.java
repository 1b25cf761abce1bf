/*
 * Screen where a newly registered user enters the one-time code. onCreate reads the mobile number
 * and password from the intent extras, and getParams reads them again, so the caller must supply
 * them. A click checks the field, and callOTPAPI then posts mobile, password and code through the
 * shared Volley queue. A reply whose flag is "false" shows the server message and leaves the
 * screen open. Any other flag opens LoginActivity and finishes this screen.
 */
package com.velvivan.gun.weaphonesapp.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvivan.gun.weaphonesapp.R;
import com.velvivan.gun.weaphonesapp.Util.AppSingleton;
import com.velvivan.gun.weaphonesapp.Util.Constants;
import com.velvivan.gun.weaphonesapp.Util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Verifies the one-time code sent to the mobile number that RegistrationActivity passes on with
 * its password; a verified account goes on to log in.
 */
public class OTPActivity extends AppCompatActivity implements View.OnClickListener {

    private Context ctx;
    private EditText edOtp;
    private Button btnVerify;
    /**
     * Filled from the intent extras "mobile" and "pass"; each is null when the caller left its
     * extra out.
     */
    private String mobile, pass;
    /**
     * Shown while a request is in flight and hidden again in both the response path and the error
     * path.
     */
    private Dialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        ctx = OTPActivity.this;
        mobile = getIntent().getStringExtra("mobile");
        pass = getIntent().getStringExtra("pass");

        edOtp = (EditText) findViewById(R.id.edOtp);
        btnVerify = (Button) findViewById(R.id.btnVerify);
        edOtp.setTypeface(Utils.customFont(ctx));
        btnVerify.setTypeface(Utils.customFont(ctx));
        btnVerify.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Utils.animationPopUp(view);
        if (TextUtils.isEmpty(edOtp.getText().toString().trim())) {
            // An empty or all-space code never reaches the network.
            edOtp.setError("Requied OTP");
        } else {
            callOTPAPI();
        }
    }

    private void callOTPAPI() {
        // When offline, only a toast appears and no request is queued.
        if (Utils.isOnline(ctx)) {
            progressDialog = Utils.showProgressDialog(ctx);
            StringRequest request = new StringRequest(Request.Method.POST, Constants.OTP,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String result) {
                            Utils.hideProgressDialog(progressDialog);
                            try {
                                JSONObject jObj = new JSONObject(result);
                                // getString throws JSONException if flag or message is missing,
                                // and the catch only logs it. The dialog is already hidden, so the
                                // screen simply stays as it was.
                                String flag = jObj.getString("flag");
                                String message = jObj.getString("message");
                                // Only the text "false", in any letter case, counts as a refusal.
                                // Any other value, such as "true", goes on to login.
                                if (flag.equalsIgnoreCase("false")) {
                                    Utils.dialog(ctx, message);
                                } else {
                                    // Login comes next, not the main screen, so the user must then
                                    // log in with the same mobile and password.
                                    startActivity(new Intent(ctx, LoginActivity.class));
                                    Utils.nextScreenAnimation(ctx);
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or server error only hides the dialog. The user gets no message
                    // and can press verify again.
                    Utils.hideProgressDialog(progressDialog);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put(Constants.mobile_no, mobile);
                    params.put(Constants.password, pass);
                    // The code is read from the field when Volley builds the request body, not at
                    // the moment the button was clicked.
                    params.put(Constants.otp, edOtp.getText().toString().trim());
                    return params;
                }
            };
            AppSingleton.getInstance(ctx).addToRequestQueue(request, "AsyncCallShowAppList");
        } else {
            Utils.ShowToast(ctx, "Please check your internet connection");
        }
    }
}
