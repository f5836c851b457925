/*
 * Contract for each open-platform login; it is Serializable so an instance can travel as the
 * "loginer" Intent extra.
 */
package com.galmeto.meshow.account.openplatform;

import android.content.Context;

import java.io.Serializable;

public interface LoginProvider extends Serializable {
	
	public abstract int getLoginType();
	
	public abstract void fetchUserInfo(Context context);
	
	public abstract void saveUserInfo(Context context);
	
	public abstract void onLoginComplete();
	
	public abstract void clearUserInfo();

}
