/*
 * Holds a list row's looked-up views and is stored as the row's tag, so a recycled row skips
 * findViewById. The loading fields belong to the loader row shown at the end of the list.
 */
package com.galmeto.meshow.dynamic;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 动态列表的项View
 *
 */
final class ViewHolder {  
	View contentView;
	TextView dateText; //日期
	ImageView photoView; //照片
	TextView contentText; //内容
	TextView replyText;//回复
	TextView yearText;//年份
	View dynamicView;//背景
	View yearLayout;//年份
	View loadingLayout;
	TextView loadingInfo;
	ProgressBar loadingProgress;
}
