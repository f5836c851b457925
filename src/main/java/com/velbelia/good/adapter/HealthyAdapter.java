/*
 * Feeds a list view with rows built from HealthyEntityData items. Each row shows a title, the
 * content, a pinglun count and an image fetched with the ImageLoader and DisplayImageOptions the
 * caller passes in. Rows are inflated once and then reused through a ViewHolder stored as the
 * view's tag. setitems swaps the whole list and asks the view to redraw.
 */
package com.velbelia.good.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velbelia.good.R;
import com.velbelia.good.data.resolver.impl.HealthyEntityData;

import java.util.ArrayList;
import java.util.List;

public class HealthyAdapter extends BaseAdapter {
	private ArrayList<HealthyEntityData> myorderList;
	private Context mContext;
	ImageLoader imageLoader;
	DisplayImageOptions options;

	public HealthyAdapter(List<HealthyEntityData> mList,Context context, ImageLoader imageLoader,
			DisplayImageOptions options) {
		// The list must be an ArrayList or null; any other List implementation makes this cast
		// throw ClassCastException. The caller's reference is kept as it is.
		myorderList = (ArrayList<HealthyEntityData>) mList;
		mContext = context;
		this.imageLoader = imageLoader; 
		this.options = options ;
	}

	@Override
	public int getCount() {
		if (myorderList == null || myorderList.size() <= 0)
			return 0;
		return myorderList.size();
	}

	@Override
	public Object getItem(int position) {
		if (myorderList == null || myorderList.size() <= 0)
			return null;
		return myorderList.get(position);
	}
	public void setitems(List<HealthyEntityData> mList){
		myorderList = (ArrayList<HealthyEntityData>) mList;
		this.notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView title, content ,pinglunshu;
		ImageView showImg ;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder; 
		if (convertView == null) {
			holder = new ViewHolder();  
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.healthyitem, null);

			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.pinglunshu = (TextView) convertView
					.findViewById(R.id.pinglunshu);
			holder.showImg=(ImageView)convertView.findViewById(R.id.showImg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A position past the end of the current list returns the row without binding it and asks
		// the view to re-read the item count.
		if (myorderList == null || myorderList.size() <= position) {
			this.notifyDataSetChanged();
			return convertView;
		}
		final HealthyEntityData mData = myorderList.get(position);
		if (mData != null) {
			holder.title.setText(mData.getTitle());
			// Concatenating with an empty string turns any value into text, so a null shows as the
			// word null.
			holder.content.setText(mData.getContent() + "");
			holder.pinglunshu.setText(mData.getPinglun() + "");
			imageLoader.displayImage(mData.getPicurl(), holder.showImg, options);

		}

		return convertView;
	}
	/**
	 * Trims s, splits it on the regular expression split and returns the token at index len. It
	 * returns null when s is null or empty or has too few tokens: splipt("a,b,c", ",", 1) gives
	 * "b", and len 3 gives null.
	 */
	public static String splipt(String s , String split , int len) {
		String str = null ;
		if(null != s && s.length() > 0) {
			String[] s1 = s.trim().split(split);
			if(s1.length > len) {
				str = s1[len];
			}
		}
		return str ;
	}
}
