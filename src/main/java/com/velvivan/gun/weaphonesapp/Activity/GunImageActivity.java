/*
 * Shows a grid of gun images for one tab and opens FullScreenActivity for the tapped item, passing
 * along its position and the tab. A banner is loaded for the tab at creation. On each resume the
 * banner is removed once the stored click count reaches the Google max-click limit saved at login.
 */
package com.velvivan.gun.weaphonesapp.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvivan.gun.weaphonesapp.Adapter.GunListAdapter;
import com.velvivan.gun.weaphonesapp.R;
import com.velvivan.gun.weaphonesapp.Util.Preferences;
import com.velvivan.gun.weaphonesapp.Util.Utils;

public class GunImageActivity extends AppCompatActivity {

    private Context ctx;
    private String tab;
    LinearLayout linearBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gun_image);
        ctx = GunImageActivity.this;
        // Parsed as an integer on the next lines, so the extra must be a numeric tab number.
        tab = getIntent().getStringExtra("TAB");

        linearBanner = (LinearLayout) findViewById(R.id.linear_banner);
        Utils.adLoad(Integer.parseInt(tab), ctx, linearBanner);

        changeActionBarFont();

        GridView gvGun = (GridView) findViewById(R.id.gvGun);
        // Grid positions match indexes into Utils.gunImageList, which FullScreenActivity reads at
        // the same POSITION.
        gvGun.setAdapter(new GunListAdapter(ctx, Utils.gunImageList));

        gvGun.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Utils.animationPopUp(view);
                Intent i = new Intent(ctx, FullScreenActivity.class);
                // FullScreenActivity needs both extras: POSITION picks the image and sound, and
                // TAB picks the ad settings.
                i.putExtra("POSITION", position);
                i.putExtra("TAB", tab);
                startActivity(i);
                Utils.nextScreenAnimation(ctx);
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        Utils.backScreenAnimation(ctx);
        return true;
    }

    private void changeActionBarFont() {
        TextView tv = new TextView(getApplicationContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(lp);

        tv.setText(getString(R.string.app_name));
        tv.setTextSize(22);
        tv.setMaxLines(1);
        tv.setTextColor(Color.parseColor("#FFFFFF"));
        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/Alegreya-Medium.ttf");
        tv.setTypeface(typeface);
        getSupportActionBar().setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(tv);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Preferences preferences = new Preferences(ctx);

        int clickCount = preferences.getPRE_ClickCount();
        // Stored as a string at login, so a missing or non-numeric value makes parseInt throw.
        int maxClick = Integer.parseInt(preferences.getPRE_G_MaxClick());

        // With a limit of 5 and a count of 5, the banner is cleared. This path only removes the
        // banner; nothing here reloads it when the count is below the limit.
        if (clickCount >= maxClick) {
            linearBanner.removeAllViews();
        }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        Utils.backScreenAnimation(ctx);

    }
}
