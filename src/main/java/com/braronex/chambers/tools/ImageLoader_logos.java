package com.braronex.chambers.tools;

import android.content.Context;

/**
 * Image loader that its callers only create; the images themselves are loaded with Glide.
 */
public class ImageLoader_logos {

    private Context context;

    public ImageLoader_logos(Context context) {
        this.context = context;
    }
}
