/*
 * Robolectric tests that use the com.velbelia.good classes directly, one test per piece: three
 * list adapters and a search adapter, AdMgr's XML reader and its ad views, the PluginActivityUI
 * plugin host, AudioRecordUtil, BookShelfGridView, DatabaseCenter's search history and
 * ZoomTextView. Several of these classes read static fields (Utility.systemWidth,
 * Utility.fontSize, LocalSearchActivity.searchtext), so the tests set those first and then call
 * the code. Adapters are tested by building one row with getView against a throwaway FrameLayout
 * parent and reading its views.
 */
package com.velbelia.good;

import static com.galmeto.meshow.main.NameCardTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.velbelia.good.adapter.HealthyAdapter;
import com.velbelia.good.adapter.InformationAdapter;
import com.velbelia.good.adapter.LikeGridAdapter;
import com.velbelia.good.adapter.LocalSearchAdapter;
import com.velbelia.good.data.entity.NeiHanDuanZiEntityData;
import com.velbelia.good.data.resolver.impl.GoodsLikeEntityData;
import com.velbelia.good.data.resolver.impl.HealthyEntityData;
import com.velbelia.good.plugin.AbstractPluginDEX;
import com.velbelia.good.plugin.AdBean;
import com.velbelia.good.plugin.AdMgr;
import com.velbelia.good.plugin.PluginActivityUI;
import com.velbelia.good.plugin.PluginBean;
import com.velbelia.good.util.AudioRecordUtil;
import com.velbelia.good.util.BookShelfGridView;
import com.velbelia.good.util.Utility;
import com.velbelia.ui.component.DatabaseCenter;
import com.velbelia.ui.component.ZoomTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The com.velbelia.good slice used as a library: each piece once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ThisApplication.class, qualifiers = "w360dp-h640dp")
public class SliceExampleTest {

