/*
 * Opens UserDynamicList with the current profile passed as the serializable "userinfo" extra, but
 * only when SettingManager reports a profile actor value above zero. For zero or negative values
 * it shows a short toast instead.
 */
package com.galmeto.meshow.main.mynamecard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.dynamic.UserDynamicList;

final class DynamicClickListener implements View.OnClickListener {

	private NameCardFragment owner;
	
	DynamicClickListener(NameCardFragment thiz){
		owner = thiz;
	}
	
	@Override
	public final void onClick(final View view) {
		int actorValue = SettingManager.getInstance().getProfileActorValue();
		if(actorValue > 0)
		{
			Intent intent = new Intent(owner.getActivity(), UserDynamicList.class);
			Bundle bundle=new Bundle();
			bundle.putSerializable("userinfo", SettingManager.getInstance().getProfile());
			intent.putExtras(bundle);
			owner.startActivity(intent);
		}else
		{
			Toast.makeText(owner.getActivity(), R.string.kk_dynamic_notmore, Toast.LENGTH_SHORT).show();
		}
	
}
}
