/*
 * Fills a RecyclerView with video thumbnails from two parallel string lists and, when a row's
 * container is tapped, opens MusicVideoPlayerActivity with the link at the same position.
 * onCreateViewHolder inflates storeoffers_listitem into a StoreOffersViewHolder. onBindViewHolder
 * loads that position's image with Glide and attaches the click handler, and getItemCount takes
 * the row count from the links.
 */
package com.braronex.chambers.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.bumptech.glide.Glide;
import com.braronex.chambers.R;
import com.braronex.chambers.activities.MusicVideoPlayerActivity;

import java.util.ArrayList;

public class StoreOffersAdapter extends RecyclerView.Adapter<StoreOffersViewHolder> {

    /**
     * Both lists are read by the same position index. The row count comes from video_links, so
     * video_images needs at least as many entries, or get in onBindViewHolder throws for the extra
     * rows.
     */
    ArrayList<String> video_images, video_links;
    Activity context;
    int lastPosition = -1;
    String titlestr;

    public StoreOffersAdapter(Activity context, ArrayList<String> video_images, ArrayList<String> video_links) {
        this.context = context;
        this.video_images = video_images;
        this.video_links = video_links;
    }

    @Override
    public StoreOffersViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView adds the row itself; passing the parent
        // still lets the layout's own layout params apply.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.storeoffers_listitem, viewGroup, false);
        return new StoreOffersViewHolder(v);

    }

    @Override
    public void onBindViewHolder(final StoreOffersViewHolder holder, final int position) {


        try {
            // A null or empty URL makes Glide load the placeholder drawable directly, which
            // replaces any picture a recycled row still shows. Otherwise the placeholder stays
            // visible until the URL finishes loading.
            if (video_images.get(position) != null && !video_images.get(position).equals("")) {
                Glide.with(context)
                        .load(video_images.get(position))
                        .placeholder(R.drawable.imageplaceholder)
                        .into(holder.imageView);
            } else {
                Glide.with(context)
                        .load(R.drawable.imageplaceholder)
                        .into(holder.imageView);
            }

            // A new listener is set on every bind, so it carries the position this holder was last
            // bound to and sends that position's link as the video_url extra.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(context,MusicVideoPlayerActivity.class);
                    intent.putExtra("video_url",video_links.get(position));
                   context.startActivity(intent);
                }
            });


        } catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        return video_links.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    private void animate(View itemView, int position, long delay) {
        Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
        animation.setStartOffset(delay);
        itemView.startAnimation(animation);
        lastPosition = position;
    }

}
