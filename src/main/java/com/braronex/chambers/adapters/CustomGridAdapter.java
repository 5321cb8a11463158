/*
 * Fills a grid from three parallel arrays, so entry i of name, image and inductee together make
 * cell i. A new cell view is inflated only when no recycled view is passed in, and its ViewHolder
 * is stored in the view's tag so later calls skip the lookups. Images are shown through
 * ImageLoader.DisplayImage.
 */
package com.braronex.chambers.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braronex.chambers.R;
import com.braronex.chambers.tools.ImageLoader;

public class CustomGridAdapter extends BaseAdapter {

    private Activity activity;
    private String[] name;
    private String[] image;
    private String[] inductee;
    private LayoutInflater inflater = null;
    public ImageLoader imageLoader;

    public CustomGridAdapter(Activity activity, String[] name, String[] image, String[] inductee) {
        this.activity = activity;
        this.name = name;
        this.image = image;
        this.inductee = inductee;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity.getApplicationContext());
    }

    @Override
    public int getCount() {
        // The cell count comes from the image array alone, so name and inductee must have at least
        // as many entries or getView throws ArrayIndexOutOfBoundsException.
        return image.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the cell's data.
        return position;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View grid_view = view;
        ViewHolder holder;

        if (grid_view == null) {
            grid_view = inflater.inflate(R.layout.grid_layout, null);
            holder = new ViewHolder();
            holder.name_txt = (TextView) grid_view.findViewById(R.id.name_txt);
            holder.induct_txt = (TextView) grid_view.findViewById(R.id.inductee_txt);
            holder.image = (ImageView) grid_view.findViewById(R.id.image_grid);
            grid_view.setTag(holder);
        } else {
            holder = (ViewHolder) grid_view.getTag();
        }
        // Text and image are set on every call, new or recycled, so a reused cell never shows
        // another position's data.
        holder.name_txt.setText(name[i]);
        holder.induct_txt.setText(inductee[i]);
        imageLoader.DisplayImage(image[i], holder.image);
        return grid_view;
    }

    public static class ViewHolder {
        public TextView name_txt;
        public TextView induct_txt;
        public ImageView image;
    }
}
