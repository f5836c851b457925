/*
 * Binds InforMationEntityData items to rows that show a title, the content, a pinglun text and an
 * optional picture. The picture is stretched to the screen width and keeps its aspect ratio. The
 * constructor builds shared image options with a placeholder for loading, empty and failed images,
 * cached in memory and on disc. getView reuses rows through a ViewHolder tag. The context passed
 * in must be an InformationActivity, and setitems and refreshData replace the list and redraw.
 */
package com.velbelia.good.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velbelia.good.InformationActivity;
import com.velbelia.good.R;
import com.velbelia.good.data.entity.InforMationEntityData;
import com.velbelia.good.data.entity.NeiHanDuanZiEntityData;
import com.velbelia.good.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InformationAdapter extends BaseAdapter {

	private List<InforMationEntityData> mDataSource;
	private InformationActivity mActivity;
	private ViewHolder holder = null;
	private Context mContext;
	private LayoutInflater mInflater;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	DisplayImageOptions options;
	ListView neihanduanzilist;

	LinearLayout.LayoutParams paramsBuy = null;

	private HashMap<View, Object> has = new HashMap<View, Object>();

	public InformationAdapter(Context context, List<?> mList,
			ListView neihanduanzilist) {
		this.mContext = context;
		this.neihanduanzilist = neihanduanzilist;
		mActivity = (InformationActivity) context;
		if (mList == null)
			mDataSource = new ArrayList<InforMationEntityData>();
		else
			mDataSource = (List<InforMationEntityData>) mList;
		// options has not been assigned at this point, so the image options are always built here.
		if (null == options)
			initLoadImageParams();
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private void initLoadImageParams() {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.defaultbg_photo)
				.showImageForEmptyUri(R.drawable.defaultbg_photo)
				.showImageOnFail(R.drawable.defaultbg_photo).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return mDataSource.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataSource.get(position);
	}

	public void setitems(List<?> list) {
		mDataSource = (List<InforMationEntityData>) list;
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.informationitem, null);
				holder = new ViewHolder();

				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.content = (TextView) convertView
						.findViewById(R.id.content);
				holder.pinglunshu = (TextView) convertView
						.findViewById(R.id.pinglunshu);

				holder.imageContent = (ImageView) convertView
						.findViewById(R.id.imageContent);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final InforMationEntityData mData = mDataSource.get(position);

			paramsBuy = (LinearLayout.LayoutParams) holder.imageContent
					.getLayoutParams();

			if (mData != null) {
				holder.title.setText(mData.getTitle());
				holder.content.setText(mData.getContent());
				holder.pinglunshu.setText(mData.getPinglun());

				// Only a non-blank picture path containing .jpg is loaded and resized; for any
				// other row the image view's layout is left untouched.
				if (null != mData.getPic() && mData.getPic().trim().length() > 0
						&& mData.getPic().contains(".jpg")) {

					imageLoader.displayImage(mData.getPic(),
							holder.imageContent, options);
					try {
						// Height is scaled by the same factor as width, and the multiplication
						// comes first so integer division loses little. For example, a 400x300
						// picture on a 1080-pixel screen gets a height of 300*1080/400 = 810. A
						// zero width throws ArithmeticException, which is swallowed, so only the
						// new width applies.
						paramsBuy.width = Utility.systemWidth;
						paramsBuy.height = mData.getHeight() * Utility.systemWidth
								/ mData.getWidth();
					} catch (Exception e) {
					}
					// paramsBuy is the image view's own LayoutParams object, so setting it back
					// makes the view lay itself out again with the new size.
					holder.imageContent.setLayoutParams(paramsBuy);

				}

			}

		} catch (Exception e) {
			// Any failure while binding is only logged; the row is still returned, possibly
			// unbound.
			e.printStackTrace();
		}

		return convertView;
	}

	public void refreshData(List<NeiHanDuanZiEntityData> list) {
		// Clearing works in place, so anything else holding the same list object sees it emptied
		// too; the new list then replaces it through setitems.
		if (mDataSource != null && mDataSource.size() > 0) {
			mDataSource.clear();
		}
		setitems(list);
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView title, content, pinglunshu;
		ImageView imageContent;
	}

}
