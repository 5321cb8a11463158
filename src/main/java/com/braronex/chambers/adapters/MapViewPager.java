/*
 * Pages through map images with captions, one page per title entry. instantiateItem inflates
 * map_listitem and finds the entry for the page position. It sets that entry's caption in Poppins,
 * limits zoom on the TouchImageView to 4x and loads the image URL with Glide. destroyItem removes
 * the page from the ViewPager.
 */
package com.braronex.chambers.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.braronex.chambers.R;
import com.braronex.chambers.tools.ImageViewLoader;
import com.braronex.chambers.tools.TouchImageView;

import java.util.ArrayList;

public class MapViewPager extends PagerAdapter {
	Activity c;
	View view;
	ImageViewLoader imageloader;
	ArrayList<String> url;
	ArrayList<String> title;
	int req_height, act_width;

	public MapViewPager(Activity context, ArrayList<String> title, ArrayList<String> imgs) {
		this.c = context;
		this.url = imgs;
		this.title =title;
	}

	
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public int getCount() {
		// The page count follows title, so url needs an entry for each title. A missing url throws
		// inside the try and the page stays without its image.
		return title.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		LayoutInflater inflater = (LayoutInflater) container.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageloader = new ImageViewLoader(c);
		view = inflater.inflate(R.layout.map_listitem, null);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.pager_layout);
		// The layout's id is set to the page position.
		layout.setId(position);
			try {
				// The loop binds only the entry whose index equals position. A position past the
				// end binds nothing.
				for (int i = 0; i < title.size(); i++) {
					if (i == position) {
						TouchImageView imageview = (TouchImageView) view.findViewById(R.id.image);
						TextView txtView = (TextView) view.findViewById(R.id.title);
						imageview.setMaxZoom(4f);
						// A null or empty title leaves the layout's default caption text.
						if (title.get(i) != null && !title.get(i).equals("")) {
							txtView.setText(title.get(i));
						}
						txtView.setTypeface(Typeface.createFromAsset(c.getAssets(), "fonts/PoppinsRegular.ttf"));
						Glide.with(c)
								.load(url.get(i))
								.placeholder(R.drawable.selfie_placeholder)
								.into(imageview);
						break;
					}
				}
			} catch (Exception e) {
				Log.d("EXc", e.toString());
			}
		((ViewPager) container).addView(layout);
		return view;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((LinearLayout) object);
	}

	@Override
	public Parcelable saveState() {
		// No adapter state is saved, so pages are rebuilt from the lists after a restore.
		return null;
	}

}
