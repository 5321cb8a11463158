package com.braronex.chambers.models.items;

/**
 * A news row's text and whether it is expanded.
 */
public class Item_news {

    private String text1;
    private boolean selected;

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
