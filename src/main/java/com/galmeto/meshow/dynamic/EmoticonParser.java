/*
 * Turns bracketed emoticon names in text into inline images read from the kktv/emo asset folder.
 * loadEmoticons lists that folder, maps each file name without its two-character prefix to that
 * prefix, and builds one alternation pattern of every [name]. buildSpannedText matches that
 * pattern and replaces each hit with a scaled ImageSpan, and loadEmoBitmap rebuilds the asset path
 * from the map.
 */
package com.galmeto.meshow.dynamic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.galmeto.meshow.AppPaths;

import java.io.InputStream;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *  表情解析器
 *  ***********实现*************
 *	1. 将表情符文本转换为spanned text
 *	2. 将表情文本转换为表情符
 *	*************************
 *
 */
public class EmoticonParser {
	private Context context;
	private Pattern pattern;
	
	/** emo file name (without prefix) -> file name prefix */
	private HashMap emoCodes = new HashMap();
	
	public EmoticonParser(Context context){
		this.context = context;
		loadEmoticons();
	}
	
	private void loadEmoticons(){
		String[] fileList = null;
		String emoResPath = "kktv/emo";
		try {
			 fileList = context.getResources().getAssets().list(emoResPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(fileList != null){
			StringBuilder sb = new StringBuilder();
			sb.append("(");
			for(String file : fileList){
				String transStr = null;
				if(file!=null){
					// Example: a file 01smile.gif maps smile.gif to 01 and adds \[smile\] to the
					// pattern.
					String s1 = file.substring(0, 2);
					String s2 = file.substring(2, file.length());
					emoCodes.put(s2, s1);
					transStr = "\\[" + s2.replace(".gif", "") + "\\]";
				}
				sb.append(transStr + "|");
			}
			// Swaps the trailing | for the closing parenthesis of the group.
			sb.replace(sb.length()-1, sb.length(), ")");
			pattern = Pattern.compile(sb.toString());
		}
	
	}
	
	public final void release(){
		pattern = null;
		context = null;
	}
		
	public final CharSequence buildSpannedText(int height, String text){
		// Builds the pattern here if the constructor could not list the folder.
		if(pattern == null){
			loadEmoticons();
		}

		SpannableStringBuilder fStr = new SpannableStringBuilder(text);
		Pattern p = pattern;
		Matcher m = p.matcher(text);
		while (m.find()) {
			String txt = text.substring(m.start(), m.end());
			Bitmap b = loadEmoBitmap((txt == null?null:txt.replace("[", "").replace("]", "")));
			if (b != null) {
				// Target side in pixels is the height minus 10 dp, multiplied by density again.
				// Example: height 60 at density 2 gives (60 - 20) * 2 = 80, and each image is
				// scaled to an 80 by 80 square. No span is added when the result is not positive.
				int pixels = (int)((height - 10 * AppPaths.screenDensity) * AppPaths.screenDensity);

				if(pixels > 0){
					float zoomWidth = pixels;
					float zoomHeight = pixels;
					int width = b.getWidth();
					int height1 = b.getHeight();
					// 缩放图片动作
					Matrix matrix = new Matrix();
					matrix.postScale(zoomWidth / width, zoomHeight / height1);

					Bitmap newbmp = Bitmap.createBitmap(b, 0, 0, width, height1, matrix, true);
					ImageSpan span = new ImageSpan(newbmp); // 用ImageSpan对象替换
					// EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the tag outside the
					// image span.
					fStr.setSpan(span, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

			}
		}
		return fStr;
	}

	private Bitmap loadEmoBitmap(String txt) {
		Bitmap retval = null;
		// txt is the name without brackets, and the asset path is kktv/emo/ + prefix + name +
		// .gif. A failure to open or decode is printed and returns null, so that tag stays as
		// plain text.
		if (txt != null) {
			try {
				InputStream in = context
						.getAssets()
						.open("kktv/emo/"
								+ emoCodes.get(txt + ".gif") + txt + ".gif");
				try {
					retval = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
		return retval;
	}

	/**
	 * 将表情文件名转换为表情文本，如 "[name]"
	 */
	public static String toEmoTag(String fileName) {
		// Example: 01smile.gif gives [smile].
		return fileName == null ? null : "[" + fileName.substring(2, fileName.length()).replace(".gif", "") + "]";
	}
	
	private final static String tag = EmoticonParser.class.getSimpleName();

}
