/*
 * Holds one process-wide instance of account, third-party login, profile and first-use hint state,
 * backed by a private "setting" SharedPreferences file. initInstance must run before getInstance,
 * which throws IllegalStateException otherwise. The constructor loads saved values into fields and
 * a UserProfile. Most setters update the field and commit the matching key at once, while the
 * token, the refresh flags, the secrets and several profile counters live only in memory.
 * clearAccount wipes stored and in-memory login data together.
 */
package com.galmeto.meshow;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.eventlistener.NetworkType;
import com.galmeto.meshow.eventlistener.SdcardEvent;
import com.galmeto.meshow.eventlistener.WifiEvent;
import com.galmeto.meshow.model.PhotoInfo;
import com.galmeto.meshow.model.UserProfile;
import com.galmeto.meshow.room.poplayout.GiftScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Maintains all kinds of configurations, states of the application.
 */
public final class SettingManager {
	
	/**
	 * Static rather than per instance, so the value is kept when initInstance replaces the
	 * instance.
	 */
	private static boolean mustReload = false;

	public static boolean isMustReload() {
		return mustReload;
	}

	public static void setMustReload(boolean mustReload) {
		SettingManager.mustReload = mustReload;
	}
	 
	/**
	 * Replaced wholesale by each initInstance call; KKLive.initParameters makes that call at
	 * startup.
	 */
	private static SettingManager instance = null;
    	 
    
	private String northFirstInKk;
	
	/**
	 * Milliseconds since the epoch of the last refresh; 0 means never, which isRefreshStale treats
	 * as stale.
	 */
	private long refreshTimestamp;

	/**
	 * First-use hints start true; each of their setters turns the flag off for good, whatever its
	 * argument.
	 */
	private boolean liveRoomFirstHint = true;
	private boolean chatRoomGiftFirst = true;
	private boolean chatFirst = true;
	
	private boolean autoRefresh = true;

	/**
	 * Set by forceRefresh and cleared by clearRefreshPending.
	 */
	private boolean refreshPending = false;

	public void setNorthFirstKk(String str){
		this.northFirstInKk = str;
		// commit writes synchronously, so the value is on disk before the method returns.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("north_first_in_kk", northFirstInKk);
		editor.commit();
	}
	public String getNorthFirstKk()
	{
		return northFirstInKk;
	}
	
	public static void initInstance(Context ctx) {
		if (ctx == null)
			throw new NullPointerException();
		// Each call builds a fresh instance, rereading preferences and dropping memory-only state
		// such as the token.
		instance = new SettingManager(ctx);
	}

	public static boolean hasInstance() {
		return instance != null;
	}

	/**
	 * Needs initInstance first, or instance is null and this throws NullPointerException. Clears
	 * the in-memory token, the report flag and the profile's gold value through setProfileTime,
	 * and forces a refresh; stored credentials are kept.
	 */
	public static void reset() {
		instance.setToken(null);
		instance.setProfileTime(0);
		instance.phoneInfoReported = false;
		instance.forceRefresh(true);
	}
	
	/**
	 * Defaults to 2 and is never persisted.
	 */
	private int firstFillMoney = 2;
	public void setFirstFillMoney(int firstFill)
	{
		firstFillMoney = firstFill;
	}
	public int getFirstFillMoney()
	{
		return firstFillMoney;
	}
	
	private List firstFillMoneyList = new ArrayList();
	public void setFirstFillMoneyList(List list)
	{
		// A null or empty list is ignored, so the previous list is kept; otherwise the reference
		// itself is stored.
		if(list !=null && list.size() > 0)
		{
			firstFillMoneyList = list;
		}
	}
	public List getFirstFillMoneyList()
	{
		return firstFillMoneyList;
	}
	
    
    
	public static SettingManager getInstance() {
		if (instance == null)
			throw new IllegalStateException("call init() first.");
		return instance;
	}
	
	private SharedPreferences prefs;
	private UserProfile profile;

	/**
	 * Held only in memory; a new instance starts with it null.
	 */
	private String token; //无保留
	
	private String account;
	private String password;
	private String uid;
	/**
	 * -1 means no open platform; it is the default when the key is missing and the value
	 * clearAccount writes.
	 */
	private int openPlatform;
	
	/**
	 * weibo auth
	 */
	private String weiboToken;
	private String weiboUid;
	private long weiboExpires;
	
