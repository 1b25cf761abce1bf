/*
 * Sends authenticated Volley requests to the backend and applies the results. Credit posts a
 * credit request for a package and tab, then stores the returned balance, click limits, impression
 * seconds and a rebuilt tab list in Preferences. callAPITransfer shows a progress dialog, fetches
 * the user's wallet transfers by stored user id, and fills the given ListView with a
 * BalanceTransferAdapter. Both methods first check Utils.isOnline, show a toast when offline, send
 * the stored token as a Bearer header, and queue the request on AppSingleton under the same tag.
 */
package com.velvivan.gun.weaphonesapp.Util;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvivan.gun.weaphonesapp.Adapter.BalanceTransferAdapter;
import com.velvivan.gun.weaphonesapp.Model.ModelBalanceTransfer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class API
{
    /**
     * Shared across calls and overwritten by each callAPITransfer; each request's listeners hide
     * their own captured dialog instead of reading this field.
     */
    static Dialog   progressDialog=null;
    /**
     * type, pkgName and tab become the form fields type, package and tab_id; InstallAppReceiver
     * calls this with type "3" for an app that has just been installed.
     */
    public static void Credit(final Context ctx, final String type, final String pkgName, final String tab)
    {
        // When offline, no request is built and the only effect is the toast in the else branch.
        if(Utils.isOnline(ctx))
        {
            final Preferences preferences=new Preferences(ctx);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.credit, new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response)
                {
                    // Cleared on every response that reaches this listener, before any parsing, so
                    // it is reset even when the JSON turns out to be invalid.
                    Utils.type ="";
                   if(response!=null && response!="")
                    {
                        try
                        {
                            JSONObject jObj = new JSONObject(response);
                            String flag = jObj.getString("flag");
                            String message = jObj.getString("message");
                            // A missing "data" object or any of the four keys throws
                            // JSONException; values already written to Preferences before the
                            // failing key stay saved.
                            JSONObject jsonObjectData = jObj.getJSONObject("data");
                            preferences.setPRE_Balance(jsonObjectData.getString("balance"));
                            preferences.setPRE_G_MaxClick(jsonObjectData.getString("g_max_click"));
                            preferences.setPRE_F_MaxClick(jsonObjectData.getString("f_max_click"));
                            preferences.setPRE_ImapressionSecound(jsonObjectData.getString("impression_sec"));

                            // A new list is assigned before the seventeen putInArray calls (tab1
                            // to tab15, tabOther and tabOther1), and that list is what
                            // setPRE_Array stores afterwards.
                            Utils.pre_arrayList = new ArrayList<>();
                            Utils.putInArray(jsonObjectData,"tab1");
                            Utils.putInArray(jsonObjectData,"tab2");
                            Utils.putInArray(jsonObjectData,"tab3");
                            Utils.putInArray(jsonObjectData,"tab4");
                            Utils.putInArray(jsonObjectData,"tab5");
                            Utils.putInArray(jsonObjectData,"tab6");
                            Utils.putInArray(jsonObjectData,"tab7");
                            Utils.putInArray(jsonObjectData,"tab8");
                            Utils.putInArray(jsonObjectData,"tab9");
                            Utils.putInArray(jsonObjectData,"tab10");
                            Utils.putInArray(jsonObjectData,"tab11");
                            Utils.putInArray(jsonObjectData,"tab12");
                            Utils.putInArray(jsonObjectData,"tab13");
                            Utils.putInArray(jsonObjectData,"tab14");
                            Utils.putInArray(jsonObjectData,"tab15");
                            Utils.putInArray(jsonObjectData,"tabOther");
                            Utils.putInArray(jsonObjectData,"tabOther1");
                            Log.d("SIZE",""+Utils.pre_arrayList.size());
                            preferences.setPRE_Array(Utils.pre_arrayList);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener()
            {
                // Network and server errors are ignored, so a failed credit leaves the stored
                // balance and tab list unchanged with no message to the user.
                @Override
                public void onErrorResponse(VolleyError error)
                {
                }
            } ) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError
                {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Authorization", "Bearer " + preferences.getPRE_Token());
                    return headers;
                }
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String> params = new HashMap<>();
                    // Utils.getKey is evaluated each time Volley asks for the body, and its result
                    // is sent under the "timestamp" parameter name.
                    String timpStamp=Utils.getKey(ctx);
                    params.put(Constants.type, type);
                    params.put(Constants.packg, pkgName);
                    params.put(Constants.timestamp, timpStamp);
                    params.put(Constants.tab_id,tab);
                    return params;
                }
            };
            // Both methods in this class use the tag "AsyncCallShowAppList", so cancelling
            // requests by that tag affects both kinds of request.
            AppSingleton.getInstance(ctx).addToRequestQueue(stringRequest, "AsyncCallShowAppList");
        }
        else
        {
            Utils.ShowToast(ctx,"Please check your internet connection");
        }
    }

    //GetAllWallet
    public static void callAPITransfer(final Context ctx, final ListView lv)
    {
        // Same offline behaviour as Credit: a toast, with no dialog and no request.
        if(Utils.isOnline(ctx))
        {
            progressDialog= Utils.showProgressDialog(ctx);
            final Preferences preferences=new Preferences(ctx);
            final ArrayList<ModelBalanceTransfer>  arrayList=new ArrayList<ModelBalanceTransfer>();
            // Captured in a final local so that this request's listeners hide this call's dialog
            // even if a later call has replaced the static field.
            final Dialog finalProgressDialog = progressDialog;
            // The user id is appended straight onto the URL, which ends in "/"; with an empty
            // stored id the request goes to the bare endpoint.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, Constants.GetAllWallet + preferences.getPRE_Id(), new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response)
                {
                    Utils.hideProgressDialog(finalProgressDialog);
                    if(response!=null && response!="")
                    {
                        try
                        {
                            JSONObject jObj = new JSONObject(response);
                            String flag = jObj.getString("flag");
                            String message = jObj.getString("message");
                            // Any flag equal to "false", ignoring case, shows the server message
                            // in a dialog and leaves the ListView as it was.
                            if (flag=="false" || flag.equalsIgnoreCase("false"))
                            {
                                Utils.dialog(ctx,message);
                            }else
                            {
                                // Each element becomes one row, so a data array of two objects
                                // gives a two-row list; if any of the seven keys is missing in any
                                // element, getString throws, the adapter is never set and all rows
                                // are lost.
                                JSONArray jsonArray=jObj.getJSONArray("data");
                                for (int j = 0; j < jsonArray.length(); j++)
                                {
                                    ModelBalanceTransfer transfer = new ModelBalanceTransfer();
                                    transfer.wallet_name = jsonArray.getJSONObject(j).getString("wallet_name");
                                    transfer.mobile_no = jsonArray.getJSONObject(j).getString("mobile_no");
                                    transfer.amount = jsonArray.getJSONObject(j).getString("amount");
                                    transfer.status = jsonArray.getJSONObject(j).getString("status");
                                    transfer.date = jsonArray.getJSONObject(j).getString("date");
                                    transfer.transaction_date = jsonArray.getJSONObject(j).getString("transaction_date");
                                    transfer.transaction_amount = jsonArray.getJSONObject(j).getString("transaction_amount");
                                    arrayList.add(transfer);
                                }
                                // A new adapter replaces whatever the ListView showed before, and
                                // this runs on the main thread because Volley delivers responses
                                // there.
                                lv.setAdapter(new BalanceTransferAdapter(ctx,arrayList));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener()
            {
                // On error the dialog is hidden but nothing is shown to the user and the list is
                // left unchanged.
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    Utils.hideProgressDialog(finalProgressDialog);
                }
            } ) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError
                {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Authorization", "Bearer " + preferences.getPRE_Token());
                    return headers;
                }
                // Volley sends params only as a request body for POST and PUT, so for this GET the
                // empty map has no effect and the id travels in the URL instead.
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String> params = new HashMap<>();
                    return params;
                }
            };
            AppSingleton.getInstance(ctx).addToRequestQueue(stringRequest, "AsyncCallShowAppList");
        }
        else
        {
            Utils.ShowToast(ctx,"Please check your internet connection");
        }
    }
}
