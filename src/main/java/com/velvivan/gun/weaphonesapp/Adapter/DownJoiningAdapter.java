/*
 * Binds members to a ListView in one of two row layouts, chosen by the status passed to the
 * constructor. With status "0" each row comes from cell_down_joining and shows the member's first
 * letter, name, mobile number and total joining. Any other status uses cell_sub_down_joining,
 * which shows only name and total joining.
 */
package com.velvivan.gun.weaphonesapp.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.velvivan.gun.weaphonesapp.Model.ModelDownJoining;
import com.velvivan.gun.weaphonesapp.R;
import com.velvivan.gun.weaphonesapp.Util.Utils;

import java.util.List;

public class DownJoiningAdapter extends BaseAdapter implements ListAdapter {
    private Context context;
    /**
     * Fixed for the adapter's life, so every row, and every reused view, comes from the same
     * layout.
     */
    private String Status;
    private List<ModelDownJoining> members;

    public DownJoiningAdapter(Context context, List<ModelDownJoining> list, String status) {
        this.members = list;
        this.context = context;
        Status = status;
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; rows are identified by position.
        return 0;
    }

    @SuppressLint("ResourceType")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // Because Status never changes, a convertView handed back here was inflated by the same
        // branch and has the views looked up below.
        if (Status.equalsIgnoreCase("0")) {

            if (v == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.cell_down_joining, null);
            }

            TextView tvName = (TextView) v.findViewById(R.id.tvName);
            TextView tvMobile = (TextView) v.findViewById(R.id.tvMobile);
            TextView tvJoining = (TextView) v.findViewById(R.id.tvJoining);
            final TextView tvFirstChar = (TextView) v.findViewById(R.id.tvFirstChar);

            // user_name must be non-empty: its first character, e.g. "a" for "abc", fills the
            // initial badge, and an empty name makes substring throw.
            String ch = members.get(position).user_name.substring(0, 1);
            tvFirstChar.setText(ch);

            tvName.setTypeface(Utils.customFont(context));
            tvMobile.setTypeface(Utils.customFont(context));
            tvJoining.setTypeface(Utils.customFont(context));
            tvFirstChar.setTypeface(Utils.customFont(context));

            tvName.setText(members.get(position).user_name);
            tvJoining.setText(members.get(position).total_joining);
            tvMobile.setText(members.get(position).mobile_no);

        } else {

            // Same reuse rule as in the first branch, applied to the smaller sub-row layout.
            if (v == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.cell_sub_down_joining, null);
            }

            final TextView tvName = (TextView) v.findViewById(R.id.tvName);
            TextView tvJoining = (TextView) v.findViewById(R.id.tvJoining);

            tvName.setTypeface(Utils.customFont(context));
            tvJoining.setTypeface(Utils.customFont(context));

            tvName.setText(members.get(position).user_name);
            tvJoining.setText(members.get(position).total_joining);

        }

        return v;
    }

}
