/*
 * A GridView that paints a repeating shelf background behind its items. Each row is a left end
 * cap, a stretched center strip and a right end cap, stacked from the first child's top to the
 * bottom of the view. The three bitmaps are decoded in the constructor, decoded again in
 * dispatchDraw if release has cleared them, and freed by release.
 */
package com.velbelia.good.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.GridView;

import com.velbelia.good.R;

public class BookShelfGridView extends GridView {
	private Bitmap bmp_center;
	private Bitmap bmp_left;
	private Bitmap bmp_right;
	
	public BookShelfGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		bmp_center =BitmapFactory.decodeResource(getResources(), R.drawable.book_shelf_layer_center);
		bmp_left = BitmapFactory.decodeResource(getResources(), R.drawable.book_shelf_layer_left);
		bmp_right = BitmapFactory.decodeResource(getResources(), R.drawable.book_shelf_layer_right);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		
		// Starting from the first child's top makes the shelf rows scroll with the items; with no
		// children the rows start at 0.
		int top = 0;
		if(getChildCount() > 0){
			top = getChildAt(0).getTop();
		}
		
		// Decoding again here lets the view keep drawing after release has recycled and nulled the
		// bitmaps.
		if(bmp_center == null){
			bmp_center =BitmapFactory.decodeResource(getResources(), R.drawable.book_shelf_layer_center);
		}
		final int center_height = bmp_center.getHeight();
		
		if(bmp_left == null){
			 bmp_left = BitmapFactory.decodeResource(getResources(), R.drawable.book_shelf_layer_left);
		}
		final int left_width = bmp_left.getWidth();
		
		if(bmp_right == null){
			 bmp_right = BitmapFactory.decodeResource(getResources(), R.drawable.book_shelf_layer_right);
		}
		final int right_width = bmp_right.getWidth();
		
		final int width = getWidth();
		final int height = getHeight();
		// Each pass draws one row as tall as the center bitmap; e.g. top -30, view height 400 and
		// center height 100 give rows at -30, 70, 170, 270 and 370, with the first and last
		// clipped.
		for (int y = top; y < height; y += center_height ) {
			// All three pieces are scaled to the center bitmap's height; only the center strip is
			// stretched in width, while the caps keep their own widths.
			Rect rect_left = new Rect(0, y, left_width, y+center_height);
			Rect rect_right = new Rect(width-right_width, y, width, y+center_height);
			Rect rect_center = new Rect(left_width, y, width-right_width, y+center_height);
			canvas.drawBitmap(bmp_left, null, rect_left, null);
			canvas.drawBitmap(bmp_right, null, rect_right, null);
			canvas.drawBitmap(bmp_center, null, rect_center, null);
		}

		// The children are drawn after the background so the items sit on top of the shelves.
		super.dispatchDraw(canvas);
	}
	
	/**
	 * bmp_center must be set, so call this only outside the gap between release and the next draw.
	 */
	public int getCenterHeight(){
	    return bmp_center.getHeight();
	}
	
	/**
	 * The fields are nulled after recycle so dispatchDraw decodes fresh bitmaps instead of drawing
	 * recycled ones.
	 */
	public void release(){
	    if(bmp_center != null){
	        bmp_center.recycle();
	        bmp_center = null;
	    }
	    if(bmp_left != null){
	    	bmp_left.recycle();
	    	bmp_left = null;
	    }
	    if(bmp_right != null){
	    	 bmp_right.recycle();
	    	 bmp_right = null;
	    }
	}
}
