package com.braronex.chambers.ui.controllers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Side-menu container: the first child is the menu, the second the content drawn over it. The menu
 * starts hidden; toggle() shows it by shifting the content right by the menu's width, and hides it
 * again.
 */
public class SlideHolder extends FrameLayout {

    private boolean opened = false;

    public SlideHolder(Context context) {
        super(context);
    }

    public SlideHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 1) {
            getChildAt(0).setVisibility(View.INVISIBLE);
        }
    }

    public void toggle() {
        if (getChildCount() < 2) {
            return;
        }
        opened = !opened;
        View menu = getChildAt(0);
        View content = getChildAt(1);
        menu.setVisibility(opened ? View.VISIBLE : View.INVISIBLE);
        content.setTranslationX(opened ? menu.getWidth() : 0);
    }
}
