/*
 * Caches the card, thumbnail, play icon and tappable container of one storeoffers_listitem row,
 * looking them up once in the constructor so StoreOffersAdapter can rebind them without searching
 * the view tree again.
 */
package com.braronex.chambers.adapters;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braronex.chambers.R;

public class StoreOffersViewHolder extends RecyclerView.ViewHolder {
     CardView cv;
     ImageView imageView,play_icon;
     LinearLayout container;
    TextView  offers_textview;


    StoreOffersViewHolder(View itemView) {
        super(itemView);
        cv = itemView.findViewById(R.id.cardView);
        imageView = itemView.findViewById(R.id.video_img);
        play_icon= itemView.findViewById(R.id.play_icon);
        container=  itemView.findViewById(R.id.container);



    }
}
