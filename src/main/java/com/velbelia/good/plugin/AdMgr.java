/*
 * Sets an activity's screen, with optional ads described in an XML resource. addAdViews parses the
 * file with read, which fills the shared static AdBean.useAd and one AdBean per ad element. It
 * then picks the bean whose adHolder occurs in the activity's class name and either sets the plain
 * layout or wraps it in a FrameLayout, adding the bar, floating and pop-up ad views in that order.
 * Ad strings become (image URI, class name) pairs through parseAdContent, and tapping an ad opens
 * the named class through startByClass.
 */
package com.velbelia.good.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.android.common.logging.Log;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.velbelia.good.R;
import com.velbelia.good.ThisApplication;
import com.velbelia.good.util.FileUtils;
import com.velbelia.good.util.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AdMgr {

	public static final int INVALIDATE_CODE = -1;

	/**
	 * Pull-parses the ad XML into a list with one AdBean per ad element and closes the stream in
	 * every case. On an XML or I/O error the stack trace is printed and the beans gathered so far
	 * are returned, or null if parsing failed before the start-document event. A non-numeric
	 * integer field throws NumberFormatException out of the method.
	 */
	public static ArrayList<AdBean> read(InputStream inputStream) {
		ArrayList<AdBean> tabList = null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(inputStream, "UTF-8");
			int type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
					// The parser starts on this event, so the list exists before any ad is added.
					case XmlPullParser.START_DOCUMENT:
						tabList = new ArrayList<AdBean>();
						break;
					case XmlPullParser.START_TAG:


						// Scans forward from adInfo and stops at the first end tag or at an
						// element named ad; a useAd start tag met on the way sets the static flag.
						if (AdBean.ADINFO_TAG.equals(parser.getName())) {
							type = parser.next();
							while (type != XmlPullParser.END_TAG
									&&!AdBean.AD_TAG.equals(parser.getName())) {
								if (type == XmlPullParser.START_TAG && AdBean.USEAD_STR.equals(parser.getName())) {
									AdBean.useAd = Integer.parseInt(parser.nextText());
								}
								type = parser.next();
							}


							Log.d("lcy", "AdBean useAd = " + AdBean.useAd);
							break;
						}




						// Reads child elements until the closing ad end tag. Each known child tag
						// sets one field from its text and unknown tags are skipped; for example,
						// a delayTime element with text 3000 sets delayTime to 3000.
						if (AdBean.AD_TAG.equals(parser.getName())) {
							AdBean adBean = new AdBean();

							while (type != XmlPullParser.END_TAG
									|| !AdBean.AD_TAG.equals(parser.getName())) {
								if (type == XmlPullParser.START_TAG) {
									if (AdBean.ADHOLDER_STR.equals(parser.getName())) {

										adBean.adHolder = parser.nextText();
									} else if (AdBean.USEPOPAD_STR.equals(parser.getName())) {
										adBean.usePopAd = Integer.parseInt(parser.nextText());

									}else if(AdBean.DELAYTIME_STR.equals(parser.getName())){
										adBean.delayTime = Integer.parseInt(parser.nextText());
									}else if(AdBean.SHOWTIME_STR.equals(parser.getName())){
										adBean.showTime = Integer.parseInt(parser.nextText());

									}else if(AdBean.REPEAT_STR.equals(parser.getName())){
										adBean.repeat = Integer.parseInt(parser.nextText());
									}else if(AdBean.POPADCPVER_STR.equals(parser.getName())){
										adBean.popContent = parseAdContent(parser.nextText());
									}else if(AdBean.USEFLOATAD_STR.equals(parser.getName())){
										adBean.useFloatAd = Integer.parseInt(parser.nextText());


									}else if(AdBean.FLOATADPOSITION_STR.equals(parser.getName())){
										adBean.floatAdPosition = Integer.parseInt(parser.nextText());

									}else if(AdBean.FLOATADCOVER_STR.equals(parser.getName())){
										adBean.floatContent = parseAdContent(parser.nextText());

									}else if(AdBean.USEBARAD_STR.equals(parser.getName())){
										adBean.useBarAd = Integer.parseInt(parser.nextText());

									}else if(AdBean.BARADPOSITION_STR.equals(parser.getName())){
										adBean.barAdPosition = Integer.parseInt(parser.nextText());

									}else if(AdBean.BARADDELAY_STR.equals(parser.getName())){
										adBean.barAdDelay = Integer.parseInt(parser.nextText());
									}else if(AdBean.BARCONTENT_STR.equals(parser.getName())){
										adBean.barContent = parseAdContent(parser.nextText());

									}

								}
								type = parser.next();
							}

							Log.i("lcy",
									"=========================================");
							Log.d("lcy", "tabList = " + ", adHolder = " + adBean.adHolder
									+ ", usePopAd = " + adBean.usePopAd + ", delayTime = " + adBean.delayTime
									+", showTime = "+ adBean.showTime+", repeat = "+ adBean.repeat+", useFloatAd = "+ adBean.useFloatAd
									+", floatAdPosition = "+ adBean.floatAdPosition+", useBarAd = "+ adBean.useBarAd+", barAdPosition = "+  adBean.barAdPosition
									+", barAdDelay = "+ adBean.barAdDelay);

							tabList.add(adBean);
						}
						break;
					default:
						break;
				}
				type = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return tabList;
	}

	/**
	 * Splits the string at each ';' and each piece at its first '|'. Pieces without '|' or with an
	 * empty side are dropped, and text after the last ';' is ignored. Example:
	 * "a.png|com.x.A;b.png|;c.png|com.x.C" gives only (a.png, com.x.A), because the second piece
	 * has an empty class name and the third has no closing ';'.
	 */
	private static final AdContent parseAdContent(String adString) {
		AdContent adContent = null;
		Log.i("lll", "adString = " + adString);
		adContent = new AdContent();
		adContent.content = new ArrayList<Pair<String,String>>();
		int seperatePosition = -1;
		int tmpPos = -1;

		while(true){
			seperatePosition = adString.indexOf(";");
			if(seperatePosition < 0){
				break;
			}
			String tmpStr = adString.substring(0, seperatePosition);
			Log.d("lll", "tmpStr = " + tmpStr);

			tmpPos = tmpStr.indexOf("|");
			if(tmpPos > 0 && tmpPos < tmpStr.length()-1){
				adContent.content.add(new Pair<String, String>(tmpStr.substring(0, tmpPos), tmpStr.substring(tmpPos + 1)));
			}

			// When ';' is the last character, nothing remains to split.
			if(seperatePosition == adString.length() - 1){
				break;
			}
			adString = adString.substring(seperatePosition + 1);
		}
		return adContent;
	}


	/**
	 * Sets the activity's content view from layoutid and, when ads are on and a bean matches this
	 * activity, adds ad views around and over it.
	 */
	public static void addAdViews(Activity activity, int layoutid){
		boolean addAd = false;

		InputStream inputStream;
		ThisApplication.useRawResource = true;
		if (ThisApplication.useRawResource) {
			inputStream = activity.getResources().openRawResource(
					R.raw.pluginlist);
		} else {
			inputStream = FileUtils
					.readFileInputStream(FileUtils.PLUGIN_XML_FILE_PATH);
		}

		ArrayList<AdBean> AdBeans = read(inputStream);
		AdBean adBean = null;
		// Every bean is tested, so the last one whose adHolder is a substring of the activity's
		// class name wins; for example, adHolder "MainActivity" matches
		// com.velbelia.good.MainActivity.
		if(AdBean.useAd == AdBean.USE_AD){
			for(int i = 0; i < AdBeans.size(); i++){
				if(activity.getClass().getName().contains(AdBeans.get(i).adHolder)){
					adBean = AdBeans.get(i);
					addAd = true;
				}
			}
		}

		if(!addAd){
			activity.setContentView(layoutid);
		}else {
			// A FrameLayout stacks its children, so the floating and pop-up views added after the
			// content draw on top of it.
			ViewGroup mainViewGroup = new FrameLayout(activity);
			mainViewGroup.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			activity.setContentView(mainViewGroup);
			// Inflated without a parent so it can go either into the bar layout or straight into
			// the frame.
			ViewGroup contentView = (ViewGroup)activity.getLayoutInflater().inflate(layoutid, null);

			//add bar_ad
			if(adBean.useBarAd == 1){
				Log.d("lcy", "1");
				// addBarAd places contentView itself next to the ad strip, so it is not added
				// here.
				addBarAd(adBean, activity, mainViewGroup, contentView);
			}else {
				mainViewGroup.addView(contentView);
			}

			//add float_ad
			if(adBean.useFloatAd == 1){
				Log.d("lcy", "2");
				addFloatAd(adBean, activity, mainViewGroup);
			}

			//add pup_ad
			if(adBean.usePopAd == 1){
				Log.d("lcy", "3");
				addPopAd(adBean, activity, mainViewGroup);
			}
		}


	}

	/**
	 * Only the first entry is used; the view is added hidden and hides itself after a click.
	 * It shows after delayTime and hides again after showTime (ms).
	 */
	private static void addPopAd(AdBean adBean, Context context, ViewGroup mainViewGroup){
		// Nothing is added unless the pop content holds at least one pair.
		if(adBean.popContent != null && adBean.popContent.content != null && adBean.popContent.content.size() != 0){
			final ImageView popAdView = new ImageView(context);
			// The app icon shows until ImageLoader replaces it with the image at the pair's URI.
			popAdView.setImageResource(R.drawable.app_icon);
			popAdView.setTag(adBean.popContent.content.get(0).first);

			ImageLoader.getInstance().displayImage(adBean.popContent.content.get(0).first, popAdView);
			final String classname = adBean.popContent.content.get(0).second;
			popAdView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startByClass(classname);
					popAdView.setVisibility(View.GONE);
				}
			});
			// A square at 70% of the screen width, centred; a screen 1080 pixels wide gives 756 by
			// 756.
			int width = (int) (Utility.screenWidth * 0.7f);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width, Gravity.CENTER);
			mainViewGroup.addView(popAdView, params);
			popAdView.setVisibility(View.GONE);

			// The Timer fires once on its own thread after delayTime ms and cancels itself. It
			// posts to the view so that visibility changes run on the UI thread, and the hide is
			// posted showTime ms after the view appears.
			final Timer timer = new Timer();
			final TimerTask task = new TimerTask() {
				@Override
				public void run() {
					timer.cancel();
					popAdView.post(new Runnable() {
						@Override
						public void run() {
							popAdView.setVisibility(View.VISIBLE);
							popAdView.postDelayed(new Runnable() {
								@Override
								public void run() {
									popAdView.setVisibility(View.GONE);
								}
							}, adBean.showTime);
						}
					});
				}
			};
			timer.schedule(task, adBean.delayTime);



		}

	}

	private static void addFloatAd(AdBean adBean, Context context, ViewGroup mainViewGroup){
		// Only the first pair is used. It is shown as a square one sixth of the screen width (180
		// px on a 1080-px screen) that stays visible and opens its class when tapped.
		if(adBean.floatContent != null && adBean.floatContent.content != null && adBean.floatContent.content.size() != 0){
			ImageView flostAdView = new ImageView(context);
			ImageLoader.getInstance().displayImage(adBean.floatContent.content.get(0).first, flostAdView);
			final String classname = adBean.floatContent.content.get(0).second;
			flostAdView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startByClass(classname);
				}
			});
			int width = Utility.screenWidth / 6;
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width);
			// Grid codes map to gravities. The bar codes TOP and BOTTOM and any unknown value fall
			// back to bottom-left, the same as LEFT_BOTTOM.
			switch (adBean.floatAdPosition){
				case AdBean.AD_ORIENTATION_LEFT_BOTTOM:
					params.gravity = Gravity.LEFT | Gravity.BOTTOM;
					break;
				case AdBean.AD_ORIENTATION_LEFT_TOP:
					params.gravity = Gravity.TOP | Gravity.LEFT;
					break;
				case AdBean.AD_ORIENTATION_LEFT_CENTER:
					params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
					break;
				case AdBean.AD_ORIENTATION_RIGHT_TOP:
					params.gravity = Gravity.RIGHT | Gravity.TOP ;
					break;
				case AdBean.AD_ORIENTATION_RIGHT_BOTTOM:
					params.gravity = Gravity.RIGHT | Gravity.BOTTOM ;
					break;
				case AdBean.AD_ORIENTATION_RIGHT_CENTER:
					params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL ;
					break;
				case AdBean.AD_ORIENTATION_BOTTOM_CENTER:
					params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL ;
					break;
				case AdBean.AD_ORIENTATION_CENTER:
					params.gravity = Gravity.CENTER;
					break;
				case AdBean.AD_ORIENTATION_TOP_CENTER:
					params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
					break;
				default:
					params.gravity = Gravity.BOTTOM | Gravity.LEFT;
					break;
			}
			mainViewGroup.addView(flostAdView, params);
		}
	}

	/**
	 * Builds a vertical LinearLayout that holds a swipeable strip of ad images and the page
	 * content, then adds it to the frame; with no bar pairs nothing is added.
	 */
	private static void addBarAd(AdBean adBean, Context context, ViewGroup mainViewGroup, ViewGroup contentViewGroup){
		if(adBean.barContent != null && adBean.barContent.content != null && adBean.barContent.content.size() != 0){
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			ViewPager adBarViewPager = new ViewPager(context);
			ArrayList<View> adBarViews = new ArrayList<View>();
			// With three or fewer pairs, four page views are built by cycling through the pairs,
			// so two pairs give indices 0,1,0,1. The adapter reuses views by position modulo the
			// list size, and the pager keeps the current page and its neighbours attached, so it
			// needs more distinct views than the three it holds at once.
			int rawcount = adBean.barContent.content.size();
			int countsize = rawcount;
			if(rawcount <= 3){
				countsize = 3 + 1;
			}
			for(int i = 0; i < countsize; i++){
				int index = i%rawcount;
				ImageView imageView = new ImageView(context);
				final String classname = adBean.barContent.content.get(index).second;
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startByClass(classname);

					}
				});
				ImageLoader.getInstance().displayImage(adBean.barContent.content.get(index).first, imageView);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				adBarViews.add(imageView);

			}
			adBarViewPager.setAdapter(new AbBarPagerAdapter(adBarViews));
			// The strip is one sixth of the screen width tall, for example 180 px on a 1080-px
			// screen.
			int height = Utility.screenWidth / 6;
			switch (adBean.barAdPosition){
				case AdBean.AD_ORIENTATION_BOTTOM:
					// Height 0 with weight 1 lets the content take all the space left above the
					// strip.
					linearLayout.addView(contentViewGroup, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
					linearLayout.addView(adBarViewPager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
					break;
				// TOP and any other code put the strip first, and the content below takes the
				// remaining height.
				case AdBean.AD_ORIENTATION_TOP:
				default:
					linearLayout.addView(adBarViewPager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
					linearLayout.addView(contentViewGroup, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
					break;
			}

			mainViewGroup.addView(linearLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		}
	}


	/**
	 * Loads the class by name with the application's class loader and starts it from the
	 * application context. That context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is needed.
	 * For an unknown name, only the stack trace is printed.
	 */
	private static void startByClass(String classname){
		Intent intent = new Intent();
		try{
			Class<?> toClass = ThisApplication.instance.getClassLoader().loadClass(classname);
			intent.setClass(ThisApplication.instance, toClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ThisApplication.instance.startActivity(intent);
		}catch (ClassNotFoundException e){
			e.printStackTrace();
		}
	}


	/**
	 * Endless pager over a fixed list of views. It reports Integer.MAX_VALUE pages and maps each
	 * position to the view at that position modulo the list size, so page 5 of four views is view
	 * 1.
	 */
	private static class AbBarPagerAdapter extends PagerAdapter {


		private ArrayList<View> viewList;

		public AbBarPagerAdapter() {
			super();
			this.viewList = new ArrayList<View>();
		}

		public AbBarPagerAdapter(ArrayList<View> viewList) {
			super();
			this.viewList = viewList;
		}

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view that instantiateItem added for this position.
			container.removeView(viewList.get(position % viewList.size()));
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "" + position;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so an identity check is
			// enough.
			return view == object;
		}

		// 添加并返回该位置对应的视图
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(viewList.get(position % viewList.size()));
			return viewList.get(position % viewList.size());
		}
	}

	private DisplayImageOptions getOption() {
		return new DisplayImageOptions.Builder()

				// 设置图片下载期间显示的图片
				.showImageOnLoading(R.drawable.defaultbg_photo2)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.defaultbg_photo2)
				// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.drawable.defaultbg_photo2)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)// 设置图片以如何的编码方式显示
				.build();
	}
}
