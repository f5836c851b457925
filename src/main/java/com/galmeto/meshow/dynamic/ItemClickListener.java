/*
 * Opens MessageDetailed for the tapped record. The record's count, desc, name and time are copied
 * into the adapter's shared UserProfile, which is then passed in the Intent extras under
 * "userinfo". Taps are ignored on the loader row, that is, when the position equals items.size()
 * while pageIndex has not passed maxPage.
 */
package com.galmeto.meshow.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galmeto.meshow.model.RecordInfo;

/*
 * 点击查看详细信息
 */
final class ItemClickListener implements View.OnClickListener {
	private DynamicListAdapter adapter;
	private final int position;
	
	ItemClickListener(DynamicListAdapter adapter, int position){
		this.adapter = adapter;
		this.position = position;
	} 
	
	@Override
	public final void onClick(View v) {
		if(!(adapter.pageIndex <= adapter.maxPage && position == adapter.items
				.size())){
			adapter.userInfo.setNewsId(((RecordInfo) adapter.items.get(position)).count);
			adapter.userInfo.setExtra(((RecordInfo) adapter.items.get(position)).desc);
			adapter.userInfo.setSignature(((RecordInfo) adapter.items.get(position)).name);
			// time is parsed with Long.valueOf, just as the adapter reads it for dates.
			adapter.userInfo.setLastActiveTime(Long.valueOf(((RecordInfo) adapter.items.get(position)).time));
			Intent intent = new Intent(adapter.context,MessageDetailed.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("userinfo", adapter.userInfo);
			intent.putExtras(bundle);
			adapter.context.startActivity(intent);
		}
	}
}
