/*
 * Static helpers for the live-room flow. They route in-room links to login, register, payment or
 * shop screens, decide from a level or status code whether the user may enter a room or send a
 * gift, and show the matching dialogs. Each dialog is wired to one of the small listener classes
 * in this package, which dismiss it, start the next screen and often finish the current Activity.
 * createRouteIntent sets the static returnToRoom flag, while getRoomId and enterRoom take room ids
 * from intents and RoomNode objects to open ChatRoom.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.eventlistener.NetworkType;
import com.galmeto.meshow.eventlistener.WifiEvent;
import com.galmeto.meshow.model.RoomNode;
import com.galmeto.meshow.shop.Shop;

public final class RoomDialogs {
	/**
	 * 是否能返回到房间
	 */
	public static boolean returnToRoom = false;

	/**
	 * Maps four fixed in-room URLs to intents. Any other URL, or a class that cannot be loaded by
	 * name, yields null, so callers must check the result.
	 */
	public static Intent createRouteIntent(Context context, String url, int roomId) {
		Intent intent = null;

		try {
			if("http://www.showroom.example/payFromRoom".equals(url)) {
				intent = new Intent(context, Class.forName("com.galmeto.meshow.fillmoney.PaymentMethods"));
				intent.putExtra("PaymentMethods.roomid", roomId);
				// returnToRoom is true only for the login and register routes, which also carry
				// backClass and roomId; the payment and shop routes reset it to false.
				RoomDialogs.returnToRoom = false;
			} else if("http://www.showroom.example/loginFromRoom".equals(url)) {
				intent = new Intent(context, Class.forName("com.galmeto.meshow.account.UserLogin"));
				intent.putExtra("backClass", "north7star.chatroom");
				intent.putExtra("roomId", roomId);
				RoomDialogs.returnToRoom = true;
			} else if("http://www.showroom.example/registerFromRoom".equals(url)) {
				intent = new Intent(context, Class.forName("com.galmeto.meshow.account.UserRegister"));
				intent.putExtra("backClass", "north7star.chatroom");
				intent.putExtra("roomId", roomId);
				RoomDialogs.returnToRoom = true;
			} else if("http://www.showroom.example/buyPropFromRoom".equals(url)) {
				// The shop route carries no roomId extra, unlike the payment route.
				intent = new Intent(context, Shop.class);
				RoomDialogs.returnToRoom = false;				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return intent;
	}

	/**
	 * 踢用户的提示框类型 
	 */
	public static void showForceExitDialog(Context context, int roomId, CharSequence msg, int showType) {
		// showType picks the dialog. Types 1, 3 and unknown values show a plain message; 2 shows a
		// custom kicked-out dialog; 4 and 6 offer login; 5 and 7 offer buying VIP; 8 clears the
		// token and shows an alert. In both confirm prompts the cancel button finishes the
		// Activity.
		switch(showType) {
		case 1:
		case 3:
			ApiUrls.showDialog(context, msg).show();
			break;
		case 2:
			final Dialog dialog = new Dialog(context, R.style.Theme_KKDialog);
			// Outside touches are ignored, so the user must pick close or buy VIP, and both
			// dismiss the dialog.
			dialog.setCanceledOnTouchOutside(false);
			final View dialogView = LayoutInflater.from(context).inflate(R.layout.kk_kicked_out_dialog_view, null);
			TextView msgView = (TextView) dialogView.findViewById(R.id.desc);
			// LinkMovementMethod makes links inside msg clickable.
			msgView.setMovementMethod(LinkMovementMethod.getInstance());
			msgView.setText(msg);
			dialogView.findViewById(R.id.close).setOnClickListener(new DismissAndFinishListener(dialog, context));
			dialogView.findViewById(R.id.to_buy_vip).setOnClickListener(new DismissShopListener(dialog, context, roomId));
			dialog.setContentView(dialogView);
			dialog.show();
			break;
		case 4:
		case 6:
			ApiUrls.showConfirmDialog(context, context.getString(R.string.app_name), msg, 
					context.getString(R.string.kk_room_force_exit_dialog_login), new LoginRoomClickListener(context, roomId), 
					context.getString(R.string.kk_cancel), new ExitActivityListener(context));
			break;
		case 5:
		case 7:
			ApiUrls.showConfirmDialog(context, context.getString(R.string.app_name), msg, 
					context.getString(R.string.kk_room_force_exit_dialog_buy_vip), new ShopFinishListener(context), 
					context.getString(R.string.kk_cancel), new ExitContextListener(context));			
			break;
		case 8:
			// The token is cleared before the alert shows. The cast requires an Activity context
			// for this type.
			SettingManager.getInstance().setToken(null);
			ApiUrls.showAlertDialog((Activity)context, context.getString(R.string.app_name), msg, true);
			break;
		default:
			ApiUrls.showDialog(context, msg).show();
			break;
		}		
	}

	/**
	 * 检查用户的权限，true为不符合限制条件 
	 */
	public static boolean checkRoomPermission(int currentLevel) {
		// Returns true when the user does not meet the room's requirement. Levels -2 and -1 and
		// unknown values are always limited, and 0 never is.
		boolean isLimited = false;
		switch(currentLevel) {
		case -2:
			isLimited = true;
			break;
		case -1:
			isLimited = true;
			break;
		case 0:
			break;
		case 1:
			SettingManager setting = SettingManager.getInstance();
			// Level 1 passes only while the QQ VIP flag is active.
			isLimited = setting.isQqVipActive() ? false : true;
			break;
		case 2:
			isLimited = SettingManager.getInstance().getProfileRichCurrent() > 0 ? false : true;;
			break;

		case 3:
			// Level 3 passes only when the rich value equals 100001 exactly; any larger or smaller
			// value is limited.
			isLimited = SettingManager.getInstance().getProfileRichCurrent() == 100001 ? false : true;
			break;

		case 4:
			// Level 4 needs at least 11 fans: 10 is limited and 11 passes.
			isLimited = SettingManager.getInstance().getFansCount() < 11 ? true : false;
			break;
		case 5:
			int luckyIdLen5 = SettingManager.getInstance().getProfileLuckyId();
			// Level 5 needs a positive lucky id of at most five digits: 12345 passes, while 123456
			// or 0 is limited. The positive check runs first, so a minus sign never counts toward
			// the length.
			isLimited = luckyIdLen5 > 0 && String.valueOf(luckyIdLen5).length() <= 5 ? false : true;
			break;
		case 6:
			int luckyIdLen6 = SettingManager.getInstance().getProfileLuckyId();
			// Level 6 is the same test with four digits: 1234 passes and 12345 is limited.
			isLimited = luckyIdLen6 > 0 && String.valueOf(luckyIdLen6).length() <= 4 ? false : true;
			break;
		default:
			
			isLimited = true;
			break;
		}		

		return isLimited;		
	}
	
    /**
     * 发送礼物时, 礼物属于高级特权
     */
    public static void showGiftLimitDialog(Context context, int isLimited, int roomId) {
        // The isLimited code chooses the message, button text, target screen and request code.
        // DismissStartIntentListener later uses the request code to decide whether a ChatRoom
        // waits for a result.
        String msg = "";
        String btnTxt = "";
        Intent intent = null;
        switch (isLimited) {
            case 1:
                msg = context.getString(R.string.kk_room_gift_belong_qq);
                btnTxt = context.getString(R.string.kk_room_gift_belong_btn_upgrade);
                try {
					// If the class cannot be found, the intent stays null and the upgrade button
					// only dismisses the dialog.
					intent = new Intent(context, Class.forName("com.galmeto.meshow.fillmoney.BuyQQVipStart"));
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
                showGiftBelongsDialog(context, msg, btnTxt, intent, 1);
                break;
            case 2:
                msg = context.getString(R.string.kk_room_gift_belong_common_vip);
                btnTxt = context.getString(R.string.kk_room_gift_belong_btn_upgrade);
                intent = new Intent(context, Shop.class);
                intent.putExtra("roomId", roomId);
                // Cases 2 and 3 differ only in message. Both open the Shop on tab 0 for this room
                // with request code 2.
                intent.putExtra("tabIdx", 0);
                showGiftBelongsDialog(context, msg, btnTxt, intent, 2);
                break;
            case 3:
                msg = context.getString(R.string.kk_room_gift_belong_spuer_vip);
                btnTxt = context.getString(R.string.kk_room_gift_belong_btn_upgrade);
                intent = new Intent(context, Shop.class);
                intent.putExtra("roomId", roomId);
                intent.putExtra("tabIdx", 0);
                showGiftBelongsDialog(context, msg, btnTxt, intent, 2);
                break;
            case 4:
                msg = context.getString(R.string.kk_room_gift_belong_lv11);
                btnTxt = context.getString(R.string.kk_room_gift_belong_btn_lv_instructions);
                try {
					// Cases 4 to 6 open a web page with title and url extras and pass request code
					// 0, so they start without expecting a result.
					intent = new Intent(context, Class.forName("com.galmeto.meshow.main.liveroom.ActionWebview"));
					intent.putExtra("com.galmeto.meshow.main.liveroom.ActionWebview.title", context.getString(R.string.kk_room_gift_belong_btn_lv_instructions));
	                intent.putExtra("com.galmeto.meshow.main.liveroom.ActionWebview.url", "http://www.showroom.example/m/help/rich_level.html");
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
                showGiftBelongsDialog(context, msg, btnTxt, intent, 0);
                break;
            case 5:
                msg = context.getString(R.string.kk_room_gift_belong_pretty5);
                btnTxt = context.getString(R.string.kk_room_gift_belong_btn_upgrade);
                try {
					intent = new Intent(context, Class.forName("com.galmeto.meshow.main.liveroom.ActionWebview"));
					intent.putExtra("com.galmeto.meshow.main.liveroom.ActionWebview.title", context.getString(R.string.kk_room_gift_belong_pretty_title));
		            intent.putExtra("com.galmeto.meshow.main.liveroom.ActionWebview.url", "http://www.showroom.example/m/play_647.html");
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
                showGiftBelongsDialog(context, msg, btnTxt, intent, 0);
                break;
            case 6: //4位靓号
                msg = context.getString(R.string.kk_room_gift_belong_pretty4);
                btnTxt = context.getString(R.string.kk_room_gift_belong_btn_upgrade);
                try {
					intent = new Intent(context, Class.forName("com.galmeto.meshow.main.liveroom.ActionWebview"));
					intent.putExtra("com.galmeto.meshow.main.liveroom.ActionWebview.title", context.getString(R.string.kk_room_gift_belong_pretty_title));
		            intent.putExtra("com.galmeto.meshow.main.liveroom.ActionWebview.url", "http://www.showroom.example/m/play_647.html");
                } catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
                showGiftBelongsDialog(context, msg, btnTxt, intent, 0);
                break;
            default:
            	msg = context.getString(R.string.kk_room_gift_belong_else);
                btnTxt = context.getString(R.string.kk_ok);
                // Unknown codes show a message with a plain OK button and no target.
                showGiftBelongsDialog(context, msg, btnTxt, null, 0);
                break;
        }
    }

    /**
     * 显示礼物特权提示对话框
     */
	private static void showGiftBelongsDialog(final Context context, String message, String okBtnTxt,  final Intent okIntent, final int reqCode) {
    	// Unlike the kicked-out dialog, this one closes on an outside touch.
    	final Dialog dialog = new Dialog(context, R.style.Theme_KKDialog);
		dialog.setCanceledOnTouchOutside(true);

		final View dialogView = LayoutInflater.from(context).inflate(
				R.layout.kk_room_gift_belong_dialog, null);
		TextView tv = (TextView) dialogView.findViewById(R.id.msg);
		tv.setText(message);
		Button confirmBtn = ((Button) dialogView.findViewById(R.id.ok_btn));
		confirmBtn.setText(okBtnTxt);
		
		// The confirm button carries the intent and request code; cancel only dismisses.
		confirmBtn.setOnClickListener(new DismissStartIntentListener(dialog, okIntent, context, reqCode));
		dialogView.findViewById(R.id.cancel_btn).setOnClickListener(new DismissListener(dialog));
		dialog.setContentView(dialogView);

		dialog.show();
    }

    /**
     * 无限制时返回false, 常规vip时按用户财富等级判断, 其余类型返回true
     */
    public static boolean isRoomAccessible(int currentLevel) {
    	// Starts true, so every level except 0, including negatives and unknown values, returns
    	// true unless level 2 overrides it.
    	boolean isMeetConditions = true;
        switch (currentLevel) {
        case 0: //没有限制
        	isMeetConditions = false;
            break;
        case 1://QQ  vip
            break;
        case 2://常规  vip
        	// Level 2 returns true only when the rich value is positive. For example, 0 returns
        	// false, the same result as level 0.
        	isMeetConditions = SettingManager.getInstance().getProfileRichCurrent() > 0 ? true : false;
            break;
        case 3://超级  vip
            break;
        case 4://空间 等级
            break;
        case 5://5位靓号
            break;
        case 6: //4位靓号
        	
            break;
        default:
            break;
        }

        return isMeetConditions;
    }

    /**
     * 显示进入房间受限的对话框
     */
    public static void showRoomLimitDialog(Activity activity, int msgId, int roomId) {
    	// msgId 0 shows a dialog whose button finishes the Activity and 2 shows a confirm prompt;
    	// 1 and any other value show nothing.
    	final String msg;
        switch (msgId) {
        case 0:
            msg = activity.getString(R.string.kk_room_in_limit);
            ApiUrls.createDialog(activity, activity.getString(R.string.app_name), msg, new FinishOnlyListener(activity));
            break;
        case 1:
            break;
        case 2:
        	String title = activity.getString(R.string.app_name);
    		// A logged-out user is offered login and anyone else is offered VIP. Both ok listeners
    		// start the next screen and then finish this Activity, and cancel finishes it too.
    		boolean isLoggedOut = SettingManager.getInstance().isLoggedOut();
    		msg = isLoggedOut ? activity.getString(R.string.kk_room_force_exit_4) : activity.getString(R.string.kk_room_force_exit_5);
    		String text = isLoggedOut ? activity.getString(R.string.kk_login_register) : activity.getString(R.string.kk_room_force_exit_dialog_buy_vip);
    		DialogInterface.OnClickListener okListener = isLoggedOut ? new LoginFinishClickListener(activity, roomId) : new ShopFinishClickListener(activity, roomId);
    		DialogInterface.OnClickListener cancelListener = new FinishActivityListener(activity);
            ApiUrls.showConfirmDialog(activity, title, msg, text, okListener, 
            		activity.getString(R.string.kk_cancel), cancelListener);
            break;
        default:
            break;
        }
    }

	/**
	 * A room can be entered unless its status is one showRoomLimitDialog refuses (0 and 2).
	 */
	public static boolean isRoomAvailable(int status) {
		return status != 0 && status != 2;
	}

	/**
	 * 根据Intent获取房间ID
	 */
	public static int getRoomId(Intent intent) {
		// A missing extra gives -1. For a value of 0 or less, the roomid query parameter of the
		// data URI is tried, then the url string extra. A failed parse keeps the previous value,
		// and a parseable url extra wins. E.g. no extra, data ?roomid=12 and url "34" give 34; a
		// missing roomid parameter throws inside the try and leaves -1.
		int roomId = intent.getIntExtra("roomId", -1);
		
        if (roomId <= 0) { //从url中获得roomId
            Uri uri = intent.getData();
            if (uri != null) {
                String tempRoomId = uri.getQueryParameter("roomid");
                try {
                    roomId = Integer.parseInt(tempRoomId);
                } catch (Exception e) {
                	e.printStackTrace();
                }
            }
            
            String kupaiId = intent.getStringExtra("url");
            
			if(kupaiId != null){
				try{
					roomId = Integer.parseInt(kupaiId);
				}catch (Exception e) {
					e.printStackTrace();
				}
			} 
        }
        
		return roomId;
	}
	
	/**
	 * 进入直播间 
	 */
	public static void enterRoom(Context context, RoomNode room) {
		// The warning appears only when the channel check passes, the network is mobile and the
		// own flag is unset. Accepting it sets the flag, so later calls go straight to the room.
		if (ApiUrls.isSpecialChannelD()
				&& WifiEvent.getNetworkType() == NetworkType.MOBILE 
				&& !SettingManager.getInstance().isOwnFlag()) {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.app_name);
			builder.setMessage(context.getString(R.string.kk_network_tips));
			builder.setPositiveButton(R.string.kk_network_tips_ok, new EnterRoomClickListener(context, room));
			builder.setNegativeButton(R.string.kk_network_tips_cancel, new NoOpClickListener());
			builder.create().show();
			
		} else {
			// The direct path also passes the small thumbnail; the warning path passes only
			// roomId.
			Intent intent = new Intent(context, ChatRoom.class);
			intent.putExtra("roomId", room.getRoomId());
			intent.putExtra("small_thumb", room.getRoomThumbSmall());
			context.startActivity(intent);
		}
    }
	
}