	private String deviceUuid;
	
	/**
	 * qq auth
	 */
	private String qqToken;
	private String qqOpenId;
	private long qqExpires;

	private SettingManager(Context ctx) {
		// Every value loads from the private setting file, and missing keys fall back to defaults
		// such as -1 for openPlatform, 0 for expiry times and true for first-use hints.
		prefs = ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);
		prefs.registerOnSharedPreferenceChangeListener(new PrefChangeListener(this));
		profile = new UserProfile();
		account = prefs.getString("account", null);
		password = prefs.getString("pwd", null);
		uid = prefs.getString("uid", null);
		
		openPlatform = prefs.getInt("openPlatform", -1);
		
		/* weibo auth */
		weiboToken = prefs.getString("weibo_token", null);
		weiboUid = prefs.getString("weibo_uid", null);
		weiboExpires = prefs.getLong("weibo_expres", 0);
		/* 设备Uuid */
		deviceUuid = prefs.getString("device_uuid", null);
		/* qq auth */
		qqToken = prefs.getString("qq_token", null);
		qqOpenId = prefs.getString("qq_openid", null);
		qqExpires = prefs.getLong("qq_expres", 0);
		prefs.getInt("versonCode", 0);
		
		//profile
		profile.setAvatarUrl(prefs.getString("AvatarUrl", null));
		profile.setSex(prefs.getInt("Sex", 1));
		// The cityId key feeds the profile flags; saveMyProfile and setCityId write the same pair
		// back.
		profile.setFlags(prefs.getInt("cityId", 0));
		profile.setUserId(prefs.getInt("UserId", 0));
		profile.setRoomId(prefs.getInt("UserLuckyId", 0));
		// The QQVipExpireTime key is kept in the profile's coin field, which isQqVipActive
		// compares with the current time in seconds.
		profile.setCoin(prefs.getLong("QQVipExpireTime", 0));
		profile.setNickName(prefs.getString("NickName", null));
		profile.setVipLevel(prefs.getInt("actorTag", 0));
		profile.setActorLevelCurrent(prefs.getInt("profile_actorcurrent", 0));
		profile.setActorLevelEnd(prefs.getInt("profile_actorend", 0));
		profile.setActorLevelStart(prefs.getInt("profile_actorstart", 0));
		profile.setRicheLvCurrent(prefs.getInt("profile_richcurrent", 0));
		profile.setRicheLvEnd(prefs.getInt("profile_richend", 0));
		profile.setRicheLvStart(prefs.getInt("profile_richstart", 0));
		sendPhoneInfo = prefs.getBoolean("sendPhoneInfo",false); //默认没有发送
		prefs.getBoolean("hasNew", false);
		prefs.getString("new_version_name", null);
        
		
		chatRoomGiftFirst = prefs.getBoolean("chat_room_gift_first", true); //默认是第一次使用
		liveRoomFirstHint = prefs.getBoolean("live_room_first_hint", true);
		prefs.getBoolean("task_hint_first", true);
		
		chatFirst = prefs.getBoolean("chat_first", true);
		
		prefs.getBoolean("shortcut_created", false);
		prefs.getBoolean("first_launch", true);
		
		northFirstInKk = prefs.getString("north_first_in_kk", null);

