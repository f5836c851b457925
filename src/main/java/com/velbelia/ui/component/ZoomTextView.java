/*
 * Changes a TextView's font size in steps of 0.3 between 14 and 20 when ZoomView calls zoomIn,
 * which shrinks it, or zoomOut, which grows it. The fractional size is kept in textSize. The view
 * and the shared Utility.fontSize change only when the truncated size lands on 14, 16, 18 or 20,
 * and a toast then names that size.
 */
package com.velbelia.ui.component;

import android.content.Context;
import android.widget.TextView;

import com.velbelia.good.util.ToastBasic;
import com.velbelia.good.util.Utility;

/** 对ZoomView的继承 */
public class ZoomTextView extends ZoomView<TextView> {
    public static final  float MIN_TEXT_SIZE =14.00f; 
    public static final  float MAX_TEXT_SIZE =20.00f; 
	/**
	 * From 14.0 it takes seven zoomOut calls to reach 16.1, which truncates to 16; the six steps
	 * before it truncate to 14 or 15 and change nothing.
	 */
	float scale = 0.3f;
	/**
	 * Starts from the app-wide size, so a new instance carries on from the last size applied.
	 */
	float textSize =  Utility.fontSize; 
	private int size;
	private Context mContext;


	public ZoomTextView(Context context, TextView view,int num) {
		super(view);
		this.mContext = context;
		// The toast helper gets the context here, before any zoom step can show a message.
		ToastBasic.initToast(this.mContext );
	}

	@Override
	protected void zoomIn() {
		textSize -= scale;
		if (textSize < MIN_TEXT_SIZE) {
			textSize = MIN_TEXT_SIZE;
		}
		// The cast truncates, so 17.9 becomes 17 and matches no case.
		size = (int) textSize;
		String mesage = getFontPoi(size);
		if(mesage!=null && !"".equals(mesage)){
			ToastBasic.showToastLocal(mesage);
		}
		
	}

	@Override
	protected void zoomOut() {
		textSize += scale;
		if (textSize >MAX_TEXT_SIZE) {
			textSize = MAX_TEXT_SIZE;
		}
		size = (int) textSize;
		String mesage = getFontPoi(size);
		if(mesage!=null && !"".equals(mesage)){
			ToastBasic.showToastLocal(mesage);
		}
	}
	/**
	 * 增设字号分类
	 * 14-20 
	 * @return 字号名称，不在分类中时为空串
	 */
	private String getFontPoi(int sizeB){
		
		String mesage = "";
		// Only the four listed sizes are applied; any other value returns the empty string and no
		// toast is shown.
		switch (sizeB){
		case 14:
			Utility.fontSize = 14;
			view.setTextSize(14);
			mesage = "小号字体";
			break;
		case 16:
			Utility.fontSize = 16;
			view.setTextSize(16);
			mesage = "中号字体";
			break;
		case 18:
			Utility.fontSize = 18;
			view.setTextSize(18);
			mesage = "大号字体";
			break;
		case 20:
			Utility.fontSize = 20;
			view.setTextSize(20);
			mesage = "超大号字体";
			break;
			default:
				break;
		}
		return mesage;
	}
	
	
	
}
