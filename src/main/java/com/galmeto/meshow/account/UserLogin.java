/*
 * Login screen for account-and-password, Weibo and QQ sign-in. Each button records loginType, then
 * either sends an account login through RequestManager or starts a third-party authorization. The
 * outcome comes back through the EventBus as a message handled in onMessage, which reads loginType
 * to decide where to go next. A progress dialog is shown while waiting. The retry, cancel, back
 * and register listeners call back into this activity and read its package-private fields.
 */
package com.galmeto.meshow.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.KKLive;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.openplatform.OpenPlatformRegiste;
import com.galmeto.meshow.account.openplatform.QqLoginListener;
import com.galmeto.meshow.account.openplatform.QqLoginManager;
import com.galmeto.meshow.account.openplatform.WeiboAuthHandler;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.manager.RequestManager;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;
import com.tencent.tauth.Tencent;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.sso.SsoHandler;

public class UserLogin extends Activity implements MessageListener {
	/**
	 * Static reference to the live login screen, set in onCreate and cleared in onDestroy.
	 */
	public static Activity instance;
	EditText accountEdit, pwdEdit;
	/**
	 * Set by qqLoginButtonClick; later handed to OpenPlatformRegiste or asked to log in again on
	 * retry.
	 */
	QqLoginManager qqLoginManager;
	
	WeiboLogin weiboLogin;
	
	/**
	 * 注册消息接收
	 */
	private String sessionToken;

	private ProgressDialog progressDialog;
	
	/**
	 * Room id given by the caller, or -1 when none was passed; decides where a successful login
	 * leads.
	 */
	int roomId;
	
	final static int USER_LOGIN = 0;
	final static int QQ_LOGIN = 1;
	final static int WEIBO_LOGIN = 2;
	
