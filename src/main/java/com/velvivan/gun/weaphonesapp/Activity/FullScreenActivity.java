/*
 * Shows one gun image full screen, plays its matching sound from assets, and places ads chosen per
 * tab from settings stored in Preferences. onCreate reads the TAB and POSITION extras, may start
 * an interstitial through showFullScreen, binds views in init, and schedules playback 500 ms
 * later. The Go back card stays disabled, labelled "Wait...", until the countdown started by the
 * static Counter finishes; its onFinish hides the timer, enables the card and reports a type "2"
 * credit. ctx, tab and the timer views are static and shared with Counter and showFullScreen, so
 * they point at the most recently created instance, and init must have run before Counter's
 * callbacks fire.
 */
package com.velvivan.gun.weaphonesapp.Activity;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvivan.gun.weaphonesapp.Model.ModelAllData;
import com.velvivan.gun.weaphonesapp.R;
import com.velvivan.gun.weaphonesapp.Util.API;
import com.velvivan.gun.weaphonesapp.Util.Constants;
import com.velvivan.gun.weaphonesapp.Util.Preferences;
import com.velvivan.gun.weaphonesapp.Util.Utils;

import java.io.IOException;
import java.util.ArrayList;

public class FullScreenActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set to true in onCreate and never reset anywhere in this class.
     */
    public static boolean isBannerLoaded = false;
    /**
     * Holds at most one countdown. Counter cancels any previous one before replacing it, and both
     * back and up navigation cancel it.
     */
    public static CountDownTimer yourCountDownTimer;
    /**
     * Static so the static Counter and showFullScreen can reach the context and views; each new
     * instance overwrites these in onCreate and init.
     */
    private static Context ctx;
    private static LinearLayout llTimer;
    private static TextView tvGoback;
    private static CardView cvGoback;
    private static String tab = "";
    private static TextView tvTimer;
    private MediaPlayer mediaPlayer;
    private TextView tvPlay;
    private CardView cvPlay;
    private ImageView imgFullview;
    private int position;
    /**
     * PLAY and STOP are both the button label and the playback state. onClick and the delayed
     * runnable compare tvPlay's text against them.
     */
    private String PLAY = "Play";
    private String STOP = "Stop";
    private String[] arrAudio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);
        ctx = FullScreenActivity.this;
        // Tab number as text, 1-based. showFullScreen and onResume pass it to Integer.parseInt, so
        // a missing or non-numeric extra throws NumberFormatException.
        tab = getIntent().getStringExtra("TAB");


        // Runs after ctx and tab are set, because showFullScreen reads both static fields.
        showFullScreen();

        init();


        isBannerLoaded = true;


        // The default of -1 would make the array lookup below throw. The same position also
        // indexes arrAudio, so the image list and the audio array must line up item for item.
        position = getIntent().getIntExtra("POSITION", -1);
        imgFullview.setImageResource(Utils.gunImageList[position]);
        changeActionBarFont();


        arrAudio = getResources().getStringArray(R.array.audio_array);

        // The label starts as Stop so the delayed runnable treats playback as wanted. A tap before
        // it fires flips the label to Play and cancels the autoplay.
        tvPlay.setText(STOP);


        init_action();

        // ------------ TIMER ------------------

        Preferences preferences = new Preferences(ctx);

        // The impression seconds saved at login as a string. Long.valueOf throws if it is not
        // numeric. For example, "15" gives 15000 ms and the timer shows 15.
        Long timer = Long.valueOf(preferences.getPRE_ImapressionSecound());

        Long milliseconds = 1000 * timer;

        tvTimer.setText(milliseconds / 1000 + "");

        // The card stays disabled until Counter's onFinish enables it.
        cvGoback.setEnabled(false);
        tvGoback.setText("Wait...");
        tvGoback.setTextColor(Color.parseColor("#a4a4a4"));

        // ------------ TIMER ------------------


        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Plays the sound for this image half a second after creation, unless Stop was
                // tapped or the screen was left meanwhile. mediaPlayer is first assigned inside
                // playAudio.
                if (!isFinishing() && tvPlay.getText().equals(STOP)) {
                    playAudio(arrAudio[position]);
                }
            }
        }, 500);


    }


    @Override
    public boolean onSupportNavigateUp() {
        // Stops only a player that is still playing. Releasing the player is left to onDestroy.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        if (yourCountDownTimer != null) {
            yourCountDownTimer.cancel();
        }
        finish();
        Utils.backScreenAnimation(ctx);
        return true;
    }

    private void changeActionBarFont() {
        // Builds a single-line white title in an asset font and installs it as the action bar's
        // custom view. This expects the theme to provide a support action bar.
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
    public void onBackPressed() {
        super.onBackPressed();
        // Stops the sound and cancels the countdown, so it does not keep ticking or credit after
        // the screen is left.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        if (yourCountDownTimer != null) {
            yourCountDownTimer.cancel();
        }
        finish();
        Utils.backScreenAnimation(ctx);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Preferences preferences = new Preferences(ctx);
        // Per-tab ad settings saved at login. Entry tab-1 is used, so tab "3" reads index 2.
        ArrayList<ModelAllData> arr = preferences.getPRE_Array();

        if (arr == null || arr.size() == 0) {
            return;
        }

        int pos = Integer.parseInt(tab) - 1;

        String adType = arr.get(pos).ad_type;

        LinearLayout linear_banner = (LinearLayout) findViewById(R.id.linear_banner);
        // An empty ad_type means this tab has no banner, so any old banner is cleared.
        // Constants.google selects the Google banner, and every other value takes the Facebook
        // path.
        if (adType.equalsIgnoreCase("")) {
            linear_banner.removeAllViews();
        } else {
            if (adType.equalsIgnoreCase(Constants.google)) {
                Utils.bannerAdLoadGoogle(this, linear_banner, Integer.parseInt(tab));
            } else {
                Utils.bannerAdLoadFacebook(ctx, linear_banner, Integer.parseInt(tab));

                // When Utils.isClick is set, one type "1" credit is sent for this tab. The flag is
                // then cleared so later resumes do not send it again.
                if (Utils.isClick) {

                    API.Credit(ctx, "1", "", tab);

                    Utils.isClick = false;
                }

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player's resources. The countdown is not cancelled here.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    private void init() {
        tvPlay = (TextView) findViewById(R.id.tvPlay);
        tvGoback = (TextView) findViewById(R.id.tvGoback);

        cvPlay = (CardView) findViewById(R.id.cvPlay);
        cvGoback = (CardView) findViewById(R.id.cvGoback);


        // Timer
        tvTimer = (TextView) findViewById(R.id.tvTimer);
        llTimer = (LinearLayout) findViewById(R.id.llTimer);

        tvPlay.setTypeface(Utils.customFont(ctx));
        tvGoback.setTypeface(Utils.customFont(ctx));
        tvTimer.setTypeface(Utils.customFont(ctx));


        imgFullview = (ImageView) findViewById(R.id.imgFullview);
    }

    private void init_action() {
        cvPlay.setOnClickListener(this);
        cvGoback.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Utils.animationPopUp(view);
        // The Play card toggles between playing and stopped, using the label text as the state.
        if (view == cvPlay) {
            if (tvPlay.getText().equals(PLAY)) {
                tvPlay.setText(STOP);
                playAudio(arrAudio[position]);
            } else if (tvPlay.getText().equals(STOP)) {
                tvPlay.setText(PLAY);
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                }
            }
        } else if (view == cvGoback) {
            // Reachable only once the countdown has finished and enabled the card. It stops any
            // sound and closes the screen.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            finish();
            Utils.backScreenAnimation(ctx);
        }
    }

    /**
     * play audio from assets folder
     *
     * @param fileName
     */
    public void playAudio(String fileName) {
        try {
            // Each call releases the previous MediaPlayer and creates a new one. The start offset
            // and length confine playback to this file's slice of the packed assets. On completion
            // the label reverts to Play. A failure to open is only logged.
            AssetFileDescriptor descriptor = ctx.getAssets().openFd("Audio/" + fileName);
            // end holds the asset's length, not an end offset, and setDataSource takes a length as
            // its third argument.
            long start = descriptor.getStartOffset();
            long end = descriptor.getLength();
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), start, end);
            descriptor.close();
            // prepare is synchronous, so it blocks the calling thread until the player is ready.
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    tvPlay.setText(PLAY);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a countdown of timer milliseconds that ticks every 1000 ms and shows whole seconds
     * left. For example, 15000 shows 14, then 13 and so on, because the first tick arrives just
     * under 15000. Any earlier countdown is cancelled first. The try covers only creation and
     * start; the tick and finish callbacks run later, outside it.
     */
    public static void Counter(long timer) {

        try {

            if (yourCountDownTimer != null) {
                yourCountDownTimer.cancel();
                yourCountDownTimer = null;
            }

            yourCountDownTimer = new CountDownTimer(timer, 1000) {

                public void onTick(long millisUntilFinished) {

                    tvTimer.setText(millisUntilFinished / 1000 + "");
                }

                public void onFinish() {

                    llTimer.setVisibility(View.GONE);


                    tvGoback.setText("Go Back");
                    cvGoback.setEnabled(true);
                    tvGoback.setTextColor(ctx.getResources().getColor(R.color.colorPrimary));

                    // Reports a type "2" credit for the current tab once the wait is over.
                    API.Credit(ctx, "2", "", tab);

                }
            };
            yourCountDownTimer.start();
        } catch (Exception e) {

        }


    }

    /**
     * Shows an interstitial for the current tab using the static ctx and tab. An empty ad_type or
     * no stored list means no interstitial. Constants.google selects Google, and any other value
     * selects Facebook.
     */
    private static void showFullScreen() {
        Preferences preferences = new Preferences(ctx);
        ArrayList<ModelAllData> arr = preferences.getPRE_Array();

        if (arr == null || arr.size() == 0) {
            return;
        }

        int pos = Integer.parseInt(tab) - 1;

        String adType = arr.get(pos).ad_type;

        if (adType.equalsIgnoreCase("")) {
            return;
        } else {
            if (adType.equalsIgnoreCase(Constants.google)) {
                Utils.FullScreenAdLoad(Integer.parseInt(tab), ctx);
            } else {
                Utils.loadInterstitialFB(ctx, Integer.parseInt(tab));

            }
        }
    }
}
