/*
 * Hosts the app's main screen: a drawer of clickable rows, each of which either swaps a fragment
 * into the content frame and retitles the toolbar, or starts login or the store listing. onCreate
 * finds the views, fills the drawer header from stored preferences, and picks the first fragment.
 * Only after that does it connect the row clicks to onClick. The toolbar, fragment manager and
 * current fragment are static, so the static makeFragmentVisible works only after onCreate has set
 * them. A back press closes the drawer, collapses a sub-list shown by DownJoiningFragment, or
 * exits on a second press within two seconds.
 */
package com.velvivan.gun.weaphonesapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvivan.gun.weaphonesapp.Activity.ExitActivity;
import com.velvivan.gun.weaphonesapp.Activity.LoginActivity;
import com.velvivan.gun.weaphonesapp.Fragment.BalanceTransferFragment;
import com.velvivan.gun.weaphonesapp.Fragment.BonusFragment;
import com.velvivan.gun.weaphonesapp.Fragment.DailyEarningDetailFrament;
import com.velvivan.gun.weaphonesapp.Fragment.DownJoiningFragment;
import com.velvivan.gun.weaphonesapp.Fragment.HomeFragment;
import com.velvivan.gun.weaphonesapp.Fragment.NotificationFragment;
import com.velvivan.gun.weaphonesapp.Fragment.ShareFragment;
import com.velvivan.gun.weaphonesapp.Util.HomeWatcher;
import com.velvivan.gun.weaphonesapp.Util.Preferences;
import com.velvivan.gun.weaphonesapp.Util.Utils;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    DrawerLayout drawer;
    TextView tvHome, tvBonus, tvBalanceTransfer, tvDownJoining,
            tvShare, tvNews, tvRateUs, tvLogout, tvDailyEarningDetail;

    LinearLayout llHome, llBonus, llExtraEarn, llDailyTask, llBalanceTransfer, llDownJoining,
            llShare, llNews, llRateUs, llLogout, llDailyEarningDetail;

    Context ctx;

    private NavigationView navigationView;
    public static Toolbar toolbar;

    /**
     * Replaced on each drawer selection; being static, it can be read from other classes without a
     * reference to this activity.
     */
    public static Fragment currentFragment;

    /**
     * Set in onCreate; makeFragmentVisible dereferences it, so that method needs a MainActivity to
     * have been created first.
     */
    private static FragmentManager fragmentManager;

    /**
     * The first back press arms this flag and a delayed task clears it 2000 ms later; a second
     * press while it is true exits.
     */
    private boolean doubleBackToExitPressedOnce = false;

    public static boolean isAnimation = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must be assigned before init, which passes it to Utils.customFont and Preferences.
        ctx = this;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));

        // Stored statically before the makeFragmentVisible calls further down, which depend on it.
        fragmentManager = getSupportFragmentManager();

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Aligns the toolbar's drawer icon with the drawer's current open or closed state.
        toggle.syncState();

        // init must run before init_action, which attaches listeners to the views that init looks
        // up.
        init();
        homeButtonClick();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // One-shot flag: when set, the news fragment opens instead of home. The flag is then
        // reset, so later creations of this activity fall back to home.
        if (Utils.notificationChecker) {
            currentFragment = new NotificationFragment();
            makeFragmentVisible(currentFragment, getString(R.string.news));

            Utils.notificationChecker = false;
        } else {
            currentFragment = new HomeFragment();
            makeFragmentVisible(currentFragment, getString(R.string.app_name));
        }

        init_action();
    }

    private void init() {
        llHome = (LinearLayout) findViewById(R.id.llHome);
        llBonus = (LinearLayout) findViewById(R.id.llBonus);
        llExtraEarn = (LinearLayout) findViewById(R.id.llExtraEarn);
        llDailyTask = (LinearLayout) findViewById(R.id.llDailyTask);
        llDailyEarningDetail = (LinearLayout) findViewById(R.id.llDailyEarningDetail);
        llBalanceTransfer = (LinearLayout) findViewById(R.id.llBalanceTransfer);
        llDownJoining = (LinearLayout) findViewById(R.id.llDownJoining);
        llNews = (LinearLayout) findViewById(R.id.llNews);
        llShare = (LinearLayout) findViewById(R.id.llShare);
        llRateUs = (LinearLayout) findViewById(R.id.llRateUs);
        llLogout = (LinearLayout) findViewById(R.id.llLogout);

        tvHome = (TextView) findViewById(R.id.tvHome);
        tvBonus = (TextView) findViewById(R.id.tvBonus);
        tvDailyEarningDetail = (TextView) findViewById(R.id.tvDailyEarningDetail);
        tvBalanceTransfer = (TextView) findViewById(R.id.tvBalanceTransfer);
        tvDownJoining = (TextView) findViewById(R.id.tvDownJoining);
        tvNews = (TextView) findViewById(R.id.tvNews);
        tvShare = (TextView) findViewById(R.id.tvShare);
        tvRateUs = (TextView) findViewById(R.id.tvRateUs);
        tvLogout = (TextView) findViewById(R.id.tvLogout);

        tvHome.setTypeface(Utils.customFont(ctx));
        tvBonus.setTypeface(Utils.customFont(ctx));
        tvDailyEarningDetail.setTypeface(Utils.customFont(ctx));
        tvBalanceTransfer.setTypeface(Utils.customFont(ctx));
        tvDownJoining.setTypeface(Utils.customFont(ctx));
        tvNews.setTypeface(Utils.customFont(ctx));
        tvShare.setTypeface(Utils.customFont(ctx));
        tvRateUs.setTypeface(Utils.customFont(ctx));
        tvLogout.setTypeface(Utils.customFont(ctx));

        // The header views are looked up locally because only init touches them; their text comes
        // from stored preferences.
        TextView tvMono = (TextView) findViewById(R.id.tvMono);
        TextView tvReferal = (TextView) findViewById(R.id.tvReferal);
        tvMono.setTypeface(Utils.customFont(ctx));
        tvReferal.setTypeface(Utils.customFont(ctx));
        Preferences preferences = new Preferences(ctx);

        tvMono.setText(preferences.getPRE_Mobile());
        // The stored referral code is shown after the fixed prefix, e.g. "Referal Code : "
        // followed by the code.
        tvReferal.setText("Referal Code : "+preferences.getPRE_Referral());
    }

    private void init_action() {
        // Every row, including llExtraEarn and llDailyTask, routes its clicks to this activity's
        // onClick.
        llHome.setOnClickListener(this);
        llBonus.setOnClickListener(this);
        llExtraEarn.setOnClickListener(this);
        llDailyTask.setOnClickListener(this);
        llDailyEarningDetail.setOnClickListener(this);
        llBalanceTransfer.setOnClickListener(this);
        llDownJoining.setOnClickListener(this);
        llNews.setOnClickListener(this);
        llShare.setOnClickListener(this);
        llRateUs.setOnClickListener(this);
        llLogout.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Order matters: an open drawer is closed first, then an expanded DownJoiningFragment
        // sub-list is collapsed. Only when neither applies does the two-press exit logic run.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (DownJoiningFragment.flagDownJoining) {
            // Uses DownJoiningFragment's static list views to switch from the sub-list back to the
            // main list without leaving the screen.
            DownJoiningFragment.lvSubJoining.setVisibility(View.GONE);
            DownJoiningFragment.lvJoining.setVisibility(View.VISIBLE);
            DownJoiningFragment.flagDownJoining = false;
        } else if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            finish();
            Utils.backScreenAnimation(ctx);
        } else {
            // Example: a press at 0 s arms the flag and shows the toast. A press at 1.5 s exits,
            // while a press at 2.5 s finds the flag cleared and arms it again.
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            // The no-argument Handler binds to the current thread's looper, so the reset runs on
            // the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed here with no further action.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Selecting a drawer menu item only closes the drawer; navigation happens through the row
        // clicks handled in onClick.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    //It would be used to replace fragment and set title dynamically
    public static void makeFragmentVisible(Fragment fragment, String strName) {
        // popBackStack only queues a pop, so the count does not drop during the loop. One pop is
        // queued per existing entry, which empties the stack before the new fragment goes in.
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); ++i) {
            fragmentManager.popBackStack();
        }

        // Replace, then add one back-stack entry named by fragment.toString(); once the queued
        // pops run, the stack holds just this entry.
        fragmentManager.beginTransaction().replace(R.id.nav_contentframe, fragment)
                .addToBackStack(fragment.toString()).commit();
        // The title changes at once, even though commit applies the transaction later.
        toolbar.setTitle(strName);
    }

    private void homeButtonClick() {
        // Uses the application context. When the listener's onHomePressed fires,
        // ExitActivity.exitApplication is called and then System.exit(0) ends the process.
        HomeWatcher mHomeWatcher = new HomeWatcher(getApplicationContext());
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                ExitActivity.exitApplication(getApplicationContext());
                System.exit(0);
            }

            @Override
            public void onHomeLongPressed() {

            }
        });
        mHomeWatcher.startWatch();
    }

    /**
     * Resets the nine labelled rows to a transparent background with primary-colour text, so
     * onClick can then highlight only the chosen row. llExtraEarn and llDailyTask are not touched
     * here.
     */
    private void deselectDrawerItem() {
        llHome.setBackgroundColor(getResources().getColor(R.color.transparent));
        llBonus.setBackgroundColor(getResources().getColor(R.color.transparent));
        llDailyEarningDetail.setBackgroundColor(getResources().getColor(R.color.transparent));
        llBalanceTransfer.setBackgroundColor(getResources().getColor(R.color.transparent));
        llDownJoining.setBackgroundColor(getResources().getColor(R.color.transparent));
        llShare.setBackgroundColor(getResources().getColor(R.color.transparent));
        llNews.setBackgroundColor(getResources().getColor(R.color.transparent));
        llRateUs.setBackgroundColor(getResources().getColor(R.color.transparent));
        llLogout.setBackgroundColor(getResources().getColor(R.color.transparent));

        tvHome.setTextColor(getResources().getColor(R.color.colorPrimary));
        tvBonus.setTextColor(getResources().getColor(R.color.colorPrimary));
        tvDailyEarningDetail.setTextColor(getResources().getColor(R.color.colorPrimary));
        tvBalanceTransfer.setTextColor(getResources().getColor(R.color.colorPrimary));
        tvDownJoining.setTextColor(getResources().getColor(R.color.colorPrimary));
        tvShare.setTextColor(getResources().getColor(R.color.colorPrimary));
        tvNews.setTextColor(getResources().getColor(R.color.colorPrimary));
        tvRateUs.setTextColor(getResources().getColor(R.color.colorPrimary));
        tvLogout.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public void onClick(View view) {
        // Every click first plays the pop-up animation on the tapped view, then the switch
        // dispatches on its id. Ids without a case, such as llExtraEarn and llDailyTask, end up
        // only closing the drawer.
        Utils.animationPopUp(view);
        switch (view.getId()) {
            // Each fragment case follows the same steps: clear all highlights, highlight this row,
            // create a fresh fragment instance and show it with its title.
            case R.id.llBalanceTransfer:
                deselectDrawerItem();
                llBalanceTransfer.setBackgroundColor(getResources().getColor(R.color.drawer_select_bg));
                tvBalanceTransfer.setTextColor(Color.WHITE);

                currentFragment = new BalanceTransferFragment();
                makeFragmentVisible(currentFragment, getString(R.string.balance_transfer));
                break;

            case R.id.llBonus:
                deselectDrawerItem();
                llBonus.setBackgroundColor(getResources().getColor(R.color.drawer_select_bg));
                tvBonus.setTextColor(Color.WHITE);

                currentFragment = new BonusFragment();
                makeFragmentVisible(currentFragment, getString(R.string.bonus));
                break;

            case R.id.llDailyEarningDetail:
                deselectDrawerItem();
                llDailyEarningDetail.setBackgroundColor(getResources().getColor(R.color.drawer_select_bg));
                tvDailyEarningDetail.setTextColor(Color.WHITE);

                currentFragment = new DailyEarningDetailFrament();
                makeFragmentVisible(currentFragment, getString(R.string.daily_earning_detail));
                break;

            case R.id.llDownJoining:
                deselectDrawerItem();
                llDownJoining.setBackgroundColor(getResources().getColor(R.color.drawer_select_bg));
                tvDownJoining.setTextColor(Color.WHITE);

                currentFragment = new DownJoiningFragment();
                makeFragmentVisible(currentFragment, getString(R.string.down_joining));
                break;

            case R.id.llHome:
                deselectDrawerItem();
                llHome.setBackgroundColor(getResources().getColor(R.color.drawer_select_bg));
                tvHome.setTextColor(Color.WHITE);

                currentFragment = new HomeFragment();
                makeFragmentVisible(currentFragment, getString(R.string.home));
                break;

            case R.id.llLogout:

                deselectDrawerItem();
                llLogout.setBackgroundColor(getResources().getColor(R.color.drawer_select_bg));
                tvLogout.setTextColor(Color.WHITE);
                
                // Logout overwrites the stored token with an empty value, opens LoginActivity and
                // finishes this activity, so back does not return here.
                Preferences preferences=new Preferences(ctx);
                preferences.setPRE_Token("");
                startActivity(new Intent(ctx, LoginActivity.class));
                finish();
                break;

            case R.id.llNews:
                deselectDrawerItem();
                llNews.setBackgroundColor(getResources().getColor(R.color.drawer_select_bg));
                tvNews.setTextColor(Color.WHITE);

                currentFragment = new NotificationFragment();
                makeFragmentVisible(currentFragment, getString(R.string.news));
                break;

            case R.id.llRateUs:
                deselectDrawerItem();
                llRateUs.setBackgroundColor(getResources().getColor(R.color.drawer_select_bg));
                tvRateUs.setTextColor(Color.WHITE);

                // Opens the store app's details page for this package. NO_HISTORY keeps that
                // screen out of history, and NEW_DOCUMENT with MULTIPLE_TASK opens it as a
                // separate task.
                Uri uri = Uri.parse("market://details?id=" + ctx.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + ctx.getPackageName())));
                }
                break;

            case R.id.llShare:
                deselectDrawerItem();
                llShare.setBackgroundColor(getResources().getColor(R.color.drawer_select_bg));
                tvShare.setTextColor(Color.WHITE);

                currentFragment = new ShareFragment();
                makeFragmentVisible(currentFragment, getString(R.string.share));
                break;
        }

        // Runs after every case, including logout and rate-us, and after unmatched ids.
        drawer.closeDrawer(GravityCompat.START);
    }

}
