/*
 * Feeds task names to a ListView as zigzag rows: even positions show the left block with its text
 * and image, odd positions the right block. Each row's image is taken from Utils.taskImageList at
 * the same position, so the list must be no longer than that array.
 */
package com.velvivan.gun.weaphonesapp.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.velvivan.gun.weaphonesapp.R;
import com.velvivan.gun.weaphonesapp.Util.Utils;

import java.util.List;

public class TaskListAdapter extends BaseAdapter implements ListAdapter {
    private Context context;
    private List<String> tasks;

    public TaskListAdapter(Context context, List<String> list) {
        this.tasks = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @SuppressLint("ResourceType")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.cell_task_list, null);
        }

        TextView tvLeft = (TextView) v.findViewById(R.id.tvLeft);
        TextView tvRight = (TextView) v.findViewById(R.id.tvRight);

        ImageView imgLeft = (ImageView) v.findViewById(R.id.imgLeft);
        ImageView imgRight = (ImageView) v.findViewById(R.id.imgRight);

        LinearLayout llLeft = (LinearLayout) v.findViewById(R.id.llLeft);
        LinearLayout llRight = (LinearLayout) v.findViewById(R.id.llRight);

        // Both blocks' visibility is set on each call, so a reused row switches sides correctly.
        // Position 3, for instance, is odd: the left block is hidden and the right one shows the
        // fourth task name with taskImageList[3].
        if (position % 2 == 0) {

            llLeft.setVisibility(View.VISIBLE);
            llRight.setVisibility(View.GONE);

            tvLeft.setText(tasks.get(position));

            tvLeft.setTypeface(Utils.customFont(context));
            // Indexing by position means row 0 uses taskImageList[0], and a list with more entries
            // than the array would run past its end.
            imgLeft.setImageResource(Utils.taskImageList[position]);

        } else {

            llRight.setVisibility(View.VISIBLE);
            llLeft.setVisibility(View.GONE);

            tvRight.setText(tasks.get(position));

            tvRight.setTypeface(Utils.customFont(context));
            imgRight.setImageResource(Utils.taskImageList[position]);

        }


        return v;
    }

}
