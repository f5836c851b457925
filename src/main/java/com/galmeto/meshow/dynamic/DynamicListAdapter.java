/*
 * Feeds a ListView with RecordInfo entries fetched page by page, plus one trailing loader row
 * while more pages may remain. appendPage takes each page that arrives, advances pageIndex and
 * sets itemCount. For the position just past the records, getView shows the loader row and may
 * call loadNextPage, which asks RequestManager for page pageIndex. The loading and reachedEnd
 * flags are shared with LoadMoreClickListener and ItemClickListener. loading stops redraws from
 * sending repeat requests, and reachedEnd turns the loader row into a failure text that a later
 * redraw retries. Records on the same month and day share one date label and a top, middle or
 * bottom background.
 */
package com.galmeto.meshow.dynamic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.manager.RequestManager;
import com.galmeto.meshow.model.RecordInfo;
import com.galmeto.meshow.model.UserProfile;
import com.galmeto.meshow.util.image.CacheParams;
import com.galmeto.meshow.util.image.ImageCacheFactory;
import com.galmeto.meshow.util.image.ImageFetcher;
import com.galmeto.meshow.util.image.ImageWorker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 动态列表适配器
 *
 */
public class DynamicListAdapter extends BaseAdapter {
	/**
	 * Given to the text formatter. ItemClickListener also fills it with the tapped record's fields
	 * before passing it to MessageDetailed.
	 */
	UserProfile userInfo;
	/**
	 * The constructor stores the caller's list itself, so appendPage and reset modify that same
	 * list.
	 */
	List items = new ArrayList();
	Context context;
	private int layoutId;
	/**
	 * Rows reported to the ListView: items.size(), or one more for the loader row. Only appendPage
	 * and reset set it, so records added to items elsewhere stay hidden until one of them runs.
	 */
	private int itemCount;
	/**
	 * Set when a fetched page comes back null or empty. getView clears it when it retries the
	 * request.
	 */
	private boolean reachedEnd;
	private EmoticonParser emoParser;
	/**
	 * Resource ids of the date, photo, content, reply-count and year views, in that order; getView
	 * reads indexes 0 to 4.
	 */
	private int[] viewIds;
	private ImageWorker imageLoader;
	private CacheParams fileLoader;
	/**
	 * The next page to ask for. reset sets it to 1, and each non-empty appendPage adds one.
	 */
	int pageIndex = 0;
	/**
	 * Last page that may be requested. appendPage adds the loader row only while pageIndex does
	 * not exceed it. It is zero until setMaxPage is called.
	 */
	int maxPage;
	/**
	 * True from the moment a page request is sent, or a loader tap is made, until appendPage runs.
	 */
	boolean loading;

	private DynamicTextFormatter textRenderer;

	public DynamicListAdapter(Context context, UserProfile userInfo,
			List items, int layoutId, EmoticonParser emoParser,int[] viewResIds) {
		this.userInfo = userInfo;
		this.context = context;
		this.items = items;
		this.layoutId = layoutId;
		this.emoParser = emoParser;
		this.viewIds = viewResIds;

		fileLoader = new CacheParams("picture");
		fileLoader.memCacheSize = ApiUrls.getImageCacheSize(context);
		// Photos are decoded at 90 by 75 dp converted to pixels; at density 2.0 that is 180 by
		// 150.
		imageLoader = new ImageFetcher(context, (int)(90*AppPaths.screenDensity), (int)(75*AppPaths.screenDensity));
		imageLoader.setImageCache(ImageCacheFactory.getImageCache(context, fileLoader));
		textRenderer = new DynamicTextFormatter(context, emoParser, 30.0f, this.userInfo);
	}

