/*
 * Runs a UnionPay recharge. submitOrder checks the typed amount and requests an order; onMessage
 * gets the trade number and launches UPPayAssistEx; onActivityResult asks for a balance refresh
 * when the plugin reports success. A balance reply is accepted only if the server value is higher
 * than the stored one; it is then saved and the screen finishes with RESULT_OK. orderId, set when
 * the plugin starts, decides which dialog follows a failed balance check. The EventBus
 * registration made in onCreate is released in onDestroy.
 */
package com.galmeto.meshow.fillmoney;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.manager.RequestManager;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;
import com.unionpay.UPPayAssistEx;

import java.text.NumberFormat;

/**
 * Recharge screen for UnionPay. It takes an amount, asks the server for a trade number, hands that
 * to the UnionPay plugin, then confirms the new balance through EventBus replies in onMessage.
 */
public class PaymentUnionPay extends Activity implements MessageListener{
	static final String TAG = PaymentUnionPay.class.getSimpleName();
	private TextView preferentialView;
	private ProgressDialog progressDialog;
	/**
	 * Package-visible so the grid adapter, the item listener and submitOrder can read or fill the
	 * typed amount.
	 */
	EditText customMoneyEdit;
	private GridView numberGrid;
	private NumberListProvider moneyListProvider;
	/**
	 * Room id from the "PaymentMethods.roomid" extra, 0 when the extra is missing; it is passed to
	 * the order and balance requests.
	 */
	int roomId;
	/**
	 * Last checked amount, from 1 to 500, set by submitOrder just before the order request.
	 */
	int amount;
	/**
	 * Mode string passed to UPPayAssistEx.startPay together with the trade number.
	 */
	private String payMode = "00";
	//银联支付订单
	String orderId;
	/**
	 * Handle returned by EventBus.register; onDestroy sets it to null after unregistering so
	 * unregister runs only once.
	 */
	private String listenerId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_payment_unionpay);
		// Registered before the promotion request below is sent, so its reply reaches
		// onMessage.
		listenerId = EventBus.getInstance().register(this);
		
		Intent intent = getIntent();
		roomId = intent.getIntExtra("PaymentMethods.roomid", 0);
		
		TextView titleTextView = (TextView) findViewById(R.id.kk_title_text);
		titleTextView.setText(R.string.select_payment_cup);
		
		ImageView backView = (ImageView) findViewById(R.id.left_bt);
		backView.setImageResource(R.drawable.kk_title_back);
		backView.setOnClickListener(new BackClickListener(this));
		
		Button nextView = (Button) findViewById(R.id.right_bt);
		nextView.setBackgroundResource(R.drawable.kk_menu_title_btn);
		// The width is 51 times AppPaths.screenDensity, cut to an int; a density of 1.5 gives 76.
		nextView.setWidth((int)(51 * AppPaths.screenDensity));
		nextView.setText(getString(R.string.next));
		nextView.setOnClickListener(new NextClickListener(this));
		
		customMoneyEdit = (EditText) findViewById(R.id.custom_pay_edit);
		TextView nickNameView = (TextView)findViewById(R.id.account);
		nickNameView.setText(SettingManager.getInstance().getNickName());

		TextView leftQVZuangView = (TextView)findViewById(R.id.left_money);
		// The balance shown here comes from getQqVipExpireTime, the same getter onMessage
		// compares server balances against. In an English locale, 12345 is shown as "12,345"
		// followed by the currency string.
		long left_qq_money = SettingManager.getInstance().getQqVipExpireTime();
		StringBuilder builder = new StringBuilder(String.valueOf(NumberFormat.getNumberInstance().format(left_qq_money)));
		builder.append(getString(R.string.kk_money));
		leftQVZuangView.setText(builder.toString());
		
		preferentialView = (TextView) findViewById(R.id.fill_preferential);
		
		moneyListProvider = new NumberListProvider(this);

		numberGrid = (GridView) findViewById(R.id.set_money_number);
		// The same array feeds the adapter and the item listener, so a grid position selects the
		// matching preset amount.
		final String[] amounts = getResources().getStringArray(R.array.pay_unionpay_option_values);
		numberGrid.setAdapter(new NumberGridAdapter(this, moneyListProvider.getNumberList(), R.layout.kk_fillmoney_number_item,
				new String[] { "number" }, new int[] { R.id.numberitem }, customMoneyEdit, amounts));
		numberGrid.setOnItemClickListener(new UnionPayAmountItemClickListener(this, amounts));

		
		SettingManager settingManager = SettingManager.getInstance();
		// With no connection, no promotion request is sent and no progress dialog appears.
		if (settingManager.isNetworkConnected()) {
			// 获取优惠信息
			RequestManager.getInstance().removeCar(-1);
			showProgressDialog(R.string.payment_getting_promotion); 
		}
	}
	@Override
    protected void onDestroy(){
    	super.onDestroy();
    	if (listenerId != null) {
			EventBus.getInstance().unregister(listenerId);
			listenerId = null;
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // A null Intent returns early, without calling super.
	    if(data == null){
	    	return;
	    }
	    // The plugin reports its outcome as text under "pay_result" and the match ignores case;
	    // any value other than success, fail or cancel gets no action.
	    String str = data.getExtras().getString("pay_result");
	    if(str.equalsIgnoreCase("success")) {
	    	// 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
	        showProgressDialog(R.string.unionpay_is_success_get_meshow_money);
	        // Success here comes only from the plugin; the credited balance is confirmed later
	        // from the server reply in onMessage.
	        RequestManager.getInstance().refreshMoney(roomId);
	    }
	    else if (str.equalsIgnoreCase("fail")){
	    	Toast.makeText(PaymentUnionPay.this, getString(R.string.payment_fail_to_pay), Toast.LENGTH_LONG).show();
	    } 
	    else if (str.equalsIgnoreCase("cancel")) {
	        // 支付取消，不做处理
	    }
	    super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public final void onMessage(MessageEvent event) {
		// The invalid-token result is checked before the event type, so it takes priority for
		// every type and leaves any progress dialog open.
		if (event.result == 30001005) {
			if(!isFinishing()) ApiUrls.showAlertDialog(this, getString(R.string.app_name), getString(R.string.kk_error_http_invalid_token), false);
		}else if (event.type == 10005014) {
			dismissProgressDialog();
			if(event.result == 0){
				//更新优惠规则
				String preferential = (String) event.obj;
				if(!TextUtils.isEmpty(preferential) && preferentialView != null){
					preferentialView.setText(preferential);
				}
			}
		}else if (event.type == 10005026){
			dismissProgressDialog();
			if(event.result == 0){
				// The trade number comes in extra and the order id in text; both must be non-empty
				// before the plugin starts.
				String tn = event.extra;
				String orderId = event.text;
				if(!TextUtils.isEmpty(tn) && !TextUtils.isEmpty(orderId)){
					/*************************************************
					 * 通过银联工具类启动支付插件
					 ************************************************/
					this.orderId = orderId;
					int ret = UPPayAssistEx.startPay(this, null, null, tn, payMode);
					// startPay results 2 and -1 lead to the install prompt; any other result needs
					// no action here.
					if(ret == 2 || ret == -1){
						Log.w(TAG, " plugin not found or need upgrade!!!");
						//没有插件 弹出对话框提示用户安装最新的插件
						showPluginMissingDialog();
					}
				}else{
					Log.e(TAG, "empty trade number or order id!");
					Toast.makeText(PaymentUnionPay.this , R.string.payment_get_order_failed, Toast.LENGTH_LONG).show();
				}
			}else if(event.result == 103){
				Toast.makeText(PaymentUnionPay.this , R.string.payment_get_order_failed, Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(PaymentUnionPay.this , R.string.payment_get_order_failed_network, Toast.LENGTH_LONG).show();
			}
		}else if(event.type == 10005030){
			dismissProgressDialog();
			// succ stays false on a non-zero result, an empty or non-numeric balance, or a balance
			// not above the stored one. For example, with 1000 stored, a reply of 1000 fails,
			// while a reply of 1500 saves 1500 and finishes.
			boolean succ = false;
			if(event.result == 0){
				String newMoney = event.text;
				if(!TextUtils.isEmpty(newMoney)){
					try {
						long money = Long.parseLong(newMoney);
						long qqMoney = SettingManager.getInstance().getQqVipExpireTime();
						if(qqMoney < money){
							SettingManager.getInstance().setProfileTime(money);
							ApiUrls.showToastResId(this, R.string.kk_fill_money_success);
							setResult(RESULT_OK);
							finish();
							succ = true;
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}
			if(!succ){
				// With no order id there is nothing to re-query, so the dialog offers a plain
				// retry; with an order id, a non-cancelable dialog lets the user re-query that
				// order.
				if(TextUtils.isEmpty(orderId)){
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(getString(R.string.app_name));
					builder.setMessage(getString(R.string.unionpay_is_success_get_meshow_money_failed));
					builder.setPositiveButton(R.string.kk_ok, new RetryDialogListener(this));
					builder.show();
				}else{
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(getString(R.string.app_name));
					builder.setMessage(getString(R.string.kk_fill_money_success));
					builder.setCancelable(false);
					builder.setPositiveButton(R.string.unionpay_is_success_get_meshow_money_refresh, new UnionPaySuccessClickListener(this));
					builder.show();
				}
			}
		}else if(event.type == 10005027){
			dismissProgressDialog();
			boolean succ = false;
			if(event.result == 0){
				String newMoney = event.text;
				if(!TextUtils.isEmpty(newMoney)){
					try {
						long money = Long.parseLong(newMoney);
						long qqMoney = SettingManager.getInstance().getQqVipExpireTime();
						if(qqMoney < money){
							SettingManager.getInstance().setProfileTime(money);
							ApiUrls.showToastResId(this, R.string.kk_fill_money_success);
							setResult(RESULT_OK);
							finish();
							succ = true;
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}
			if(!succ){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.app_name));
				builder.setMessage(getString(R.string.unionpay_is_success_get_meshow_money_failed));
				builder.setPositiveButton(R.string.kk_ok, new PaymentFailureListener(this));
				builder.show();
			}
		}
	}
	// 校验输入金额并请求银联订单
	static void submitOrder(PaymentUnionPay activity){
		// Nothing happens for apk source "109"; other sources first need the UnionPay plugin at
		// version code 33 or later.
		if(!"109".equals(ApiUrls.getApkSource(activity))){
			if(needsPluginUpgrade(activity)){
				activity.showPluginMissingDialog();
			}else{
				String money = activity.customMoneyEdit.getText().toString();
				if(TextUtils.isEmpty(money)){
					ApiUrls.showToastResId(activity, R.string.set_money_else_hint);
				}else{
					// The field text goes straight to parseInt; a value of 0 or below gets the
					// hint toast.
					int value = Integer.parseInt(money);
					if(value <= 0){
						ApiUrls.showToastResId(activity, R.string.set_money_else_hint);
					}else{
						activity.amount = value;
						// Amounts above 500 are refused with the limit tip: 600 is rejected, while
						// 500 goes on to the order request.
						if(activity.amount > 500){
							ApiUrls.showToastResId(activity, R.string.unionpay_limit_tips);
						}else{
							RequestManager.getInstance().buyCar(activity.amount, activity.roomId);
							// Stays open until the order reply in onMessage dismisses it.
							activity.showProgressDialog(R.string.payment_getting_order);
						}
					}
				}
			}
		}
	}
	/**
	 * Each call builds a new cancelable dialog and keeps only that one in progressDialog, which is
	 * the one dismissProgressDialog closes and clears.
	 */
	void showProgressDialog(int resid){
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(resid));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.show();
	}
	
	private void dismissProgressDialog() {
		if(progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	/**
	 * Returns false only when the plugin package is installed with versionCode 33 or higher; if
	 * the package is missing, the default true is kept.
	 */
	private static boolean needsPluginUpgrade(Activity act){
		boolean upgrade = true;
		PackageManager pm = act.getPackageManager(); // 获得PackageManager对象
		try {
		   if (pm.getPackageInfo("com.unionpay.uppay", PackageManager.GET_PERMISSIONS | PackageManager.GET_SIGNATURES).versionCode >= 33) {
			   upgrade = false;
		   }
		}catch (PackageManager.NameNotFoundException e){
			// 未安装插件，需要安装
		}
		return upgrade;
	}
	final void showPluginMissingDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.app_name));
		builder.setMessage(getString(R.string.unionpay_need_plugin));
		// The OK label is on the negative button and leads to PluginDownloadListener, while Cancel
		// is on the positive button.
		builder.setNegativeButton(R.string.kk_ok, new PluginDownloadListener(this));
		builder.setPositiveButton(R.string.kk_cancel, new PluginCancelListener(this));
		AlertDialog dialog = builder.create();
		dialog.show();
	}
}
