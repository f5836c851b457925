/*
 * Builds its layout in code: a black FrameLayout holding a ViewPager over the photos list, with a
 * page counter pinned at bottom center. PhotoPagerAdapter creates one ImageView per page, loads
 * the photo's full-size URL through one ImageFetcher sized to the screen, and removes the view
 * when the pager discards that page. showIndex is the only place the counter text is set, once at
 * creation and again on each page change.
 */
package com.galmeto.meshow.imageviewer;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.model.PhotoInfo;
import com.galmeto.meshow.util.image.ImageFetcher;

import java.util.ArrayList;

/**
 * Full-screen photo viewer. Extras: "photos" (ArrayList of PhotoInfo) and "viewStart" (the index
 * shown first). Pages swipe through the photos; a tap closes the viewer.
 */
public class PhotoViewer extends Activity {
	ArrayList photos;
	ViewPager pager;
	TextView indexText;
	ImageFetcher imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		photos = (ArrayList) getIntent().getSerializableExtra("photos");
		// With no extra the list is empty, so the pager has no pages and the counter stays blank.
		if (photos == null) {
			photos = new ArrayList();
		}
		int start = getIntent().getIntExtra("viewStart", 0);
		imageLoader = new ImageFetcher(this, AppPaths.screenWidth, AppPaths.screenHeight);

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		pager = new ViewPager(this);
		pager.setAdapter(new PhotoPagerAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		root.addView(pager);
		indexText = new TextView(this);
		indexText.setTextColor(Color.WHITE);
		root.addView(indexText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		setContentView(root);
		// An out-of-range start is ignored and the pager stays on page 0, e.g. viewStart 5 with 3
		// photos shows 1/3.
		if (start >= 0 && start < photos.size()) {
			pager.setCurrentItem(start);
		}
		// Called directly because starting on page 0 changes no page, so onPageSelected would not
		// set the counter.
		showIndex(pager.getCurrentItem());
	}

	final void showIndex(int position) {
		// Positions are 0-based and shown 1-based, e.g. position 0 of 4 photos reads "1/4".
		indexText.setText(photos.isEmpty() ? "" : (position + 1) + "/" + photos.size());
	}

	private final class PhotoPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself, so each page's view is also its key.
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ImageView image = new ImageView(PhotoViewer.this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			PhotoInfo photo = (PhotoInfo) photos.get(position);
			// Loads the full-size photoUrl, not the thumbnail, at most screen size.
			imageLoader.loadImage(photo.getPhotoUrl(), image);
			((ViewGroup) container).addView(image);
			return image;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewGroup) container).removeView((View) object);
		}
	}
}
