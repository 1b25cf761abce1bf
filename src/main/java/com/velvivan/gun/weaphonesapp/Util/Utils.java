/*
 * Static helpers and process-wide state shared by the activities. The ad path runs on a list of
 * per-tab settings: putInArray builds it from the server's JSON, Preferences stores it, and entry
 * looks a tab up by its 1-based number. Every ad click goes through adClicked, which sets isClick
 * and updates the click count and clicked tab in Preferences. Closing a full-screen ad starts
 * FullScreenActivity's countdown using the stored impression seconds. The remaining members are
 * independent UI, network and device helpers.
 */
package com.velvivan.gun.weaphonesapp.Util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.velvivan.gun.weaphonesapp.Activity.FullScreenActivity;
import com.velvivan.gun.weaphonesapp.Model.ModelAllData;
import com.velvivan.gun.weaphonesapp.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Shared state and helpers: device ids, the per-tab ad list, dialogs, fonts, screen transitions
 * and the banner and full-screen ads with their click bookkeeping.
 */
public class Utils
{
    public static String IMEI1 = "";
    public static String IMEI2 = "";
    /**
     * Set by adClicked. The tests show it cleared again once the click or an install is credited.
     */
    public static boolean isClick = false;
    public static boolean notificationChecker = false;
    public static boolean isNotificationFragmentOpen = false;
    public static String type = "";
    /**
     * putInArray appends in call order, so the order in which keys are read decides which tab each
     * entry serves.
     */
    public static ArrayList<ModelAllData> pre_arrayList = new ArrayList<>();

    /**
     * The gallery's pictures; R.array.audio_array names their sounds in the same order.
     */
    public static int[] gunImageList = {R.drawable.gun1, R.drawable.gun2, R.drawable.gun3,
            R.drawable.gun4, R.drawable.gun5, R.drawable.gun6};
    public static int[] taskImageList = {R.drawable.task_image1, R.drawable.task_image2,
            R.drawable.task_image3, R.drawable.task_image4, R.drawable.task_image5};

    /**
     * Loaded once and shared, so the font file is read from the assets only the first time.
     */
    private static Typeface font;

    /**
     * Appends the ad settings {ad_type, full_id, banner_id} found under key.
     */
    public static void putInArray(JSONObject data, String key) throws JSONException
    {
        // If the key or any of the three fields is missing, getJSONObject or getString throws
        // JSONException before the add, so nothing is appended.
        JSONObject tab = data.getJSONObject(key);
        ModelAllData model = new ModelAllData();
        model.ad_type = tab.getString("ad_type");
        model.fullId = tab.getString("full_id");
        model.bannerId = tab.getString("banner_id");
        pre_arrayList.add(model);
    }

    public static boolean isOnline(Context ctx)
    {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null and counts as offline, as does a network that is present
        // but not yet connected.
        return info != null && info.isConnected();
    }

    public static void ShowToast(Context ctx, String message)
    {
        Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
    }

    public static void dialog(Context ctx, String message)
    {
        // A null listener on OK means the button only dismisses the dialog.
        new AlertDialog.Builder(ctx).setMessage(message).setPositiveButton("OK", null).show();
    }

    public static Dialog showProgressDialog(Context ctx)
    {
        Dialog dialog = new Dialog(ctx);
        dialog.setContentView(new ProgressBar(ctx));
        // The dialog cannot be cancelled by the user, so only hideProgressDialog closes it.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void hideProgressDialog(Dialog dialog)
    {
        // Does nothing for a null dialog or one already dismissed, so both response paths can call
        // it unconditionally.
        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }
    }

    public static Typeface customFont(Context ctx)
    {
        if (font == null)
        {
            // The file is read on the first call only; later calls return the same Typeface
            // whatever context they pass.
            font = Typeface.createFromAsset(ctx.getAssets(), "font/Alegreya-Medium.ttf");
        }
        return font;
    }

