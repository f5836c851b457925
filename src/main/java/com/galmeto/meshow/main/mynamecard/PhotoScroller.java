/*
 * Shows a horizontal strip of photo thumbnails in a LinearLayout, one inflated item per PhotoInfo,
 * plus an optional add-photo item at the end. Scrolling turns the scroll position into the visible
 * index range visibleStart..visibleEnd using a fixed per-item width, and passes that range to a
 * PhotoBitmapCache. decodeBitmap reads thumbnails from the on-disk picture cache and queues a
 * download when a file is missing or unreadable. updatePhoto puts decoded bitmaps on items that
 * are still visible. setPhotoList, addPhoto and removePhoto keep the photo list, child views,
 * visible range and cache in step.
 */
package com.galmeto.meshow.main.mynamecard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.model.PhotoInfo;
import com.galmeto.meshow.upload.DownloadExecutor;
import com.galmeto.meshow.upload.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class PhotoScroller extends HorizontalScrollView {
	/**
	 * Width in pixels taken for every item, 93 times screenDensity; all index math divides
	 * positions by it. It is computed once when the class loads, so screenDensity must already be
	 * set.
	 */
	private static int pageWidth;
	private LinearLayout photoContainer;
	
	private View.OnClickListener photoClickListener;
	private View.OnLongClickListener photoLongClickListener;
	
	/**照片集合**/
	ArrayList photos;
	/**是否有增加照片按钮**/
	boolean hasAddButton;
	
	/**当前显示的照片idx start**/
	int visibleStart = -1;
	/**当前显示的照片idx end**/
	int visibleEnd = -1;

	/**
	 * Pixel width of the visible area used to find the right edge. It is the view width less 14
	 * times density, set in onMeasure or, if still 0, from the screen width in setPhotoList.
	 */
	private int scrollOffset;
	Context context;
	private PhotoBitmapCache photoCache;
	
	/**根据指定宽度值，获取该宽度对应显示像素（实际显示单位）**/
	static {
		pageWidth = (int)(AppPaths.screenDensity * 93);
	}
	
	public PhotoScroller(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public PhotoScroller(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public PhotoScroller(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}
	
	private void initViews() {
		photoContainer = new LinearLayout(context);
		this.addView(photoContainer);
		photos = new ArrayList();
		photoCache = new PhotoBitmapCache(new PhotoScrollerBitmapProvider(this));
		photoCache.listener = new PhotoScrollerPageListener(this);
	}
	
	/**Measure phase**/
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Set once: later measures skip this because the value is no longer 0.
		if(scrollOffset == 0 && getWidth() != 0) {
			scrollOffset = (int)(getWidth() - (14.0f * AppPaths.screenDensity));
		}
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		int s = getFirstVisibleIndex();
		int e = getLastVisibleIndex();
		// getFirstVisibleIndex never returns -1, but getLastVisibleIndex can. A -1 leaves the
		// previous visibleEnd in place.
		if(s != -1) {
			visibleStart = s;
		}
		if(e != -1) {
			visibleEnd = e;
		}
		String s1 = "onScrollChanged:" + visibleStart + "->" + visibleEnd;
		photoCache.prepare(visibleStart, visibleEnd);
	}
	
	private int getLastVisibleIndex() {
		// The right edge is scrollX plus scrollOffset, and an edge exactly on an item boundary
		// belongs to the item before it. Example with pageWidth 186 and scrollOffset 558: at
		// scrollX 0, 558/186 is exactly 3, giving index 2; at scrollX 10, 568/186 gives 3. The
		// result is capped at the last photo, so it is -1 with no photos.
		int i = (getScrollX() + scrollOffset);
		if(i % pageWidth == 0) {
			i = (i / pageWidth) - 1;
		} else {
			i = (i / pageWidth);
		}
		if(i >= photos.size()) {
			i = photos.size() - 1;
		}
		
		return i;
	}

	private int getFirstVisibleIndex() {
		// Integer division gives the item under the left edge; negative results are clamped to 0.
		int i = getScrollX() / pageWidth;
		if(i < 0) {
			i = 0;
		}
		return i;
	}
	
	/**
	 * Static entry to the private decodeBitmap for callers holding a scroller reference.
	 */
	static Bitmap loadBitmap(PhotoScroller scroller, int index) {
		return scroller.decodeBitmap(index);
	}
	
	private Bitmap decodeBitmap(int index) {
		Bitmap b = null;
		if (index >= visibleStart && index <= visibleEnd) {
			if (index >= 0 && index < photos.size()) {
				PhotoInfo p = (PhotoInfo) photos.get(index);
				String urlString = p.getThumbUrl();
				if (urlString != null && !urlString.equals("") && urlString.startsWith("http://")
						&& SettingManager.getInstance().isSdcardAvailable()) {
					String path = AppPaths.pictureCacheDir + urlString.hashCode();
					File file = new File(path);
					if(file.exists()) {
						if(DownloadExecutor.getInstance().isDownloading(urlString)) {
							String s1 = "the photo is downloading -" + urlString;
						} else {
							try {
								b = BitmapFactory.decodeFile(path);
								if (b == null) {
									file.delete();
									DownloadTask task = new DownloadTask(urlString, path);
									DownloadExecutor.getInstance().addTask(task);
								}
							} catch (OutOfMemoryError e) {
								// This is the decode thread, so the toast is shown on the main thread.
								post(new Runnable() {
									public void run() {
										ApiUrls.showToastResId(context, R.string.kk_error_oom);
									}
								});
								e.printStackTrace();
							}
						}
					} else {
						//has no cache, download first!
						DownloadTask task = new DownloadTask(urlString, path);
						DownloadExecutor.getInstance().addTask(task);
					}
				} else {
					String s1 = "no sdcard or url error =>" + urlString;
				}
			}
		} else {
			String s = "decodeBitmap but " + index + " has scroll out:" + visibleStart + "->" + visibleEnd;
		}
		return b;
	}
	
	/**照片仍在显示范围内时，显示解码后的图片**/
	static void updatePhoto(PhotoScroller scroller, int index, Bitmap bitmap) {
		String s = ">>updatePhoto->" + index;
		// Recycled bitmaps are skipped, as are indices scrolled out while the decode ran, so a
		// late result is not set on an item that is off screen.
		if (bitmap != null && !bitmap.isRecycled()) {
			if (index >= scroller.visibleStart && index <= scroller.visibleEnd) {
				View v = scroller.getPhotoView(index);
				if (v == null) {
					String s1 = "updatePhotoView getChild at " + index + " == null";
				} else {
					ImageView img = (ImageView)v.findViewById(R.id.photo_img);
					if (img != null) {
						img.setImageBitmap(bitmap);
						img.startAnimation(AnimationUtils.loadAnimation(scroller.context, R.anim.kk_photo_show));
					}
				}
			} else {
				String s1 = "updatePhoto but " + index + " has scroll out:" + scroller.visibleStart + "->" + scroller.visibleEnd;
			}
		}
	}
	
	static void showDefaultImage(PhotoScroller scroller, int index) {
		scroller.setDefaultImage(index);
	}
	
	private void setDefaultImage(int index) {
		String s = "setDefaultImg->" + index;
		View v = getPhotoView(index);
		if (v == null) {
			String s1 = "setDefaultImg " + index + " but view == null";
		}
		else {
			ImageView img = (ImageView)v.findViewById(R.id.photo_img);
			img.setImageResource(R.drawable.kk_default_img);
		}
	}
	
	/**获取指定索引处的照片视图**/
	final View getPhotoView(int index) {
		LinearLayout childLayout = photoContainer;
		View child = null;
		// Children are read by position, so photo index i is child i; the add item, when present,
		// is the last child.
		if (childLayout == null || index < 0 || index >= childLayout.getChildCount()) {
			String s1 = "updatePhotoView can't getChild at " + index;
		} else {
			child = childLayout.getChildAt(index);
		}
		return child;
	}
	
	public void setPhotoList(ArrayList photoList, boolean hasAddPhotoButton) {
		String s = "setPhotoList-" + hasAddPhotoButton + ",scrollWidth=" + scrollOffset;
		// Rebuilds from scratch. It clears photos and child views, then copies the given list; a
		// null list gives an empty strip.
		if (photos != null && photos.size() > 0) {
			photos.clear();
		}
		
		if(photoContainer != null && photoContainer.getChildCount() > 0) {
			photoContainer.removeAllViews();
		}
		
		LayoutInflater factory = LayoutInflater.from(context);
		if(photoList != null) {
			photos.addAll(photoList);
		}
		for(Iterator i=photos.iterator();i.hasNext();) {
			PhotoInfo p = (PhotoInfo)i.next();
			View v = factory.inflate(R.layout.kk_namecard_photo_item, null);
			View frame = v.findViewById(R.id.photoFrame);
			frame.setTag(p);
			// Listeners are read at inflate time, so setPhotoCilckListener and
			// setPhotoLongClickListener must be called before setPhotoList or addPhoto to apply.
			frame.setOnClickListener(photoClickListener);
			frame.setOnLongClickListener(photoLongClickListener);
			photoContainer.addView(v);
		}
		
		if(hasAddPhotoButton) {
			this.hasAddButton = hasAddPhotoButton;
			// The add item gets the click listener on its image rather than on a frame tagged with
			// a PhotoInfo.
			View v = factory.inflate(R.layout.kk_namecard_photo_item, null);
			ImageView img = (ImageView)v.findViewById(R.id.photo_img);
			img.setImageResource(R.drawable.kk_add_photo_img_pressed);
			img.setOnClickListener(photoClickListener);
			
			photoContainer.addView(v);
		}
		
		// If onMeasure has not set scrollOffset yet, it is computed from the screen width instead.
		if(scrollOffset == 0) {
			scrollOffset = (int)(AppPaths.screenWidth - (14.0f * AppPaths.screenDensity)); 
		}
		visibleStart = getFirstVisibleIndex();
		visibleEnd = getLastVisibleIndex();
		String s1 = "setPhotoList:" + visibleStart + "->" + visibleEnd;
		//prepare photos cache decode task
		photoCache.prepare(visibleStart, visibleEnd);
		//request photos cache decode directly
		if(visibleEnd != -1 && visibleStart != -1) {
			for(int c = visibleStart; c <= visibleEnd; c++) {
				photoCache.requestDecode(c);
			}
		}
	}
	
	public final void clear() {
		// The range is reset before resetCache, so its default-image loop only visits index -1,
		// which getPhotoView rejects.
		visibleEnd = -1;
		visibleStart = -1;
		resetCache();
		if(photos != null){
			photos.clear();
		}
		photoContainer.removeAllViews();
	}
	
	/**更新页面显示图片数据**/
	public final void updatePhotoByUrl(String url) {
		String s1 = "updatePhoto->" + url;
		if(!TextUtils.isEmpty(url)) {
			// Only the visible range is searched for the photo with this thumbnail URL. With no
			// match idx ends at visibleEnd + 1 and the request is dropped.
			int idx = Math.max(0, visibleStart);
			for(; idx <= visibleEnd; idx++) {
				PhotoInfo p = (PhotoInfo)photos.get(idx);
				if(p != null && url.equals(p.getThumbUrl())) {
					break;
				}
			}
			//not found
			if(idx > visibleEnd) {
				idx = -1;
			}
			String s = "idx=" + idx;
			if(idx == -1) {
				s1 = visibleStart + "->" + visibleEnd + " updatePhoto by url:" + url + " but photo Idx not show currently";
				return;
			}
			photoCache.requestDecode(idx);
		} else {
			String s = "updatePhoto but url error->" + url;
		}
	}
	
	public void setPhotoCilckListener(OnClickListener clickListener) {
		this.photoClickListener = clickListener;
	}
	
	public void setPhotoLongClickListener(OnLongClickListener longClickListener) {
		this.photoLongClickListener = longClickListener;
	}
	
	public final void addPhoto(PhotoInfo photoInfo) {
		int photoCount = photos.size();
		int viewCount = photoContainer.getChildCount();
		String s = "viewCount = " + viewCount + "  -- photoSize=" + photoCount;
		//PS:the last view must be 'add photo button',so must count of add button
		if(viewCount > photoCount) {
			String s1 = "add photo " + photoCount + " -> " + photoInfo;
			photos.add(photoInfo);
			LayoutInflater factory = LayoutInflater.from(context);
			View v = factory.inflate(R.layout.kk_namecard_photo_item, null);
			View frame = v.findViewById(R.id.photoFrame);
			frame.setTag(photoInfo);
			frame.setOnClickListener(photoClickListener);
			frame.setOnLongClickListener(photoLongClickListener);
			photoContainer.addView(v, photoCount);
			
			if((visibleEnd == -1) && (visibleStart == -1)) {
				visibleEnd = 0;
				visibleStart = 0;
			} else {
				visibleEnd = visibleEnd + 1;
			}
			photoCache.prepare(visibleStart, visibleEnd);
		}
	}
	
	public final void removePhoto(PhotoInfo photoInfo) {
		if(photoInfo == null) {
			throw new NullPointerException("PhotoNode null");
		}
		// After the photo and its view are removed, the visible range and cache are adjusted by
		// case. When scrolled to the start, the range is kept if visibleEnd still names a photo;
		// otherwise it shrinks by one. When scrolled away from the start, the number of items
		// right of the visible area decides.
		int deleteIndex = photos.indexOf(photoInfo);
		if(deleteIndex < 0) {
			String s1 = "no this photoNode be found in list-" + deleteIndex;
		} else {
			photos.remove(photoInfo);
			photoContainer.removeViewAt(deleteIndex);
			String s = ">>updateIdx:" + visibleStart + "->" + visibleEnd;
			if(visibleStart == 0) {
				if(visibleEnd < photos.size() && photos.get(visibleEnd) != null) {
					photoCache.onPhotoDeleted(deleteIndex);
					photoCache.prepare(visibleStart, visibleEnd);
				}else {
					visibleEnd--;
					if(visibleEnd == -1) {
						visibleStart = -1;
					}
					photoCache.onPhotoDeleted(deleteIndex);
				}
			} else {
				// Counts items wholly right of the visible area in pageWidths. Example: container
				// 1116, scrollOffset 558 and scrollX 372 give (1116 - 558 - 372) / 186 = 1.
				int rightPhotoCount = (photoContainer.getWidth() - scrollOffset - getScrollX()) / pageWidth;
				s = "rightPhotoCount = " + rightPhotoCount;
				if(rightPhotoCount > 0) {
					// With exactly one item to the right and an add button, only the end moves in
					// by one. Otherwise the cache shifts its bitmaps and re-prepares the same
					// range.
					if(rightPhotoCount == 1 && hasAddButton) {
						visibleEnd--;
						photoCache.onPhotoDeleted(deleteIndex);
					} else {
						photoCache.onPhotoDeleted(deleteIndex);
						photoCache.prepare(visibleStart, visibleEnd);
					}
				} else {
					// Integer division happens before ceil, so 558/186 gives 3. Example:
					// visibleStart 2, visibleEnd 5 and maxShowCount 3 give range 3..4, which is
					// re-prepared; with visibleStart 3, only the end moves to 4.
					int maxShowCount = (int) Math.ceil(scrollOffset/pageWidth);
					s = "maxShowCount = " + maxShowCount;
					if(hasAddButton) {
						photoCache.onPhotoDeleted(deleteIndex);
						int tmpEnd = visibleEnd - 1;
						int tmpStart = visibleEnd - maxShowCount + 1;
						if(tmpStart == visibleStart) {
							visibleEnd = tmpEnd;
						} else {
							visibleStart = tmpStart;
							visibleEnd = tmpEnd;
							photoCache.prepare(visibleStart, visibleEnd);
						}
					}
				}
			}
			s = "after deletePhoto =============>:" + visibleStart + "->" + visibleEnd;
		}
	}
	
	public final void scrollToEnd() {
		// Scrolls so the container's right edge lines up with the right edge of the visible area.
		smoothScrollTo(photoContainer.getWidth() - scrollOffset, 0);
	}
	
	public final void decodeVisible() {
		if(visibleEnd != -1 && visibleStart != -1) {
			for(int c = visibleStart; c <= visibleEnd; c++) {
				photoCache.requestDecode(c);
			}
		}
	}
	
	public final void release() {
		resetCache();
	}
	
	/**
	 * Recycles every cached bitmap, empties the cache and drops pending MSG_DECODE messages. It
	 * then puts the default image back on each visible item, so no view keeps showing a recycled
	 * bitmap.
	 */
	private void resetCache() {
		//release cache
		PhotoBitmapCache cache = photoCache;
		Collection<Bitmap> ectory = cache.bitmapCache.values();
		Bitmap bitmap = null;
		for(Iterator it = ectory.iterator(); it.hasNext();) {
			bitmap = (Bitmap)it.next();
			if(bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		cache.bitmapCache.clear();
		cache.handler.removeMessages(PhotoBitmapCache.MSG_DECODE);
		for(int c = visibleStart; c <= visibleEnd; c++) {
			setDefaultImage(c);
		}
	}
	
	/**
	 * Goes further than release: it also removes all items, drops both click listeners and empties
	 * the photo list.
	 */
	public final void destroy() {
		resetCache();
		if(photoContainer != null) {
			photoContainer.removeAllViews();
		}
		photoClickListener = null;
		photoLongClickListener = null;
		if(photos != null) {
			photos.clear();
		}
	}
}