		// The channel is read from the APK on every construction and is never stored in
		// preferences.
		channel = ApiUrls.readApkSource(ctx);
	}

    
	private boolean sendPhoneInfo = false;
	public boolean isSendPhoneInfo() {
		return sendPhoneInfo;
	}
	public void setSendPhoneInfo(boolean sendPhoneInfo) {
		this.sendPhoneInfo = sendPhoneInfo;
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putBoolean("sendPhoneInfo", this.sendPhoneInfo);
		editor.commit();
	}
    
	public List getLegacyList () {
		return null;
	}
	
	
	public boolean isRefreshEnabled() {
		return autoRefresh;
	}
	
	public void setRefreshEnabled(boolean value) {
		autoRefresh = value;
	}
	
	public boolean isRefreshPending() {
		return refreshPending;
	}
	
	
	/**
	 * The argument is ignored; the pending flag is always cleared.
	 */
	public void clearRefreshPending(boolean ensure) {
		refreshPending = false;
	}

	
	/**
	 * Reads the profile's seq value, which saveMyProfile copies from each profile it saves.
	 */
	public int getProfileRichCurrent() {
		return profile.getSeq();
	}
	
	public void setProfileField(int richCurrent) {
		profile.setSeq(richCurrent);
	}

	public int getProfileLuckyId() {
		return profile.getRoomId();
	}
    
	/**
	 * Memory only, cleared by reset; separate from sendPhoneInfo, which is persisted.
	 */
	private boolean phoneInfoReported = false;
	public boolean isReportedFlag() {
		return phoneInfoReported;
	}
	public void setReportedFlag(boolean phoneInfoReported) {
		this.phoneInfoReported = phoneInfoReported;
	}
    
	private boolean reportedFlagL = false;
	public boolean isOwnFlag() {
		return reportedFlagL;
	}
	/**
	 * Ignores its argument and always sets the flag true; no method here clears it, so it stays
	 * set for the life of this instance.
	 */
	public void setOwnFlag(boolean phoneInfoReported) {
		this.reportedFlagL = true;
	}
	
	private String channel;
	public String getChannel() {
		return channel;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}

	/**
	 * Written under the key versonCode, the same spelling the constructor reads.
	 */
	public void setVersionCode(int versionCode){
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putInt("versonCode", versionCode);
		editor.commit();
	}

	public String getToken() {
		return token;
	}
	
	public void setToken(String token) {
		this.token = token;
	}
	
	       
	
	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("account", account);
		editor.commit();
	}

	public String getUid()
	{
		return uid;
	}
	
	public void setUidAndPlatform(String uid, int openPlatform)
	{	
		this.uid = uid;
		this.openPlatform = openPlatform;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("openPlatform", openPlatform);
		editor.putString("uid", uid);
		editor.commit();
	}
	
	public int getOpenPlatform()
	{
		return openPlatform;
	}

	/** -2 for a saved account and password (the login type handleLogin stores them for), else the open platform. */
	public int getLoginType()
	{
		// Both strings must be non-empty: with account "a" and an empty password the result is
		// openPlatform, e.g. -1 after clearAccount.
		return !TextUtils.isEmpty(account) && !TextUtils.isEmpty(password) ? -2 : openPlatform;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("pwd", password);
		editor.commit();
	}

	public boolean isLoggedOut() {
		// True only in the state clearAccount leaves; any remaining account, password, uid or
		// platform other than -1 makes it false.
		return (TextUtils.isEmpty(account)) && TextUtils.isEmpty(password) && TextUtils.isEmpty(uid) && (openPlatform == -1);
	}

	/**
	 * Clears stored credentials and profile keys in one commit, then both third-party auths (each
	 * with its own commit), then the in-memory fields, and finally the gift scroller.
	 */
	public void clearAccount() {
		SharedPreferences.Editor editor = this.prefs.edit();

		// Putting null removes a key, so the constructor's defaults apply to these keys on the
		// next load.
		editor.putString("account", null);
		editor.putString("pwd", null);
		editor.putString("uid", null);
		editor.putInt("openPlatform", -1);
		editor.putBoolean("sendPhoneInfo", false);

		//profile
		editor.putString("AvatarUrl", null);
		editor.putString("NickName", null);
		editor.putString("cityId", null);
		editor.putString("UserId", null);
		editor.putString("UserLuckyId", null);
		editor.putLong("QQVipExpireTime", 0);
		editor.putInt("Sex", 1);
		editor.commit();
	
		clearWeiboAuth(true);
		clearQqAuth(true);
		
		if (profile != null) {
			profile.reset();
		}
		profile = new UserProfile();
		
		token = null;
		account = null;
		password = null;
		uid = null;
		openPlatform = -1;
		
		sendPhoneInfo = false;
		forceRefresh(true);
		
		GiftScroller.clear();
	}

	/**
	 * The argument is ignored; marks a refresh pending, turns auto refresh back on and zeroes
	 * refreshTimestamp so isRefreshStale returns true.
	 */
	public void forceRefresh(boolean desc) {
		refreshPending = true;
		autoRefresh = true;
		refreshTimestamp = 0;
	}

	/************* weibo auth *********************************/
	/**
	 * 清除微博认证信息。
	 */
	public void clearWeiboAuth(boolean force) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("weibo_uid", null);
		editor.putString("weibo_token", null);
		editor.putLong("weibo_expres", 0);
		// force also drops the in-memory Weibo flag and secret; the token, uid and expiry are
		// cleared in memory and on disk either way.
		if (force) {
			weiboFlag = false;
			weiboSecret = null;
		}
		weiboToken = null;
		weiboUid = null;
		weiboExpires = 0;
		
		editor.commit();
	}
	
	/************* weibo auth end *********************************/
	
	/**
	 * Clears the QQ auth data.
	 */
	public void clearQqAuth(boolean force) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("qq_openid", null);
		editor.putString("qq_token", null);
		editor.putLong("qq_expres", 0);

		// As in the Weibo case, force also clears the secret and the flag.
		if (force) {
			qqSecret = null;
			qqFlag = false;
		}
		qqToken = null;
		qqOpenId = null;
		qqExpires = 0;
		editor.commit();
		
		// Dropping the shared Tencent client makes isQqSessionValid return false afterward.
		if (ApiUrls.tencent != null)
		{
			ApiUrls.tencent = null;
		}
		
		// Also zeroes the profile coin and the stored QQ VIP expiry, with a second commit.
		setQqVipExpireTime(0);
	}
	
	/**
	 * Merges a fetched profile into the cached one. Most fields are copied only when non-zero or
	 * non-empty, so zero or empty incoming values keep the cached ones, while sex, the six level
	 * bounds and seq always overwrite. All preference writes share one editor, committed at the
	 * end.
	 */
	public void saveMyProfile(UserProfile user) {
		SharedPreferences.Editor editor = prefs.edit();
		
		saveProfileBasics(user);
		
		// Gold, wealth, buffer, charm, actor level, rich level and items update memory only and
		// are not written to preferences.
		if (user.getGold() != 0)
			profile.setGold(user.getGold());
		
		if (user.getWealth() != 0)
			profile.setWealth(user.getWealth());
		
		String strBuffer = null;
		// The buffer is compared as a string; an empty string leaves the cached buffer unchanged.
		if ( user.getBuffer() != null )
		{
			strBuffer = user.getBuffer().toString();
		}
		
		if (strBuffer != null && !"".equals(strBuffer) && !strBuffer.equals(profile.getBuffer()))
			profile.setBuffer(user.getBuffer().toString());
		
		if (user.getCharm() != 0)
			profile.setCharm(user.getCharm());
		
		if (user.getActorLevel() != 0)
			profile.setActorLevel(user.getActorLevel());
		
		if ( user.getFlags() != 0 )
		{
			profile.setFlags(user.getFlags());
			editor.putInt("cityId", user.getFlags());
			profile.setFlags(user.getFlags());
		}
		
		String strAvatar = user.getAvatarUrl();
		if (strAvatar != null && !"".equals(strAvatar) && !user.getAvatarUrl().equals(profile.getAvatarUrl()) ){
			profile.setAvatarUrl(strAvatar);
			editor.putString("AvatarUrl", strAvatar);
		}
		
		String strNickName = user.getNickName();
		if (strNickName != null && !"".equals(strNickName) && !strNickName.equals(profile.getNickName())){
			profile.setNickName(strNickName);
			editor.putString("NickName", strNickName);
		}
		
		if(user.getRicheLv() != 0 && user.getRicheLv() != profile.getRicheLv())
			profile.setRicheLv(user.getRicheLv());
				
		// Sex is compared, not checked for zero, so an incoming 0 replaces the cached value.
		if (user.getSex() != profile.getSex()){
			profile.setSex(user.getSex());
			editor.putInt("Sex", user.getSex());
		}

		if (user.getUserId() != 0){
			profile.setUserId(user.getUserId());
			editor.putInt("UserId", user.getUserId());
		}
		
		if (user.getRoomId() != 0){
			profile.setRoomId(user.getRoomId());
			editor.putInt("UserLuckyId", user.getRoomId());		
		}
		
		if (user.getCoin() != 0){
			profile.setCoin(user.getCoin());
			editor.putLong("QQVipExpireTime", user.getCoin());		
		}
		
		// getItems must return a non-null list, or this throws NullPointerException.
		if(user.getItems().size() != 0)
			profile.setItems(user.getItems());
		
		if (user.getVipLevel() != 0) {
			profile.setVipLevel(user.getVipLevel());
			editor.putInt("actorTag", user.getVipLevel());
		}
		
		// The six level bounds are copied and persisted unconditionally, zeros included.
		profile.setActorLevelCurrent(user.getActorLevelCurrent());
		editor.putInt("profile_actorcurrent", user.getActorLevelCurrent());
		
		profile.setActorLevelEnd(user.getActorLevelEnd());
		editor.putInt("profile_actorend", user.getActorLevelEnd());
		
		profile.setActorLevelStart(user.getActorLevelStart());
		editor.putInt("profile_actorstart", user.getActorLevelStart());
		
		profile.setRicheLvCurrent(user.getRicheLvCurrent());
		editor.putInt("profile_richcurrent", user.getRicheLvCurrent());
		
		profile.setRicheLvEnd(user.getRicheLvEnd());
		editor.putInt("profile_richend", user.getRicheLvEnd());
		
		profile.setRicheLvStart(user.getRicheLvStart());
		editor.putInt("profile_richstart", user.getRicheLvStart());
		
		profile.setSeq(user.getSeq());
		
		editor.commit();
	}
	
	/**
	 * Copies newsId and last active time when non-zero, signature and remark when not blank after
	 * trimming, and fan level always; nothing is persisted. getSignature and getRemark must be
	 * non-null because trim is called on them.
	 */
	public void saveProfileBasics(UserProfile user) {
		if( user.getNewsId() != 0 ){
			profile.setNewsId(user.getNewsId());
		}
		
		if (!user.getSignature().trim().equals("")){
			profile.setSignature(user.getSignature());
		}
		
		if (user.getLastActiveTime()!= 0){
			profile.setLastActiveTime(user.getLastActiveTime());
		}
		
		if (!user.getRemark().trim().equals("")){
			profile.setRemark(user.getRemark());
		}
		
		profile.setFanLevel(user.getFanLevel());
	}

	public static boolean isNetworkConnected() {
		// Reads the state that WifiEvent.updateNetworkType stored during KKLive startup.
		return WifiEvent.getNetworkType() != NetworkType.NONE;
	}
	
	public static boolean isSdcardAvailable() {
		return SdcardEvent.getMounted();
	}
	
	
	/**
	 * Returns the profile's newsId, which saveProfileBasics sets.
	 */
	public int getProfileActorValue() {
		return profile.getNewsId();
	}
	
	
	/**
	 * Returns the profile's signature.
	 */
	public String getNickNameOrAccount() {
		return profile.getSignature();
	}
	
	public long getProfileExpireValue() {
		return profile.getLastActiveTime();
	}
	
	public String getProfileAvatarValue() {
		return profile.getRemark();
	}
	
	public int getProfileCityValue() {
		return profile.getFanLevel();
	}
	
	/**
	 * Returns the profile's items, as set by setFollowList or saveMyProfile.
	 */
	public ArrayList getFollowList(){
		return profile.getItems();	
	}
	
	public int getCityId() {
		return profile.getWealth();
	}
	
	public int getProfileActorCurrentValue() {
		return profile.getActorLevelCurrent();
	}
	
	public int getProfileActorStart() {
		return profile.getActorLevelStart();
	}
	
	public int getProfileActorEnd() {
		return profile.getActorLevelEnd();
	}
	
	public int getProfileRichCurrentValue() {
		return profile.getRicheLvCurrent();
	}
	
	public int getProfileRichEnd() {
		return profile.getRicheLvEnd();
	}
	
	public int getProfileRichStart() {
		return profile.getRicheLvStart();
	}
	
	public int getProfileActorCurrent() {
		return profile.getCharm();
	}
	public void setProfileActorValue(int cycleId) {
		profile.setCharm(cycleId);
	}
    
	/**
	 * Returns the profile's gold value, the field that setProfileTime and reset write; the stored
	 * expiry is read by getQqVipExpireTimeRaw.
	 */
	public long getQqVipExpireTime() {
		return profile.getGold();
	}
	
	/**
	 * Writes the profile coin field and the QQVipExpireTime key, the same pair the constructor
	 * restores.
	 */
	public void setQqVipExpireTime(long coin) {
		profile.setCoin(coin);
		
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putLong("QQVipExpireTime", coin);
		editor.commit();
	}
	
	public int getProfileTag() {
		return profile.getUserId();
	}
	
	public UserProfile getProfile() {
		return profile;
	}
	
	public boolean isQqVipActive() {
		// Coin is compared in seconds: coin 1000 against a clock of 900 seconds gives true, and 0,
		// as left by clearQqAuth, gives false at any time.
		if (profile.getCoin() > System.currentTimeMillis()/1000)
			return true;
		else
			return false;
	}
	
	/**
	 * Removes roominfo from the profile's items; a null argument is ignored.
	 */
	public void setRoomInfo(PhotoInfo roominfo) {
		if (roominfo != null)
			profile.removeItem(roominfo);
	}
	
	public void setFollowList(ArrayList folllowList) {
		profile.setItems(folllowList);
	}
	
	public void setUserId(int userId) {
		profile.setUserId(userId);
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putInt("UserId", userId);
		editor.commit();
	}
	
	public void setLuckyId(int luckyId) {
		profile.setRoomId(luckyId);
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putInt("UserLuckyId", luckyId);
		editor.commit();
	}
	
	public long getQqVipExpireTimeRaw() {
		return profile.getCoin();
	}
	
	public void setProfileTime(long time) {
		profile.setGold(time);
	}
	
	public String getAvatarUrl() {
		return profile.getAvatarUrl();
	}
	
	public void setAvatarUrl(String avatarUrl) {
		profile.setAvatarUrl(avatarUrl);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("AvatarUrl", avatarUrl);
		editor.commit();
	}
	
	public String getNickName() {
		return profile.getNickName();
	}
	
	public int getProfileSexValue() {
		return profile.getVipLevel();
	}
	
	public void setNickName(String nickName) {
		profile.setNickName(nickName);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("NickName", nickName);
		editor.commit();
	}
	
	public int getSex() {
		return profile.getSex();
	}
	
	public void setSex(int sex) {
		profile.setSex(sex);
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putInt("Sex", sex);
		editor.commit();
	}
	
	public int getFollowCount() {
		return profile.getActorLevel();
	}
	
	public int getFansCount() {
		return profile.getRicheLv();
	}
	
	public void setFansCount (int fansCount) {
		profile.setRicheLv(fansCount);
	}
	
	/**
	 * Stores the comma-separated id string as the buffer and its element count as charm, e.g.
	 * "3,8,15" gives 3; a null or empty builder changes nothing.
	 */
	public void setFollowIds (StringBuilder followIds) {
		if ( followIds != null && !TextUtils.isEmpty(followIds.toString()) )
		{
			profile.setCharm(followIds.toString().split(",").length);
			profile.setBuffer(followIds.toString());
		}
	}
	
	/**
	 * Adds the id to the profile's id collection; setFansTotal removes one and isCityMatch checks
	 * membership.
	 */
	public void setFollowCount(int userId) {
		profile.addUserId(userId);
	}
	
	public void setFansTotal(int userId) {
		profile.removeUserId(userId);
	}
	
	public int getCityIdValue() {
		return profile.getFlags();
	}
	
	public void setCityId(int cityId) {
		profile.setFlags(cityId);
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putInt("cityId", cityId);
		editor.commit();
	}
	
	public boolean isCityMatch(int userId) {
		return profile.containsUserId(userId);
	}
	
	/**
	 * Needs a non-null profile buffer.
	 */
	public String getFollowIdsString() {
		return profile.getBuffer().toString();
	}
	
	/**
	 * The argument is ignored; the flag only ever moves to false and is persisted, so
	 * isChatRoomGiftFirst stays false across restarts.
	 */
	public void setChatRoomGiftFirst(boolean value) {
		chatRoomGiftFirst = false;
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("chat_room_gift_first", chatRoomGiftFirst);
		editor.commit();
	}
	
	public void setLiveRoomFirstHint(boolean value) {
		liveRoomFirstHint = false;
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("live_room_first_hint", liveRoomFirstHint);
		editor.commit();
	}	
	
	public boolean isLiveRoomFirstHint()
	{
		return liveRoomFirstHint;
	}
	
	public boolean isChatRoomGiftFirst()
	{
		return chatRoomGiftFirst;
	}
	
	public boolean isChatFirst(){
		return chatFirst;
	}
	
	public void setChatFirst(boolean value){
		chatFirst = false;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("chat_first", chatFirst);
		editor.commit();
	}
	
	//weibo auth
	/**
	 * save the weibo tokenInfo into SettingManager.
	 * @param accessToken
	 * @param expiresIn
	 * @param uid
	 */
	public void setWeiboAuth(String uid, String accessToken, int expiresIn) {
		weiboUid = uid;
		weiboToken = accessToken;
		// The expiry is stored as absolute epoch seconds: expiresIn 7200 set at 1000 seconds gives
		// 8200.
		weiboExpires = System.currentTimeMillis() / 1000 + expiresIn;
		
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putString("weibo_uid", weiboUid);
		editor.putString("weibo_token", weiboToken);
		editor.putLong("weibo_expres", weiboExpires);
		editor.commit();
	}
	
	public String getWeiboToken() {
		return weiboToken;
	}
	
	public String getWeiboUid() {
		return weiboUid;
	}
	
	/**
	 * Checks whether a Weibo token is stored and has not expired yet.
	 */
	public boolean isWeiboSessionValid() {
		// weiboExpires is in seconds, as setWeiboAuth writes it; the zero left by clearWeiboAuth
		// always reads as expired.
		if (this.weiboToken == null || TextUtils.isEmpty(this.weiboToken))
			return false;
		return this.weiboExpires - (System.currentTimeMillis() / 1000) > 0;
	}
	
	
	public void setQqAuth(String openId, String access_token, int expires_in) {
		this.qqToken = access_token;
		this.qqOpenId = openId;
		// Uses the same absolute expiry in seconds as setWeiboAuth.
		qqExpires = System.currentTimeMillis() / 1000 + expires_in;
		
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putString("qq_openid", qqOpenId);
		editor.putString("qq_token", qqToken);
		editor.putLong("qq_expres", qqExpires);
		editor.commit();
	}
	
	public String getQqOpenId() {
		return qqOpenId;
	}
	
	/**
	 * Static; ignores the stored qqToken and qqExpires and asks the shared Tencent client instead,
	 * returning false when there is none, e.g. after clearQqAuth.
	 */
	public static boolean isQqSessionValid() {
		if (ApiUrls.tencent != null)
			return ApiUrls.tencent.isSessionValid();
		return false;
	}
	
	public String getDeviceUuid()
	{
		return deviceUuid;
	}
	
	public void setDeviceUuid(String uuid)
	{
		deviceUuid = uuid;
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putString("device_uuid", deviceUuid);
		editor.commit();
	}
	
	/**
	 * The flags and secrets live only in memory, and the clear methods reset them only when force
	 * is true.
	 */
	private boolean qqFlag = false;
	private String qqSecret = null;
	public void setQqSecret(String secret) {
		qqSecret = secret;
	}
	
	public String getQqSecret() {
		return qqSecret;
	}

	private boolean weiboFlag = false;
	private String weiboSecret = null;
	public void setWeiboSecret(String secret) {
		weiboSecret = secret;
	}

	public String getWeiboSecret() {
		return weiboSecret;
	}

	public void setQqFlag(boolean qqLogin) {
		this.qqFlag = qqLogin;
	}

	public boolean isQqFlag() {
		return qqFlag;
	}
	
	public void setWeiboFlag(boolean weiboLogin) {
		this.weiboFlag = weiboLogin;
	}

	public boolean isWeiboFlag() {
		return weiboFlag;
	}

	public void setRefreshTimestamp(long timestamp) {
		refreshTimestamp = timestamp;
	}

	/**
	 * refreshTimestamp is in milliseconds against a 240000 ms limit: a timestamp set 250000 ms ago
	 * is stale, one set 100000 ms ago is not.
	 */
	public boolean isRefreshStale() { // 4 minutes
		return refreshTimestamp == 0
			|| System.currentTimeMillis() - refreshTimestamp > 1000 * 240;
	}

	private boolean loggedIn;
	private int vipType;

	// 已上报设备信息的用户
	public int getDeviceUserId() {
		// Read from preferences on every call rather than cached in a field.
		return prefs.getInt("device_user_id", 0);
	}

	public void setDeviceUserId(int userId) {
		prefs.edit().putInt("device_user_id", userId).commit();
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public void setVipType(int vipType) {
		this.vipType = vipType;
	}

	public boolean isGiftEffectEnabled() {
		// Read on every call, and true when gift_effect has never been written.
		return prefs.getBoolean("gift_effect", true);
	}
	
}
