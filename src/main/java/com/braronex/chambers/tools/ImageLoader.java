package com.braronex.chambers.tools;

import android.content.Context;
import android.widget.ImageView;

import com.braronex.chambers.R;
import com.bumptech.glide.Glide;

/**
 * Loads a remote image into an ImageView (through Glide, which caches it).
 */
public class ImageLoader {

    private Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    public void DisplayImage(String url, ImageView imageView) {
        Glide.with(context).load(url).placeholder(R.drawable.imageplaceholder).into(imageView);
    }
}
