/*
 * Builds the home screen: it inflates the layout, loads a banner ad into a container, and fills a
 * list with five task labels from string resources. Tapping a row opens TaskViewActivity and
 * passes the row's 1-based position as the "TAB" extra. On each resume it compares the stored
 * click count with a stored limit from Preferences and empties the banner container once the limit
 * is reached. onResume relies on ctx and linearBanner, which onCreateView sets.
 */
package com.velvivan.gun.weaphonesapp.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velvivan.gun.weaphonesapp.Activity.TaskViewActivity;
import com.velvivan.gun.weaphonesapp.Adapter.TaskListAdapter;
import com.velvivan.gun.weaphonesapp.R;
import com.velvivan.gun.weaphonesapp.Util.Preferences;
import com.velvivan.gun.weaphonesapp.Util.Utils;

import java.util.ArrayList;

public class HomeFragment extends Fragment {

    @Nullable
    View root;
    Context ctx;
    LinearLayout linearBanner;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.home_fragment, container, false);
        // The hosting activity is kept in a field because the click listener and onResume both use
        // it later.
        ctx = getActivity();


        // The banner container is kept in a field so that onResume can empty it.
        linearBanner = root.findViewById(R.id.linear_banner);
        Utils.bannerAdLoadGoogle(ctx, linearBanner, 16);
        // The order of these adds fixes each row's position, and so the TAB value from "1" to "5"
        // that each task sends.
        ArrayList<String> arrTask = new ArrayList<>();
        arrTask.add(getString(R.string.task1));
        arrTask.add(getString(R.string.task2));
        arrTask.add(getString(R.string.task3));
        arrTask.add(getString(R.string.task4));
        arrTask.add(getString(R.string.task5));

        ListView lvTask = root.findViewById(R.id.lvTask);
        lvTask.setAdapter(new TaskListAdapter(ctx, arrTask));

        lvTask.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Utils.animationPopUp(view);
                // Positions start at zero, so the first row sends "1" and the fifth sends "5".
                String tab = String.valueOf(i + 1);

                Intent intent = new Intent(ctx, TaskViewActivity.class);
                intent.putExtra("TAB", tab);
                startActivity(intent);
                Utils.nextScreenAnimation(ctx);
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        //Once the click count reaches the max click count, remove the banner ad.
        Preferences preferences = new Preferences(ctx);
        int clickCount = preferences.getPRE_ClickCount();
        // The limit is stored as text and parsed here, and a non-numeric value would throw
        // NumberFormatException.
        int maxClick = Integer.parseInt(preferences.getPRE_G_MaxClick());
        // For example, a count of 5 with a limit of 5 clears the banner, while a count of 4 leaves
        // it; clearing only removes the views, and nothing here loads the ad again.
        if (clickCount >= maxClick) {
            linearBanner.removeAllViews();
        }
    }
}