	/**
	 * The login path the user last started; onMessage and UserLoginRetryListener branch on it. It
	 * starts at 0, which is USER_LOGIN.
	 */
	int loginType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_user_login);
		
		// The app-wide init runs only when SettingManager has no instance yet.
		if(!SettingManager.hasInstance()){
			KKLive.init(this);
		}
		
		instance = this;
		
		// 注册消息接收
		sessionToken = EventBus.getInstance().register(this);
		
		initProgressDialog();

		((TextView) findViewById(R.id.kk_title_text)).setText(R.string.user_login_title);
		ImageView button = (ImageView) findViewById(R.id.left_bt);
		button.setImageResource(R.drawable.kk_title_back);
		button.setOnClickListener(new UserLoginBackClickListener(this));
		Button btnRegister = (Button)findViewById(R.id.right_bt);
		btnRegister.setBackgroundResource(R.drawable.kk_menu_title_btn);
		// Width of 51 density-independent pixels converted to pixels, so a density of 2.0 gives
		// 102.
		btnRegister.setWidth((int) (AppPaths.screenDensity * 51.0F));
		btnRegister.setText(getString(R.string.new_register));
		btnRegister.setOnClickListener(new UserLoginRegisterClickListener(this));
		accountEdit = (EditText) findViewById(R.id.edit_account);
		pwdEdit = (EditText) findViewById(R.id.edit_pwd);
		accountEdit.requestFocus();
		
		ApiUrls.appContext = this;
		roomId = getIntent().getIntExtra("roomId", -1);
	}

	@Override
	public void onBackPressed() {
		navigateBack();
	}

	/**
	 * 返回按钮响应。
	 */
	final void navigateBack() {
		// 没有启动主窗口
		if (!MainActivity.isRunning) {
			startActivity(new Intent(this, MainActivity.class));
		}

		// roomId is read again from the intent with a -1 default; only a positive id together with
		// a backClass action brings that activity back to the front with the room id.
		String backClass = getIntent().getStringExtra("backClass");
		int roomId = getIntent().getIntExtra("roomId", -1);
		if (backClass != null && roomId > 0) {
			Intent intent = new Intent();
			intent.setAction(backClass);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("roomId", roomId);
			startActivity(intent);
		}

		finish();
	}
	
	public void microbloggingButtonClick(View view){
		// Drops any earlier QQ state so retries and onMessage use only the Weibo login object.
		loginType = WEIBO_LOGIN;
		qqLoginManager = null;
		weiboLogin = null;
		weiboLogin = new WeiboLogin();
		weibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://www.app.example");
		ssoHandler = new SsoHandler(UserLogin.this, weibo);
		// The authorization result returns through onActivityResult, which forwards it to
		// ssoHandler.
		ssoHandler.authorize(new WeiboAuthHandler(UserLogin.this,weiboLogin));
	}
	
	/**
	 * 登录QQ回调
	 */
	private QqLoginListener qqLoginListener;
	public void qqLoginButtonClick(View view){
		weiboLogin = null;
		qqLoginManager = null;
		loginType = QQ_LOGIN;
		// The Tencent instance is kept in ApiUrls and created only when it is missing.
		if (ApiUrls.tencent == null) {
			ApiUrls.tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		}
		qqLoginManager = new QqLoginManager();
		// An existing QQ session is logged out so each press starts a new authorization.
		if(ApiUrls.tencent.isSessionValid()){
			ApiUrls.tencent.logout(getApplicationContext());
		}
		// Kept in a field so onDestroy can call onCancel on it.
		qqLoginListener = new QqLoginListener(UserLogin.this,qqLoginManager);
		
		// Asks for the listed permission scopes; the listener receives the result.
		ApiUrls.tencent.login(UserLogin.this, "get_simple_userinfo,add_share,upload_pic,add_pic_t,get_vip_rich_info",qqLoginListener);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null; 
		weiboLogin = null;
		qqLoginManager = null;
		// Stops EventBus delivery before the fields below are cleared.
		EventBus.getInstance().unregister(sessionToken);
		sessionToken = null;
		accountEdit = null;
		pwdEdit = null;
		
		dismissProgress();
		
		progressDialog = null;
		// Calls onCancel on the QQ listener, if one was created, before dropping it.
		if(qqLoginListener!=null){
			qqLoginListener.onCancel();
			qqLoginListener = null;
		}
	}
	
	/**
	 * 登录
	 */
	public void onLoginClick(View view) {
		loginType = USER_LOGIN;
		String account = accountEdit.getText().toString();
		String pwd = pwdEdit.getText().toString();

		// The account needs at least 3 characters and the password at least 6; "ab" with any
		// password marks only the account field, because the checks use else-if.
		boolean accountLength = account != null && account.length() >= 3;
		boolean pwdLength = pwd != null && pwd.length() >= 6;

		if (!accountLength) { //账号长度不能小于3
			accountEdit.requestFocus();
			accountEdit.setError(getString(R.string.account_length_min_tip, 3));
		} else if (!pwdLength) { //密码长度不能小于6
			pwdEdit.requestFocus();
			pwdEdit.setError(getString(R.string.pwd_length_tip, 6));
		}

		// The request starts only when both checks pass; its answer arrives in onMessage.
		if (accountLength && pwdLength) {
			showProgress();
			ApiUrls.hideKeyboard(this, pwdEdit);
			account = accountEdit.getText().toString();
			pwd = pwdEdit.getText().toString();
			RequestManager.getInstance().sendLoginByAccount(account, pwd);
		}
	}

	/**
	 * 显示等待进度框
	 */
	final void showProgress() {
		// Creates the dialog first if it does not exist yet.
		initProgressDialog();
		progressDialog.show();
	}
	
	/**
	 * 关闭等待进度框
	 */
	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	private void initProgressDialog() {
		// Built once and reused; a touch outside the dialog does not cancel it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.kk_logining));
			progressDialog.setTitle(getString(R.string.app_name));
			progressDialog.setCanceledOnTouchOutside(false);
		}
	}
	
	/**
	 * qq,微博微博接口 开始
	 */
	private SsoHandler ssoHandler;
	private Weibo weibo;
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// ssoHandler exists only after a Weibo login has been started.
		if(ssoHandler!=null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			super.onActivityResult(requestCode, resultCode, data);
		}
		// The QQ SDK gets activity results only while QQ is the current login type.
		if (ApiUrls.tencent != null && loginType == QQ_LOGIN) {
			ApiUrls.tencent.onActivityResult(requestCode, resultCode, data);
		}
	}
	/**
	 * qq,微博微博接口 结束
	 */
	@Override
	public final void onMessage(MessageEvent message) {
		String log = "onMsg->" + message.type;
		if (10001013 == message.type && (loginType == USER_LOGIN || loginType == WEIBO_LOGIN || loginType == QQ_LOGIN)) {
			int result = message.result;
			// A result of 0 is treated as success: settings are refreshed, a QQ login also
			// requests extra user info, and the screen moves on.
			if (result == 0) {
				// 处理请求结果 
				SettingManager.getInstance().forceRefresh(true);
				if(loginType == QQ_LOGIN){
					ApiUrls.requestVipRichInfo();
				}
				Intent intent = null;
				// 登入成功
				dismissProgress();
	            // Without a room (-1) the main screen comes up with CLEAR_TOP. With a room, a new
	            // MainActivity gets the room id if it is not running; otherwise the backClass
	            // activity is reordered to the front with the room id.
	            if(roomId == -1){
	            	// 没有启动主窗口
	        		intent = new Intent(this, MainActivity.class);
	        		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        		startActivity(intent);
	    			finish();
	            }else{
					// 房间Id的处理
					if (!MainActivity.isRunning) {
						intent = new Intent(this, MainActivity.class);
						intent.putExtra("roomId", roomId);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					} else {
						intent = new Intent();
						intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intent.setAction(getIntent().getStringExtra("backClass"));
						String roomIdLog = "roomId=" + roomId;
						intent.putExtra("roomId", roomId);	
					}
					startActivity(intent);
					finish();
	            }
			}  else {
				String failLog = "login failed->" + result;
				// For an account login this result shows the wrong account or password toast; for
				// Weibo or QQ it opens OpenPlatformRegiste with the matching login object as
				// "loginer" and closes this screen.
				if(result == 1070103){
					// 账号或密码错误
					if(loginType == USER_LOGIN){
						dismissProgress();
						ApiUrls.showToast(this, getString(R.string.kk_account_pwd_wrong));	
					}else if(loginType == WEIBO_LOGIN){
						// 进入
						Intent i = new Intent(this,OpenPlatformRegiste.class);
						i.putExtra("loginer", weiboLogin);
						try{
							// An exception while starting is printed, and the screen still
							// finishes.
							startActivity(i);
						}catch(Exception e){
							e.printStackTrace();
						}
						finish();
					}else if(loginType == QQ_LOGIN){
						// 进入
						Intent i = new Intent(this,OpenPlatformRegiste.class);
						i.putExtra("loginer", qqLoginManager);
						try{
							startActivity(i);
						}catch(Exception e){
							e.printStackTrace();
						}
						finish();
					}
				} else {
					dismissProgress();
					// Maps the result to a string resource for the dialog; Retry repeats the login
					// through UserLoginRetryListener, and Cancel closes the screen.
					int code = ApiUrls.getErrorStringRes(result);
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(R.string.app_name);
					builder.setMessage(getString(code));
					builder.setPositiveButton(R.string.kk_retry, new UserLoginRetryListener(this));
					builder.setNegativeButton(R.string.kk_cancel, new UserLoginCancelListener(this));
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			}
		} else if(message.type == 10090){
			// Messages of type 10090 only show the progress dialog.
			showProgress();
		}
	}

}
