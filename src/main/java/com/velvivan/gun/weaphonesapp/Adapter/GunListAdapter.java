/*
 * Adapter that shows one drawable resource per cell. The int array passed in is the whole data
 * set: count, item and id all come from it by position, so it must not be null. Cells are recycled
 * by reusing the ImageView the parent hands back.
 */
package com.velvivan.gun.weaphonesapp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velvivan.gun.weaphonesapp.R;

/**
 * The gallery's cells: one gun picture each.
 */
public class GunListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Drawable resource ids; getItem returns them boxed as Integer.
     */
    private int[] images;

    public GunListAdapter(Context context, int[] images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public Object getItem(int position) {
        return images[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows its slot, not its picture.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is cast straight to ImageView, which holds because cell_gun's root is
        // inflated as one.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.cell_gun, parent, false);
        }
        imageView.setImageResource(images[position]);
        return imageView;
    }
}
