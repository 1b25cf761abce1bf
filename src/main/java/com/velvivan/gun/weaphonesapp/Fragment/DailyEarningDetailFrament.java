/*
 * Shows the signed-in user's mobile number and four money totals. onCreateView binds ten text
 * views, starts getEarningDetail, then fills in the stored mobile number and sets fonts. The
 * network answer arrives later and writes the balance, income, bonus and expense values into their
 * labels. The server's "income" field fills the earning label and its "expense" field fills the
 * transfer label. When offline, only a toast appears and the amount labels keep their layout text.
 */
package com.velvivan.gun.weaphonesapp.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

public class DailyEarningDetailFrament extends Fragment {

    /**
     * Static, so it is shared by every instance of this class. Each request copies it into a final
     * local so its callbacks close their own dialog.
     */
    static Dialog progressDialog = null;
    Context ctx;
    private TextView tvMobileTitle, tvMobile, tvBalanceTitle, tvEarningTitle, tvBonusTitle, tvTransferTitle,
            tvBalance, tvEarning, tvBonus, tvTransfer;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.daily_earning_detail_fragment, container, false);

        // Fonts, the banner and the stored mobile number use this context, while the request below
        // is given the activity.
        ctx = getContext();

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linear_banner);
        Utils.adLoad(17, ctx, linearLayout);

        tvMobileTitle = (TextView) view.findViewById(R.id.tvMobileTitle);
        // The mobile number is shown in the view whose id is tvUserName.
        tvMobile = (TextView) view.findViewById(R.id.tvUserName);
        tvBalance = (TextView) view.findViewById(R.id.tvBalance);
        tvBonus = (TextView) view.findViewById(R.id.tvBonus);
        tvEarning = (TextView) view.findViewById(R.id.tvEarning);
        tvTransfer = (TextView) view.findViewById(R.id.tvTransfer);

        tvBalanceTitle = (TextView) view.findViewById(R.id.tvBalanceTitle);
        tvEarningTitle = (TextView) view.findViewById(R.id.tvEarningTitle);
        tvBonusTitle = (TextView) view.findViewById(R.id.tvBonusTitle);
        tvTransferTitle = (TextView) view.findViewById(R.id.tvTransferTitle);

        // Every label is bound above, which the answer handler needs. The mobile text and fonts
        // set after this call do not depend on it.
        getEarningDetail(getActivity());

        Preferences preferences = new Preferences(ctx);
        // Comes from local preferences, not from the server answer, so it appears even when
        // offline.
        tvMobile.setText(preferences.getPRE_Mobile());

        tvMobileTitle.setTypeface(Utils.customFont(ctx));
        tvMobile.setTypeface(Utils.customFont(ctx));
        tvBalance.setTypeface(Utils.customFont(ctx));
        tvEarning.setTypeface(Utils.customFont(ctx));
        tvBonus.setTypeface(Utils.customFont(ctx));
        tvTransfer.setTypeface(Utils.customFont(ctx));
        tvBalanceTitle.setTypeface(Utils.customFont(ctx));
        tvEarningTitle.setTypeface(Utils.customFont(ctx));
        tvBonusTitle.setTypeface(Utils.customFont(ctx));
        tvTransferTitle.setTypeface(Utils.customFont(ctx));
        return view;
    }


    /**
     * When offline, only a toast is shown. Otherwise a GET is sent to the earning report endpoint
     * with the stored bearer token, and a progress dialog stays open until either callback closes
     * it.
     */
    public void getEarningDetail(final Context ctx) {
        if (Utils.isOnline(ctx)) {
            progressDialog = Utils.showProgressDialog(ctx);

            final Preferences preferences = new Preferences(ctx);

            final Dialog finalProgressDialog = progressDialog;
            StringRequest request1 = new StringRequest(Request.Method.GET, Constants.EarningReport, new Response.Listener<String>() {
                @Override
                public void onResponse(String result) {
                    // The dialog is closed before parsing, so a bad body still clears it.
                    Utils.hideProgressDialog(finalProgressDialog);

                    if (result != null && result != "") {
                        try {
                            JSONObject jObj = new JSONObject(result);
                            String flag = jObj.getString("flag");
                            String message = jObj.getString("message");

                            // A flag of "false", in any letter case, shows the server's message
                            // and leaves the labels untouched. Any other value is treated as
                            // success.
                            if (flag == "false"|| flag.equalsIgnoreCase("false")) {
                                Utils.dialog(ctx, message);
                            } else {
                                JSONObject jsonObjectData = jObj.getJSONObject("data");

                                // Every value is read as a string. getString turns a number such
                                // as 120 into "120", so no rounding or currency formatting is
                                // applied. A missing key throws before any label changes.
                                String balance = jsonObjectData.getString("balance");
                                String transfer = jsonObjectData.getString("expense");
                                String bonus  = jsonObjectData.getString("bonus");
                                String earning = jsonObjectData.getString("income");

                                // Each amount is shown as sent, after the rs string and a
                                // space. The string comes from ctx, so an answer that arrives
                                // after the fragment is left still reads it.
                                tvBalance.setText(ctx.getString(R.string.rs)+" " +balance);
                                tvEarning.setText(ctx.getString(R.string.rs)+" " +earning);
                                tvBonus.setText(ctx.getString(R.string.rs)+" " +bonus);
                                tvTransfer.setText(ctx.getString(R.string.rs)+" " +transfer);
                            }
                        } catch (JSONException e) {
                            // A parse failure is only logged and the labels keep their earlier
                            // text.
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors only close the dialog; no message is shown.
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
                    // No parameters are sent with this request.
                    return params;
                }
            };
            // Queued on the shared app queue under the same tag that the other fragments use.
            AppSingleton.getInstance(ctx).addToRequestQueue(request1, "AsyncCallShowAppList");
        } else {
            Utils.ShowToast(ctx, "Please check your internet connection");
        }
    }

}
