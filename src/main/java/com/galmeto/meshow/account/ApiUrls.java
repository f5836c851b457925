/*
 * Static helpers for a live-streaming client. Most methods build request strings from a JSON
 * object: "FuncTag" builders append the object, unencoded, to a fixed HTTP entrance address as the
 * query value, and "MsgTag" builders return the bare JSON text. Many of them read the stored user
 * id, token, channel or password from the SettingManager singleton at call time, so their output
 * depends on what has been saved there. The rest map numeric codes to string or drawable
 * resources, parse JSON and XML into model objects, download and save files, show toasts and
 * dialogs, and format times. Shared static state must be set first: appContext before getDeviceId
 * or any builder that calls it, macAddress before the stats-log builders, and tencent before
 * requestVipRichInfo. Most failures are printed and swallowed, so a builder can return a request
 * that holds only the fields put before the error.
 */
package com.galmeto.meshow.account;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galmeto.meshow.AppFlags;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.fillmoney.payeco.PayecoOptions;
import com.galmeto.meshow.fillmoney.payeco.PayecoPacket;
import com.galmeto.meshow.fillmoney.payeco.PayecoSaxHandler;
import com.galmeto.meshow.model.BaseUserInfo;
import com.galmeto.meshow.model.DeviceInfo;
import com.galmeto.meshow.model.PhotoInfo;
import com.galmeto.meshow.model.RankEntry;
import com.galmeto.meshow.model.RoomNode;
import com.galmeto.meshow.model.UserProfile;
import com.galmeto.meshow.net.protocol.BaseProtocol;
import com.galmeto.meshow.util.DialogCancelClickListener;
import com.galmeto.meshow.util.DialogDismissClickListener;
import com.galmeto.meshow.util.VipRichInfoListener;
import com.tencent.tauth.Tencent;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.net.AsyncWeiboRunner;
import com.weibo.sdk.android.net.RequestListener;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class ApiUrls {
	/**
	 * Read by getDeviceId through its content resolver. It must be assigned before getDeviceId
	 * runs, or before any builder that calls it (login, device, login-by-type and every stats-log
	 * URL), otherwise those calls throw NullPointerException.
	 */
	public static Context appContext;	
	
	View rootView;
    TextView textView;
    ImageView imageView;
    ImageView secondImageView;
    /**
     * Written into the "mac" field of every stats-log head object. While it is null, org.json's
     * put with a null value leaves the key out of the head.
     */
    public static String macAddress;
    
    /**
     * SDK handle used only by requestVipRichInfo. That method does nothing while this is null.
     */
    public static Tencent tencent;
    
	/**
	 * Serializes a packet by reflection into a single "pomp" root element. The "application"
	 * field, and "version" if declared, become attributes on the root. Every other declared field
	 * with a non-null value, static fields included, becomes a child element named after the
	 * field, with String.valueOf of the value as its text. Child order follows getDeclaredFields,
	 * which the JVM does not guarantee. Any exception is printed, and whatever the writer holds by
	 * then is returned, which may be a partial document.
	 */
	public static String toXml(PayecoPacket paramObject)
	{
	    XmlSerializer xmlserializer;
	    StringWriter stringwriter;
	    Class classz;
	    stringwriter = new StringWriter();
	 
	    try
	    {
	      xmlserializer = XmlPullParserFactory.newInstance().newSerializer();
	      xmlserializer.setOutput(stringwriter);
	      // Writes the XML declaration with UTF-8 encoding and standalone set to "no" before the
	      // root tag is opened.
	      xmlserializer.startDocument("UTF-8", false);
          classz = paramObject.getClass();
          Field[] fields = classz.getDeclaredFields();
          xmlserializer.startTag("", "pomp");
	      // "application" is required. If the class lacks it, getDeclaredField throws, the outer
	      // catch prints the error, and the result stops after the unfinished root tag.
	      Field fApplication = classz.getDeclaredField("application");
	      fApplication.setAccessible(true);
	      String err1 = String.valueOf(fApplication.get(paramObject));
		  xmlserializer.attribute(null, "application", err1);

		  // "version" is optional, so its NoSuchFieldException is caught locally and the rest of
		  // the packet is still written.
		  try {
		           Field fVersion = classz.getDeclaredField("version");
				   fVersion.setAccessible(true);
				   xmlserializer.attribute(null,"version", String.valueOf(fVersion.get(paramObject)));
		  }catch (NoSuchFieldException e){
			  // 没有 version 字段时不写该属性
		  }
	
          int n = 0;
          int m = fields.length;
          while (n < m)
          {
        	  Field field = fields[n];
              field.setAccessible(true);
              String fieldName = field.getName();
              // Skips the two fields already written as attributes, so they do not appear a second
              // time as child elements.
              if(!fieldName.equals("application") && !fieldName.equals("version"))
              {
	              Object fieldValue = field.get(paramObject);
	              // Null fields produce no element at all rather than an empty one. For example, a
	              // packet whose only non-null field besides the attributes is amount=100 yields a
	              // root element with a single amount child.
	              if(fieldValue!=null){
		              String fieldText = String.valueOf(fieldValue);
		              xmlserializer.startTag("", fieldName);
		              xmlserializer.text(fieldText);
		              xmlserializer.endTag("", fieldName);
	              }
              }
              n++;
          }
          // Closing the root element and the document flushes the serializer into the
          // StringWriter. Without this, toString could miss buffered output.
          xmlserializer.endTag("", "pomp");
          xmlserializer.endDocument();
	      
	    }
	    catch (Exception xmlserializer2)
	    {
	    	xmlserializer2.printStackTrace();
	    }
	    return stringwriter.toString();
	  }
	
	/**
	 * Reads the whole stream line by line and joins the lines with no separator, so newlines are
	 * dropped, then hands the text to protocol.parse and returns its result. It returns -1 when
	 * the read fails or the body is empty. Because json is assigned only after the loop ends, a
	 * failure partway through also yields -1 and nothing is parsed. Closing the stream is left to
	 * the caller.
	 */
	public static int parseStream(InputStream is, BaseProtocol protocol) {
		BufferedReader reader = null;
		String json = null;
		int rc = -1;
		try {
			reader = new BufferedReader(new InputStreamReader(is));
			StringBuffer buf = new StringBuffer();
			String line;
			while ((line = reader.readLine()) != null) {
				buf.append(line);
			}
			json = buf.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (json != null && !"".equals(json))
			rc = protocol.parse(json);
		return rc;
	}
	
	// 错误，提示用户
	public static int getErrorStringRes(int rc) {
		// Turns a numeric result code into a string resource id for the user message. downloadFile
		// produces 2, 3, 91 and 93, which all have cases here. The longer codes are grouped so
		// that several codes share one message; for example 1020103, 1020110 and 1060103 all give
		// the duplicate-account string. Any code without a case, including 0 and -1, gets the
		// unknown-error string through default. Each case ends with break, so the order of the
		// cases does not matter.
		int errorRes = R.string.kk_error_unknow;
		switch (rc) {
		case 1:
			errorRes = R.string.kk_error_no_network;
			break;
		case 2:
			errorRes = R.string.kk_no_sdcard;
			break;
		case 3:
			errorRes = R.string.kk_error_file_not_found;
			break;
		case 80:
			errorRes = R.string.kk_upload_cancel;
			break;
		case 90:
			errorRes = R.string.kk_error_socket;
			break;
		case 91:
			errorRes = R.string.kk_error_timeout;
			break;
		case 92:
			errorRes = R.string.kk_error_io;
			break;
		case 93:
			errorRes = R.string.kk_upload_url_invalid;
			break;
		case 103:
			errorRes = R.string.kk_error_server_rc;
			break;
		case 1020001:
		case 1020002:
		case 1020003:
		case 1020004:
		case 1020005:
		case 1020006:
		case 1020007:
		case 1060001:
		case 1060002:
		case 1060003:
		case 1060004:
		case 1060005:
		case 1060006:
		case 1060007:
		case 1060008:
			errorRes = R.string.kk_error_invalid_param;
			break;
		case 1020103:
		case 1020110:
		case 1060103:
			errorRes = R.string.kk_duplicate_account;
			break;
		case 1020104:
		case 1020108:
		case 1020109:
		case 1060106:
			errorRes = R.string.kk_blank_user;
			break;
		case 1020105:
			errorRes = R.string.kk_register_limit_hint;
			break;
		case 1020106:
		case 1020107:
		case 1060107:
		case 1060108:
			errorRes = R.string.kk_user_ip_limit;
			break;
		case 1030001:
		case 1030002:
		case 1030003:
		case 1070001:
		case 1070002:
		case 1070003:
		case 1070004:
		case 1070102:
			errorRes = R.string.kk_error_invalid_param;
			break;
		case 1030102:
			errorRes = R.string.kk_account_pwd_wrong;
			break;
		case 1060012:
		case 1140005:
		case 1150005:
		case 5020004:
		case 5020008:
			errorRes = R.string.kk_error_invalid_name;
			break;
		case 1070103:
			errorRes = R.string.kk_not_registered;
			break;
		case 1130104:
		case 1130105:
		case 1130106:
			errorRes = R.string.kk_blank_user;
			break;
		case 1140102:
		case 1150102:
			errorRes = R.string.kk_more_count_bind_failed;
			break;
		case 3030001:
		case 3030002:
		case 3030003:
		case 3030004:
		case 3040001:
		case 3040002:
		case 3040003:
		case 3040004:
			errorRes = R.string.kk_error_invalid_param;
			break;
		case 4010001:
		case 4010002:
		case 4010003:
		case 4010004:
		case 4010005:
		case 4010006:
		case 4010007:
			errorRes = R.string.kk_error_invalid_param;
			break;
		case 4010008:
			errorRes = R.string.kk_get_upload_url_failed;
			break;
		case 5010001:
		case 5010002:
			errorRes = R.string.kk_error_invalid_param;
			break;
		case 5010102:
			errorRes = R.string.kk_no_this_user;
			break;
		case 5100001:
		case 5100002:
		case 5100003:
		case 5100004:
		case 5100005:
		case 5100006:
			errorRes = R.string.kk_error_unknow;
			break;
		case 5100104:
			errorRes = R.string.kk_buy_failed_not_exists;
			break;
		case 5100105:
			errorRes = R.string.kk_buy_failed_need_not;
			break;
		case 5100106:
			errorRes = R.string.kk_buy_failed_not_enough_money;
			break;
		case 5120101:
			errorRes = R.string.kk_not_enough_money;
			break;
		case 5120102:
			errorRes = R.string.kk_buy_limited;
			break;
		case 5120103:
			errorRes = R.string.kk_buy_not_exists;
			break;
		case 5170001:
		case 5170002:
		case 5170003:
		case 5170004:
		case 5170005:
		case 5170006:
		case 5170007:
		case 5170008:
		case 5170009:
		case 5170010:
		case 5170011:
		case 5170012:
		case 5170105:
		case 5170107:
		case 5170108:
			errorRes = R.string.kk_pay_failed;
			break;
		case 5170101:
			errorRes = R.string.kk_add_form_failed;
			break;
		case 5170102:
		case 5170103:
			errorRes = R.string.kk_search_form_failed;
			break;
		case 5170104:
			errorRes = R.string.kk_wait_form_timeout;
			break;
		case 5170106:
			errorRes = R.string.kk_fill_money_wrong_pwd;
			break;
		case 7010001:
		case 7010002:
		case 7010003:
			errorRes = R.string.kk_more_setting_feedback_commit_failed;
			break;
		case 7020001:
		case 7020002:
		case 7020003:
		case 7020004:
		case 7020005:
		case 7020006:
			errorRes = R.string.kk_error_invalid_param;
			break;
		case 30001005:
			errorRes = R.string.kk_error_http_invalid_token;
			break;
		default:
			errorRes = R.string.kk_error_unknow;
			break;
		}
		return errorRes;
	}

	public static Object parseXml(String paramString,Class paramClass, int paramInt)
	{
		// Parses an XML string with SAX into an object built by PayecoSaxHandler for paramClass,
		// and returns what PayecoSaxHandler.getResult gives back. A null string returns null
		// without parsing. Any parser or handler exception is printed and null is returned.
		Object localObject = null;
		String paramStringt = paramString;
		try
		{
			
			if (paramStringt == null)
			  return localObject;
			else{		  
				    // getBytes uses the platform default charset. The byte stream is what the SAX
				    // parser then decodes according to the document's own declaration.
				    ByteArrayInputStream localByteArrayInputStream = new  ByteArrayInputStream(paramStringt.getBytes());
				    new PayecoOptions();
				    SAXParser localSAXParser = SAXParserFactory.newInstance().newSAXParser();
				    PayecoSaxHandler localPayecoSaxHandler = new PayecoSaxHandler(paramClass, 1);
				    localSAXParser.parse(localByteArrayInputStream,localPayecoSaxHandler);
				    localByteArrayInputStream.close();
				    localObject = PayecoSaxHandler.getResult(localPayecoSaxHandler);
			        return localObject;	
			}
		}catch (Exception localException)
		{
		    localException.printStackTrace();
		}
		return localObject;
	}
	
	// 解析房间列表
	public static ArrayList parseRoomList(String json) {
		// Turns a JSON array string into a list of RoomNode. Keys that are present are copied into
		// setters, and absent keys leave the node's defaults. Any exception (malformed JSON, an
		// element that is not an object, a value of the wrong type) ends the loop, and the nodes
		// added so far are returned. An empty array gives an empty list.
		ArrayList list = new ArrayList();
		try {
			JSONArray array = new JSONArray(json);
			int len = array.length();
			RoomNode node = null;
			JSONObject obj = null;
			for (int i = 0; i < len; i++) {
				// A JSON null element comes back from get as JSONObject.NULL, whose toString is
				// "null", so the == null test alone would not catch it. Without the skip, the cast
				// below would throw and end parsing.
				if (array.get(i) == null
						|| array.get(i).toString().equals("null")) {
					continue;
				}
				node = new RoomNode();
				obj = (JSONObject) array.get(i);
				if (obj.has("userId")) {
					// The "userId" value fills both the room id and the user id of the node.
					node.setRoomId(obj.getInt("userId"));
					node.setUserId(obj.getInt("userId"));
				}
				// Several keys feed setters with different names: "luckyId" sets the seat count,
				// "actorLevel" the level, "onlineCount" the flag, "richLevel" the score and
				// "contribution" the timestamp. Go by these keys when changing the mapping.
				if (obj.has("luckyId")) {
					node.setSeatCount(obj.getInt("luckyId"));
				}
				
				if (obj.has("actorLevel")) {
					node.setLevel(obj.getInt("actorLevel"));
				}
				if (obj.has("portrait_path_128")) {
					node.setAvatar(obj.getString("portrait_path_128"));
				}
				if (obj.has("onlineCount")) {
					node.setFlag(obj.getInt("onlineCount"));
				}
				
				if (obj.has("poster_path_1280")) {
					node.setRoomThumbBig(obj.getString("poster_path_1280"));
				}
				if (obj.has("poster_path_272")) {
					node.setRoomThumbSmall(obj.getString("poster_path_272"));
				}
				if (obj.has("max")) {
					obj.getInt("max");
				}
				if (obj.has("playtime")) {
					obj.getLong("playtime");
				}

				if (obj.has("richLevel")) {
					node.setScore(obj.getInt("richLevel"));
				}
				if (obj.has("nickname")) {
					// The nickname is trimmed before it is stored as the room name, so leading and
					// trailing spaces sent by the server are not shown.
					node.setRoomName(obj.getString("nickname").trim());
				}
				if (obj.has("gender")) {
					node.setSex(obj.getInt("gender"));
				}
				if (obj.has("contribution")) {
					node.setTimestamp(obj.getLong("contribution"));
				}
				list.add(node);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Same short toast as showToast, but the text is resolved from the string resource id through
	 * the context.
	 */
	public static void showToastResId(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/*
	 * 隐藏键盘
	 */
	public static void hideKeyboard(Context context, EditText editText) {
		// Hides the soft keyboard for the edit text's window only when the input method manager
		// reports it is active and a non-null edit text was passed. HIDE_NOT_ALWAYS keeps a
		// keyboard that was shown with SHOW_FORCED.
		InputMethodManager inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager.isActive() && editText != null) {
			inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Sends an asynchronous GET through the SDK handle, and the reply is handed to a
	 * VipRichInfoListener. It returns without any request while the handle is unset.
	 */
	public static void requestVipRichInfo(){
		if(tencent == null){
			return;
		}
		tencent.requestAsync("user/get_vip_rich_info", null, "GET",
		 new VipRichInfoListener((byte) 0), null);
	}
	
	/*
	 * 图片缓存大小，最多8MB
	 */
	public static int getImageCacheSize(Context context) {
		// Takes the per-app memory class in megabytes, divides it by three with integer division,
		// caps it at 8 and returns the result in bytes. For example, class 16 gives 5, so 5 MB
		// (5242880 bytes). Class 48 gives 16, which is capped to 8, so 8388608 bytes.
		ActivityManager am = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE));
		int memClass = am.getMemoryClass() / 3;
		if (memClass > 8) {
			memClass = 8;
		}
		return 1024 * 1024 * memClass;
	}

	// 解析图片列表
	public static ArrayList parsePhotoList(String json) {
		// Same pattern as parseRoomList, but null elements are not skipped. A JSON null element
		// fails the cast to JSONObject and ends the loop, and the photos parsed so far are
		// returned.
		ArrayList list = new ArrayList();
		try {
			JSONArray array = new JSONArray(json);
			int len = array.length();
			PhotoInfo node = null;
			JSONObject obj = null;
			for (int i = 0; i < len; i++) {
				obj = (JSONObject) array.get(i);
				node = new PhotoInfo();
				if (obj.has("photoId")) {
					node.setPhotoId(obj.getInt("photoId"));
				}
				if (obj.has("photo_path_1280")) {
					node.setPhotoUrl(obj.getString("photo_path_1280"));
				}

				if (obj.has("photo_path_128")) {
					node.setThumbUrl(obj.getString("photo_path_128"));
				}
				list.add(node);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * The stored profile tag goes out as "userId", while the method's own userId argument is sent
	 * as "pictureType". The token is read from SettingManager at call time.
	 */
	public static String buildPictureListUrl(int userId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FuncTag", 10004001);
			jsonObject.put("userId", SettingManager.getInstance()
					.getProfileTag());
			jsonObject.put("token", SettingManager.getInstance().getToken());
			jsonObject.put("pictureType", userId);
			jsonObject.put("platform", 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The JSON text is concatenated into the query without URL encoding. That is why several
		// builders URL-encode user-entered strings before putting them into the object.
		return "http://api.live-service.example:8080/meShow/entrance?parameter=" + jsonObject.toString();
	}

	/**
	 * The name and password are URL-encoded with the single-argument URLEncoder.encode, which uses
	 * the platform default charset, before they go into the JSON. The server therefore receives
	 * encoded text inside the object. referrerId is added only when it is positive. getDeviceId
	 * requires appContext to be set.
	 */
	public static String buildLoginUrl(String nickName, String pwd, int referrerId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FuncTag", 10001002);
			jsonObject.put("username", URLEncoder.encode(nickName));
			jsonObject.put("deviceUId", getDeviceId());
			jsonObject.put("psword", URLEncoder.encode(pwd));
			if (referrerId > 0) {
				jsonObject.put("referrerId", referrerId);
			}
			jsonObject.put("platform", 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api.live-service.example:8080/meShow/entrance?parameter=" + jsonObject.toString();
	}

	/**
	 * Sends only the device id and platform, so it can run before any login state exists, as long
	 * as appContext is set.
	 */
	public static String buildDeviceInfoUrl() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FuncTag", 10001011);
			jsonObject.put("platform", 2);
			jsonObject.put("deviceUId", getDeviceId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api.live-service.example:8080/meShow/entrance?parameter=" + jsonObject.toString();
	}
	
	/**
	 * loginType decides which credentials are sent. -2 sends a URL-encoded username and password,
	 * while 1, 2, 3, 4 and 11 send the raw uuid. Any other type sends only the common fields. For
	 * example, type 3 with uuid "abc" yields FuncTag, loginType 3, deviceUId, platform 2 and uuid
	 * "abc".
	 */
	public static String buildLoginByTypeUrl(String uuid, String pswd,
			int loginType) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FuncTag", 10001013);
			jsonObject.put("loginType", loginType);
			jsonObject.put("deviceUId", getDeviceId());
			jsonObject.put("platform", 2);
			switch (loginType) {
			case -2:
				jsonObject.put("username", URLEncoder.encode(uuid));
				jsonObject.put("psword", URLEncoder.encode(pswd));
				break;
			case 1:
			case 2:
			case 3:
			case 4:
			case 11:
				jsonObject.put("uuid", uuid);
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api.live-service.example:8080/meShow/entrance?parameter=" + jsonObject.toString();
	}

	public static long clamp(long n, long a, long b) {
		n = n > a ? n : a;
		n = n > b ? n : b;
		return n;
	}

	// 是不是中国联通
	public static boolean isChinaUnicom(Context context) {
		// Compares the SIM operator code with a single fixed code. A null operator or any other
		// code gives false.
		TelephonyManager teleManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		boolean bIsChinaUnicom = false;
		String simOperator = teleManager.getSimOperator();
		if (null != simOperator) {
			bIsChinaUnicom = simOperator.equals("46001");
		}
		return bIsChinaUnicom;
	}

	/**
	 * Like the single-code check, but three codes are accepted. A null operator gives false.
	 */
	public static boolean isChinaMobile(Context context) {
		TelephonyManager teleManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		boolean isChinaMobile = false;
		String simOperator = teleManager.getSimOperator();
		if (null != simOperator) {
			isChinaMobile = simOperator.equals("46000")
					|| simOperator.equals("46002")
					|| simOperator.equals("46007");
		}
		return isChinaMobile;
	}

	/**
	 * A message builder: it returns bare JSON text with no address in front, unlike the FuncTag
	 * builders, and every one of these message builders sends softVersion 10000.
	 */
	public static String buildSoftVersionMsg() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("MsgTag", 10010299);
			jsonObject.put("platform", 2);
			jsonObject.put("softVersion", 10000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * Matches the SIM operator against one more fixed code. A null operator gives false.
	 */
	public static boolean isChinaTelecom(Context context) {
		TelephonyManager teleManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		boolean isChinaTelecom = false;
		String simOperator = teleManager.getSimOperator();
		if (null != simOperator) {
			isChinaTelecom = simOperator.equals("46003");
		}
		return isChinaTelecom;
	}

	/**
	 * Builds a CDN path from underscore-joined "name-value" pairs. callId is parsed to an int; a
	 * non-numeric or null value leaves 0, and only a positive id adds the catalog pair. For
	 * example, callId "7", start 0 and offset 20 give "platform-2_start-0_offset-20_catalogId-7",
	 * which is placed between the fixed prefix with 10002002 and "/json.js".
	 */
	public static String buildCdnJsonUrl(String callId, int start, int offset) {
		int call_id = 0;
		try{
			call_id = Integer.valueOf(callId);
		}catch(Exception e){
			e.printStackTrace();
		}
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append("platform-").append(2).append("_start")
				.append("-").append(start).append("_offset").append("-")
				.append(offset);
		if (call_id > 0) {
			urlBuilder.append("_catalogId").append("-").append(call_id);
		}
		StringBuilder builder = new StringBuilder();
		builder.append("http://www.live-service.example/CDN/output/I/").append(
				10002002).append("/P/").append(
				urlBuilder.toString()).append("/json.js");
		return builder.toString();
	}
	
	
	/**
	 * The channel string comes from SettingManager, and getApkSource fills it. A null channel
	 * gives false. The other special-channel checks follow the same pattern with their own code
	 * sets.
	 */
	public static boolean isSpecialChannelA() {
		String channel = SettingManager.getInstance().getChannel();
		return (channel != null && (channel.equals("214") || channel.equals("70041")));
	}

	/**
	 * The user id and token are added only when the stored token is non-null. An empty token still
	 * passes this check. The container value is copied from AppFlags.container.
	 */
	public static String buildRoomMsg(int roomId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("MsgTag", 10010201);
			jsonObject.put("roomId", roomId);
			jsonObject.put("platform", 2);
			if (SettingManager.getInstance().getToken() != null) {
				jsonObject.put("userId", SettingManager.getInstance()
						.getProfileTag());
				jsonObject.put("token", SettingManager.getInstance().getToken());
			}
			jsonObject.put("softVersion", 10000);
			jsonObject.put("container", AppFlags.container);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	public static boolean isSpecialChannelB() {
		String channel = SettingManager.getInstance().getChannel();
		return (channel != null && (channel.equals("215")
				|| channel.equals("268") || channel
				.equals("282")));
	}
	
	/**
	 * Sends the third-party account's uid, platform id, gender and photo as given. The nickname is
	 * UTF-8 encoded; if encoding fails, only the nickname key is missing and the rest is still
	 * built. The stored user id is added only when the profile tag is positive.
	 */
	public static String buildOpenPlatformLoginUrl(BaseUserInfo user) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FuncTag", 10001006);
			jsonObject.put("platform", 2);
			jsonObject.put("uuid", user.getUid());
			jsonObject.put("openPlatform", user.getPlatformId());
			try {
				jsonObject.put("nickname",
						URLEncoder.encode(user.getName(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (SettingManager.getInstance().getProfileTag() > 0){
				jsonObject.put("userId", SettingManager.getInstance()
					.getProfileTag());
			}
			jsonObject.put("gender", user.getGender());
			jsonObject.put("photo", user.getProfileImageUrl());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api.live-service.example:8080/meShow/entrance?parameter=" + jsonObject.toString();
	}

	public static boolean isSpecialChannelC() {
		String channel = SettingManager.getInstance().getChannel();
		return (channel != null && channel.equals("267"));
	}

	public static boolean isSpecialChannelD() {
		String channel = SettingManager.getInstance().getChannel();
		return (channel != null && (channel.equals("269")
				|| channel.equals("270")
				|| channel.equals("274")
				|| channel.equals("275")
				|| channel.equals("276")
				|| channel.equals("285")
				|| channel.equals("294")));
	}

	/**
	 * The chat text is placed raw, with no URL encoding, because this message is not embedded in
	 * an address. contentType is fixed at 1, and dUserId carries the target user.
	 */
	public static String buildChatMsg(int chatType, int userId, String text) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("MsgTag", 10010209);
			jsonObject.put("chatType", chatType);
			jsonObject.put("dUserId", userId);
			jsonObject.put("contentType", 1);
			jsonObject.put("content", text);
			jsonObject.put("platform", 2);
			jsonObject.put("softVersion", 10000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * The nickname is UTF-8 encoded. A null nickname makes URLEncoder throw, and the broad catch
	 * then leaves out both the nickname and followedIds. The hobby is sent as "followedIds" only
	 * when it is non-empty.
	 */
	public static String buildUserInfoUrl(String hobby, int gender, String nickName) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FuncTag", 10001008);
			jsonObject.put("platform", 2);
			
			jsonObject.put("userId", SettingManager.getInstance().getProfileTag());
			jsonObject.put("token", SettingManager.getInstance().getToken());
			jsonObject.put("gender", gender);
			jsonObject.put("nickname", URLEncoder.encode(nickName, "UTF-8"));
			if (hobby != null && !"".equals(hobby)) {
				jsonObject.put("followedIds", hobby);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "http://api.live-service.example:8080/meShow/entrance?parameter=" + jsonObject.toString();
	}

	/**
	 * Unlike the other message builders, this one sends no platform field, only the gift version
	 * and softVersion.
	 */
	public static String buildGiftVersionMsg(int giftVersion) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("MsgTag", 10010207);
			jsonObject.put("giftVersion", giftVersion);
			jsonObject.put("softVersion", 10000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * mutate comes first so that the filter applies to this drawable alone and not to other
	 * drawables that share its constant state. The 4x5 row-major matrix has three identical color
	 * rows, so red, green and blue each become 0.308R+0.609G+0.082B, while the last row keeps
	 * alpha. For example, pure red 255 becomes about 78.5 in every channel.
	 */
	public static void toGrayscale(Drawable drawable) {
		drawable.mutate();
		drawable.clearColorFilter();
		drawable.setColorFilter(new ColorMatrixColorFilter(new float[] { 0.308f,
				0.609f, 0.082f, 0.0f, 0.0f, 0.308f, 0.609f, 0.082f, 0.0f, 0.0f,
				0.308f, 0.609f, 0.082f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f,
				0.0f }));
	}

	/**
	 * The min and max arguments are sent as startIndex and endIndex.
	 */
	public static String buildRoomRangeMsg(int min, int max) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("MsgTag", 10010206);
			jsonObject.put("platform", 2);
			jsonObject.put("startIndex", min);
			jsonObject.put("endIndex", max);
			jsonObject.put("softVersion", 10000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * Sends only the fields that differ from what SettingManager has cached. A nickname is sent if
	 * it is non-empty and different, sex and city if they are not -1 and different, and the avatar
	 * whenever it is non-empty, with no comparison. For example, a profile with sex 1 when stored
	 * sex is 1 sends no gender key. A nickname encoding failure drops only that field.
	 */
	public static String buildUpdateProfileUrl(UserProfile profile) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FuncTag", 10005002);
			jsonObject.put("platform", 2);
			jsonObject.put("userId", SettingManager.getInstance()
					.getProfileTag());
			jsonObject.put("token", SettingManager.getInstance().getToken());
			if (!TextUtils.isEmpty(profile.getNickName())
					&& !profile.getNickName().equals(
							SettingManager.getInstance().getNickName())) {
				try {
					jsonObject.put(
							"nickname",
							URLEncoder.encode(profile.getNickName(), "UTF-8"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (profile.getSex() != -1
					&& profile.getSex() != SettingManager.getInstance()
							.getSex()) {
				jsonObject.put("gender", profile.getSex());
			}
			if (profile.getFlags() != -1
					&& profile.getFlags() != SettingManager.getInstance()
							.getCityIdValue()) {
				jsonObject.put("city", profile.getFlags());
			}
			if (!TextUtils.isEmpty(profile.getAvatarUrl()))
				jsonObject.put("photo", profile.getAvatarUrl());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api.live-service.example:8080/meShow/entrance?parameter=" + jsonObject.toString();
	}

	/**
	 * The notice text is put raw under "noticeContent", because this message is not embedded in a
	 * URL.
	 */
	public static String buildNoticeMsg(String notice) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("MsgTag", 10010229);
			jsonObject.put("platform", 2);
			jsonObject.put("noticeContent", notice);
			jsonObject.put("softVersion", 10000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * Sends only platform and softVersion under its own MsgTag. buildVersionMsgO and
	 * buildVersionMsgP differ from this only in the tag value.
	 */
	public static String buildVersionMsgN() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("MsgTag", 10010216);
			jsonObject.put("platform", 2);
			jsonObject.put("softVersion", 10000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * The FuncTag comes from the caller, so this one builder serves several paged endpoints. It
	 * sends no token.
	 */
	public static String buildPagedUrl(int funcId, int userId, int pageIndex) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FuncTag", funcId);
			jsonObject.put("platform", 2);
			jsonObject.put("userId", userId);
			jsonObject.put("pageIndex", pageIndex);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api.live-service.example:8080/meShow/entrance?parameter=" + jsonObject.toString();
	}

	/**
	 * Shows the dialog right away and returns it, so the caller must dismiss it. canCancel
	 * controls the back key, and the other flag controls taps outside the dialog.
	 */
	public static ProgressDialog showProgressDialog(Context context,
			CharSequence title, CharSequence message,
			boolean allowCanceledOnTouchOutside, boolean canCancel) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setTitle(title);
		progressDialog.setCanceledOnTouchOutside(allowCanceledOnTouchOutside);
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(canCancel);
		progressDialog.show();
		return progressDialog;
	}

	public static String buildVersionMsgO() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("MsgTag", 10010243);
			jsonObject.put("platform", 2);
			jsonObject.put("softVersion", 10000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * The page size sent is fixed at 20 under "countPerPage". The user id and page index are
	 * passed through as given.
	 */
	public static String buildUserPageUrl(int userId, int pageIndex, int pageSize) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FuncTag", 10006004);
			jsonObject.put("userId", userId);
			jsonObject.put("pageIndex", pageIndex);
			jsonObject.put("countPerPage", 20);
			jsonObject.put("platform", 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api.live-service.example:8080/meShow/entrance?parameter=" + jsonObject.toString();
	}

	public static String buildVersionMsgP() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("MsgTag", 10010233);
			jsonObject.put("platform", 2);
			jsonObject.put("softVersion", 10000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * The first argument is sent as "newsId", and offset is sent as a string, not a number.
	 */
	public static String buildNewsUrl(int userId, int start, String offset) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FuncTag", 10006007);
			jsonObject.put("newsId", userId);
			jsonObject.put("start", start);
			jsonObject.put("offset", offset);
			jsonObject.put("platform", 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api.live-service.example:8080/meShow/entrance?parameter=" + jsonObject.toString();
	}

	/**
	 * The name argument is sent as "songId".
	 */
	public static String buildSongMsg(String name) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("MsgTag", 10010219);
			jsonObject.put("platform", 2);
			jsonObject.put("songId", name);
			jsonObject.put("softVersion", 10000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * The token comes from the caller, not from SettingManager. The comment body is UTF-8 encoded;
	 * if encoding fails, "content" and the platform field after it are missing.
	 */
	public static String buildNewsCommentUrl(int userId, int newsId, String token, String content) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FuncTag", 10006005);
			jsonObject.put("userId", userId);
			jsonObject.put("token", token);
			jsonObject.put("newsId", newsId);
			jsonObject.put("content", URLEncoder.encode(content, "UTF-8"));
			jsonObject.put("platform", 2);

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "http://api.live-service.example:8080/meShow/entrance?parameter=" + jsonObject.toString();
	}

	/**
	 * Starts chmod as a separate process with an argument array, so no shell parses the path. It
	 * returns as soon as the process starts; the exit status is never checked, and only an
	 * IOException from exec is printed.
	 */
	public static void chmodFile(String permission, String path) {
		try {
			String[] command = { "chmod", String.valueOf(permission), String.valueOf(path) };
			Runtime runtime = Runtime.getRuntime();
			runtime.exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The message text is stored under the single-letter key "a".
	 */
	public static String buildStringMsg(String msg) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("MsgTag", 10010244);
			jsonObject.put("platform", 2);
			jsonObject.put("a", msg);
			jsonObject.put("softVersion", 10000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	public static String buildUserDetailUrl(int userId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FuncTag", 10005001);
			jsonObject.put("platform", 2);
			jsonObject.put("userId", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api.live-service.example:8080/meShow/entrance?parameter=" + jsonObject.toString();
	}

	/**
	 * giftCount is passed through unchecked, so zero or negative counts reach the message as
	 * given.
	 */
	public static String buildGiftMsg(int giftId, int towardsId, int count) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("MsgTag", 10010208);
			jsonObject.put("giftId", giftId);
			jsonObject.put("dUserId", towardsId);
			jsonObject.put("giftCount", count);
			jsonObject.put("platform", 2);
			jsonObject.put("softVersion", 10000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * The lucky id and the stored token and user id are read at call time. A later login changes
	 * what the next call sends.
	 */
	public static String buildLuckyUrl(int ucId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("token", SettingManager.getInstance().getToken());
			jsonObject.put("luckyId", ucId);
			jsonObject.put("FuncTag", 10005046);
			jsonObject.put("platform", 2);
			jsonObject.put("userId", SettingManager.getInstance()
					.getProfileTag());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api.live-service.example:8080/meShow/entrance?parameter=" + jsonObject.toString();
	}

	public static String buildUcUrl(int ucId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("token", SettingManager.getInstance().getToken());
			jsonObject.put("ucId", ucId);
			jsonObject.put("FuncTag", 10005033);
			jsonObject.put("platform", 2);
			jsonObject.put("userId", SettingManager.getInstance()
					.getProfileTag());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api.live-service.example:8080/meShow/entrance?parameter=" + jsonObject.toString();
	}

	/**
	 * Carries the given user id with platform and softVersion. buildUserStatusMsg builds the same
	 * shape under another tag.
	 */
	public static String buildUserMsg(int userId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("MsgTag", 10010223);
			jsonObject.put("userId", userId);
			jsonObject.put("platform", 2);
			jsonObject.put("softVersion", 10000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * The dialog is not cancelable with the back key. Both buttons use DialogCancelClickListener
	 * with the activity: the positive button passes true, and the negative button passes the
	 * caller's flag.
	 */
	public static void showAlertDialog(final Activity activity, CharSequence title,
			CharSequence message, boolean allowCanceledOnTouchOutside) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setMessage(message);
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setPositiveButton(R.string.kk_ok,
				new DialogCancelClickListener(true, activity));

		alertDialogBuilder.setNegativeButton(R.string.kk_cancel,
				new DialogCancelClickListener(allowCanceledOnTouchOutside,
						activity));
		alertDialogBuilder.show();
	}

	public static String buildUserStatusUrl(int userId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FuncTag", 10005042);
			jsonObject.put("platform", 2);
			jsonObject.put("userId", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api.live-service.example:8080/meShow/entrance?parameter=" + jsonObject.toString();
	}

	public static String buildUserStatusMsg(int userId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("MsgTag", 10010224);
			jsonObject.put("userId", userId);
			jsonObject.put("platform", 2);
			jsonObject.put("softVersion", 10000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * The stored profile tag is the acting user, and the argument is the target, sent as
	 * "followedIds". buildUnfollowUrl sends the target as "canceledId".
	 */
	public static String buildFollowUrl(int userId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FuncTag", 10003001);
			jsonObject.put("platform", 2);
			jsonObject.put("userId", SettingManager.getInstance()
					.getProfileTag());
			jsonObject.put("token", SettingManager.getInstance().getToken());
			jsonObject.put("followedIds", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api.live-service.example:8080/meShow/entrance?parameter=" + jsonObject.toString();
	}

	/**
	 * seatIndex and seatCount are sent as "seatIndex" and "count". buildBuyPositionMsg sends the
	 * seat as "position".
	 */
	public static String buildSeatMsg(int seatIndex, int seatCount) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("MsgTag", 10010213);
			jsonObject.put("seatIndex", seatIndex);
			jsonObject.put("platform", 2);
			jsonObject.put("count", seatCount);
			jsonObject.put("softVersion", 10000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	public static String buildUnfollowUrl(int userId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FuncTag", 10003002);
			jsonObject.put("platform", 2);
			jsonObject.put("userId", SettingManager.getInstance()
					.getProfileTag());
			jsonObject.put("token", SettingManager.getInstance().getToken());
			jsonObject.put("canceledId", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api.live-service.example:8080/meShow/entrance?parameter=" + jsonObject.toString();
	}

	public static String buildBuyPositionMsg(int seatIndex, int price, int ucId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("MsgTag", 10010227);
			jsonObject.put("position", seatIndex);
			jsonObject.put("price", price);
			jsonObject.put("ucId", ucId);
			jsonObject.put("platform", 2);
			jsonObject.put("softVersion", 10000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * 读取输入流
	 * 
	 * @param inputStream
	 * @return
	 */
	public static String readStream(InputStream inputStream) {
		// Reads the whole stream and joins the lines without separators. The stream is closed in
		// finally even after a read error, in which case the text read so far is returned. Closing
		// the input stream also ends the wrapping reader's source.
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				inputStream));
		String line = null;
		StringBuilder buf = new StringBuilder();
		try {
			while ((line = reader.readLine()) != null) {
				buf.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return buf.toString();
	}

	/**
	 * After default-charset URL encoding, each "%5C" is doubled. For example, "a\b" becomes
	 * "a%5Cb" and then "a%5C%5Cb". The pattern contains no regex metacharacters, so replaceAll
	 * matches it literally.
	 */
	public static String buildFeedbackUrl(String content) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FuncTag", 10007001);
			jsonObject.put("platform", 2);
			jsonObject.put("userId", SettingManager.getInstance().getProfileTag());
			jsonObject.put("token", SettingManager.getInstance().getToken());
			jsonObject
					.put("content", URLEncoder.encode(content).replaceAll("%5C", "%5C%5C"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api.live-service.example:8080/meShow/entrance?parameter=" + jsonObject.toString();
	}

	/**
	 * The third argument is sent as "sdkVersion", next to the version code and name.
	 */
	public static String buildVersionUrl(int versionCode,
			String versionName, int id) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FuncTag", 10007002);
			jsonObject.put("platform", 2);
			jsonObject.put("versionCode", versionCode);
			jsonObject.put("versionName", versionName);
			jsonObject.put("sdkVersion", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api.live-service.example:8080/meShow/entrance?parameter=" + jsonObject.toString();
	}

	/**
	 * The old password is taken from SettingManager, and the new one from the argument. Both are
	 * URL-encoded with the default charset before going into the JSON.
	 */
	public static String buildChangePasswordUrl(String newPwd) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FuncTag", 10001005);
			jsonObject.put("platform", 2);
			jsonObject.put("userId", SettingManager.getInstance().getProfileTag());
			jsonObject.put("token", SettingManager.getInstance().getToken());
			jsonObject.put("oldpwd", URLEncoder.encode(SettingManager.getInstance().getPassword()));
			jsonObject.put("newpwd", URLEncoder.encode(newPwd));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api.live-service.example:8080/meShow/entrance?parameter=" + jsonObject.toString();
	}

	public static String buildDeletePhotoUrl(int photoId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FuncTag", 10004002);
			jsonObject.put("platform", 2);
			jsonObject.put("userId", SettingManager.getInstance()
					.getProfileTag());
			jsonObject.put("token", SettingManager.getInstance().getToken());
			jsonObject.put("photoId", photoId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api.live-service.example:8080/meShow/entrance?parameter=" + jsonObject.toString();
	}

	/**
	 * The keyword is UTF-8 encoded. If encoding fails, "fuzzyString" is left out and only FuncTag
	 * and platform are sent.
	 */
	public static String buildSearchUrl(String keyword) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FuncTag", 10002008);
			jsonObject.put("platform", 2);
			try {
				jsonObject.put("fuzzyString",
						URLEncoder.encode(keyword, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api.live-service.example:8080/meShow/entrance?parameter=" + jsonObject.toString();
	}

	/**
	 * The token is added only when it is non-empty. Spaces in the whole JSON text, for example
	 * inside the model or release strings, are replaced by %20 before concatenation. No other
	 * characters are encoded.
	 */
	public static String buildDeviceReportUrl(DeviceInfo deviceInfo) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FuncTag", 10007003);
			jsonObject.put("platform", 2);
			jsonObject.put("userId", SettingManager.getInstance()
					.getProfileTag());
			if (!TextUtils.isEmpty(SettingManager.getInstance().getToken())){
				
				jsonObject.put("token", SettingManager.getInstance()
					.getToken());
			}
			jsonObject.put("imei", deviceInfo.imei);
			jsonObject.put("ipSource", deviceInfo.ipSource);
			jsonObject.put("ipVersion", deviceInfo.ipVersion);
			jsonObject.put("model", deviceInfo.model);
			jsonObject.put("release", deviceInfo.release);
			jsonObject.put("screenHeight", deviceInfo.screenHeight);
			jsonObject.put("screenWidth", deviceInfo.screenWidth);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api.live-service.example:8080/meShow/entrance?parameter="
				+ jsonObject.toString().replaceAll(" ", "%20");
	}

	/**
	 * The event time is supplied by the caller, while the other log builders stamp
	 * getCurrentTimeString themselves. The head carries device model, SDK level, MAC, device id
	 * and the firstTime value from SettingManager. Spaces are turned into %20, so the two spaces
	 * in the time format become "%20%20".
	 */
	public static String buildEnterDatingLogUrl(String time) {
		JSONObject head = new JSONObject();
		try {
			head.put("model", android.os.Build.MODEL);
			head.put("osVersion", android.os.Build.VERSION.SDK_INT);
			head.put("mac", macAddress);
			head.put("account", getDeviceId());
			head.put("time", time);
			head.put("actionType", "jinrudating");
			head.put("firstTime", SettingManager.getInstance()
					.getNorthFirstKk());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://www.stats-log.example/interface/youxiulog.htm?head="
				+ head.toString().replaceAll(" ", "%20");
	}

	/**
	 * Same head as the enter log, stamped with the current time, with its own actionType and no
	 * content part.
	 */
	public static String buildExitDatingLogUrl() {
		JSONObject head = new JSONObject();
		try {
			head.put("model", android.os.Build.MODEL);
			head.put("osVersion", android.os.Build.VERSION.SDK_INT);
			head.put("mac", macAddress);
			head.put("account", getDeviceId());
			head.put("time", getCurrentTimeString());
			head.put("actionType", "tuichudating");
			head.put("firstTime", SettingManager.getInstance()
					.getNorthFirstKk());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://www.stats-log.example/interface/youxiulog.htm?head="
				+ head.toString().replaceAll(" ", "%20");
	}

	/**
	 * The room id is converted to a string with roomId + "", so the content JSON holds it as text.
	 * Both head and content are appended as separate query values with spaces replaced by %20.
	 */
	public static String buildEnterRoomLogUrl(int roomId) {
		JSONObject head = new JSONObject();
		JSONObject content = new JSONObject();
		try {
			head.put("model", android.os.Build.MODEL);
			head.put("osVersion", android.os.Build.VERSION.SDK_INT);
			head.put("mac", macAddress);
			head.put("account", getDeviceId());
			head.put("time", getCurrentTimeString());
			head.put("actionType", "jinrufangjian");
			head.put("firstTime", SettingManager.getInstance()
					.getNorthFirstKk());

			content.put("roomName", roomId + "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://www.stats-log.example/interface/youxiulog.htm?head="
				+ head.toString().replaceAll(" ", "%20")
				+ "&content=" + content.toString().replaceAll(" ", "%20");
	}

	/**
	 * Levels 0 to 26 each map to their own icon. Any other level, negative or above 26, falls back
	 * to the level-0 icon.
	 */
	public static int getVipIconRes(int level) {
		int vipRes = R.drawable.kk_v0;
		switch (level) {
		case 0:
			vipRes = R.drawable.kk_v0;
			break;
		case 1:
			vipRes = R.drawable.kk_v1;
			break;
		case 2:
			vipRes = R.drawable.kk_v2;
			break;
		case 3:
			vipRes = R.drawable.kk_v3;
			break;
		case 4:
			vipRes = R.drawable.kk_v4;
			break;
		case 5:
			vipRes = R.drawable.kk_v5;
			break;
		case 6:
			vipRes = R.drawable.kk_v6;
			break;
		case 7:
			vipRes = R.drawable.kk_v7;
			break;
		case 8:
			vipRes = R.drawable.kk_v8;
			break;
		case 9:
			vipRes = R.drawable.kk_v9;
			break;
		case 10:
			vipRes = R.drawable.kk_v10;
			break;
		case 11:
			vipRes = R.drawable.kk_v11;
			break;
		case 12:
			vipRes = R.drawable.kk_v12;
			break;
		case 13:
			vipRes = R.drawable.kk_v13;
			break;
		case 14:
			vipRes = R.drawable.kk_v14;
			break;
		case 15:
			vipRes = R.drawable.kk_v15;
			break;
		case 16:
			vipRes = R.drawable.kk_v16;
			break;
		case 17:
			vipRes = R.drawable.kk_v17;
			break;
		case 18:
			vipRes = R.drawable.kk_v18;
			break;
		case 19:
			vipRes = R.drawable.kk_v19;
			break;
		case 20:
			vipRes = R.drawable.kk_v20;
			break;
		case 21:
			vipRes = R.drawable.kk_v21;
			break;
		case 22:
			vipRes = R.drawable.kk_v22;
			break;
		case 23:
			vipRes = R.drawable.kk_v23;
			break;
		case 24:
			vipRes = R.drawable.kk_v24;
			break;
		case 25:
			vipRes = R.drawable.kk_v25;
			break;
		case 26:
			vipRes = R.drawable.kk_v26;
			break;
		default:
			vipRes = R.drawable.kk_v0;
			break;
		}
		return vipRes;
	}

	/**
	 * Same shape as buildEnterRoomLogUrl, with a different actionType.
	 */
	public static String buildExitRoomLogUrl(int roomId) {
		JSONObject head = new JSONObject();
		JSONObject content = new JSONObject();
		try {
			head.put("model", android.os.Build.MODEL);
			head.put("osVersion", android.os.Build.VERSION.SDK_INT);
			head.put("mac", macAddress);
			head.put("account", getDeviceId());
			head.put("time", getCurrentTimeString());
			head.put("actionType", "tuichufangjian");
			head.put("firstTime", SettingManager.getInstance()
					.getNorthFirstKk());

			content.put("roomName", roomId + "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://www.stats-log.example/interface/youxiulog.htm?head="
				+ head.toString().replaceAll(" ", "%20")
				+ "&content=" + content.toString().replaceAll(" ", "%20");
	}

	/**
	 * The account type comes from the stored open platform: -2 and -1 give "kk", 1 gives "qq" and
	 * 2 gives "sina". Any other value leaves type null, and the isEmpty check then keeps "type"
	 * out of the content.
	 */
	public static String buildRegisterLogUrl() {
		JSONObject head = new JSONObject();
		JSONObject content = new JSONObject();
		try {
			head.put("model", android.os.Build.MODEL);
			head.put("osVersion", android.os.Build.VERSION.SDK_INT);
			head.put("mac", macAddress);
			head.put("account", getDeviceId());
			head.put("time", getCurrentTimeString());
			head.put("actionType", "zhuce");
			head.put("firstTime", SettingManager.getInstance()
					.getNorthFirstKk());

			content.put("account", SettingManager.getInstance().getProfileTag() + "");
			int thirdType = SettingManager.getInstance().getOpenPlatform();
			String type = null;
			switch (thirdType) {
			case -2:
			case -1:
				type = "kk";
				break;
			case 1:
				type = "qq";
				break;
			case 2:
				type = "sina";
				break;
			}
			if(!TextUtils.isEmpty(type))
			    content.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://www.stats-log.example/interface/youxiulog.htm?head="
				+ head.toString().replaceAll(" ", "%20")
				+ "&content=" + content.toString().replaceAll(" ", "%20");
	}

	/**
	 * Takes the platform type as an argument instead of reading it from settings. Here only -2
	 * gives "kk"; -1 and unknown values send no "type" key.
	 */
	public static String buildLoginLogUrl(int thirdType) {
		JSONObject head = new JSONObject();
		JSONObject content = new JSONObject();
		try {
			head.put("model", android.os.Build.MODEL);
			head.put("osVersion", android.os.Build.VERSION.SDK_INT);
			head.put("mac", macAddress);
			head.put("account", getDeviceId());
			head.put("time", getCurrentTimeString());
			head.put("actionType", "denglu");
			head.put("firstTime", SettingManager.getInstance()
					.getNorthFirstKk());

			content.put("account", SettingManager.getInstance().getProfileTag() + "");
			String type = null;
			switch (thirdType) {
			case -2:
				type = "kk";
				break;
			case 1:
				type = "qq";
				break;
			case 2:
				type = "sina";
				break;
			}
			if(!TextUtils.isEmpty(type))
				content.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://www.stats-log.example/interface/youxiulog.htm?head="
				+ head.toString().replaceAll(" ", "%20")
				+ "&content=" + content.toString().replaceAll(" ", "%20");
	}

	/**
	 * Levels 1 to 35 map to their own badge. Level 0 and anything outside that range get the
	 * level-1 badge.
	 */
	public static int getActorLevelRes(int actorLevel) {
		int res = R.drawable.kk_name_actor_lv1;
		switch (actorLevel) {
		case 1:
			res = R.drawable.kk_name_actor_lv1;
			break;
		case 2:
			res = R.drawable.kk_name_actor_lv2;
			break;
		case 3:
			res = R.drawable.kk_name_actor_lv3;
			break;
		case 4:
			res = R.drawable.kk_name_actor_lv4;
			break;
		case 5:
			res = R.drawable.kk_name_actor_lv5;
			break;
		case 6:
			res = R.drawable.kk_name_actor_lv6;
			break;
		case 7:
			res = R.drawable.kk_name_actor_lv7;
			break;
		case 8:
			res = R.drawable.kk_name_actor_lv8;
			break;
		case 9:
			res = R.drawable.kk_name_actor_lv9;
			break;
		case 10:
			res = R.drawable.kk_name_actor_lv10;
			break;
		case 11:
			res = R.drawable.kk_name_actor_lv11;
			break;
		case 12:
			res = R.drawable.kk_name_actor_lv12;
			break;
		case 13:
			res = R.drawable.kk_name_actor_lv13;
			break;
		case 14:
			res = R.drawable.kk_name_actor_lv14;
			break;
		case 15:
			res = R.drawable.kk_name_actor_lv15;
			break;
		case 16:
			res = R.drawable.kk_name_actor_lv16;
			break;
		case 17:
			res = R.drawable.kk_name_actor_lv17;
			break;
		case 18:
			res = R.drawable.kk_name_actor_lv18;
			break;
		case 19:
			res = R.drawable.kk_name_actor_lv19;
			break;
		case 20:
			res = R.drawable.kk_name_actor_lv20;
			break;
		case 21:
			res = R.drawable.kk_name_actor_lv21;
			break;
		case 22:
			res = R.drawable.kk_name_actor_lv22;
			break;
		case 23:
			res = R.drawable.kk_name_actor_lv23;
			break;
		case 24:
			res = R.drawable.kk_name_actor_lv24;
			break;
		case 25:
			res = R.drawable.kk_name_actor_lv25;
			break;
		case 26:
			res = R.drawable.kk_name_actor_lv26;
			break;
		case 27:
			res = R.drawable.kk_name_actor_lv27;
			break;
		case 28:
			res = R.drawable.kk_name_actor_lv28;
			break;
		case 29:
			res = R.drawable.kk_name_actor_lv29;
			break;
		case 30:
			res = R.drawable.kk_name_actor_lv30;
			break;
		case 31:
			res = R.drawable.kk_name_actor_lv31;
			break;
		case 32:
			res = R.drawable.kk_name_actor_lv32;
			break;
		case 33:
			res = R.drawable.kk_name_actor_lv33;
			break;
		case 34:
			res = R.drawable.kk_name_actor_lv34;
			break;
		case 35:
			res = R.drawable.kk_name_actor_lv35;
			break;
		default:
			res = R.drawable.kk_name_actor_lv1;
			break;
		}
		return res;
	}

	public static String buildServerInfoUrl() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FuncTag", 10009001);
			jsonObject.put("platform", 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api.live-service.example:8080/meShow/entrance?parameter=" + jsonObject.toString();
	}

	/**
	 * validity is sent as "periodOfValidity", and referrerId only when it is positive.
	 */
	public static String buildPropPurchaseUrl(int propId, int validity, int referrerId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FuncTag", 10005010);
			jsonObject.put("platform", 2);
			jsonObject.put("userId", SettingManager.getInstance().getProfileTag());
			jsonObject.put("token", SettingManager.getInstance().getToken());
			jsonObject.put("propId", propId);
			jsonObject.put("periodOfValidity", validity);
			if (referrerId > 0) {
				jsonObject.put("referrerId", referrerId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api.live-service.example:8080/meShow/entrance?parameter=" + jsonObject.toString();
	}

	/**
	 * Requests a fixed page size of 20, ordered by 0 ascending in category 0. Only the page index
	 * varies.
	 */
	public static String buildPropListUrl(int pageIndex) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FuncTag", 10005011);
			jsonObject.put("platform", 2);
			jsonObject.put("pageIndex", pageIndex);
			jsonObject.put("numPerPage", 20);
			jsonObject.put("orderBy", 0);
			jsonObject.put("sortMode", "asc");
			jsonObject.put("category", 0);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api.live-service.example:8080/meShow/entrance?parameter=" + jsonObject.toString();
	}

	/**
	 * The car id comes from the argument. validity 12, accessMode 1 and an empty "giveTo" are
	 * fixed.
	 */
	public static String buildCarGiftUrl(int propId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FuncTag", 10005012);
			jsonObject.put("platform", 2);
			jsonObject.put("userId", SettingManager.getInstance().getProfileTag());
			jsonObject.put("token", SettingManager.getInstance().getToken());
			jsonObject.put("carId", propId);
			jsonObject.put("validity", 12);
			jsonObject.put("accessMode", 1);
			jsonObject.put("giveTo", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api.live-service.example:8080/meShow/entrance?parameter=" + jsonObject.toString();
	}

	public static String buildUserAssetUrl(int userId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FuncTag", 10005019);
			jsonObject.put("platform", 2);
			jsonObject.put("userId", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api.live-service.example:8080/meShow/entrance?parameter=" + jsonObject.toString();
	}

	public static String buildUserQueryUrl(int userId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FuncTag", 10005045);
			jsonObject.put("platform", 2);
			jsonObject.put("userId", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api.live-service.example:8080/meShow/entrance?parameter=" + jsonObject.toString();
	}

	/**
	 * The user id is added only when a non-empty token exists and the profile tag is positive. The
	 * ck value is copied from AppFlags.ck.
	 */
	public static String buildAccountInfoUrl() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FuncTag", 10005020);
			jsonObject.put("platform", 2);
			if (!TextUtils.isEmpty(SettingManager.getInstance().getToken())
					&& SettingManager.getInstance().getProfileTag() > 0)
				jsonObject.put("userId", SettingManager.getInstance()
						.getProfileTag());
			jsonObject.put("ck", AppFlags.ck);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api.live-service.example:8080/meShow/entrance?parameter=" + jsonObject.toString();
	}

	/**
	 * Mapping is zero-based: rank value n gives icon number n+1, so 5 gives kk_rank6. Values
	 * outside 0 to 19 give the first icon.
	 */
	public static int getRankIconRes(int rankValue) {
		int res = R.drawable.kk_rank1;
		switch (rankValue) {
		case 0:
			res = R.drawable.kk_rank1;
			break;
		case 1:
			res = R.drawable.kk_rank2;
			break;
		case 2:
			res = R.drawable.kk_rank3;
			break;
		case 3:
			res = R.drawable.kk_rank4;
			break;
		case 4:
			res = R.drawable.kk_rank5;
			break;
		case 5:
			res = R.drawable.kk_rank6;
			break;
		case 6:
			res = R.drawable.kk_rank7;
			break;
		case 7:
			res = R.drawable.kk_rank8;
			break;
		case 8:
			res = R.drawable.kk_rank9;
			break;
		case 9:
			res = R.drawable.kk_rank10;
			break;
		case 10:
			res = R.drawable.kk_rank11;
			break;
		case 11:
			res = R.drawable.kk_rank12;
			break;
		case 12:
			res = R.drawable.kk_rank13;
			break;
		case 13:
			res = R.drawable.kk_rank14;
			break;
		case 14:
			res = R.drawable.kk_rank15;
			break;
		case 15:
			res = R.drawable.kk_rank16;
			break;
		case 16:
			res = R.drawable.kk_rank17;
			break;
		case 17:
			res = R.drawable.kk_rank18;
			break;
		case 18:
			res = R.drawable.kk_rank19;
			break;
		case 19:
			res = R.drawable.kk_rank20;
			break;
		default:
			res = R.drawable.kk_rank1;
			break;
		}
		return res;
	}

	/**
	 * The token is always sent, even if empty or null, while the user id is sent only for a
	 * positive profile tag. Unlike buildTaskUrl, this also carries AppFlags.ck.
	 */
	public static String buildTaskRewardUrl(int taskId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FuncTag", 10005022);
			jsonObject.put("token", SettingManager.getInstance().getToken());
			jsonObject.put("platform", 2);
			jsonObject.put("taskId", taskId);
			if (SettingManager.getInstance().getProfileTag() > 0){
				
				jsonObject.put("userId", SettingManager.getInstance()
					.getProfileTag());
			}
			jsonObject.put("ck", AppFlags.ck);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api.live-service.example:8080/meShow/entrance?parameter=" + jsonObject.toString();
	}

	public static String buildTaskUrl(int taskId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FuncTag", 10005021);
			jsonObject.put("token", SettingManager.getInstance().getToken());
			jsonObject.put("platform", 2);
			jsonObject.put("taskId", taskId);
			if (SettingManager.getInstance().getProfileTag() > 0)
				jsonObject.put("userId", SettingManager.getInstance()
						.getProfileTag());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api.live-service.example:8080/meShow/entrance?parameter=" + jsonObject.toString();
	}

	/**
	 * Same token and user-id rules as the task builders, without a task id.
	 */
	public static String buildTaskListUrl() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FuncTag", 10003015);
			jsonObject.put("platform", 2);
			jsonObject.put("token", SettingManager.getInstance().getToken());
			if (SettingManager.getInstance().getProfileTag() > 0)
				jsonObject.put("userId", SettingManager.getInstance()
						.getProfileTag());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api.live-service.example:8080/meShow/entrance?parameter=" + jsonObject.toString();
	}

	public static String buildUserInfoSimpleUrl(int userId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FuncTag", 10005025);
			jsonObject.put("platform", 2);
			jsonObject.put("userId", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api.live-service.example:8080/meShow/entrance?parameter=" + jsonObject.toString();
	}

	public static String getCityName(Context context, int cityId) {
		// Resolves a city id to "Province City" from a bundled JSON asset that is read and parsed
		// again on every call. The bytes are decoded as GBK. Entries with parent_id 0 go into the
		// province map and all others into the city map, both keyed by id, with later duplicates
		// replacing earlier ones. The city is looked up by cityId, and its province by the value
		// city.getScore() returns. It returns null for cityId at or below 0, for read or parse
		// failures, and for an unknown city or province.
		if(cityId <= 0)
			return null;
		long t1 = System.currentTimeMillis();
		StringBuilder cityBuilder = new StringBuilder();
		InputStream is = null;
		try {
			is = context.getResources().getAssets().open("kktv/city.dat");
			// 获得文件长度
			int length = is.available();
			byte b[] = new byte[length];
			is.read(b);
			is.close();
			cityBuilder.append(new String(b, "gbk"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		String builder = cityBuilder.toString();
		HashMap<Integer, RankEntry> provinces = new HashMap<Integer, RankEntry>();
		HashMap<Integer, RankEntry> cities = new HashMap<Integer, RankEntry>();
		try {
			JSONArray array = new JSONArray(builder.toString());
			int len = array.length();
			JSONObject obj = null;
			for (int i = 0; i < len; i++) {
				obj = (JSONObject) array.get(i);
				int id = obj.getInt("id");
				int parent_id = obj.getInt("parent_id");
				String name = obj.getString("name");
				RankEntry city = new RankEntry(id, parent_id, name);
				if(parent_id != 0){
					cities.put(id, city);
				}else{
					provinces.put(id, city);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		RankEntry city = cities.get(cityId);
		if(city == null)
			return null;
		RankEntry province = provinces.get(city.getScore());
		if(province == null)
			return null;
		return province.getName()+" "+city.getName();
	}
	
	/**
	 * Sends only FuncTag and platform, with no user or token.
	 */
	public static String buildCkUrl() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FuncTag", 10005014);
			jsonObject.put("platform", 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api.live-service.example:8080/meShow/entrance?parameter=" + jsonObject.toString();
	}

	/**
	 * The amount is multiplied by 100 before it is sent; for example, 50 becomes 5000. The request
	 * goes to a separate payment entrance address, with paymentMode fixed at 8.
	 */
	public static String buildRechargeUrl(int amount, int referrerId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FuncTag", 10005026);
			jsonObject.put("platform", 2);
			jsonObject.put("userId", SettingManager.getInstance().getProfileTag());
			jsonObject.put("token", SettingManager.getInstance().getToken());
			jsonObject.put("paymentMode", 8);
			jsonObject.put("payMoney", amount * 100);
			if (referrerId > 0) {
				jsonObject.put("referrerId", referrerId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api8.live-service.example:8080/api8/entrance?parameter=" + jsonObject.toString();
	}

	/**
	 * The argument names differ from the keys: payMethod is sent as "cardValue", orderId as
	 * "cardCode" and cardNo as "cardPwd". The order id is generated locally as the current day in
	 * yyyyMMdd, then "-191180-", then the current milliseconds divided by 10; for example, a
	 * millisecond value of 1234567890123 contributes 123456789012. The amount is multiplied by
	 * 100, and paymentMode is 4.
	 */
	public static String buildCardPayUrl(int amount, int payMethod,
			String orderId, String cardNo, int cardType, int referrerId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FuncTag", 10005017);
			jsonObject.put("platform", 2);
			jsonObject.put("userId", SettingManager.getInstance().getProfileTag());
			jsonObject.put("token", SettingManager.getInstance().getToken());
			jsonObject.put("paymentMode", 4);
			jsonObject.put("payMoney", amount * 100);
			SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyyMMdd");
			long currentTime = System.currentTimeMillis();
			String strDate = simpleFormat.format(currentTime);
			String cardId = strDate + "-191180-" + currentTime / 10;

			jsonObject.put("orderId", cardId);
			jsonObject.put("cardValue", payMethod);
			jsonObject.put("cardCode", orderId);
			jsonObject.put("cardPwd", cardNo);
			jsonObject.put("cardType", cardType);
			if (referrerId > 0) {
				jsonObject.put("referrerId", referrerId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api8.live-service.example:8080/api8/entrance?parameter=" + jsonObject.toString();
	}

	/**
	 * Uses the app name as the title and a string resource as the message. It shows a single OK
	 * button whose listener is a DialogDismissClickListener.
	 */
	public static Dialog showMessageDialog(Context context, int msgId) {
		String title = context.getString(R.string.app_name);
		CharSequence message = context.getString(msgId);
		return createDialog(context, title, message,
				new DialogDismissClickListener(context));
	}

	/**
	 * Same as showMessageDialog, but takes the message text directly instead of a resource id.
	 */
	public static Dialog showDialog(Context context, CharSequence message) {
		String title = context.getString(R.string.app_name);
		return createDialog(context, title, message,
				new DialogDismissClickListener(context));
	}

	/**
	 * Builds a non-cancelable dialog with a single OK button, shows it before returning, and
	 * returns it so the caller can keep or dismiss it. Back does not close it.
	 */
	public static Dialog createDialog(Context context, CharSequence title,
			CharSequence message,
			DialogInterface.OnClickListener okClickListener) {
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title).setMessage(message)
				.setPositiveButton(R.string.kk_ok, okClickListener);
		builder.setCancelable(false);
		dialog = builder.create();
		dialog.show();
		return dialog;
	}

	/**
	 * Passes the given user id and page index through, with no token.
	 */
	public static String buildUserListUrl(int userId, int pageIndex) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FuncTag", 10004003);
			jsonObject.put("platform", 2);
			jsonObject.put("userId", userId);
			jsonObject.put("pageIndex", pageIndex);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api.live-service.example:8080/meShow/entrance?parameter=" + jsonObject.toString();
	}

	/**
	 * Each button is added only when its label is non-null, so passing null for both gives a
	 * dialog with no buttons, which cannot be closed because it is also not cancelable. The dialog
	 * is not returned, so the caller cannot dismiss it.
	 */
	public static void showConfirmDialog(Context ctx, CharSequence title,
			CharSequence msg, CharSequence btn1Name, DialogInterface.OnClickListener l1,
			CharSequence btn2Name, DialogInterface.OnClickListener l2) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(title).setMessage(msg);
		if (btn1Name != null)
			builder.setPositiveButton(btn1Name, l1);
		if (btn2Name != null)
			builder.setNegativeButton(btn2Name, l2);
		builder.setCancelable(false);
		builder.create().show();
	}

	/**
	 * Formats the gap between a timestamp and now. 0 returns null. The gap is made absolute, and
	 * its sign selects the "ago" or "after" strings. Days are whole 86400000 ms units, hours come
	 * from the remainder divided by 3600000, and minutes from what is left divided by 60000. When
	 * hours and minutes are both 0, minutes is forced to 1, so a gap under a minute reads as one
	 * minute. For example, 3 h 5 min ago gives the hours-and-minutes string, 2 days 3 h gives only
	 * "2 days", and exactly 3 h gives the hours-only string.
	 */
	public static String formatTimeAgo(Context context, long pastTimeMillis) {
		long currentTimeMillis = System.currentTimeMillis();
		if (pastTimeMillis == 0) {
			return null;
		} else {
			long interval = (currentTimeMillis - pastTimeMillis);
			boolean isLater = false;
			if (interval < 0) {
				interval = -interval;
				isLater = true;
			}
			// The products 24*3600*1000 and 3600*1000 are int constants that fit in range. The
			// long interval keeps the division from overflowing.
			int daysInterval = (int) (interval / (24 * 3600 * 1000));
			int hoursInterval = (int) ((interval % (24 * 3600 * 1000)) / (3600 * 1000));
			int minutesInterval = (int) (((interval % (24 * 3600 * 1000)) % (3600 * 1000)) / (60 * 1000));
			if (minutesInterval == 0 && hoursInterval == 0) {
				minutesInterval = 1;
			}
			StringBuilder stringBuilder = new StringBuilder();
			if (!isLater) {
				if (daysInterval > 0) {
					stringBuilder.append(context.getString(
							R.string.kk_play_days_ago,
							String.valueOf(daysInterval)));
				} else {
					if (hoursInterval > 0 && minutesInterval > 0) {
						stringBuilder.append(context.getString(
								R.string.kk_play_hours_min_ago,
								String.valueOf(hoursInterval),
								String.valueOf(minutesInterval)));
					} else if (hoursInterval == 0 && minutesInterval > 0) {
						stringBuilder
								.append(context
										.getString(R.string.kk_play_min_ago,
												String.valueOf(minutesInterval)));
					} else if (hoursInterval > 0 && minutesInterval == 0) {
						stringBuilder.append(context.getString(
								R.string.kk_play_hours_ago,
								String.valueOf(hoursInterval)));
					}
				}
			} else {
				if (daysInterval > 0) {
					stringBuilder.append(context.getString(
							R.string.kk_play_days_after,
							String.valueOf(daysInterval)));
				} else {
					if (hoursInterval > 0 && minutesInterval > 0) {
						stringBuilder.append(context.getString(
								R.string.kk_play_hours_min_after,
								String.valueOf(hoursInterval),
								String.valueOf(minutesInterval)));
					} else if (hoursInterval == 0 && minutesInterval > 0) {
						stringBuilder.append(context.getString(
								R.string.kk_play_min_after,
								String.valueOf(minutesInterval)));
					} else if (hoursInterval > 0 && minutesInterval == 0) {
						stringBuilder.append(context.getString(
								R.string.kk_play_hours_after,
								String.valueOf(hoursInterval)));
					}
				}
			}
			return stringBuilder.toString();
		}
	}

	public static String buildReportUrl(int reportId, int roomId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FuncTag", 10003016);
			jsonObject.put("platform", 2);
			jsonObject.put("userId", SettingManager.getInstance().getProfileTag());
			jsonObject.put("token", SettingManager.getInstance().getToken());
			jsonObject.put("reportId", reportId);
			jsonObject.put("roomId", roomId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api.live-service.example:8080/meShow/entrance?parameter=" + jsonObject.toString();
	}

	public static String buildMyRoomUrl() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FuncTag", 10001024);
			jsonObject.put("platform", 2);
			jsonObject.put("userId", SettingManager.getInstance().getProfileTag());
			jsonObject.put("token", SettingManager.getInstance().getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api.live-service.example:8080/meShow/entrance?parameter=" + jsonObject.toString();
	}

	public static String buildRegisterUrl(String nickName) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FuncTag", 10001014);
			jsonObject.put("platform", 2);
			jsonObject.put("userId", SettingManager.getInstance().getProfileTag());
			jsonObject.put("token", SettingManager.getInstance().getToken());
			jsonObject.put("uuid", SettingManager.getInstance().getQqOpenId());
            if (!TextUtils.isEmpty(nickName)){
                try {
                    jsonObject.put("nickname", URLEncoder.encode(nickName, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api.live-service.example:8080/meShow/entrance?parameter=" + jsonObject.toString();
	}

	public static String formatDynamicTime(Context context, long birthday) {
		// Formats a timestamp relative to now without making the gap absolute. For a gap of one
		// day or more, it shows the "yesterday" string when the timestamp's yyyy-MM-dd day in the
		// default time zone equals that of now minus 24 hours, and otherwise the date itself.
		// Within a day, 7 or more hours shows the "today" string, 1 to 6 hours shows hours and
		// minutes or whole hours ago, and under an hour shows minutes ago, at least 1. A timestamp
		// of 0 returns null. For example, 10 hours ago gives the "today" string.
		long currentTimeMillis = System.currentTimeMillis();
		long test = currentTimeMillis - (24 * 3600 * 1000);
		Date date = new Date(Long.valueOf(test));
		Date birthDay = new Date(Long.valueOf(birthday));
		SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd");
		String dateTest = simpleFormat.format(date);
		String birthDayString = simpleFormat.format(birthDay);
		if (birthday == 0) {
			return null;
		} else {
			long interval = (currentTimeMillis - birthday);
			int daysInterval = (int) (interval / (24 * 3600 * 1000));
			int hoursInterval = (int) ((interval % (24 * 3600 * 1000)) / (3600 * 1000));
			int minutesInterval = (int) (((interval % (24 * 3600 * 1000)) % (3600 * 1000)) / (60 * 1000));
			if (minutesInterval == 0 && hoursInterval == 0) {
				minutesInterval = 1;
			}
			StringBuilder stringBuilder = new StringBuilder();
			if (daysInterval > 0) {
				if (dateTest.equals(birthDayString)) {
					stringBuilder.append(context
							.getString(R.string.kk_dynamic_yesterday));
				} else {
					stringBuilder.append(birthDayString);
				}
			} else {
				if (hoursInterval >= 7) {
					stringBuilder.append(context
							.getString(R.string.kk_dynamic_teday));
				} else if (hoursInterval > 0 && hoursInterval < 7
						&& minutesInterval > 0) {
					stringBuilder.append(context.getString(
							R.string.kk_play_hours_min_ago,
							String.valueOf(hoursInterval),
							String.valueOf(minutesInterval)));
				} else if (hoursInterval == 0 && minutesInterval > 0) {
					stringBuilder.append(context.getString(
							R.string.kk_play_min_ago,
							String.valueOf(minutesInterval)));
				} else if (hoursInterval > 0 && hoursInterval < 7
						&& minutesInterval == 0) {
					stringBuilder.append(context.getString(
							R.string.kk_play_hours_ago,
							String.valueOf(hoursInterval)));
				}
			}
			return stringBuilder.toString();
		}
	}

	/**
	 * The uuid comes from the stored third-party uid. The nickname is UTF-8 encoded and sent only
	 * when it is non-empty. buildRegisterUrl follows the same rules with the stored open id.
	 */
	public static String buildBindUrl(String nickName) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FuncTag", 10001015);
			jsonObject.put("platform", 2);
			jsonObject.put("userId", SettingManager.getInstance().getProfileTag());
			jsonObject.put("token", SettingManager.getInstance().getToken());
			jsonObject.put("uuid", SettingManager.getInstance().getWeiboUid()); 
            if (!TextUtils.isEmpty(nickName)){
                try {
                    jsonObject.put("nickname", URLEncoder.encode(nickName, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api.live-service.example:8080/meShow/entrance?parameter=" + jsonObject.toString();
	}

	/**
	 * Sends only the stored user id and token. buildVerifyUrl has the same shape with a different
	 * tag.
	 */
	public static String buildUnbindUrl() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FuncTag", 10001016);
			jsonObject.put("platform", 2);
			jsonObject.put("userId", SettingManager.getInstance().getProfileTag());
			jsonObject.put("token", SettingManager.getInstance().getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api.live-service.example:8080/meShow/entrance?parameter=" + jsonObject.toString();
	}

	public static String buildVerifyUrl() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FuncTag", 10001017);
			jsonObject.put("platform", 2);
			jsonObject.put("userId", SettingManager.getInstance().getProfileTag());
			jsonObject.put("token", SettingManager.getInstance().getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api.live-service.example:8080/meShow/entrance?parameter=" + jsonObject.toString();
	}

	public static String buildUserGiftUrl(int userId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FuncTag", 10005013);
			jsonObject.put("platform", 2);
			jsonObject.put("userId", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api.live-service.example:8080/meShow/entrance?parameter=" + jsonObject.toString();
	}

	/**
	 * Returns false for a null bitmap or path, when the file cannot be opened, or when flush or
	 * close fails. Otherwise it returns true. The parent directories are created first, so a path
	 * into a missing folder still works. The bitmap is compressed at quality 60.
	 */
	public static boolean saveBitmap(Bitmap bitmap, String path,
			Bitmap.CompressFormat format, int quality) {
		boolean isSuccess = true;
		if (bitmap == null) {
			isSuccess = false;
			return isSuccess;
		}
		if (path == null) {
			isSuccess = false;
			return isSuccess;
		}
		File f = new File(path);
		File parentFile = f.getParentFile();
		parentFile.mkdirs();
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			isSuccess = false;
			return isSuccess;
		}
		bitmap.compress(format, 60, fos);
		try {
			fos.flush();
		} catch (IOException e) {
			isSuccess = false;
			e.printStackTrace();
		}
		try {
			fos.close();
		} catch (IOException e) {
			isSuccess = false;
			e.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * Unlike buildRechargeUrl, payMoney is sent as given, with no multiplication, and paymentMode
	 * is 2.
	 */
	public static String buildRechargeOrderUrl(int payMoney, int referrerId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FuncTag", 10005028);
			jsonObject.put("platform", 2);
			jsonObject.put("userId", SettingManager.getInstance().getProfileTag());
			jsonObject.put("token", SettingManager.getInstance().getToken());
			jsonObject.put("paymentMode", 2);
			jsonObject.put("payMoney", payMoney);
			if (referrerId > 0) {
				jsonObject.put("referrerId", referrerId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api8.live-service.example:8080/api8/entrance?parameter=" + jsonObject.toString();
	}

	/**
	 * The FuncTag is sent as a string rather than a number, paymentMode is fixed at 13, and the
	 * amount is not multiplied. The JSON goes under "params" on a different path.
	 */
	public static String buildRechargeS0Url(int amount, int referrerId,
			int paymentmode) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FuncTag",
					Integer.toString(10005901));
			jsonObject.put("userId", SettingManager.getInstance().getProfileTag());
			jsonObject.put("token", SettingManager.getInstance().getToken());
			jsonObject.put("platform", 2);
			jsonObject.put("paymentMode", 13);
			jsonObject.put("payMoney", amount);
			if(referrerId>0){
				jsonObject.put("referrerId", referrerId);	
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api8.live-service.example:8080/api8/s0?params="
				+ jsonObject.toString();
	}

	/**
	 * Carries only the tag, the stored user id and the token, with no platform field.
	 */
	public static String buildSessionUrl() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FuncTag", 10001025);
			jsonObject.put("userId", SettingManager.getInstance().getProfileTag());
			jsonObject.put("token", SettingManager.getInstance().getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api.live-service.example:8080/meShow/entrance?parameter=" + jsonObject.toString();
	}

	// 读取 assets 中的渠道标识，失败时返回异常信息
	public static String readApkSource(Context context) {
		// Reads the bundled channel asset and decodes it with the default charset. On any failure
		// it returns "Exception:" followed by the message rather than null, so callers always get
		// a string back, and getApkSource will store that text as the channel.
		String apkSource;
		try {
			InputStream is = context.getResources().getAssets().open("kktv/apksource.dat");
			byte[] b = new byte[is.available()];
			is.read(b);
			is.close();
			apkSource = new String(b);
		} catch (Exception e) {
			e.printStackTrace();
			apkSource = "Exception:" + e.getMessage();
		}
		return apkSource;
	}

	public static String buildMyAccountUrl() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FuncTag", 10005030);
			jsonObject.put("platform", 2);
			jsonObject.put("userId", SettingManager.getInstance().getProfileTag());
			jsonObject.put("token", SettingManager.getInstance().getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api.live-service.example:8080/meShow/entrance?parameter=" + jsonObject.toString();
	}

	/**
	 * Sends the room id with the stored user id and token, with no platform field. buildRoomUrl
	 * and buildRoomStatusUrl follow the same shape.
	 */
	public static String buildRoomActionUrl(int roomId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FuncTag", 10003019);
			jsonObject.put("roomId", roomId);
			jsonObject.put("userId", SettingManager.getInstance().getProfileTag());
			jsonObject.put("token", SettingManager.getInstance().getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api.live-service.example:8080/meShow/entrance?parameter=" + jsonObject.toString();
	}

	public static int downloadFile(String urlString, String fullFileName) {
		// The whole download holds the class lock, so only one download runs at a time across
		// threads. An existing file returns 0 at once, without checking its contents. Timeouts are
		// 20 s to connect and 60 s per read. Result codes are 0 for success, 2 when the SD card
		// becomes unavailable during the copy, 93 for a bad URL, 91 for a timeout, 3 for
		// FileNotFoundException (an HTTP 404 from getInputStream, or an output file that cannot be
		// opened) and -1 for anything else. These codes match cases in getErrorStringRes.
		synchronized (ApiUrls.class) {
			int res = 0;
			InputStream inputStream = null;
			FileOutputStream out = null;
			File file = new File(fullFileName);
			if (file.exists()) {
				return 0;
			}
			try {
				URL url = new URL(urlString);
				URLConnection connection = url.openConnection();
				connection.setConnectTimeout(20000);
				connection.setReadTimeout(60000);
				connection.connect();

				inputStream = connection.getInputStream();
				File parentFile = file.getParentFile();
				parentFile.mkdirs();
				out = new FileOutputStream(file);
				byte[] bytes = new byte[4096];
				int readSize = 0;
				// SD 卡不可用时停止下载
				while ((readSize = inputStream.read(bytes)) > 0) {
					if (SettingManager.getInstance().isSdcardAvailable()) {
						out.write(bytes, 0, readSize);
					}else{
						res = 2;
						break;
					}
				}
			} catch (MalformedURLException e) {
				res = 93;
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				res = 91;
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				res = 3;
				e.printStackTrace();
			} catch (Exception e) {
				res = -1;
				e.printStackTrace();
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Both streams are closed before the cleanup below, so the partial file is no
				// longer held open when it is deleted.
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// 下载失败时删除不完整的文件
			if (res != 0) {
				if (file.exists()) {
					file.delete();
				}
			}
			return res;
		}
	}

	public static String buildRoomUrl(int roomId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FuncTag", 10003017);
			jsonObject.put("roomId", roomId);
			jsonObject.put("userId", SettingManager.getInstance().getProfileTag());
			jsonObject.put("token", SettingManager.getInstance().getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api.live-service.example:8080/meShow/entrance?parameter=" + jsonObject.toString();
	}

	/**
	 * The string argument is sent as "expireTime", together with the stored user id and token.
	 */
	public static String buildExpireUrl(String nickName) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FuncTag", 10001027);
			jsonObject.put("expireTime", nickName);
			jsonObject.put("userId", SettingManager.getInstance().getProfileTag());
			jsonObject.put("token", SettingManager.getInstance().getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api.live-service.example:8080/meShow/entrance?parameter=" + jsonObject.toString();
	}

	public static String buildRoomStatusUrl(int roomId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FuncTag", 10003018);
			jsonObject.put("roomId", roomId);
			jsonObject.put("userId", SettingManager.getInstance().getProfileTag());
			jsonObject.put("token", SettingManager.getInstance().getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api.live-service.example:8080/meShow/entrance?parameter=" + jsonObject.toString();
	}

	/**
	 * The string argument is sent as "orderId", and the query uses the main entrance address
	 * rather than the payment one.
	 */
	public static String buildOrderStatusUrl(String nickName) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FuncTag", 10005027);
			jsonObject.put("platform", 2);
			jsonObject.put("userId", SettingManager.getInstance().getProfileTag());
			jsonObject.put("token", SettingManager.getInstance().getToken());
			jsonObject.put("orderId", nickName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api.live-service.example:8080/meShow/entrance?parameter=" + jsonObject.toString();
	}

	public static String getDeviceId() {
		// Returns ANDROID_ID unless it is null or equals one specific fixed value. In those cases
		// it uses a UUID stored in SettingManager, generating and saving a random one on first use
		// so that later calls return the same id. appContext must be set first.
		String deviceId = Settings.Secure.getString(appContext.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// ANDROID_ID 无效时改用保存的 UUID，没有则生成并保存
		if (deviceId == null || deviceId.equals("9774d56d682e549c")) {
			deviceId = SettingManager.getInstance().getDeviceUuid();
			if (TextUtils.isEmpty(deviceId)) {
				deviceId = UUID.randomUUID().toString();
				SettingManager.getInstance().setDeviceUuid(deviceId);
			}
		}
		return deviceId;
	}

	public static int getStatusBarHeight(Activity activity) {
		// 获取状态栏高度
		Rect frame = new Rect();
		// The top of the visible display frame is 0 until the window is laid out, for example
		// during onCreate. That case switches to the resource lookup below.
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight1 = frame.top;
		if (statusBarHeight1 == 0) {
			// 通过反射读取 status_bar_height 资源的ID
			try {
				Class<?> dimenClass = Class
						.forName("com.android.internal.R$dimen");
				// Reads the internal dimension resource id by reflection and converts it to pixels
				// with the activity's resources. If any step throws, the error is printed and 0 is
				// returned.
				Object statusBarIdObject = dimenClass.newInstance();
				Field fieldValueHeight = dimenClass
						.getField("status_bar_height");
				int statusBarHeight2 = Integer.parseInt(fieldValueHeight.get(
						statusBarIdObject).toString());
				statusBarHeight1 = activity.getResources().getDimensionPixelSize(statusBarHeight2);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusBarHeight1;
	}

	public static void shareToWeibo(Context appContext,
			RequestListener requestListener, String thumbnailUrl, String content) {
		try {
			// Does nothing without a context or a stored token. Otherwise it sends the image URL,
			// token and status text as a POST through the SDK runner, and the reply arrives
			// asynchronously on requestListener. Empty content is replaced by the share-hint
			// string.
			String token = SettingManager.getInstance().getWeiboToken();
			if (appContext == null || TextUtils.isEmpty(token)) {
				return;
			}
			WeiboParameters params = new WeiboParameters();
			params.add("source", "YOUR_WEIBO_APP_KEY");
			params.add("pic", thumbnailUrl);
			params.add("access_token", token);
			if (TextUtils.isEmpty(content)) {
				content = appContext.getString(R.string.kk_room_share_hint);
			}
			params.add("status", content);
			AsyncWeiboRunner.request("https://api.weibo.com/2/statuses/upload.json",
					params, "POST", requestListener);
		} catch (WeiboException e) {
			e.printStackTrace();
		}
	}

	public static String getApkSource(Context context) {
		// The channel is cached in SettingManager. Only when it is empty is the asset read, and
		// the result, which may be the exception text from readApkSource, is stored and returned.
		// The special-channel checks read this stored value.
		if (TextUtils.isEmpty(SettingManager.getInstance().getChannel())) {
			String channelNew = readApkSource(context);
			SettingManager.getInstance().setChannel(channelNew);
			return channelNew;
		}
		return SettingManager.getInstance().getChannel();
	}

	public static String getPathFromUri(Context activity, Uri uri) {
		// The context is cast to Activity, so passing any other Context throws ClassCastException.
		// The result is the first row's DATA column when the query succeeds, null when that column
		// is missing or the cursor is empty, and uri.getPath() when the query returns no cursor.
		// The cursor is closed on both non-null paths.
		String originPath = null;
		// 通过URI查询真实的图片地址
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = ((Activity) activity).getContentResolver().query(uri,
				filePathColumn, null, null, null);
		if (cursor != null) {
			int columnIndex = cursor
					.getColumnIndex(MediaStore.Images.Media.DATA);
			if (columnIndex < 0) {
				cursor.close();
			} else {
				if (cursor.moveToFirst()) {
					originPath = cursor.getString(columnIndex);
				}
				cursor.close();
			}
		} else {
			originPath = uri.getPath();
		}
		return originPath;
	}
	
	public static String getCurrentTimeString() {
		// The pattern puts two spaces between date and time. It uses the default locale and time
		// zone, and the log builders turn those spaces into "%20%20".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return sdf.format(curDate);
	}
}
