/*
 * Registration screen. It prefills the account and password passed from the login screen and keeps
 * the account field filtered while typing. On submit it checks the account (length, allowed
 * characters, blocked words) and the password, then sends the request through RequestManager. The
 * answer arrives through the EventBus in onMessage: on success the credentials are stored and
 * RegisterSuccess opens with the return target and any recommended rooms; on failure a toast shows
 * the error.
 */
package com.galmeto.meshow.account;

import alex.zhrenjie04.wordfilter.WordFilterUtil;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.manager.RequestManager;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

public class UserRegister extends Activity implements MessageListener {

	/**
	 * Package-private so AccountTextWatcher can read and rewrite it.
	 */
	EditText accountEdit;
	private EditText pwdEdit;

	private ImageView choiceImage;
	/**
	 * 注册消息接收
	 */
	private String deviceToken;

	private ProgressDialog progressDialog;
	/**
	 * Alternation of blocked words built once in onCreate; a match anywhere in the account blocks
	 * it.
	 */
	private Pattern sensitiveWordPattern;
	/**
	 * Room id from the intent, 0 when absent; it is sent with the register request and passed on
	 * to RegisterSuccess.
	 */
	private int roomId;

	/**
	 * Starts hidden and is flipped by clickShowPsw.
	 */
	private PasswordVisibility passwordVisibility = PasswordVisibility.HIDE_PASSWORD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_user_register);

		// 注册消息接收
		deviceToken = EventBus.getInstance().register(this);
		TextView tv = (TextView) findViewById(R.id.kk_title_text);
		tv.setText(R.string.user_register_title);
		ImageView button = (ImageView) findViewById(R.id.left_bt);
		button.setImageResource(R.drawable.kk_title_back);
		button.setOnClickListener(new UserRegisterBackClickListener(this));
		// The right title button is not used on this screen.
		findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);
		accountEdit = (EditText) findViewById(R.id.edit_reg_account);

		pwdEdit = (EditText) findViewById(R.id.edit_reg_pwd);

		choiceImage = (ImageView) findViewById(R.id.choice_image);

		// Builds "(w1|w2|...)": each word gets a trailing "|", and the last "|" becomes ")", so
		// the words a and b give "(a|b)".
		StringBuilder sb = new StringBuilder();
		sb.append("(");
		for (String word : "KK\u5531\u54cd,\u5b98\u65b9,\u8fd0\u8425,\u4ee3\u7406,\u5ba2\u670d,\u7c73\u79c0,\u5c0f\u7c73,\u5de1\u7ba1,\u7ba1\u7406,kktv,kktv1,kktv2,kktv3,kktv4,kktv5,kktv6,kktv7,kktv8,kktv9,kk\u5531\u54cd".split(",")) {
			sb.append(word + "|");
		}
		sb.replace(sb.length() - 1, sb.length(), ")");

		sensitiveWordPattern = Pattern.compile(sb.toString());
		Intent intent = getIntent();
		String account = intent.getStringExtra("account");
		if (account != null) {
			accountEdit.setText(account);
		}
		accountEdit.requestFocus();
		// The listener is added after the prefill, so the text passed from the login screen is not
		// rewritten by it.
		accountEdit.addTextChangedListener(new AccountTextWatcher(this));

		String pwd = intent.getStringExtra("pwd");
		if (pwd != null) {
			pwdEdit.setText(pwd);
		}
		
		// Defaults to 0 here, while navigateBack reads the same extra with -1.
		roomId = intent.getIntExtra("roomId", 0);
		
		ApiUrls.appContext = this;
	}

	/**
	 * remove the forbidden chars when user input.
	 * 
	 * @param str
	 *            input account string.
	 * @return result string that removed forbidden chars.
	 */
	public static String stripIllegalChars(String str) {
		// Deletes every character outside the class (dot, ASCII letters and digits, underscore,
		// hyphen and the two listed Unicode ranges), then trims, so "a b!c" gives "abc". The
		// pattern is compiled on each call, including each keystroke through AccountTextWatcher.
		return Pattern.compile("[^\\.a-zA-Z0-9\u4e00-\u9fa5\uf900-\ufa2d_-]").matcher(str).replaceAll("").trim();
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

		String backClass = getIntent().getStringExtra("backClass");
		// Same return logic as in UserLogin: MainActivity is started when it is not running, and
		// the backClass activity is reordered to the front only for a positive room id.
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters with the token from onCreate so no more messages arrive.
		EventBus.getInstance().unregister(deviceToken);
		deviceToken = null;
		accountEdit = null;
		pwdEdit = null;
	}

	public void clickShowPsw(View view) {
		if (passwordVisibility == PasswordVisibility.HIDE_PASSWORD) {
			choiceImage.setImageResource(R.drawable.kk_check_img);
			pwdEdit.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
			// Keeps the cursor at the end after switching how the text is shown.
			pwdEdit.setSelection(pwdEdit.getText().length());
			passwordVisibility = PasswordVisibility.SHOW_PASSWORD;
		} else {
			choiceImage.setImageDrawable(null);
			pwdEdit.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			pwdEdit.setSelection(pwdEdit.getText().length());
			passwordVisibility = PasswordVisibility.HIDE_PASSWORD;
		}
	}

	/**
	 * 提交注册
	 */
	public void onSubmitClick(View v) {
		// The account is trimmed and lowercased with Locale.US, so the checks and the request use
		// this form rather than the raw field text.
		String account = accountEdit.getText().toString().trim().toLowerCase(Locale.US);

		boolean accountLength = account != null && account.length() >= 3;

		// Checks stop at the first failure, each setting an error on its field: length, then
		// characters (any that stripIllegalChars would drop makes the strings differ), then
		// blocked words.
		if (!accountLength) {
			accountEdit.requestFocus();
			accountEdit.setError(getString(R.string.account_length_min_tip, 3));
			return;
		} else if (!account.equals(stripIllegalChars(account))) {
			accountEdit.requestFocus();
			accountEdit.setError(getString(R.string.account_illegal_chars));
			return;
		} else {
			// A non-empty bad-word list from WordFilterUtil blocks the account, as does any match
			// of the local pattern.
			String sb = WordFilterUtil.filterText(account, '*').getBadWords();
			boolean hasSreWord = (sb != null && sb.length() > 0);
			// 账号中是否有敏感字
			if (sensitiveWordPattern.matcher(account).find() || hasSreWord) {
				accountEdit.requestFocus();
				accountEdit.setError(getString(R.string.kk_user_register_account_has_sensitive_sre));
				return;
			}
		}

		boolean pwdLegth;
		String pwd = pwdEdit.getText().toString();

		pwdLegth = pwd != null && pwd.length() >= 6;
		// 检测密码长度。
		if (!pwdLegth) {
			pwdEdit.requestFocus();
			pwdEdit.setError(getString(R.string.pwd_length_tip, 6));
			return;
		}
		// 检查网络
		if (!SettingManager.getInstance().isNetworkConnected()) {
			// No request is sent without a network; a toast tells the user.
			ApiUrls.showToastResId(this, R.string.kk_error_no_network);
			return;
		}

		// The dialog is created once and reused between submits.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(getString(R.string.registering));
		progressDialog.setTitle(R.string.app_name);
		progressDialog.show();

		// Sends the lowercased account with the room id; the result comes back in onMessage.
		RequestManager.getInstance().sendLogin(
				account, pwd,roomId);
	}

	@Override
	public final void onMessage(MessageEvent message) {
		String log = "onMsg->" + message.type;
		// Only messages of type 10001002 are handled; any other type is ignored.
		if (10001002 == message.type) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			int result = message.result;
			if (result == 0) {
				// The account and password stored are those carried in the message's text and
				// extra.
				String account = message.text;
				String pwd = message.extra;
				SettingManager.getInstance().setAccount(account);
				SettingManager.getInstance().setPassword(pwd);
				
				ApiUrls.hideKeyboard(getApplicationContext(), accountEdit);

				Intent intent = new Intent(this, RegisterSuccess.class);
				// 处理请求结果
				String backClass = getIntent().getStringExtra(
						"backClass");
				// The return target is passed on only when the login screen supplied a backClass.
				if (backClass != null) {
					intent.putExtra("backClass", backClass);
					intent.putExtra("roomId", roomId);
				}

				// message.obj is copied into a new ArrayList and passed as "rooms" for the
				// recommend list.
				if (message.obj != null) {
					ArrayList roomList = new ArrayList(
							(ArrayList) message.obj);

					String roomLog = "roomList->" + roomList.size();
					intent.putExtra("rooms", roomList);
				}
				startActivity(intent);
				finish();
			} else {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				String failLog = "register failed->" + result;
				// 处理请求结果
				int code = ApiUrls.getErrorStringRes(result);
				ApiUrls.showToast(this, getString(code));
			}
		}
	}
}
