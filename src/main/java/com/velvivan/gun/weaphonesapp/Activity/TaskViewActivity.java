/*
 * Shows progress for one task, chosen by the "TAB" intent extra, as impression and click counts
 * that are fetched again on every resume. onCreate loads the banner and wires the views through
 * init. onResume's getTask then sends an authenticated GET to Constants.RealClickReport plus the
 * tab, and its response listener writes total, completed and remaining figures into those views,
 * so init must have run first. onResume also removes the banner once the stored click count
 * reaches the stored maximum. The show button opens GunImageActivity with the same tab, and back
 * or up navigation finishes with Utils' back transition.
 */
package com.velvivan.gun.weaphonesapp.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvivan.gun.weaphonesapp.Data.DbHelper;
import com.velvivan.gun.weaphonesapp.R;
import com.velvivan.gun.weaphonesapp.Util.AppSingleton;
import com.velvivan.gun.weaphonesapp.Util.Constants;
import com.velvivan.gun.weaphonesapp.Util.Preferences;
import com.velvivan.gun.weaphonesapp.Util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskViewActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Activity context handed to every Utils helper, to Preferences and to the request queue.
     */
    private Context ctx;
    private DbHelper db;
    /**
     * Dialog shown while a report request is in flight; each getTask call replaces it.
     */
    private Dialog progressDialog = null;
    /**
     * tab holds the "TAB" extra, which is parsed as an int for the banner and appended to the
     * report URL, so it must be an integer string.
     */
    private String tab, isCallAPI;
    private TextView tvClick, tvImpTotal, tvImpComplet, tvImpRemaining;
    private TextView tvClickTotal, tvClickComplet, tvClickRemaining;
    private TextView tvImpTotalTitle, tvImpCompletTitle, tvImpRemainingTitle;
    private TextView tvClickCompletTitle, tvClickRemainingTitle, tvClickTotalTitle, tvImpression;
    private Button btnShow;
    LinearLayout linearBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_view);
        ctx = this;

        // A missing extra leaves tab null, and the parseInt below then throws before any view is
        // set up.
        tab = getIntent().getStringExtra("TAB");

        linearBanner = (LinearLayout)findViewById(R.id.linear_banner);
        // The banner is loaded before init and before onResume, which may clear it again straight
        // away.
        Utils.adLoad(Integer.parseInt(tab),ctx,linearBanner);

        changeActionBarFont();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so returning from GunImageActivity refreshes the counts.
        getTask(ctx, tab);

        Preferences preferences = new Preferences(ctx);

        int clickCount = preferences.getPRE_ClickCount();
        // The maximum is stored as a string and must parse as an integer. With a stored maximum of
        // "5" and a click count of 5 the banner container is emptied; at 4 it stays.
        int maxClick = Integer.parseInt(preferences.getPRE_G_MaxClick());

        if (clickCount >= maxClick) {
            linearBanner.removeAllViews();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Plays the back transition after the activity is finished.
        Utils.backScreenAnimation(ctx);

    }

    /**
     * Looks up every count and title view, registers this activity as the show button's listener
     * and gives all of them the custom font from Utils; these fields stay null until this runs.
     */
    private void init() {
        tvImpTotal = (TextView) findViewById(R.id.tvImpTotal);
        tvImpComplet = (TextView) findViewById(R.id.tvImpComplet);
        tvImpRemaining = (TextView) findViewById(R.id.tvImpRemaining);

        tvClickTotal = (TextView) findViewById(R.id.tvClickTotal);
        tvClickComplet = (TextView) findViewById(R.id.tvClickComplet);
        tvClickRemaining = (TextView) findViewById(R.id.tvClickRemaining);

        tvImpTotalTitle = (TextView) findViewById(R.id.tvImpTotalTitle);
        tvImpCompletTitle = (TextView) findViewById(R.id.tvImpCompletTitle);
        tvImpRemainingTitle = (TextView) findViewById(R.id.tvImpRemainingTitle);

        tvClickTotalTitle = (TextView) findViewById(R.id.tvClickTotalTitle);
        tvClickCompletTitle = (TextView) findViewById(R.id.tvClickCompletTitle);
        tvClickRemainingTitle = (TextView) findViewById(R.id.tvClickRemainingTitle);

        tvImpression = (TextView) findViewById(R.id.tvImpression);
        tvClick = (TextView) findViewById(R.id.tvClick);

        btnShow = (Button) findViewById(R.id.btnShow);

        btnShow.setOnClickListener(this);

        tvImpTotal.setTypeface(Utils.customFont(ctx));
        tvImpComplet.setTypeface(Utils.customFont(ctx));
        tvImpRemaining.setTypeface(Utils.customFont(ctx));

        tvClickTotal.setTypeface(Utils.customFont(ctx));
        tvClickComplet.setTypeface(Utils.customFont(ctx));
        tvClickRemaining.setTypeface(Utils.customFont(ctx));

        tvImpTotalTitle.setTypeface(Utils.customFont(ctx));
        tvImpCompletTitle.setTypeface(Utils.customFont(ctx));
        tvImpRemainingTitle.setTypeface(Utils.customFont(ctx));
        tvClickTotalTitle.setTypeface(Utils.customFont(ctx));
        tvClickCompletTitle.setTypeface(Utils.customFont(ctx));
        tvClickRemainingTitle.setTypeface(Utils.customFont(ctx));

        tvImpression.setTypeface(Utils.customFont(ctx));
        tvClick.setTypeface(Utils.customFont(ctx));
        btnShow.setTypeface(Utils.customFont(ctx));

    }

    //WEB SERVER CALL
    public void getTask(final Context ctx, String tab) {

        // When offline no request is made, only a toast is shown, and the views keep their
        // previous values.
        if (Utils.isOnline(ctx)) {
            progressDialog = Utils.showProgressDialog(ctx);

            final Preferences preferences = new Preferences(ctx);

            // The dialog is captured in a final local so the listeners hide the one shown for this
            // request even if a later resume replaces the field.
            final Dialog finalProgressDialog = progressDialog;
            final String url = Constants.RealClickReport + tab;
            StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        Utils.hideProgressDialog(finalProgressDialog);

                        // Null or empty bodies are ignored, apart from the dialog already being
                        // hidden.
                        if (response != null && response != "") {

                            try {
                                JSONObject jObj = new JSONObject(response);
                                String flag = jObj.getString("flag");
                                String message = jObj.getString("message");

                                // A "false" flag, in any letter case, shows the server's message
                                // in a dialog and leaves the counts unchanged; any other flag
                                // value is read as success.
                                if (flag == "false" || flag.equalsIgnoreCase("false")) {
                                    Utils.dialog(ctx, message);

                                } else {
                                    JSONObject jsonObjectData = jObj.getJSONObject("data");
                                    String impression_sec = jsonObjectData.getString("impression_sec");
                                    String g_max_click = jsonObjectData.getString("g_max_click");
                                    String f_max_click = jsonObjectData.getString("f_max_click");
                                    String type = jsonObjectData.getString("type");
                                    String total_impression = jsonObjectData.getString("total_impression");
                                    String total_count = jsonObjectData.getString("total_count");
                                    String impression = jsonObjectData.getString("impression");
                                    String count = jsonObjectData.getString("count");

                                    // Any type other than "click" or "download" leaves the label
                                    // with whatever text it already had.
                                    if (type.equals("click")) {
                                        tvClick.setText("Hit");
                                    } else if (type.equals("download")) {
                                        tvClick.setText("Install");
                                    }

                                    // The completed figure is capped at the total so the remaining
                                    // count is never negative. Total "100" with impression "120"
                                    // shows 100 completed and 0 remaining, while "100" and "30"
                                    // shows 30 and 70.
                                    if (Integer.parseInt(total_impression) < Integer.parseInt(impression)) {
                                        impression = total_impression;
                                    }

                                    tvImpTotal.setText(total_impression);
                                    tvImpComplet.setText(impression);

                                    // Only JSONException is caught around this block, so all four
                                    // count fields must parse as integers.
                                    int remainImp = Integer.parseInt(total_impression) - Integer.parseInt(impression);
                                    tvImpRemaining.setText("" + remainImp);

                                    // Clicks use the same cap as impressions, e.g. total_count
                                    // "10" and count "12" display 10, 10 and 0.
                                    if (Integer.parseInt(total_count) < Integer.parseInt(count)) {
                                        count = total_count;
                                    }

                                    tvClickTotal.setText(total_count);
                                    tvClickComplet.setText(count);

                                    int remainClick = Integer.parseInt(total_count) - Integer.parseInt(count);
                                    tvClickRemaining.setText("" + remainClick);

                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Failures only dismiss the dialog; nothing is shown to the user and the
                    // counts stay as they were.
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
                    Map<String, String> params = new HashMap<String, String>();
                    return params;
                }
            };
            // Adding to the queue starts the request asynchronously: getTask returns at once while
            // the progress dialog stays up until one of the listeners runs.
            AppSingleton.getInstance(ctx).addToRequestQueue(request, "AsyncCallShowAppList");

        } else {
            Utils.ShowToast(ctx, "Please check your internet connection");
        }
    }

    //OnClick
    @Override
    public void onClick(View v) {

        Utils.animationPopUp(v);

        // Only btnShow is registered with this listener, and the pop animation runs for whatever
        // view is passed in, before the check.
        if (v == btnShow) {
            Intent intent = new Intent(ctx, GunImageActivity.class);
            // Forwards the same tab so the next screen works on the same task.
            intent.putExtra("TAB", tab);
            startActivity(intent);
            Utils.nextScreenAnimation(ctx);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves like back, finishing with the back transition; returning true
        // marks the event as handled.
        finish();
        Utils.backScreenAnimation(ctx);
        return true;
    }

    //font on actionbar
    private void changeActionBarFont() {
        // Replaces the action bar title with a one-line white TextView showing the app name at
        // size 22 in the asset font.
        TextView textView = new TextView(getApplicationContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(lp);
        textView.setText(getString(R.string.app_name));
        textView.setTextSize(22);
        textView.setMaxLines(1);
        textView.setTextColor(Color.parseColor("#FFFFFF"));
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "font/Alegreya-Medium.ttf");
        textView.setTypeface(typeFace);
        // setDisplayOptions replaces all display flags with DISPLAY_SHOW_CUSTOM, so the up arrow
        // has to be enabled after it, as the last line does; in the other order the flag would be
        // cleared.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(textView);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