	@Override
	public int getCount() {
		return itemCount;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the record; ItemClickListener reads items directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		View retval = null;
		ViewHolder holder = null;
		// Views are inflated and looked up only when the ListView has no recycled row. A recycled
		// row reuses the ViewHolder stored in its tag.
		if (convertView == null) {
			retval = LayoutInflater.from(this.context).inflate(layoutId, null);

			holder = new ViewHolder();
			holder.contentView = retval.findViewById(R.id.dynamic_content_view);
			holder.dateText = (TextView) retval.findViewById(viewIds[0]);
			holder.photoView = (ImageView) retval.findViewById(viewIds[1]);
			holder.contentText = (TextView) retval.findViewById(viewIds[2]);
			holder.replyText = (TextView) retval.findViewById(viewIds[3]);
			holder.yearText = (TextView) retval.findViewById(viewIds[4]);
			holder.dynamicView = retval.findViewById(R.id.dynamic);
			holder.yearLayout = retval.findViewById(R.id.yearlayout);
			
			holder.loadingLayout = retval.findViewById(R.id.loading_more_layout);
			// Each newly inflated row gets its own loader listener, but every one of them acts on
			// this adapter.
			holder.loadingLayout.setOnClickListener(new LoadMoreClickListener(this));
			holder.loadingInfo = (TextView) retval.findViewById(R.id.loading_more_info);
			holder.loadingProgress = (ProgressBar) retval.findViewById(R.id.loading_more_progress);

			retval.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			retval = convertView;
		}
		
		
		// Positions at or past items.size() are the loader row. Since itemCount is at most
		// items.size() + 1, only the last row can land here.
		if (position >= items.size()) {
			holder.contentView.setVisibility(View.GONE);
			holder.loadingLayout.setVisibility(View.VISIBLE);
			holder.loadingInfo.setVisibility(View.VISIBLE);
			
			if(reachedEnd){
				// After an empty page, the first redraw still has the spinner showing from the
				// request, so it hides the spinner and shows the failure text. A later redraw,
				// with the spinner hidden, clears reachedEnd and requests the same pageIndex
				// again.
				if (holder.loadingProgress.getVisibility() == View.VISIBLE) {
					holder.loadingProgress.setVisibility(View.GONE);
					holder.loadingInfo.setText(R.string.kk_load_failed);
				} else {	
					// The retry starts only when the network is up. Otherwise the row shows the
					// no-network text and reachedEnd stays set.
					if (SettingManager.getInstance().isNetworkConnected()) {
						reachedEnd = false;
						loading = true;
						holder.loadingProgress.setVisibility(View.VISIBLE);
						holder.loadingInfo.setText(R.string.kk_loading);
						loadNextPage();
					}else{
						holder.loadingProgress.setVisibility(View.GONE);
						holder.loadingInfo.setText(R.string.kk_error_no_network);
					}
				}
				
			}else{
				// A request is already in flight, so only the spinner is shown; this keeps each
				// redraw from sending a duplicate request.
				if(loading){
					holder.loadingProgress.setVisibility(View.VISIBLE);
					holder.loadingInfo.setText(R.string.kk_loading);
				}else{
					// The first draw of the loader row after a page is appended sends the request
					// for pageIndex.
					if (SettingManager.getInstance().isNetworkConnected()) {
						holder.loadingProgress.setVisibility(View.VISIBLE);
						holder.loadingInfo.setText(R.string.kk_loading);
						loading = true;
						loadNextPage();
					} else {
						holder.loadingProgress.setVisibility(View.GONE);
						holder.loadingInfo.setText(R.string.kk_error_no_network);
					}
				}
			}
		} else {
			holder.contentView.setVisibility(View.VISIBLE);
			holder.loadingLayout.setVisibility(View.GONE);
			RecordInfo record = (RecordInfo) items.get(position);
			// At position 0 the previous record is the record itself, so preMessageDate equals
			// messageDate there, and the position == 0 branch below handles it.
			int previousPosition = position > 0 ? position - 1 : position;
			RecordInfo preRecordInfo = (RecordInfo) items.get(previousPosition);

			long currentTimeStamp = System.currentTimeMillis();
			String currentYear = formatDate(currentTimeStamp, 0);
			String messageYear = formatDate(Long.valueOf(record.time), 0);
			String preMessageYear = formatDate(Long.valueOf(preRecordInfo.time), 0);
			String currentDate = formatDate(currentTimeStamp, 1);
			// Yesterday is taken as exactly 24 hours before now and compared by its month-day
			// text.
			long yesterdayTimeStamp = currentTimeStamp - 24 * 60 * 60 * 1000;
			String yesterdayDate = formatDate(yesterdayTimeStamp, 1);
			String messageDate = formatDate(Long.valueOf(record.time), 1);
			String preMessageDate = formatDate(
					Long.valueOf(((RecordInfo) items.get(previousPosition)).time),
					1);
			// For the last record the next record is the record itself, so nextMessageDate equals
			// messageDate there.
			String nextMessageDate = formatDate(
					Long.valueOf(((RecordInfo) items.get(position < items.size() - 1 ? 
							position + 1 : position)).time), 1);



			holder.dateText.setText(formatDate(Long.valueOf(record.time), 1));
			if (currentDate.equals(messageDate)) {
				holder.dateText.setText(context.getResources().getString(R.string.kk_dynamic_teday));
			} else if (yesterdayDate.equals(messageDate)) {
				holder.dateText.setText(context.getResources().getString(R.string.kk_dynamic_yesterday));
			}
			// The first record of a day shows the date and gets a top background, or a single-item
			// one if it is alone. Later records of the day hide the date and get a middle
			// background, or a bottom one if the next record is another day. Example: three
			// records on one day get top, middle and bottom.
			if (messageDate.equals(preMessageDate)) {
				if (position == items.size() - 1 && position != 0) { // 最后一个
					holder.dateText.setVisibility(View.GONE);
					holder.dynamicView.setBackgroundResource(R.drawable.kk_dynamic_bottom_item);
				} else if(position==0){
					holder.dateText.setVisibility(View.VISIBLE);//日期显示
					if(items.size() > 1 && messageDate.equals(nextMessageDate))
						holder.dynamicView.setBackgroundResource(R.drawable.kk_dynamic_top_item);
					else
						holder.dynamicView.setBackgroundResource(R.drawable.kk_dynamic_item_bg);
				}else if(position>0) {
					holder.dateText.setVisibility(View.GONE);//日期隐藏
					if(messageDate.equals(nextMessageDate))
						holder.dynamicView.setBackgroundResource(R.drawable.kk_dynamic_middle_item);
					else
						holder.dynamicView.setBackgroundResource(R.drawable.kk_dynamic_bottom_item);
				}
			}else {
				// A record that starts a new day shows its date. It is a top piece if the next
				// record shares the day, else a single item.
				if(messageDate.equals(nextMessageDate)){
					holder.dateText.setVisibility(View.VISIBLE);
					holder.dynamicView.setBackgroundResource(R.drawable.kk_dynamic_top_item);
				}else{
					holder.dateText.setVisibility(View.VISIBLE);
					holder.dynamicView.setBackgroundResource(R.drawable.kk_dynamic_item_bg);
				}
			}	
			
			// The year heading appears only for records outside the current year, and only on the
			// first of consecutive records from that year.
			if(!messageYear.equals(currentYear)){
				if(!messageYear.equals(preMessageYear)){
					holder.yearText.setText(messageYear + context.getResources().getString(R.string.kk_dynamic_year));
					holder.yearLayout.setVisibility(View.VISIBLE);
				}else{
					holder.yearLayout.setVisibility(View.GONE);
				}
			}else{
				holder.yearLayout.setVisibility(View.GONE);
			}
			
			textRenderer.format(holder.contentText, record.name);
			// remark is used as the photo URL. A blank remark hides the photo view so a recycled
			// row does not keep an old image.
			String url=record.remark;
			if(url.trim().equals("")){
				holder.photoView.setVisibility(View.GONE);
			} else {
				holder.photoView.setVisibility(View.VISIBLE);
				imageLoader.loadImage(record.remark, holder.photoView);
			}
			
			holder.replyText.setText(Integer.toString(record.flags));//回复数
			// A new listener per bind captures this position and replaces the one left on a
			// recycled row.
			retval.setOnClickListener(new ItemClickListener(this, position));
		}

		return retval;
	}

