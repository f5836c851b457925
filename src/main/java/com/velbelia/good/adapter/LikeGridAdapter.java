/*
 * Shows GoodsLikeEntityData items as grid cells with a square picture, a name, a price and a
 * volume. The user can tick items, and their taobao ids are collected in listdelData. Cells are
 * built in newView only for PHOTO_ADAPTER and filled in bindView, which getView calls on every new
 * or reused view. When isShow is true, each cell shows a checkbox and hides the volume; otherwise
 * the reverse. addData and clearData change the held list in place, which is the caller's own list
 * when one was given, and then refresh the grid.
 */
package com.velbelia.good.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbelia.good.R;
import com.velbelia.good.data.resolver.impl.GoodsLikeEntityData;
import com.velbelia.good.photo.basic.PhotoImageUtil;
import com.velbelia.good.util.LogUtils;
import com.velbelia.good.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class LikeGridAdapter extends BaseAdapter{

	private List<?> mDataSource ;	
	private Context mContext ;
	private LayoutInflater mInflater ;
	public static final int PHOTO_ADAPTER = 1 ;
	public static final int VIDEO_ADAPTER = 2 ;
	private int adapterId ;
	
	public static int width;
	public static int height;
	private int imgWidth,imgHeight ;
	public  ArrayList<String> listdelData = new ArrayList<String>();
	/**
	 * 实例化LikeGridAdapter
	 * @param context
	 * @param mList	数据源
	 * @param adapterId 只有PHOTO_ADAPTER会生成条目视图
	 * @param isShow 是否显示勾选框
	 */
	public LikeGridAdapter(Context context , List<?> mList , int adapterId,boolean isShow){

		this.mContext = context ;
		this.adapterId = adapterId ;
		if(mList == null){
			this.mDataSource = new ArrayList<Object>() ;
		}else{
			this.mDataSource = mList ;
		}
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) ;
		// Half of nine tenths of the screen width, with a height of three quarters of that: a
		// 1080-pixel screen gives 486 by 364.
		imgWidth = (int) (Utility.screenWidth * 0.9 * 0.5) ;
		//等比率压缩
		 
		imgHeight =  (int) (imgWidth*0.75);  
		
		this.isShow =isShow;
	}
	
	@Override
	public int getCount() {
		return mDataSource.size() ;
	}

	@Override
	public Object getItem(int position) {
		return mDataSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position ;
	}

	/**
	 * Field initializers run before the constructor body, so this false is always replaced by the
	 * constructor's argument.
	 */
	private Boolean isShow=false;
	
	public class ViewHolder {
		public TextView mDesc,titleName,mVolumn;
		public ImageView mImageView;
		public  ImageView mVideoBar;
		public CheckBox ischecked;
	}
	RelativeLayout.LayoutParams params=null;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView ;
		if(v == null){
			v = newView(position, parent, false);
		}
		bindView(position, v);

		return v ;
	}

	/**
	 * 实例化convertView
	 * @param position
	 * @param parent
	 * @param atTahComeRoot 表示是否附加到parent，通常为false。
	 * @return
	 */
	private View newView(int position, ViewGroup parent, boolean atTahComeRoot){
		
		View convertView = null ;
		ViewHolder vh = null ; 
	
		
		if(adapterId == PHOTO_ADAPTER) {
			convertView = mInflater.inflate(R.layout.goodslikeitemview, parent, atTahComeRoot);
			vh = new ViewHolder() ;
			vh.mImageView = (ImageView) convertView.findViewById(R.id.imageview);
			vh.ischecked =(CheckBox)convertView.findViewById(R.id.ischecked);
			vh.titleName=(TextView)convertView.findViewById(R.id.titleName);
			vh.mVolumn=(TextView)convertView.findViewById(R.id.mVolumn);
					if(isShow){
						vh.ischecked.setVisibility(View.VISIBLE);
					}else{
						vh.ischecked.setVisibility(View.GONE);
					}

			// The LayoutParams of the first inflated image view become one shared object that is
			// applied to every later cell. It is square with a side of (screenWidth - 15) / 2,
			// which is 532 on a 1080-pixel screen.
			if(params==null){
				params	=(RelativeLayout.LayoutParams)vh.mImageView
					.getLayoutParams();
				params.width= (Utility.screenWidth-15)/2;
				params.height=params.width;
			}
			
			vh.mImageView.setLayoutParams(params);
			vh.mImageView.setLayoutParams(params);
			vh.mDesc =(TextView)convertView.findViewById(R.id.tv_desc);

			
			RelativeLayout.LayoutParams textParams=(RelativeLayout.LayoutParams)vh.mDesc
					.getLayoutParams();
	
		
			vh.mDesc.setLayoutParams(textParams);

			convertView.setTag(vh);
		}


		return convertView ;
	}

	/**
	 * 绑定数据
	 * @param position
	 * @param convertView
	 */
	private void bindView(int position, View convertView){
		final int pos = position;
		

		ViewHolder vh = (ViewHolder) convertView.getTag();
		
		// Only PHOTO_ADAPTER cells carry a ViewHolder; for any other adapterId nothing is bound.
		if(vh != null && adapterId == PHOTO_ADAPTER){
			final GoodsLikeEntityData dataContext = (GoodsLikeEntityData) mDataSource.get(pos) ;
			final String url = dataContext.getPicUrl();

			vh.mDesc.setText("价格:"+dataContext.getPrice());
			vh.titleName.setText(dataContext.getName());
			if(isShow){
				vh.mVolumn.setVisibility(View.GONE);
			}else{
				vh.mVolumn.setVisibility(View.VISIBLE);
			}
			
			vh.mVolumn.setText("销量:"+dataContext.getVolume());
			// The tick is rebuilt from listdelData on each bind, so a reused cell shows the state
			// of its current item rather than the previous one.
			vh.ischecked.setChecked(listdelData.contains(dataContext.getTaobaoId()));
			vh.ischecked.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checking the box appends the id. Unchecking it looks for an equal entry and
					// removes one occurrence. If none matches, id stays null, and remove(null)
					// changes nothing unless the list holds a null.
					if(((CheckBox) v).isChecked()){
						listdelData.add(dataContext.getTaobaoId());
					}else{
						String id=null;
       					if(listdelData!=null){
       					    for (String mId : listdelData) {
								if(mId.equals(dataContext.getTaobaoId())){
									id=mId;
								}
							}
       					listdelData.remove(id);
       					return;
	    				}		
					}
					}
			});
			// A missing or empty picture url shows the default placeholder and skips the download.
			if(url == null || url.length() == 0){
				vh.mImageView.setImageResource(R.drawable.defaultbg_photo) ;
				return ;
			}
			
				PhotoImageUtil.downloadToCache(mContext, url, vh.mImageView, 2);
		}
	
	}


	/**
	 * 设置静态的宽高并刷新
	 * @param w
	 * @param h
	 */
	public void setLayoutParams(int w,int h){
		// width and height are static, so every instance of this adapter shares them.
		width = w;
		height = h;
		notifyDataSetChanged();
	}
	
	/**
	 * 追加数据
	 * @param datalist
	 */
	public void addData(ArrayList datalist){
		if(datalist != null && datalist.size() > 0){
			this.mDataSource.addAll(datalist) ;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 清空数据
	 */
	public void clearData(){
		// When the list is already empty nothing happens, not even a refresh.
		if(this.mDataSource != null && this.mDataSource.size()>0){
			this.mDataSource.clear() ;
			LogUtils.e("adapter size", this.mDataSource.size()+"") ;
			notifyDataSetChanged();
		}
	}
}