	@Before
	public void setUp() {
		// ImageLoader is a process-wide singleton, so it is initialised only the first time a test
		// in this class runs.
		if (!ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void healthyAdapterBindsRows() {
		List<HealthyEntityData> rows = new ArrayList<HealthyEntityData>();
		// One row with the title "Tea" and the comment count "12", which the adapter shows in
		// title and pinglunshu.
		rows.add(new HealthyEntityData("Tea", "Green tea is good", "12", null));
		HealthyAdapter adapter = new HealthyAdapter(rows, RuntimeEnvironment.getApplication(),
				ImageLoader.getInstance(), new DisplayImageOptions.Builder().build());
		View row = adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
		assertEquals("Tea", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("12", ((TextView) row.findViewById(R.id.pinglunshu)).getText().toString());
		// " a,b,c " split on "," gives "b" at index 1.
		assertEquals("b", HealthyAdapter.splipt(" a,b,c ", ",", 1));
	}

	@Test
	public void informationAdapterFitsPictureToScreenWidth() {
		InformationActivity activity = Robolectric.buildActivity(InformationActivity.class).setup().get();
		// Set after the activity is built and before getView, where the adapter reads it.
		Utility.systemWidth = 1080;
		List<NeiHanDuanZiEntityData> rows = new ArrayList<NeiHanDuanZiEntityData>();
		rows.add(new NeiHanDuanZiEntityData("Joke", "text", "3", "http://pics.example/a.jpg", 400, 300));
		InformationAdapter adapter = new InformationAdapter(activity, rows, null);
		View row = adapter.getView(0, null, new FrameLayout(activity));
		ViewGroup.LayoutParams params = row.findViewById(R.id.imageContent).getLayoutParams();
		assertEquals(1080, params.width);
		// The 400 x 300 picture is scaled to the 1080 width: 1080 x 300 / 400 = 810.
		assertEquals(810, params.height);
	}

	@Test
	public void likeGridAdapterCollectsCheckedItems() {
		List<Object> goods = new ArrayList<Object>();
		goods.add(new GoodsLikeEntityData("t1", "Cup", "12", "40", ""));
		LikeGridAdapter adapter = new LikeGridAdapter(RuntimeEnvironment.getApplication(), goods,
				LikeGridAdapter.PHOTO_ADAPTER, true);
		View cell = adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
		// The third argument, "12", is shown as the price.
		assertEquals("价格:12", ((TextView) cell.findViewById(R.id.tv_desc)).getText().toString());
		CheckBox check = (CheckBox) cell.findViewById(R.id.ischecked);
		check.performClick();
		// Checking the box adds the item's id "t1" to listdelData; the second click below removes
		// it again.
		assertEquals(Arrays.asList("t1"), adapter.listdelData);
		check.performClick();
		assertTrue(adapter.listdelData.isEmpty());
	}

	@Test
	public void localSearchAdapterMarksEveryMatch() {
		LocalSearchActivity activity = Robolectric.buildActivity(LocalSearchActivity.class).setup().get();
		// Static, and read by the adapter when it builds the row.
		LocalSearchActivity.searchtext = "tea";
		LocalSearchAdapter adapter = new LocalSearchAdapter(activity, Arrays.asList("green tea, black tea"));
		View row = adapter.getView(0, null, new FrameLayout(activity));
		Spanned text = (Spanned) ((TextView) row.findViewById(R.id.search_stockView)).getText();
		BackgroundColorSpan[] marks = text.getSpans(0, text.length(), BackgroundColorSpan.class);
		assertEquals(2, marks.length);
		// In "green tea, black tea" the word "tea" starts at 6 and at 17; the sum is checked, so
		// the order of the spans does not matter.
		assertEquals(6 + 17, text.getSpanStart(marks[0]) + text.getSpanStart(marks[1]));
	}

	@Test
	public void adMgrReadsTheAdList() {
		String xml = "<plugins><adInfo><useAd>1</useAd></adInfo><ad><adHolder>Main</adHolder>"
				+ "<useBarAd>1</useBarAd><barAdPosition>10</barAdPosition>"
				+ "<barContent>a.png|com.x.A;b|;c.png|com.x.C;</barContent></ad></plugins>";
		// read fills AdBean.useAd from adInfo and returns one AdBean per ad element.
		ArrayList<AdBean> beans = AdMgr.read(new ByteArrayInputStream(xml.getBytes()));
		assertEquals(1, AdBean.useAd);
		assertEquals(1, beans.size());
		assertEquals("Main", beans.get(0).adHolder);
		// The barAdPosition value 10 is read as AD_ORIENTATION_BOTTOM.
		assertEquals(AdBean.AD_ORIENTATION_BOTTOM, beans.get(0).barAdPosition);
		// Of the three entries of barContent, separated by ";" and each split at "|", the middle
		// one, "b|", is not kept, leaving 2.
		assertEquals(2, beans.get(0).barContent.content.size());
		assertEquals("com.x.C", beans.get(0).barContent.content.get(1).second);
	}

	@Test
	public void adMgrShowsTheShippedAdsAroundThePluginHost() throws Exception {
		PluginActivityUI activity = pluginHost();
		AdMgr.addAdViews(activity, R.layout.searchitem);
		// Runs the work addAdViews posted, so the ad views are in place before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, AdBean.useAd);
		// The content frame's first child is the container addAdViews built around the layout.
		ViewGroup ads = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		ViewGroup bar = (ViewGroup) ads.getChildAt(0); // the bar ad above the content
		assertTrue(bar.getChildAt(0) instanceof ViewPager && bar.getChildAt(0).getHeight() > 0);
		// The searchitem layout itself still shows beside the bar ad.
		assertTrue(activity.findViewById(R.id.search_stockView).isShown());
		assertEquals(3, ads.getChildCount()); // then the float ad and the pop ad
		assertTrue(ads.getChildAt(1).isShown());
		View pop = ads.getChildAt(2);
		assertFalse(pop.isShown());
		waitFor(pop::isShown); // after delayTime, 3 s
		// Five seconds later the pop ad is hidden again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000)); // showTime
		assertFalse(pop.isShown());
		ads.getChildAt(1).performClick();
		assertEquals(PluginActivityUI.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * A minimal plugin whose constructor sets a TextView as its content; the host creates it from
	 * the class name in the PluginBean, and last gives the test that instance.
	 */
	public static class TextPlugin extends AbstractPluginDEX<View> {
		static TextPlugin last;
		final TextView view;
		boolean resumed;

		public TextPlugin(android.content.Context context) {
			super(context);
			view = new TextView(context);
			setContent(view);
			last = this;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			((TextView) getContent()).setText("plugin");
		}

		@Override
		protected void onResume() {
			// Set only when the host forwards its resume.
			resumed = true;
		}
	}

	private static PluginActivityUI pluginHost() {
		PluginBean bean = new PluginBean();
		bean.className = TextPlugin.class.getName();
		// The bean holding the plugin's class name travels in the "plugin" extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PluginActivityUI.class).putExtra("plugin", bean);
		return Robolectric.buildActivity(PluginActivityUI.class, intent).setup().get();
	}

	@Test
	public void pluginHostShowsAndRunsThePlugin() {
		PluginActivityUI activity = pluginHost();
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// The plugin's own TextView instance becomes the first child of the content frame.
		assertSame(TextPlugin.last.view, content.getChildAt(0));
		assertEquals("plugin", ((TextView) content.getChildAt(0)).getText().toString());
		assertTrue(TextPlugin.last.resumed);
	}

	@Test
	public void audioRecordUtilPlaysAndPauses() throws Exception {
		String path = "/sdcard/voice.amr";
		// Registers a 5000 ms clip for the path, so the shadow player accepts it as a data source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
		AudioRecordUtil.startPlaying(path, (MediaPlayer.OnCompletionListener) null);
		long end = SystemClock.uptimeMillis() + 5000;
		// Polls isPlaying(path) every 20 ms until it reports true.
		while (!AudioRecordUtil.isPlaying(path) && SystemClock.uptimeMillis() < end)
			Thread.sleep(20);
		assertTrue(AudioRecordUtil.isPlaying(path));
		AudioRecordUtil.pausePlaying();
		// The no-argument isPlaying reports false once playback is paused.
		assertFalse(AudioRecordUtil.isPlaying());
		AudioRecordUtil.stopPlaying();
	}

	@Test
	public void bookShelfDrawsRowsAgainAfterRelease() {
		BookShelfGridView shelf = new BookShelfGridView(RuntimeEnvironment.getApplication(),
				Robolectric.buildAttributeSet().build());
		int rowHeight = shelf.getCenterHeight();
		assertTrue(rowHeight > 0);
		shelf.release();
		// After release the view is laid out and drawn again, and the row height must be the same
		// as before.
		shelf.layout(0, 0, 300, 400);
		shelf.draw(new Canvas(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888)));
		assertEquals(rowHeight, shelf.getCenterHeight());
	}

	@Test
	public void searchHistoryKeepsNewestFirst() {
		DatabaseCenter history = new DatabaseCenter(RuntimeEnvironment.getApplication());
		assertTrue(history.saveHistory("tea"));
		assertTrue(history.saveHistory("cup"));
		// The newest entry comes first: "cup" was saved after "tea".
		assertEquals(Arrays.asList("cup", "tea"), history.getHistory());
		history.delHistory();
		assertTrue(history.getHistory().isEmpty());
	}

	@Test
	public void zoomTextViewGrowsTextOnPinch() {
		Utility.fontSize = 17;
		TextView text = new TextView(RuntimeEnvironment.getApplication());
		// The instance is not kept; the pinches dispatched to text below change Utility.fontSize,
		// so the constructor ties it to that view.
		new ZoomTextView(RuntimeEnvironment.getApplication(), text, 0);
		// fingers 100, 120, ... px apart: four steps of 0.3 take 17 to 18.2, shown as 18
		for (int i = 0; i <= 4; i++)
			text.dispatchTouchEvent(pinch(100 + 20 * i));
		assertEquals(18f, Utility.fontSize, 0f);
	}

	private static MotionEvent pinch(float distance) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			// Both fingers share y = 100 and stand distance apart on x, so the distance between
			// them is exactly distance.
			coords[i].x = 100 + i * distance;
			coords[i].y = 100;
		}
		long now = SystemClock.uptimeMillis();
		// A two-pointer ACTION_MOVE with precision 1 and all meta, button, device, edge, source
		// and flag values 0.
		return MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
