/*
 * Lists the user's downline on two levels. onCreateView posts a status "0" request for the stored
 * user id to fill the main list. Tapping a member whose total_joining is above zero posts a status
 * "1" request for that member's unique_id and swaps the main list for a sub list. The two list
 * views, flagDownJoining and the progress dialog are static, so every instance of this class
 * shares them.
 */
package com.velvivan.gun.weaphonesapp.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvivan.gun.weaphonesapp.Adapter.DownJoiningAdapter;
import com.velvivan.gun.weaphonesapp.Model.ModelDownJoining;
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

public class DownJoiningFragment extends Fragment {
    Context ctx;
    /**
     * Static and public, so the most recently created view's lists are the ones callbacks and
     * outside code reach.
     */
    public static ListView lvJoining, lvSubJoining;
    /**
     * Created only in onCreateView, and each status "0" answer appends to it. Tap positions index
     * into this list.
     */
    ArrayList<ModelDownJoining> mainArrayList;
    /**
     * Replaced with a new list at the start of every request, so it holds only the latest member's
     * joinings.
     */
    ArrayList<ModelDownJoining> subArrayList;

    /**
     * Set to true whenever the sub list is shown. Nothing in this class sets it back to false.
     */
    public static boolean flagDownJoining = false;

    static Dialog progressDialog = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.down_joining_fragment, container, false);

        ctx = getContext();

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linear_banner);
        Utils.adLoad(17, ctx, linearLayout);

        mainArrayList = new ArrayList<>();
        subArrayList = new ArrayList<>();

        lvJoining = (ListView) view.findViewById(R.id.lvJoining);
        lvSubJoining = (ListView) view.findViewById(R.id.lvSubJoining);

        Preferences preferences = new Preferences(ctx);
        String UserId = preferences.getPRE_Id();

        // status "0" loads the user's direct joinings, "1" the joinings below one of them
        callAPIDownLine(getActivity(), "0", UserId);


        // The main list is shown first. The level "0" answer sets the same visibility again.
        lvSubJoining.setVisibility(View.GONE);
        lvJoining.setVisibility(View.VISIBLE);


        lvJoining.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The position indexes mainArrayList, the same list the main adapter shows. A
                // non-numeric total_joining throws NumberFormatException here.
                int countSubJoning = Integer.parseInt(mainArrayList.get(position).total_joining);
                // Example: a member with "3" plays the animation and loads their joinings; a
                // member with "0" ignores the tap without animating.
                if (countSubJoning > 0) {
                    Utils.animationPopUp(view);
                    String UserID = mainArrayList.get(position).unique_id;
                    callAPIDownLine(getActivity(), "1", UserID);
                }
            }
        });
        return view;
    }

    /**
     * Status "0" fills the main list and status "1" fills the sub list. Both are sent as POST form
     * fields together with the given user id.
     */
    public void callAPIDownLine(final Activity ctx, final String Status, final String UserId) {
        if (Utils.isOnline(ctx)) {
            progressDialog = Utils.showProgressDialog(ctx);

            final Preferences preferences = new Preferences(ctx);

            // Reset when the request is made, not when its answer arrives.
            subArrayList = new ArrayList<>();

            final Dialog finalProgressDialog = progressDialog;
            StringRequest request1 = new StringRequest(Request.Method.POST, Constants.getDownLine, new Response.Listener<String>() {
                @Override
                public void onResponse(String result) {
                    Utils.hideProgressDialog(finalProgressDialog);

                    if (result != null && result != "") {
                        try {

                            JSONObject jObj = new JSONObject(result);
                            String flag = jObj.getString("flag");
                            String message = jObj.getString("message");

                            // A flag of "false", in any letter case, shows the server's message
                            // and leaves both lists unchanged.
                            if (flag == "false"|| flag.equalsIgnoreCase("false")) {
                                Utils.dialog(ctx, message);
                            } else {
                                JSONArray jsonArray = jObj.getJSONArray("data");

                                for (int j = 0; j < jsonArray.length(); j++) {
                                    ModelDownJoining member = new ModelDownJoining();
                                    member.unique_id = jsonArray.getJSONObject(j).getString("unique_id");
                                    member.user_name = jsonArray.getJSONObject(j).getString("user_name");
                                    member.total_joining = jsonArray.getJSONObject(j).getString("total_joining");

                                    // Only level "0" entries read mobile_no, so level "1" entries
                                    // do not need that key. A missing key on any other field
                                    // throws and stops the loop part-way through.
                                    if (Status.equalsIgnoreCase("0")) {
                                        member.mobile_no = jsonArray.getJSONObject(j).getString("mobile_no");
                                        mainArrayList.add(member);
                                    } else {
                                        subArrayList.add(member);
                                    }
                                }

                                // A new adapter is set over the whole list each time, so the view
                                // reflects everything appended so far.
                                if (Status.equals("0")) {
                                    lvSubJoining.setVisibility(View.GONE);
                                    lvJoining.setVisibility(View.VISIBLE);

                                    lvJoining.setAdapter(new DownJoiningAdapter(ctx, mainArrayList,Status));
                                } else {
                                    // The sub list takes the main list's place on screen; this
                                    // class never switches the main list back.
                                    flagDownJoining = true;
                                    lvJoining.setVisibility(View.GONE);
                                    lvSubJoining.setVisibility(View.VISIBLE);
                                    lvSubJoining.setAdapter(new DownJoiningAdapter(ctx, subArrayList,"1"));
                                }
                            }
                        } catch (JSONException e) {
                            // A parse failure is only logged. Members added before the failing
                            // entry stay in the list but are not shown until the next successful
                            // answer.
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

                    // Carried in the POST form body along with the user id to choose the level and
                    // whose joinings to return.
                    params.put(Constants.status, Status);
                    params.put(Constants.user_id, UserId);

                    return params;
                }
            };
            AppSingleton.getInstance(ctx).addToRequestQueue(request1, "AsyncCallShowAppList");
        } else {
            Utils.ShowToast(ctx, "Please check your internet connection");
        }
    }


    /**
     * Shows the given members in a dialog using the level "1" adapter. A tap outside the dialog or
     * on its close label dismisses it.
     */
    private void subJoiningDialog(Context context, ArrayList<ModelDownJoining> arr){
        final Dialog dialog = new Dialog(context, R.style.Theme_Close_CustomDialog);
        dialog.setContentView(R.layout.listview_custom_dialog);
        dialog.setCanceledOnTouchOutside(true);

        ListView lvSubJoining = (ListView) dialog.findViewById(R.id.lvSubJoining);
        lvSubJoining.setAdapter(new DownJoiningAdapter(context, arr,"1"));

        TextView tvClose = (TextView) dialog.findViewById(R.id.tvClose);
        tvClose.setTypeface(Utils.customFont(context));

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

}
