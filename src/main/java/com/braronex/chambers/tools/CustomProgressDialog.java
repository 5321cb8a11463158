/*
 * Builds a spinner-only dialog on a transparent window; callers show and dismiss it.
 */
package com.braronex.chambers.tools;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A borderless dialog that shows only a spinner while a screen loads.
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context) {
        super(context);
        // Must precede setContentView, because window features can't be requested once content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Neither back nor outside taps close it, so only dismiss() ends it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
