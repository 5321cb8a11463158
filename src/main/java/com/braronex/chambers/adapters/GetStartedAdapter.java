/*
 * Feeds a ViewPager one page per entry in images, each page showing that drawable through Glide.
 * instantiateItem inflates a fresh page and adds its RelativeLayout to the pager, and destroyItem
 * removes it. saveState returns null.
 */
package com.braronex.chambers.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.braronex.chambers.R;

public class GetStartedAdapter extends PagerAdapter {
    Context context;
    Activity activity;
    /**
     * Holds only the most recently instantiated page.
     */
    View view;


    /**
     * The page count is this array's length, four.
     */
    int[] images = {R.drawable.splash,R.drawable.splash,R.drawable.splash
            ,R.drawable.splash};

    public GetStartedAdapter(Context context) {
        this.context = context;
        // Throws ClassCastException if the context passed in is not an Activity.
        activity=(Activity)this.context;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public Object instantiateItem(View container, int position) {

        LayoutInflater inflater = (LayoutInflater) container.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.getstarted_listitem, null);

        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.pager_lay);
        // Each page root takes its position as its id.
        layout.setId(position);



        // The loop stops at i == position, so it loads images[position] once, with the same
        // drawable as the placeholder.
        for (int i = 0; i < images.length; i++) {

            if (i == position) {
                ImageView imageview = (ImageView) view.findViewById(R.id.getstarted_image);
                Glide.with(activity).load(images[i])
                        .placeholder(images[i])
                        .into(imageview);
                break;
            }
        }

        ((ViewPager) container).addView(layout);

        // The returned view is the key that isViewFromObject compares by identity, and destroyItem
        // casts it to RelativeLayout.
        return view;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

}
