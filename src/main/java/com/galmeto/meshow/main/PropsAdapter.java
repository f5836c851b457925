/*
 * List adapter for a UserCars screen that shows Car items as rows with name, price, remaining time
 * and a thumbnail. Items arrive through addItems, which appends them and updates the cached count
 * that getCount returns. getView recycles rows through a PropViewHolder2 stored as the view tag.
 * consumeProp is a static call that asks RequestManager for a car record for one id.
 */
package com.galmeto.meshow.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.manager.RequestManager;
import com.galmeto.meshow.shop.Car;
import com.galmeto.meshow.util.image.ImageFetcher;
import com.galmeto.meshow.util.image.ImageLoader2;

import java.util.ArrayList;

final class PropsAdapter extends BaseAdapter
{

	private Context context = null;
	private ArrayList items = null;
	/**
	 * Holds items.size() as of the last addItems call; getCount returns this rather than reading
	 * the list.
	 */
	private int count;

	private ImageLoader2 imageLoader = null;
	private UserCars cars = null;

	PropsAdapter(UserCars cars, Context context)
	{
		this.cars = cars;
		this.items = new ArrayList();
		this.context = context;
		// Thumbnails are loaded at 87 by 64 dp in pixels, e.g. 174 by 128 at density 2.0.
		this.imageLoader = new ImageFetcher(context,
				(int) (AppPaths.screenDensity * 87.0F), (int) (AppPaths.screenDensity * 64.0F));
	}

	final void addItems(ArrayList aInfos)
	{
		if (aInfos == null)
			return;
		if (aInfos.size() == 0)
			return;

		if (items.contains(aInfos))
			return;
		else {
			// The count is refreshed before notifyDataSetChanged so the list view reads the new
			// size.
			items.addAll(aInfos);
			count = items.size();
			notifyDataSetChanged();

			String str = "mCount=" + count;
			return;
		}
	}

	final void release()
	{
		this.context = null;
		this.items.clear();
		this.items = null;
	}

	static void consumeProp(int id)
	{
		RequestManager.getInstance().queryCarRecord(id, -1);
	}

	public final int getCount()
	{
		return this.count;
	}

	public final Object getItem(int position)
	{
		return null;
	}

	public final long getItemId(int position)
	{
		return 0L;
	}

	public final View getView(int position, View convertView, ViewGroup parent)
	{
		String str = "getView->" + position;
		PropViewHolder2 localPropViewHolder2 = null;
		if (convertView == null) {
			localPropViewHolder2 = new PropViewHolder2(this);
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.kk_my_props_item, null);
			localPropViewHolder2.leftTime = ((TextView) convertView
					.findViewById(R.id.prop_lefttime));
			localPropViewHolder2.thumb = ((ImageView) convertView
					.findViewById(R.id.prop_thumb));
			localPropViewHolder2.name = ((TextView) convertView
					.findViewById(R.id.prop_name));
			localPropViewHolder2.price = ((TextView) convertView
					.findViewById(R.id.prop_price));
			convertView.setTag(localPropViewHolder2);
		} else {
			localPropViewHolder2 = (PropViewHolder2) convertView.getTag();
		}

		Car localProp = (Car) items.get(position);

		String localObject1 = "item.name=" + localPropViewHolder2.name;

		String localObject2 = "prop.getName()=" + localProp.name;
		String str2 = localProp.name;
		localPropViewHolder2.name.setText(str2);
		// A price of 0 hides the price field; any other value is formatted into kk_prop_price.
		if (localProp.price != 0L) {
			localPropViewHolder2.price.setVisibility(0);
			String str5 = this.cars.getString(
					R.string.kk_prop_price, Long.valueOf(localProp.price));
			localPropViewHolder2.price.setText(str5);
		} else {
			localPropViewHolder2.price.setVisibility(8);
		}
		TextView localTextView = localPropViewHolder2.leftTime;
		long leftTime = localProp.leftTime;
		String str4;
		// -1 and 0 have their own texts; any other value goes to the day count below.
		if (leftTime == -1L) {
			str4 = this.cars.getString(R.string.kk_prop_lefttime_forever);
		} else if (leftTime == 0L) {
			str4 = this.cars.getString(R.string.kk_prop_lefttime_none);
		} else {
			// milliseconds to whole days, shown as at least one day
			int day = (int) (leftTime / 86400000L);
			String str6 = "day=" + day;
			// Integer division rounds down, so 90000000 ms gives 1 day. A value under 86400000 ms,
			// or a negative one other than -1, gives 0 or less and is shown as 1 day.
			if (day > 0) {
				str4 = this.context.getString(R.string.kk_prop_lefttime_day,
						Integer.valueOf(day));
			} else {
				str4 = this.context.getString(R.string.kk_prop_lefttime_day,
						Integer.valueOf(1));
			}
		}
		localTextView.setText(str4);
		// The loader is called for every bound row, so a recycled row's thumbnail gets the new
		// item's URL.
		this.imageLoader.loadImage(localProp.thumbUrl, localPropViewHolder2.thumb);

		return convertView;

	}
}
