/*
 * Shows a wallet screen with three panels: a transfer form, a pending list and a success list. The
 * header buttons switch between them, so only one panel is visible at a time. When the view is
 * created, the screen asks the server for the current balance. Submitting the form validates the
 * mobile number and amount, then posts them with the stored bearer token. Both network calls go
 * through Volley, show a progress dialog while running and report the server's message in a
 * dialog. The list panels are filled by API.callAPITransfer, which receives the list view to fill.
 */
package com.velvivan.gun.weaphonesapp.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvivan.gun.weaphonesapp.R;
import com.velvivan.gun.weaphonesapp.Util.API;
import com.velvivan.gun.weaphonesapp.Util.AppSingleton;
import com.velvivan.gun.weaphonesapp.Util.Constants;
import com.velvivan.gun.weaphonesapp.Util.Preferences;
import com.velvivan.gun.weaphonesapp.Util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceTransferFragment extends Fragment implements View.OnClickListener {
    LinearLayout llTransfer, llPending, llSuccess;
    Button btnRequest, btnHistory, btnSubmit;
    EditText edMobile, edAmount;
    Context ctx;
    ListView lvPendingData, lvSuccessData;
    Dialog progressDialog = null;
    /**
     * Assigned in callAPITransfer and read later by that request's getHeaders, so it must be set
     * before the request is queued.
     */
    Preferences preferences;
    private TextView tvBalance, tvBalanceTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.balance_transfer_fragment, container, false);
        ctx = getContext();
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linear_banner);
        Utils.adLoad(16, ctx, linearLayout);
        // init must run before getCurrantBalance and the background calls, because both use the
        // views that init looks up.
        init(view);
        getCurrantBalance(ctx);
        // The screen starts with the Request button highlighted (button_bg) and History
        // unhighlighted, matching the transfer panel shown by default.
        btnRequest.setBackgroundResource(R.drawable.button_bg);
        btnHistory.setBackgroundResource(R.drawable.rounded_corner_blue);
        init_action();

        return view;
    }

    private void init(View view) {
        llTransfer = view.findViewById(R.id.llTransfer);
        llPending = view.findViewById(R.id.llPending);
        llSuccess = view.findViewById(R.id.llSuccess);
        btnRequest = view.findViewById(R.id.btnRequest);
        btnHistory = view.findViewById(R.id.btnHistory);
        // The success button is not kept in a field; it gets its listener here, while the other
        // three buttons get theirs in init_action.
        view.findViewById(R.id.btnSuccess).setOnClickListener(this);
        edMobile = view.findViewById(R.id.edMobile);
        edAmount = view.findViewById(R.id.edAmount);
        btnSubmit = view.findViewById(R.id.btnSubmit);
        tvBalance = view.findViewById(R.id.tvBalance);
        tvBalanceTitle = view.findViewById(R.id.tvBalanceTitle);
        lvPendingData = view.findViewById(R.id.lvPendingData);
        lvSuccessData = view.findViewById(R.id.lvSuccessData);
        btnRequest.setTypeface(Utils.customFont(ctx));
        btnHistory.setTypeface(Utils.customFont(ctx));
        tvBalanceTitle.setTypeface(Utils.customFont(ctx));
        tvBalance.setTypeface(Utils.customFont(ctx));
        edMobile.setTypeface(Utils.customFont(ctx));
        edAmount.setTypeface(Utils.customFont(ctx));
        btnSubmit.setTypeface(Utils.customFont(ctx));
    }

    private void init_action() {
        btnRequest.setOnClickListener(this);
        btnHistory.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Utils.animationPopUp(view);
        switch (view.getId()) {
            // Highlights History, shows only the pending panel and reloads it from the server each
            // time it is tapped.
            case R.id.btnHistory:
                btnRequest.setBackgroundResource(R.drawable.rounded_corner_blue);
                btnHistory.setBackgroundResource(R.drawable.button_bg);
                llTransfer.setVisibility(View.GONE);
                llPending.setVisibility(View.VISIBLE);
                llSuccess.setVisibility(View.GONE);
                API.callAPITransfer(ctx,lvPendingData);
                break;
            case R.id.btnRequest:
                llTransfer.setVisibility(View.VISIBLE);
                llPending.setVisibility(View.GONE);
                llSuccess.setVisibility(View.GONE);
                btnRequest.setBackgroundResource(R.drawable.button_bg);
                btnHistory.setBackgroundResource(R.drawable.rounded_corner_blue);
                break;
            case R.id.btnSubmit:
                checkField();
                break;
            // Both header buttons are set to the unhighlighted background, since the success
            // button has no highlight state of its own.
            case R.id.btnSuccess:
                btnRequest.setBackgroundResource(R.drawable.rounded_corner_blue);
                btnHistory.setBackgroundResource(R.drawable.rounded_corner_blue);
                llTransfer.setVisibility(View.GONE);
                llPending.setVisibility(View.GONE);
                llSuccess.setVisibility(View.VISIBLE);
                API.callAPITransfer(ctx,lvSuccessData);
                break;
        }
    }

    /**
     * Checks the fields in order and stops at the first failure, setting the error on that field.
     * The mobile number must be non-empty and at least 10 characters after trimming; the amount
     * only has to be non-empty.
     */
    private void checkField() {
        if (TextUtils.isEmpty(edMobile.getText().toString().trim())) {
            edMobile.setError("Requied Mobile Number");
        } else if (edMobile.getText().toString().trim().length() < 10) {
            edMobile.setError("Invaild Mobile Number");
        } else if (TextUtils.isEmpty(edAmount.getText().toString().trim())) {
            edAmount.setError("Requied Amount");
        } else {
            callAPITransfer();
        }
    }

    private void callAPITransfer() {
        // When offline, only a toast is shown; no dialog opens and no request is queued.
        if (Utils.isOnline(ctx)) {
            progressDialog = Utils.showProgressDialog(ctx);
            preferences = new Preferences(ctx);
            // Each request hides its own dialog, even if a second submit replaced the field.
            final Dialog finalProgressDialog = progressDialog;
            StringRequest request1 = new StringRequest(Request.Method.POST, Constants.WalletCreate,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String result) {
                            Utils.hideProgressDialog(finalProgressDialog);
                            // A null or empty response leaves the dialog hidden and shows nothing
                            // to the user.
                            if (result != null && result != "") {
                                try {
                                    JSONObject jObj = new JSONObject(result);
                                    String flag = jObj.getString("flag");
                                    String message = jObj.getString("message");
                                    // Any flag other than "false", in any letter case, counts as
                                    // success. Both branches show the server's message.
                                    if (flag != "false" && !flag.equalsIgnoreCase("false")) {
                                        Utils.dialog(ctx, message);
                                        // The form is cleared only on success, so after a rejected
                                        // transfer the user can correct the values and resubmit.
                                        edMobile.setText("");
                                        edAmount.setText("");
                                    } else {
                                        Utils.dialog(ctx, message);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();

                                }
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or HTTP error only hides the dialog; the user gets no message.
                    Utils.hideProgressDialog(finalProgressDialog);
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", "Bearer " + preferences.getPRE_Token());
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    // The transfer type is always sent as the fixed value "2", together with the
                    // trimmed mobile number and amount.
                    params.put(Constants.type, "2");
                    params.put(Constants.mobile_no, edMobile.getText().toString().trim());
                    params.put(Constants.amount, edAmount.getText().toString().trim());
                    return params;
                }
            };
            // Both requests on this screen are queued under the same tag, so anything acting on
            // the queue by tag treats them together.
            AppSingleton.getInstance(ctx).addToRequestQueue(request1, "AsyncCallShowAppList");
        } else {
            Utils.ShowToast(ctx, "Please check your internet connection");
        }
    }

    /**
     * Fetches the balance and shows it in tvBalance, or shows the server's message when the flag
     * is "false". Offline, null-response and error handling match callAPITransfer.
     */
    public void getCurrantBalance(final Context ctx) {
        if (Utils.isOnline(ctx)) {
            progressDialog = Utils.showProgressDialog(ctx);
            // This local variable shadows the field, so this request's headers do not depend on
            // whether callAPITransfer has run.
            final Preferences preferences = new Preferences(ctx);
            final Dialog finalProgressDialog = progressDialog;
            StringRequest request1 = new StringRequest(Request.Method.GET, Constants.EarningReport,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String result) {
                            Utils.hideProgressDialog(finalProgressDialog);
                            if (result != null && result != "") {
                                try {
                                    JSONObject jObj = new JSONObject(result);
                                    String flag = jObj.getString("flag");
                                    String message = jObj.getString("message");
                                    if (flag != "false" && !flag.equalsIgnoreCase("false")) {
                                        JSONObject json = jObj.getJSONObject("data");
                                        String balance = json.getString("balance");
                                        // The balance is shown after the currency string and a
                                        // space; for example, a balance of "120" is shown as the
                                        // rs string followed by " 120".
                                        tvBalance.setText(ctx.getString(R.string.rs) +" " + balance);
                                    } else {
                                        Utils.dialog(ctx, message);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();

                                }
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Utils.hideProgressDialog(finalProgressDialog);
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", "Bearer " + preferences.getPRE_Token());
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // No form fields are sent with this GET; the token header is the only input.
                    Map<String, String> params = new HashMap<>();
                    return params;
                }
            };
            AppSingleton.getInstance(ctx).addToRequestQueue(request1, "AsyncCallShowAppList");
        } else {
            Utils.ShowToast(ctx, "Please check your internet connection");
        }
    }

}