	private void loadNextPage() {
		// The reply is not handled here; appendPage is the method that takes a fetched page in.
		RequestManager.getInstance().sendPreferential(userInfo.getUserId(), pageIndex);
	}

	/**
	 * @param kind 0 取年，1 获取月日
	 */
	private String formatDate(Long time, int kind) {
		// Any kind other than 0 or 1 returns an empty string. A new SimpleDateFormat is built on
		// each call, in the device's default time zone. The month-day pattern places the month and
		// day suffix strings from resources after MM and dd.
		String year = "";
		if(kind == 0) {
			Date dateFormat = new Date(Long.valueOf(time).longValue());
			year = new SimpleDateFormat("yyyy",Locale.US).format(dateFormat);
		}else if(kind ==1){
			Date dateFormat = new Date(Long.valueOf(time).longValue());
			year = new SimpleDateFormat("MM"+context.getResources().getString(R.string.kk_month)+"dd"+context.getResources().getString(R.string.kk_day),Locale.US)
				.format(dateFormat);
		}
		return year;
	}

	/**
	 * A non-empty page advances pageIndex and adds a loader row while pageIndex <= maxPage. For
	 * example, with maxPage 2, after page 1 pageIndex is 2 and the loader shows; after page 2 it
	 * is 3 and the loader is gone. A null or empty page sets reachedEnd. loading is always
	 * cleared.
	 */
	public final void appendPage(List list) {
		if (list != null && list.size() != 0) {
			items.addAll(list);
			pageIndex++;
			if(pageIndex > maxPage){
				itemCount = items.size();
			}else{
				itemCount = items.size() + 1;
			}
		}else{
			reachedEnd = true;
		} 
		loading = false;
		notifyDataSetChanged();
	}
	
	/**
	 * The value must be set before appendPage runs for it to affect whether that page adds a
	 * loader row.
	 */
	public final void setMaxPage(int maxPage){
		this.maxPage = maxPage;
	}

	/**
	 * loading and maxPage keep their values across a reset.
	 */
	public final void reset() {
		// Starts again from page 1 and hides every row, including the loader row, until the next
		// appendPage. The caller must request the first page itself.
		pageIndex = 1;
		reachedEnd = false;
		itemCount = 0;
		items.clear();
		notifyDataSetChanged();
	}
	
	final static String tag = DynamicListAdapter.class.getSimpleName();

}
