/*
 * Pages through an array of image URLs in a ViewPager, one page per URL. instantiateItem inflates
 * a page, sizes its image to the screen width and half that height, loads the URL with Glide and
 * adds the page to the container; destroyItem removes it again.
 */
package com.braronex.chambers.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.braronex.chambers.R;
import com.braronex.chambers.tools.ImageViewLoader;

public class BusinessPagerAdapter extends PagerAdapter {

    Context context;
    String image_url[];
    View view;
    ImageViewLoader imageloader;
    Activity activity;
     public BusinessPagerAdapter(Context context, String[] image_url) {
        this.context = context;
        this.image_url  = image_url;
        activity = (Activity) context;

    }

    @Override
    public int getCount() {
        // The page count is the number of URLs.
        return image_url.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        LayoutInflater inflater = (LayoutInflater) container.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new image loader is created for each page that is built.
        imageloader = new ImageViewLoader(context);
        view = inflater.inflate(R.layout.pager_layout, null);
        RelativeLayout pagerLay = (RelativeLayout) view.findViewById(R.id.pager_lay);
        // Each page's layout gets an id equal to its position.
        pagerLay.setId(position);
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        // The image keeps a 2:1 ratio, e.g. a screen 1080 pixels wide gives a 1080 by 540 image.
        int height = width / 2;
        // The loop stops at i == position, so only the URL at this page's position is loaded.
        for (int i = 0; i < image_url.length; i++) {
            if (i == position) {
                ImageView pagerImage = (ImageView) view.findViewById(R.id.textView1);
                ImageView image_placeholder = (ImageView) view.findViewById(R.id.placeholder);
                pagerImage.getLayoutParams().width = width;
                pagerImage.getLayoutParams().height = height;
                // The layout's own placeholder view is hidden; Glide shows the placeholder
                // drawable until the image arrives.
                image_placeholder.setVisibility(View.GONE);

                Glide.with(context).load(image_url[i]).placeholder(R.drawable.imageplaceholder).into(pagerImage);
                break;
            }
        }

       
        ((ViewPager) container).addView(pagerLay);
        return view;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {

        ((ViewPager) container).removeView((RelativeLayout) object);

    }

    @Override
    public Parcelable saveState() {

        // Returning null means the adapter saves no page state.
        return null;

    }
}
