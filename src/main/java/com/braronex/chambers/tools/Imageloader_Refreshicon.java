package com.braronex.chambers.tools;

import android.content.Context;

/**
 * Image loader that its callers only create; the images themselves are loaded with Glide.
 */
public class Imageloader_Refreshicon {

    private Context context;

    public Imageloader_Refreshicon(Context context) {
        this.context = context;
    }
}
