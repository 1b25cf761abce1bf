/*
 * Backs a RecyclerView of notifications, each drawn from cell_notification with a title and a body
 * chosen by its type. Binding first hides every optional view, then shows one of three bodies: the
 * text message, an image loaded from Constants.MainUrl plus the message path, or a video thumbnail
 * with a play icon. Tapping the thumbnail opens the notification's link in whatever app handles
 * ACTION_VIEW. The fields modelNotification and videoURL are shared by all bindings and hold
 * values from the latest bind only.
 */
package com.velvivan.gun.weaphonesapp.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvivan.gun.weaphonesapp.Model.ModelNotification;
import com.velvivan.gun.weaphonesapp.R;
import com.velvivan.gun.weaphonesapp.Util.Constants;
import com.velvivan.gun.weaphonesapp.Util.Preferences;
import com.velvivan.gun.weaphonesapp.Util.Utils;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * Overwritten on each bind and meaningful only during onBindViewHolder.
     */
    ModelNotification modelNotification;
    private ArrayList<ModelNotification> arrayList;
    private Preferences settingStore;
    /**
     * Holds the link of the most recent video row bound; text and image rows leave it unchanged.
     */
    public String videoURL = "";

    /**
     * Caches a row's views once per inflated layout so that binding does no lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtMsg, txtTitle;
        public ImageView img, imgType, imgVideo, imgPlay;
        public ProgressBar progressBar1, progressBarV;

        public MyViewHolder(View view) {
            super(view);

            txtMsg = (TextView) view.findViewById(R.id.txtMsg);
            txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            img = (ImageView) view.findViewById(R.id.img);
            imgType = (ImageView) view.findViewById(R.id.imgType);
            progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
            imgVideo = (ImageView) view.findViewById(R.id.imgVideo);
            imgPlay = (ImageView) view.findViewById(R.id.imgPlay);
            progressBarV = (ProgressBar) view.findViewById(R.id.progressBarV);

        }
    }

    public NotificationAdapter(Context mContext, ArrayList<ModelNotification> arrayList) {
        this.mContext = mContext;
        this.arrayList = arrayList;
        settingStore = new Preferences(mContext);

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching lets the RecyclerView attach the row
        // itself while it gets the parent's layout params.
        View itemView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.cell_notification, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        modelNotification = arrayList.get(position);
        // Hiding every optional view first matters because holders are reused: one that last
        // showed a video would otherwise keep its thumbnail on a text row.
        holder.txtMsg.setVisibility(View.GONE);
        holder.img.setVisibility(View.GONE);
        holder.progressBar1.setVisibility(View.GONE);
        holder.imgVideo.setVisibility(View.GONE);
        holder.imgPlay.setVisibility(View.GONE);
        holder.progressBarV.setVisibility(View.GONE);

        holder.txtTitle.setText(modelNotification.title);

        // A type other than text, image or video shows only the title, and imgType keeps the icon
        // from the holder's previous row.
        if (modelNotification.type.equals("text")) {

            holder.txtMsg.setText(modelNotification.message);
            holder.imgType.setImageResource(R.drawable.textnoti);
            holder.txtMsg.setVisibility(View.VISIBLE);

        } else if (modelNotification.type.equals("image")) {

            holder.imgType.setImageResource(R.drawable.imagenoti);
            // For an image the message holds a path relative to MainUrl; the helper is given
            // progressBar1 to show while loading.
            String imageURL = Constants.MainUrl + "/" + modelNotification.message;
            Utils.setImageGlide(mContext, imageURL, holder.progressBar1, holder.img);
            holder.img.setVisibility(View.VISIBLE);

        } else if (modelNotification.type.equals("video")) {

            holder.imgType.setImageResource(R.drawable.videonoti);
            videoURL = modelNotification.message;

            // The id is the link's "v" parameter, or the last path segment of a short link.
            Uri videoUri = Uri.parse(videoURL);
            String videoId = videoUri.getQueryParameter("v") != null ? videoUri.getQueryParameter("v") : videoUri.getLastPathSegment();

            // The id is placed between the vi/ path and mqdefault.jpg to fetch a medium thumbnail
            // from the YouTube image host.
            String youtubeImgUrl = "http://img.youtube.com/vi/" + videoId + "/mqdefault.jpg";
            Utils.setImageGlide(mContext, youtubeImgUrl, holder.progressBarV, holder.imgVideo);
            holder.imgVideo.setVisibility(View.VISIBLE);
            holder.imgPlay.setVisibility(View.VISIBLE);
        }

        // keep the URL of this row, videoURL is overwritten by later bindings
        final String itemVideoURL = videoURL;
        // Text and image rows also get this listener, holding the last video link, but their
        // imgVideo is GONE, so it cannot be tapped.
        holder.imgVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(itemVideoURL));
                mContext.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the caller's list as given, since the adapter keeps that list rather than a copy.
        return arrayList.size();
    }
}
