/*
 * Fetches a list of notifications from a server and shows it in a RecyclerView. onCreateView
 * stores the context and RecyclerView in static fields, loads a banner ad, sets a shared open flag
 * in Utils and starts the fetch; onPause and onResume switch the same flag. callAPINotification
 * sends an authorized GET through the Volley queue held by AppSingleton and shows a progress
 * dialog while it waits. It parses the JSON reply into ModelNotification items and binds them to
 * the list, or shows the server's message when the flag is false. Because the method is static it
 * needs no instance, but it can run only after onCreateView has set ctx and recyclerView.
 */
package com.velvivan.gun.weaphonesapp.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvivan.gun.weaphonesapp.Adapter.NotificationAdapter;
import com.velvivan.gun.weaphonesapp.Model.ModelNotification;
import com.velvivan.gun.weaphonesapp.R;
import com.velvivan.gun.weaphonesapp.Util.AppSingleton;
import com.velvivan.gun.weaphonesapp.Util.Constants;
import com.velvivan.gun.weaphonesapp.Util.Preferences;
import com.velvivan.gun.weaphonesapp.Util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationFragment extends Fragment {

    /**
     * These static fields hold the values from the most recently created view, and the static
     * fetch method reads them.
     */
    static RecyclerView recyclerView;
    static Context ctx;
    static Dialog progressDialog = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.news_fragment, container, false);
        ctx = getContext();

        LinearLayout linearLayout = root.findViewById(R.id.linear_banner);
        Utils.adLoad(16, ctx, linearLayout);
        recyclerView = root.findViewById(R.id.recyclerview);
        // The flag is set here as well as in onResume, so it is true from view creation onward
        // until onPause clears it.
        Utils.isNotificationFragmentOpen = true;
        callAPINotification();
        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        Utils.isNotificationFragmentOpen = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.isNotificationFragmentOpen = true;
    }

    public static void callAPINotification() {
        // When offline, only a toast is shown, and no dialog or request is created.
        if (Utils.isOnline(ctx)) {
            progressDialog = Utils.showProgressDialog(ctx);
            Preferences preferences = new Preferences(ctx);
            // A new list is built on each call, so each successful reply binds only its own items.
            ArrayList<ModelNotification> arrayList = new ArrayList<>();
            // Keep the dialog of this call, the static field may be replaced by a later call
            Dialog finalProgressDialog = progressDialog;
            StringRequest request = new StringRequest(Request.Method.GET, Constants.Notification, new Response.Listener<String>() {
                @Override
                public void onResponse(String result) {
                    // The dialog is hidden first on the success path, and the error listener hides
                    // it too, so it closes whatever the outcome.
                    Utils.hideProgressDialog(finalProgressDialog);
                    if (result != null && result != "") {
                        try {
                            // The reply is expected to be an object with "flag", "message" and, on
                            // success, a "data" array whose items hold id, type, title, message,
                            // status, date, day and month, all read as strings. A missing key
                            // throws JSONException, and the list is then left unbound.
                            JSONObject jObj = new JSONObject(result);
                            String flag = jObj.getString("flag");
                            String message = jObj.getString("message");

                            // The check ignores case, so "False" or "FALSE" also leads to the
                            // message dialog.
                            if (flag == "false" || flag.equalsIgnoreCase("false")) {
                                Utils.dialog(ctx, message);
                            } else {

                                JSONArray jsonArray = jObj.getJSONArray("data");
                                // An empty "data" array gives an empty list, which is still bound
                                // below.
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    ModelNotification notification = new ModelNotification();
                                    notification.id = jsonArray.getJSONObject(j).getString("id");
                                    notification.type = jsonArray.getJSONObject(j).getString("type");
                                    notification.title = jsonArray.getJSONObject(j).getString("title");
                                    notification.message = jsonArray.getJSONObject(j).getString("message");
                                    notification.status = jsonArray.getJSONObject(j).getString("status");
                                    notification.date = jsonArray.getJSONObject(j).getString("date");
                                    notification.day = jsonArray.getJSONObject(j).getString("day");
                                    notification.month = jsonArray.getJSONObject(j).getString("month");
                                    arrayList.add(notification);
                                }

                                // The layout manager and adapter are set only after a successful
                                // parse, so the list stays empty until a reply arrives.
                                recyclerView.setLayoutManager(new LinearLayoutManager(ctx));
                                recyclerView.addItemDecoration(new DividerItemDecoration(ctx, DividerItemDecoration.VERTICAL));
                                recyclerView.setAdapter(new NotificationAdapter(ctx, arrayList));

                            }
                        } catch (JSONException e) {
                            // Parse errors are only printed, and the dialog has already been
                            // hidden above.
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or HTTP error the dialog closes and no message is shown.
                    Utils.hideProgressDialog(finalProgressDialog);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
                    // The token from Preferences is sent as a bearer value; for example, the token
                    // "abc" gives "Bearer abc".
                    headers.put("Authorization", "Bearer " + preferences.getPRE_Token());
                    return headers;
                }


                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // No parameters are added to the request.
                    Map<String, String> params = new HashMap<>();
                    return params;
                }
            };
            // The request is queued under this tag through the shared AppSingleton instance.
            AppSingleton.getInstance(ctx).addToRequestQueue(request, "AsyncCallShowAppList");
        } else {
            Utils.ShowToast(ctx, "Please check your internet connection");
        }
    }
}
