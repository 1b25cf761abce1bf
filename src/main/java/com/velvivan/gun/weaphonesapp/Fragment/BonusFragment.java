/*
 * Shows the state of five bonus tasks and lets the user claim a bonus once every task is done.
 * onCreateView inflates the layout, fills the banner, binds views in init, then calls
 * callAPICheckTaskBonus. That call sends a GET with the stored bearer token, marks each task row
 * as pending or complete, and sets isAllCompletTask. A tap on the add-bonus card reads that flag
 * and calls callAPIAddBonus only when it is true; otherwise a dialog asks the user to finish the
 * tasks. The flag starts false and changes only when a successful status answer is parsed, so a
 * tap made before that answer arrives, or after a failed one, is refused.
 */
package com.velvivan.gun.weaphonesapp.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class BonusFragment extends Fragment implements View.OnClickListener {
    View root;
    Context ctx;
    TextView tvTask1, tvTask2, tvTask3, tvTask4, tvTask5;
    ImageView imgTask1, imgTask2, imgTask3, imgTask4, imgTask5;
    LinearLayout llTask1, llTask2, llTask3, llTask4, llTask5;
    CardView cvAddBonus;
    TextView tvAddBonus;

    /**
     * Gates the add-bonus tap. It is rewritten by each parsed success answer from the status call
     * and by nothing else.
     */
    boolean isAllCompletTask = false;

    /**
     * Holds the most recently opened progress dialog. Each request copies it into a final local,
     * so its callbacks close the dialog that request opened even if this field is replaced later.
     */
    Dialog progressDialog = null;
    /**
     * Compared case-sensitively. Any other tab value, including "pending", is drawn as complete.
     */
    private static final String PENDING = "Pending";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        root = inflater.inflate(R.layout.bonus_fragment, container, false);

        // The host activity is kept as the context for fonts, dialogs and the requests that the
        // click handler starts later.
        ctx = getActivity();

        LinearLayout linearBanner = (LinearLayout) root.findViewById(R.id.linear_banner);

        Utils.adLoad(16, ctx, linearBanner);

        // Must run before the status call, because the status answer writes into the image and
        // layout fields that init binds.
        init(root);

        // A fresh status request is sent each time the view is created.
        callAPICheckTaskBonus(ctx);

        return root;
    }

    /**
     * Binds five label, icon and row triples by id and gives the five labels and the add-bonus
     * text the custom font. Only the card gets a click listener, so the rows themselves are not
     * clickable.
     */
    private void init(View view) {
        tvTask1 = (TextView) view.findViewById(R.id.tvTask1);
        tvTask2 = (TextView) view.findViewById(R.id.tvTask2);
        tvTask3 = (TextView) view.findViewById(R.id.tvTask3);
        tvTask4 = (TextView) view.findViewById(R.id.tvTask4);
        tvTask5 = (TextView) view.findViewById(R.id.tvTask5);

        imgTask1 = (ImageView) view.findViewById(R.id.imgTask1);
        imgTask2 = (ImageView) view.findViewById(R.id.imgTask2);
        imgTask3 = (ImageView) view.findViewById(R.id.imgTask3);
        imgTask4 = (ImageView) view.findViewById(R.id.imgTask4);
        imgTask5 = (ImageView) view.findViewById(R.id.imgTask5);

        tvTask1.setTypeface(Utils.customFont(ctx));
        tvTask2.setTypeface(Utils.customFont(ctx));
        tvTask3.setTypeface(Utils.customFont(ctx));
        tvTask4.setTypeface(Utils.customFont(ctx));
        tvTask5.setTypeface(Utils.customFont(ctx));

        llTask1 = (LinearLayout) view.findViewById(R.id.llTask1);
        llTask2 = (LinearLayout) view.findViewById(R.id.llTask2);
        llTask3 = (LinearLayout) view.findViewById(R.id.llTask3);
        llTask4 = (LinearLayout) view.findViewById(R.id.llTask4);
        llTask5 = (LinearLayout) view.findViewById(R.id.llTask5);

        cvAddBonus = (CardView) view.findViewById(R.id.cvAddBonus);
        tvAddBonus = (TextView) view.findViewById(R.id.tvAddBonus);

        tvAddBonus.setTypeface(Utils.customFont(ctx));


        cvAddBonus.setOnClickListener(this);
    }


    /**
     * When offline, only a toast is shown and no request is queued. Otherwise a progress dialog
     * opens and is closed by both the success and the error callback. The answer updates the five
     * rows and isAllCompletTask.
     */
    public void callAPICheckTaskBonus(final Context ctx) {
        if (Utils.isOnline(ctx)) {
            progressDialog = Utils.showProgressDialog(ctx);

            // The token is read inside getHeaders, so Volley uses the value stored at the moment
            // it builds the request headers.
            final Preferences preferences = new Preferences(ctx);

            // Anonymous listeners can capture only final or effectively final locals, so this copy
            // is what pins the dialog for this request.
            final Dialog finalProgressDialog = progressDialog;
            StringRequest request1 = new StringRequest(Request.Method.GET, Constants.CheckTaskForBonus, new Response.Listener<String>() {
                @Override
                public void onResponse(String result) {
                    // The dialog is closed before parsing, so a malformed body still clears it.
                    Utils.hideProgressDialog(finalProgressDialog);

                    // A null body is skipped and leaves the rows and isAllCompletTask as they
                    // were.
                    if (result != null && result != "") {
                        try {

                            // getString throws JSONException when a key is missing. All five tab
                            // values are read before any view changes, so a missing tab key aborts
                            // without touching a single row.
                            JSONObject jObj = new JSONObject(result);
                            String flag = jObj.getString("flag");
                            String message = jObj.getString("message");

                            // A flag of "false", in any letter case, shows the server's message
                            // and leaves the rows and the flag unchanged. Any other flag value is
                            // treated as success.
                            if (flag == "false"|| flag.equalsIgnoreCase("false")) {
                                Utils.dialog(ctx, message);
                            } else {

                                JSONObject jsonObjectData = jObj.getJSONObject("data");

                                String tab1 = jsonObjectData.getString("tab1");
                                String tab2 = jsonObjectData.getString("tab2");
                                String tab3 = jsonObjectData.getString("tab3");
                                String tab4 = jsonObjectData.getString("tab4");
                                String tab5 = jsonObjectData.getString("tab5");

                                // Example: "Pending" gives the pending icon and keeps the row's
                                // layout background; "Completed" or any other value gives the
                                // complete icon plus the button_bg background. The background is
                                // never reset to its layout value, so a row already drawn as
                                // complete keeps button_bg if a later answer says Pending.
                                if (tab1.equals(PENDING)) {
                                    imgTask1.setImageResource(R.mipmap.ic_pending);
                                } else {
                                    imgTask1.setImageResource(R.mipmap.ic_complet);
                                    llTask1.setBackgroundResource(R.drawable.button_bg);
                                }

                                if (tab2.equals(PENDING)) {
                                    imgTask2.setImageResource(R.mipmap.ic_pending);
                                } else{
                                    imgTask2.setImageResource(R.mipmap.ic_complet);
                                    llTask2.setBackgroundResource(R.drawable.button_bg);
                                }

                                if (tab3.equals(PENDING)) {
                                    imgTask3.setImageResource(R.mipmap.ic_pending);
                                } else{
                                    imgTask3.setImageResource(R.mipmap.ic_complet);
                                    llTask3.setBackgroundResource(R.drawable.button_bg);
                                }

                                if (tab4.equals(PENDING)) {
                                    imgTask4.setImageResource(R.mipmap.ic_pending);
                                } else {
                                    imgTask4.setImageResource(R.mipmap.ic_complet);
                                    llTask4.setBackgroundResource(R.drawable.button_bg);
                                }

                                if (tab5.equals(PENDING)) {
                                    imgTask5.setImageResource(R.mipmap.ic_pending);
                                } else {
                                    imgTask5.setImageResource(R.mipmap.ic_complet);
                                    llTask5.setBackgroundResource(R.drawable.button_bg);
                                }

                                // The bonus unlocks only when all five tabs equal "Completed",
                                // ignoring case. For example, "completed" counts, but "Done" draws
                                // a complete icon while keeping the flag false.
                                if (tab1.equalsIgnoreCase("Completed")&& tab2.equalsIgnoreCase("Completed")&&
                                        tab3.equalsIgnoreCase("Completed")&& tab4.equalsIgnoreCase("Completed")
                                        &&tab5.equalsIgnoreCase("Completed")){
                                    isAllCompletTask = true;
                                }else {
                                    isAllCompletTask = false;
                                }
                            }
                        } catch (JSONException e) {
                            // A parse failure is only logged. The dialog is already closed and the
                            // flag keeps its previous value.
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and server errors only close the dialog. No message is shown and
                    // isAllCompletTask stays as it was.
                    Utils.hideProgressDialog(finalProgressDialog);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // The stored token is sent as a bearer credential, the same way as in every
                    // request in these fragments.
                    headers.put("Authorization", "Bearer " + preferences.getPRE_Token());
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // No parameters are sent with this request.
                    Map<String, String> params = new HashMap<>();

                    return params;
                }
            };
            // Queued on the app-wide queue under the same tag as the other requests in these
            // fragments, so cancelling by that tag stops all of them together.
            AppSingleton.getInstance(ctx).addToRequestQueue(request1, "AsyncCallShowAppList");
        } else {
            Utils.ShowToast(ctx, "Please check your internet connection");
        }
    }

    /**
     * Has the same online check, dialog and headers as the status call, but targets the AddBonus
     * endpoint. A success answer changes nothing on screen and does not re-run the status call, so
     * isAllCompletTask stays true and the card can be tapped again.
     */
    public void callAPIAddBonus(final Context ctx) {
        if (Utils.isOnline(ctx)) {
            progressDialog = Utils.showProgressDialog(ctx);

            final Preferences preferences = new Preferences(ctx);

            final Dialog finalProgressDialog = progressDialog;
            StringRequest request1 = new StringRequest(Request.Method.GET, Constants.AddBonus, new Response.Listener<String>() {
                @Override
                public void onResponse(String result) {
                    Utils.hideProgressDialog(finalProgressDialog);

                    if (result != null && result != "") {
                        try {

                            JSONObject jObj = new JSONObject(result);
                            String flag = jObj.getString("flag");
                            String message = jObj.getString("message");

                            // Only a false flag produces visible output, the server's message. A
                            // successful claim is shown to the user in no way.
                            if (flag == "false"|| flag.equalsIgnoreCase("false")) {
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
                    // A failed claim only closes the dialog and gives the user no message.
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

                    return params;
                }
            };
            AppSingleton.getInstance(ctx).addToRequestQueue(request1, "AsyncCallShowAppList");
        } else {
            Utils.ShowToast(ctx, "Please check your internet connection");
        }
    }


    @Override
    public void onClick(View view) {
        // The pop-up animation plays on every click, before the view is checked.
        Utils.animationPopUp(view);

        // Compares by identity, since the card is the only view registered to this listener.
        if (view == cvAddBonus) {
            // Reads the flag as set by the last parsed status answer; no new status check is made
            // here.
            if (isAllCompletTask) {
                callAPIAddBonus(ctx);
            } else {
                Utils.dialog(ctx, "Please complet all task to get Bonus");
            }
        }
    }
}
