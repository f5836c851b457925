/*
 * Mirrors a WebView's load progress onto three views held by a ServerServiceCenter. Below 74 the
 * loading and hint views show and the progress bar hides; at 74 or more it is the reverse.
 */
package com.galmeto.meshow.room;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ProgressChromeClient extends WebChromeClient {
	private ServerServiceCenter serviceCenter;
	
	ProgressChromeClient(ServerServiceCenter serviceCenter) {
		super();
		this.serviceCenter = serviceCenter;
	}
	
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
			// E.g. progress 50 shows loading and hint, while 74 or 100 hides them and shows the
			// bar. The isShown checks skip calls when a view already matches.
			if (newProgress >= 74) {

				 if(serviceCenter.loadingView.isShown()){
					 serviceCenter.loadingView.setVisibility(View.GONE);
				 }
				 if(serviceCenter.hintView.isShown()){
					 serviceCenter.hintView.setVisibility(View.GONE);
				 }
				 if(!serviceCenter.progressBar.isShown()){
					 serviceCenter.progressBar.setVisibility(View.VISIBLE);
				 }
			}else{
				 if(serviceCenter.progressBar.isShown()){
					 // INVISIBLE, unlike the GONE used for the other two views, keeps the bar's
					 // layout space while loading.
					 serviceCenter.progressBar.setVisibility(View.INVISIBLE);
				 }
				 if(!serviceCenter.loadingView.isShown()){
					 serviceCenter.loadingView.setVisibility(View.VISIBLE);
				 }
				 if(!serviceCenter.hintView.isShown()){
					 serviceCenter.hintView.setVisibility(View.VISIBLE);
				 }
				 
			}   
		    super.onProgressChanged(view, newProgress);
		}
}