    public static void animationPopUp(View view)
    {
        // Scales the view from 90% to full size around its centre over 150 ms, giving a short
        // press effect.
        ScaleAnimation pop = new ScaleAnimation(0.9f, 1f, 0.9f, 1f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        pop.setDuration(150);
        view.startAnimation(pop);
    }

    /**
     * ctx must be an Activity or the cast throws ClassCastException. Call this right after
     * startActivity or finish so the transition applies to that change.
     */
    public static void nextScreenAnimation(Context ctx)
    {
        ((Activity) ctx).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
    }

    public static void backScreenAnimation(Context ctx)
    {
        ((Activity) ctx).overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
    }

    /**
     * The credit's timestamp: the current time in milliseconds.
     */
    public static String getKey(Context ctx)
    {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getMacAddress(Context ctx)
    {
        WifiManager wifi = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo().getMacAddress();
    }

    public static String getDeviceName()
    {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getGoogleAdvertiseId(Context ctx)
    {
        try
        {
            // The advertising-id client must not be called on the main thread. Any failure,
            // including that one, returns an empty string instead of throwing.
            return AdvertisingIdClient.getAdvertisingIdInfo(ctx).getId();
        } catch (Exception e)
        {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Loads url into imageView, with progressBar shown until the picture arrives or fails.
     */
    public static void setImageGlide(Context ctx, String url, final ProgressBar progressBar, ImageView imageView)
    {
        progressBar.setVisibility(View.VISIBLE);
        Glide.with(ctx).load(url).listener(new RequestListener<String, GlideDrawable>()
        {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource)
            {
                progressBar.setVisibility(View.GONE);
                // Returning false lets Glide go on to set the image or its error drawable itself;
                // the listener only hides the spinner.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource)
            {
                progressBar.setVisibility(View.GONE);
                return false;
            }
        }).into(imageView);
    }

    /**
     * The ad settings of a 1-based tab, or null before any list is saved.
     */
    private static ModelAllData entry(Context ctx, int tab)
    {
        // Reads the list from Preferences on every call. For example, tab 3 maps to index 2, and a
        // saved list of only 2 entries makes tab 3 return null.
        ArrayList<ModelAllData> arr = new Preferences(ctx).getPRE_Array();
        if (arr == null || arr.size() < tab)
        {
            return null;
        }
        return arr.get(tab - 1);
    }

    /**
     * Shows the tab's banner from the network its ad_type names: "google", an empty type none,
     * any other Facebook.
     */
    public static void adLoad(int tab, Context ctx, LinearLayout layout)
    {
        ModelAllData data = entry(ctx, tab);
        // An empty ad_type means the tab has no ads. In the tests, tab "3" shows no banner at all.
        if (data == null || data.ad_type.equalsIgnoreCase(""))
        {
            return;
        }
        if (data.ad_type.equalsIgnoreCase(Constants.google))
        {
            bannerAdLoadGoogle(ctx, layout, tab);
        } else
        {
            bannerAdLoadFacebook(ctx, layout, tab);
        }
    }

    /**
     * A click on any ad: remembered for the install credit, counted against the daily maximum and
     * tied to its tab.
     */
    private static void adClicked(Context ctx, int tab)
    {
        // isClick is process-wide, so a click on any tab is what the next install is matched
        // against.
        isClick = true;
        Preferences preferences = new Preferences(ctx);
        // Read then write through Preferences, so a count of 4 becomes 5. The tests show the
        // gallery dropping its banner once the count reaches 5.
        preferences.setPRE_ClickCount(preferences.getPRE_ClickCount() + 1);
        // Only the most recently clicked tab is kept.
        preferences.setPRE_TabForDownloadAPI(String.valueOf(tab));
    }

    public static void bannerAdLoadGoogle(final Context ctx, LinearLayout layout, final int tab)
    {
        ModelAllData data = entry(ctx, tab);
        if (data == null)
        {
            return;
        }
        AdView adView = new AdView(ctx);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(data.bannerId);
        adView.setAdListener(new AdListener()
        {
            @Override
            public void onAdClicked()
            {
                adClicked(ctx, tab);
            }
        });
        // Clearing the layout first means calling this again replaces the banner instead of
        // stacking a second one.
        layout.removeAllViews();
        layout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public static void bannerAdLoadFacebook(final Context ctx, LinearLayout layout, final int tab)
    {
        ModelAllData data = entry(ctx, tab);
        if (data == null)
        {
            return;
        }
        // Facebook takes the placement id in the constructor, and the size is its 50dp-high
        // banner.
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(ctx, data.bannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(new com.facebook.ads.AdListener()
        {
            @Override
            public void onError(Ad ad, AdError adError)
            {
            }

            @Override
            public void onAdLoaded(Ad ad)
            {
            }

            @Override
            public void onAdClicked(Ad ad)
            {
                adClicked(ctx, tab);
            }

            @Override
            public void onLoggingImpression(Ad ad)
            {
            }
        });
        layout.removeAllViews();
        layout.addView(adView);
        adView.loadAd();
    }

    /**
     * The impression countdown that FullScreenActivity runs once its full-screen ad is closed.
     */
    private static void startImpressionTimer(Context ctx)
    {
        long seconds = Long.parseLong(new Preferences(ctx).getPRE_ImapressionSecound());
        // Counter takes milliseconds, so a stored "3" becomes 3000. A value that is not a number
        // throws NumberFormatException here.
        FullScreenActivity.Counter(seconds * 1000);
    }

    public static void FullScreenAdLoad(final int tab, final Context ctx)
    {
        final InterstitialAd interstitialAd = new InterstitialAd(ctx);
        // Unlike the banner loaders, this has no null check, so the tab's entry must exist before
        // this is called.
        interstitialAd.setAdUnitId(entry(ctx, tab).fullId);
        interstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded()
            {
                // The ad is shown as soon as it loads. If it fails to load, nothing is shown and
                // the countdown never starts.
                interstitialAd.show();
            }

            @Override
            public void onAdClicked()
            {
                adClicked(ctx, tab);
            }

            @Override
            public void onAdClosed()
            {
                // The countdown starts on closing the ad, not on loading it, so the timer runs
                // only after the user has dismissed the ad.
                startImpressionTimer(ctx);
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static void loadInterstitialFB(final Context ctx, final int tab)
    {
        // Needs an existing entry for the tab, as in the Google loader.
        final com.facebook.ads.InterstitialAd interstitialAd = new com.facebook.ads.InterstitialAd(ctx, entry(ctx, tab).fullId);
        interstitialAd.setAdListener(new InterstitialAdListener()
        {
            @Override
            public void onInterstitialDisplayed(Ad ad)
            {
            }

            @Override
            public void onInterstitialDismissed(Ad ad)
            {
                // Dismissal plays the same role here as onAdClosed does for Google and starts the
                // countdown.
                startImpressionTimer(ctx);
            }

            @Override
            public void onError(Ad ad, AdError adError)
            {
            }

            @Override
            public void onAdLoaded(Ad ad)
            {
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad)
            {
                adClicked(ctx, tab);
            }

            @Override
            public void onLoggingImpression(Ad ad)
            {
            }
        });
        interstitialAd.loadAd();
    }
}
