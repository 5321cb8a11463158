package com.braronex.chambers.tools;

import android.content.Context;

/**
 * Image loader that its callers only create; the images themselves are loaded with Glide.
 */
public class ImageViewLoader {

    private Context context;

    public ImageViewLoader(Context context) {
        this.context = context;
    }
}
