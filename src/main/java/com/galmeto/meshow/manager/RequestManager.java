/*
 * Queues server requests as ServerTask objects and runs each one as an HTTP GET whose parsed reply
 * is broadcast on the EventBus. Public request methods fill a task's operation code and its type,
 * subType, title, content or extra slots, then call addTask, which skips a task equal to one
 * already queued and wakes the worker thread started in the constructor. takeTask blocks on the
 * shared lock until the queue is non-empty and returns the head without removing it. Most handler
 * methods build a URL from the task, open it through openStream, run a parser over the body, post
 * a MessageEvent carrying the operation, the parse result, an int, two strings and an object, then
 * disconnect the shared connection field and close the stream. Requests that need a session go
 * through handleLoginedTask, which moves the task to the back of the queue while no token is
 * stored.
 */
package com.galmeto.meshow.manager;

import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.manager.parser.AccountRegisterParser;
import com.galmeto.meshow.manager.parser.ActivityListParser;
import com.galmeto.meshow.manager.parser.AlipayInfoParser;
import com.galmeto.meshow.manager.parser.BindAccountParser;
import com.galmeto.meshow.manager.parser.CarsParser;
import com.galmeto.meshow.manager.parser.DynamicCommentParser;
import com.galmeto.meshow.manager.parser.FillMoneyParser;
import com.galmeto.meshow.manager.parser.GiftListParser;
import com.galmeto.meshow.manager.parser.LoginParser;
import com.galmeto.meshow.manager.parser.LuckIdParser;
import com.galmeto.meshow.manager.parser.MoneyParser;
import com.galmeto.meshow.manager.parser.NameCardParser;
import com.galmeto.meshow.manager.parser.OnlineCountParser;
import com.galmeto.meshow.manager.parser.PayecoInfoParser;
import com.galmeto.meshow.manager.parser.PhotoListParser;
import com.galmeto.meshow.manager.parser.PreferentialParser;
import com.galmeto.meshow.manager.parser.PropsParser;
import com.galmeto.meshow.manager.parser.RegisterParser;
import com.galmeto.meshow.manager.parser.ResultParser;
import com.galmeto.meshow.manager.parser.RoomCategoryParser;
import com.galmeto.meshow.manager.parser.RoomFlagParser;
import com.galmeto.meshow.manager.parser.RoomListParser;
import com.galmeto.meshow.manager.parser.RoomNodeParser;
import com.galmeto.meshow.manager.parser.ShopCarsParser;
import com.galmeto.meshow.manager.parser.StarListParser;
import com.galmeto.meshow.manager.parser.TaskListParser;
import com.galmeto.meshow.manager.parser.UnionPayOrderParser;
import com.galmeto.meshow.manager.parser.UserDynamicParser;
import com.galmeto.meshow.manager.parser.UserIdParser;
import com.galmeto.meshow.manager.parser.VersionParser;
import com.galmeto.meshow.manager.parser.VipPriceParser;
import com.galmeto.meshow.model.BaseUserInfo;
import com.galmeto.meshow.model.DeviceInfo;
import com.galmeto.meshow.model.PhotoInfo;
import com.galmeto.meshow.model.ServerTask;
import com.galmeto.meshow.model.UserProfile;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**管理发送http请求的类
 */
public final class RequestManager {
    /**
     * Holds the single manager built by getInstance; the constructor is private, so code outside
     * this class cannot create another one.
     */
    private static RequestManager instance = null;// 消息管理器实例
    /**
     * Connection from the most recent openStream call that got HTTP 200. The handler that called
     * openStream disconnects it and sets it back to null once its stream is parsed, so this field
     * is shared state passed from openStream to whichever handler is running.
     */
    HttpURLConnection connection;
    /**
     * Pending ServerTask objects in arrival order. clearTasks, takeTask and addTask touch it while
     * holding lock, and handleLoginedTask removes and re-adds tasks on it directly. Because
     * takeTask only peeks, a task stays in the queue until something calls remove.
     */
    Queue taskQueue = null;

    /**
     * Background thread created in the constructor with a reference to this manager.
     */
    private RequestThread worker = null;// 消息处理线程
    /**
     * Monitor for the queue: addTask calls notifyAll on it and takeTask waits on it, so both must
     * synchronize on this same object for the wake-up to reach the waiter.
     */
    private Object lock = new Object(); // 互斥锁

    private RequestManager() {
        // The queue is created before the worker is started, so any access from that thread finds
        // it non-null.
        taskQueue = new LinkedBlockingQueue();
        worker = new RequestThread(this);// 创建线程
        worker.start();// 启动线程
    }

    /**
     * Creates the manager, and with it the worker thread, on the first call; every later call
     * returns the stored instance.
     */
    public static RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    /**
     * Drops every pending task under the same lock that addTask and takeTask use. This includes
     * the head that takeTask returned, which is still in the queue while it is being processed.
     */
    public final void clearTasks() {
        synchronized (lock) {
            if (taskQueue != null) {
                taskQueue.clear();
            }
        }
    }

    public final void sendLogin(String account, String password, int authorType) {
        // Operation 10001002 carries the account in title, the password in content and the login
        // type in type. handleAccountRegister reads these same three slots to build its URL and to
        // construct its parser.
        ServerTask task = new ServerTask(10001002);
        task.type = authorType;
        task.title = account;
        task.content = password;
        addTask(task);
    }

    /**
     * @category 发送心跳
     */
    public final void sendHeartbeat() {
        // Carries only its operation code. Whether a second heartbeat is queued while one is still
        // pending depends on how ServerTask defines equality, which addTask checks with contains.
        ServerTask task = new ServerTask(10001011);
        addTask(task);
    }

    public final void sendLoginByAccount(String account, String password) {
        // In handleLogin, a subType of -2 is the login type for which a successful reply saves
        // both the account and the password in SettingManager. handleLogin also reads the account
        // from title and the password from content.
        ServerTask task = new ServerTask(10001013);
        task.title = account;
        task.content = password;
        task.subType = -2;
        addTask(task);
    }

    /**
     * @category 登录
     */
    public final void sendLoginByType(int authorType, String uid) {
        // No password is set here, so content keeps its default. In handleLogin, login types 1, 2,
        // 3, 4 and 11 save the uid and type through setUidAndPlatform on success, and any other
        // type except -2 saves no credentials.
        ServerTask task = new ServerTask(10001013);
        task.title = uid;
        task.subType = authorType;
        addTask(task);
    }

    /**
     * @category 获取房间标签
     */
    public final void getRoomFlag(int roomSource) {
        // handleLoginedTask case 10003019 passes type to buildRoomActionUrl and returns the parsed
        // flag in the event's int slot.
        ServerTask task = new ServerTask(10003019);
        task.type = roomSource;
        addTask(task);
    }

    public final void updateQQVip(long qqvipLamount) {
        // The amount is stored as decimal text in title. handleLoginedTask case 10001027 passes
        // that string to buildExpireUrl and echoes it back as the event's first string.
        ServerTask task = new ServerTask(10001027);
        task.title = String.valueOf(qqvipLamount);
        addTask(task);
    }

    /**
     * @category 登出
     */
    public final void logout() {
        // handleLoginedTask case 10001025 handles this operation, so without a stored token the
        // task waits in the queue instead of being sent.
        ServerTask task = new ServerTask(10001025);
        addTask(task);
    }

    /**
     * @category 拉取活动列表
     */
    public final void getActivityList() {
        // handleActivityList builds a fixed CDN URL for operation 10002006, so this task needs no
        // parameters.
        ServerTask task = new ServerTask(10002006);
        addTask(task);
    }

    /**
     * @param tagCode
     * @param roomSource
     * @category 拉取直播列表
     */
    public final void getLiveRoomList(int tagCode, int startIndex, int roomSource) {
        String log = "getLiveRoomList->";
        log += startIndex;
        // Three ints are packed into one task: tagCode as text in title, startIndex in type and
        // roomSource in subType.
        ServerTask task = new ServerTask(10002002);
        task.title = String.valueOf(tagCode);
        task.type = startIndex;
        task.subType = roomSource;
        addTask(task);
    }

    public final void getLiveRoomListDefault(int tagCode, int startIndex) {
        // Fills roomSource with 20.
        getLiveRoomList(tagCode, startIndex, 20);
    }

    /**
     * @param taskID
     * @category 获取任务状态
     */
    public final void sendUserTask(int taskID, int result) {
        // type holds the task id and subType the result value.
        ServerTask task = new ServerTask(10003004);
        task.type = taskID;
        task.subType = result;
        addTask(task);
    }

    /**
     * @category 重置密码
     */
    public final void resetPassword(String gpsInfo) {
        // The argument lands in title, which handleLoginedTask case 10001005 passes to
        // buildChangePasswordUrl and returns as the event's first string.
        ServerTask task = new ServerTask(10001005);
        task.title = gpsInfo;
        addTask(task);
    }

    /**
     * @param isOpen_web
     * @category 支付宝充值
     */
    public final void requestAlipayInfo(int isOpen_web, int moneyIndex) {
        // handleLoginedTask case 10005028 passes type and subType to buildRechargeOrderUrl and
        // posts the parsed orderInfo as the event's first string.
        ServerTask task = new ServerTask(10005028);
        task.type = isOpen_web;
        task.subType = moneyIndex;
        addTask(task);
    }

    /**
     * @param phoneType
     * @param moneyIndex
     * @category payeco充值
     */
    public final void requestPayecoInfo(int phoneType, int moneyIndex) {
        // Operation 413 is handled in handleLoginedTask with buildRechargeS0Url(type, subType,
        // 13). The event carries the parser's payInfo, which is then set to null on the parser.
        ServerTask task = new ServerTask(413);
        task.type = phoneType;
        task.subType = moneyIndex;
        addTask(task);
    }

    public final void refreshMoney(int moneyIndex) {
        // handleLoginedTask case 10005030 echoes type, the money index, back in the event's int
        // slot next to the parsed money value.
        ServerTask task = new ServerTask(10005030);
        task.type = moneyIndex;
        addTask(task);
    }

    /**
     * @param money
     */
    public final void queryUnionPayMoney(String money) {
        // handleLoginedTask case 10005027 builds an order status URL from title and opens it with
        // a 30000 ms connect timeout and a 60000 ms read timeout instead of the 20000 ms default.
        ServerTask task = new ServerTask(10005027);
        task.title = money;
        addTask(task);
    }

    /**
     * deletePhoto . 删除我的相片
     *
     * @param photoInfo
     * @return void
     */
    public final void deletePhoto(PhotoInfo photoInfo) {
        // The PhotoInfo rides in extra. handleLoginedTask case 10004002 reads its photo id for the
        // URL, posts the same object back, and on a zero result passes it to
        // SettingManager.setRoomInfo.
        ServerTask task = new ServerTask(10004002);
        task.extra = photoInfo;
        addTask(task);
    }

    /**
     * @param roomId
     * @param subType
     * @param flag
     */
    public final void followFriend(int roomId, int subType, boolean flag) {
        // title is set to "1" only when flag is true; otherwise it keeps whatever value a new
        // ServerTask starts with.
        ServerTask task = new ServerTask(10003003);
        task.type = roomId;
        if (flag) {
            task.title = "1";
        }
        task.subType = subType;
        addTask(task);
    }

    /**
     * @param userProfile
     * @category 个人资料
     */
    public final void updateMyProfile(UserProfile userProfile) {
        // handleLoginedTask case 10005002 builds the URL from the profile in extra and posts that
        // same object back, whatever the parse result.
        ServerTask task = new ServerTask(10005002);
        task.extra = userProfile;
        addTask(task);
    }

    /**
     * @category 获取直播间总人数
     */
    public final void getOnlineCount() {
        // handleOnlineCount reads from a fixed CDN URL, so no fields are set.
        ServerTask task = new ServerTask(10002001);
        addTask(task);
    }

    /**
     * @param id
     * @param sourceType
     * @category 优惠赠送礼物
     */
    public final void sendPreferential(int id, int sourceType) {
        // id goes in type and sourceType in subType.
        ServerTask task = new ServerTask(10006004);
        task.type = id;
        task.subType = sourceType;
        addTask(task);
    }

    /**
     * @param amount
     * @param type
     * @category 赠送礼物
     */
    public final void sendGiftAction(int amount, int type, String gsId) {
        // The parameter mapping differs from sendGift: here amount goes to subType and type goes
        // to type.
        ServerTask task = new ServerTask(10006007);
        task.subType = amount;
        task.type = type;
        task.title = gsId;
        addTask(task);
    }

    /**
     * @param amount
     * @param type
     * @param gsId
     * @param gsName
     * @category 赠送礼物
     */
    public final void sendGift(int amount, String gsId, int type, String gsName) {
        // amount goes to type, type to subType, gsId to title and gsName to content.
        ServerTask task = new ServerTask(10006005);
        task.type = amount;
        task.subType = type;
        task.title = gsId;
        task.content = gsName;
        addTask(task);
    }

    public final void queryCars(int moneyIndex) {
        // moneyIndex is carried in type.
        ServerTask task = new ServerTask(10005001);
        task.type = moneyIndex;
        addTask(task);
    }

    /**
     * @param type
     * @category 实时刷新
     */
    public final void queryMoneyEx(int type) {
        ServerTask task = new ServerTask(10005046);
        task.type = type;
        addTask(task);
    }

    /**
     * @param type
     * @category 设置坐骑
     */
    public final void setDefaultCar(int type) {

        ServerTask task = new ServerTask(10005033);
        task.type = type;
        addTask(task);
    }

    /**
     * @param type
     * @category 取下坐骑
     */
    public final void removeCar(int type) {
        ServerTask task = new ServerTask(10005014);
        // The type field is set to -1 whatever argument is passed.
        task.type = -1;
        addTask(task);
    }

    public final void buyCar(int vipIndex,
                             int vipType) {

        // vipIndex goes in type and vipType in subType.
        ServerTask task = new ServerTask(10005026);
        task.type = vipIndex;
        task.subType = vipType;
        addTask(task);
    }

    public final void followUser(int userId) {
        // The user id goes in subType; handleLoginedTask case 10003001 passes it to buildFollowUrl
        // and posts no payload.
        ServerTask task = new ServerTask(10003001);
        task.subType = userId;
        addTask(task);
    }

    public final void cancelFollow(int userId) {
        // handleLoginedTask case 10003002 passes subType to buildUnfollowUrl.
        ServerTask task = new ServerTask(10003002);
        task.subType = userId;
        addTask(task);
    }

    /**
     * @param type
     * @category 获取排行榜
     */
    public final void getRankList(int type,
                                  int from) {

        // handleRankList reads type as the rank type and subType as the slot type and puts both
        // into its CDN URL.
        ServerTask task = new ServerTask(10002004);
        task.type = type;
        task.subType = from;
        addTask(task);
    }

    /**
     * @param roomId
     * @category 获取礼物列表
     */
    public final void getGiftList(int roomId, int giftListType,
                                  String mountId) {
        // giftListType 0 selects operation 10002009 and 1 selects 10002010; handleGiftList makes
        // the same choice again from type when it builds the URL.
        ServerTask task = null;
        if (giftListType == 0) {
            task = new ServerTask(10002009);
        } else if (giftListType == 1) {
            task = new ServerTask(10002010);
        }
        task.type = giftListType;
        task.subType = roomId;
        // mountId is carried in content, which handleGiftList inserts into the URL as the userType
        // parameter.
        task.content = mountId;
        addTask(task);
    }

    public final void getUserRank(int userId, int rank_type) {
        // handleUserRank reads type as the slot type and subType as the user id.
        ServerTask task = new ServerTask(10003013);
        task.type = rank_type;
        task.subType = userId;
        addTask(task);
    }

    public final void register(BaseUserInfo userInfo) {
        // handleRegister casts extra to BaseUserInfo, so the object placed here must be of that
        // type.
        ServerTask task = new ServerTask(10001006);
        task.extra = userInfo;
        addTask(task);
    }

    public final void updateInfo(String result, int type, String email) {
        // result goes in title, type in type and email in content.
        ServerTask task = new ServerTask(10001008);
        task.type = type;
        task.title = result;
        task.content = email;
        addTask(task);
    }

    public final void getTuijianList(String gps) {
        // The gps string is stored in title; handleTuijianList does not use it for the URL but
        // echoes it back as the event's first string.
        ServerTask task = new ServerTask(10002008);
        task.title = gps;
        addTask(task);
    }

    public final void sendDeviceInfo(DeviceInfo deviceInfo) {
        String log = "sendDeviceInfo->" + deviceInfo;
        // handleSendDeviceInfo casts extra back to DeviceInfo, builds the report URL from it and,
        // on success, records its userId.
        ServerTask task = new ServerTask(10007003);
        task.extra = deviceInfo;
        addTask(task);
    }

    public final void startKK() {
        ServerTask task = new ServerTask(10009001);
        addTask(task);
    }

    /**
     * 购买VIP
     */
    public final void buyVip(int gsId, int number, int isAllBuy,
                             int monthCount) {
        // isAllBuy and monthCount are stored as decimal strings. handleLoginedTask case 10005010
        // parses title back with Integer.parseInt for the purchase URL and parses content as the
        // amount subtracted from the stored expire time.
        ServerTask task = new ServerTask(10005010);
        task.type = gsId;
        task.subType = number;
        task.title = String.valueOf(isAllBuy);
        task.content = String.valueOf(monthCount);
        addTask(task);
    }

    /**
     * @param searchType
     * @category 查询充值记录
     */
    public final void getMoneyRecord(int searchType) {

        ServerTask task = new ServerTask(10005011);
        task.type = searchType;
        addTask(task);
    }

    public final void bubCar(int carID) {
        // handleLoginedTask case 10005012 passes type to buildCarGiftUrl and returns it in the
        // event's int slot.
        ServerTask task = new ServerTask(10005012);
        task.type = carID;
        addTask(task);
    }

    /**
     * @param type
     * @param amount
     * @param acc
     * @param pass
     * @param attach
     * @param roomSource
     * @category KK币充值
     */
    public final void fillMoney(int type, int amount, String acc,
                                String pass, int attach, int roomSource) {
        // The complete card payment URL is built here at enqueue time and stored in title;
        // handleLoginedTask case 10005017 opens title directly instead of building a URL.
        // roomSource is kept in subType and returned in the result event's int slot.
        ServerTask task = new ServerTask(10005017);
        //拼成url
        String url = ApiUrls.buildCardPayUrl(type,
                amount, acc, pass, attach, roomSource);
        String log = "fillMoney url=>" + url;
        task.subType = roomSource;
        task.title = url;
        task.type = type;
        addTask(task);
    }

    /**
     * @param taskType
     * @category 获取任务列表
     */
    public final void queryTaskList(int taskType) {
        ServerTask task = new ServerTask(10005019);
        // handleTaskList ignores type for its URL but echoes it in the event's int slot.
        task.type = taskType;
        addTask(task);
    }

    /**
     * @param taskType
     * @category 查询房间列表
     */
    public final void queryRoomList(int taskType) {
        ServerTask task = new ServerTask(10005045);
        task.type = taskType;
        addTask(task);
    }

    /**
     * @param userId
     * @category 查询粉丝列表
     */
    public final void queryFansList(int userId) {
        ServerTask task = new ServerTask(10005020);
        task.type = userId;
        addTask(task);
    }

    public final void sendFeedback(String feedBack) {
        // Operation 4000 with the feedback text in title.
        ServerTask task = new ServerTask(4000);
        task.title = feedBack;
        addTask(task);
    }

    public final void queryVipInfo(int userId) {
        ServerTask task = new ServerTask(4004);
        task.type = userId;
        addTask(task);
    }

    public final void queryUserInfo(int userId) {
        ServerTask task = new ServerTask(4005);
        task.type = userId;
        addTask(task);
    }

    public final void getActivityCount() {
        ServerTask task = new ServerTask(4001);
        addTask(task);
    }

    public final void getRoomCount() {
        ServerTask task = new ServerTask(4002);
        addTask(task);
    }

    public final void queryRecord(int type) {
        ServerTask task = new ServerTask(10005021);
        task.type = type;
        addTask(task);
    }

    public final void queryTaskMoney(int taskID, int type) {
        // taskID goes in type and type in subType; handleTaskMoney uses type for the URL and
        // echoes both values back.
        ServerTask task = new ServerTask(10005022);
        task.type = taskID;
        task.subType = type;
        addTask(task);
    }

    public final void queryBindAccount() {
        ServerTask task = new ServerTask(10003015);
        addTask(task);
    }

    public final void getBindAccount() {
        // handleLoginedTask case 10001024 handles this operation and posts the parsed bind account
        // list.
        ServerTask task = new ServerTask(10001024);
        addTask(task);
    }

    public final void qqBind(String qqUid) {
        // handleLoginedTask case 10001014 sends title to buildRegisterUrl and echoes it back as
        // the event's first string.
        ServerTask task = new ServerTask(10001014);
        task.title = qqUid;
        addTask(task);
    }

    public final void weiboBind(String weiboUid) {
        // handleLoginedTask case 10001015 sends title to buildBindUrl and echoes it back.
        ServerTask task = new ServerTask(10001015);
        task.title = weiboUid;
        addTask(task);
    }

    public final void qqUnbind() {
        // handleLoginedTask case 10001016 handles this operation with no parameters.
        ServerTask task = new ServerTask(10001016);
        addTask(task);
    }

    public final void weiboUnbind() {
        // handleLoginedTask case 10001017 handles this operation with no parameters.
        ServerTask task = new ServerTask(10001017);
        addTask(task);
    }

    public final void queryRoomFlag(int roomID) {
        ServerTask task = new ServerTask(10005025);
        task.type = roomID;
        addTask(task);
    }

    public final void requestRoomUserType(int roomId) {
        ServerTask task = new ServerTask(10005042);
        task.type = roomId;
        addTask(task);
    }

    public final void getRoomCategory() {
        ServerTask task = new ServerTask(10002017);
        addTask(task);
    }

    public final void reportUser(int reportedID, int userID) {
        // handleLoginedTask case 10003016 opens the report URL with a 30000 ms connect timeout and
        // a 60000 ms read timeout.
        ServerTask task = new ServerTask(10003016);
        task.type = reportedID;
        task.subType = userID;
        addTask(task);

    }

    public final void queryCarRecord(int recordType, int carID) {
        ServerTask task = new ServerTask(10005013);
        task.type = recordType;
        task.subType = carID;
        addTask(task);
    }

    /**
     * Hands the worker its next task: blocks while the queue is empty and returns the head without
     * removing it, so the same task comes back on each call until it is removed from the queue.
     */
    final ServerTask takeTask() {
        synchronized (lock) {
            // A while loop rather than an if re-checks the size after each wake-up, because
            // notifyAll wakes every waiter and wait can also return spuriously.
            while (taskQueue.size() == 0) {
                try {
                    // 等待操作
                    lock.wait();
                } catch (InterruptedException ex) {
                    // An interrupt while waiting ends the wait and returns null instead of a task,
                    // so the caller must handle null.
                    String log = "InterruptedException:" + ex.getMessage();
                    return null;
                }
            }
            // 取得任务信息
            ServerTask task = (ServerTask) taskQueue.peek();
            String log = "get task:" + task;
            // 返回
            return task;
        }
    }

    /*
     * 添加任务
    */
    final void addTask(ServerTask task) {
        // The contains check and the add happen under one lock, so two callers cannot both add
        // equal tasks.
        synchronized (lock) {
            // contains relies on ServerTask equality, so a task equal to any queued task,
            // including the one currently being processed, is not added.
            if (!taskQueue.contains(task)) {
                try {
                    String log = "addTask:" + task;
                    taskQueue.add(task);
                    // 通知等待线程添加完成了
                    lock.notifyAll();
                } catch (Exception ex) {
                    // An exception from add is swallowed here and the task is simply not queued.
                    String log = "" + ex.getMessage();
                }
            } else {
                String log = "mHttpQueue has contains this task->" + task.operation;
            }
        }
    }

    /**
     * Fetches the fixed CDN JSON for operation 10002001 and posts the parsed online count as the
     * event's fourth argument along with subType. If the stream cannot be opened, openStream has
     * already posted a failure event and this method does nothing more.
     */
    public final void handleOnlineCount(ServerTask task) {
        String r1 = "platform-" + 2;
        StringBuilder builder = new StringBuilder();
        builder.append("http://www.live-host.example/CDN/output/I/").append(10002001)
                .append("/P/").append(r1).append("/json.js");
        String url = builder.toString();
        String log = "getOnlineCount url=" + url;

        InputStream istream = openStreamDefault(url, task.operation);
        if (istream != null) {
            OnlineCountParser onlineCountResult = new OnlineCountParser();

            // parseStream returns the result code that goes into the event's second slot;
            // listeners treat the reply by that code, not by whether the stream opened.
            int r2 = ApiUrls.parseStream(istream, onlineCountResult);
            EventBus.getInstance().post(new MessageEvent(task.operation,
                    r2, task.subType, onlineCountResult.onlineCount, null, null));

            // openStream stored this connection on HTTP 200; disconnecting and clearing it before
            // the next request keeps the shared field from pointing at a finished connection.
            if (connection != null) {
                connection.disconnect();
            }
            connection = null;
            try {
                // Close failures are only printed; the event has already been posted by this
                // point.
                istream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static counterpart of the instance handlers, taking the manager explicitly because it needs
     * the shared connection field and openStreamDefault. Posts the parser's description and
     * category list for operation 10002017, whose URL is built the same way as the online count
     * URL.
     */
    static void handleRoomCategory(RequestManager manager, ServerTask task) {
        String r1 = "platform-" + 2;
        StringBuilder builder = new StringBuilder();
        builder.append("http://www.live-host.example/CDN/output/I/").append(10002017)
                .append("/P/").append(r1).append("/json.js");
        String url = builder.toString();
        String log = "get roomcategory url=" + url;

        InputStream istream = manager.openStreamDefault(url, task.operation);
        if (istream != null) {
            RoomCategoryParser result = new RoomCategoryParser();

            int r2 = ApiUrls.parseStream(istream, result);
            EventBus.getInstance().post(new MessageEvent(task.operation,
                    r2, task.subType, result.description, null, result.categories));

            if (manager.connection != null) {
                manager.connection.disconnect();
            }
            manager.connection = null;
            try {
                istream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The URL comes from buildUserGiftUrl(type); the event carries subType in the int slot and the
     * parsed car list as the object.
     */
    static void handleCars(RequestManager manager, ServerTask task) {
        String url = ApiUrls.buildUserGiftUrl(task.type);
        String log = "getCarsEx url=" + url;

        InputStream istream = manager.openStreamDefault(url, task.operation);
        if (istream != null) {
            CarsParser result = new CarsParser();

            int r2 = ApiUrls.parseStream(istream, result);
            EventBus.getInstance().post(new MessageEvent(task.operation,
                    r2, task.subType, null, null, result.cars));

            if (manager.connection != null) {
                manager.connection.disconnect();
            }
            manager.connection = null;
            try {
                istream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both type and subType feed buildUserListUrl, but only type is echoed back in the event next
     * to the photo list.
     */
    static void handlePhotos(RequestManager manager, ServerTask task) {
        String url = ApiUrls.buildUserListUrl(task.type, task.subType);
        String log = "getPhotoEx url=" + url;

        InputStream istream = manager.openStreamDefault(url, task.operation);
        if (istream != null) {
            PhotoListParser result = new PhotoListParser();

            int r2 = ApiUrls.parseStream(istream, result);
            EventBus.getInstance().post(new MessageEvent(task.operation,
                    r2, task.type, null, null, result.photos));

            if (manager.connection != null) {
                manager.connection.disconnect();
            }
            manager.connection = null;
            try {
                istream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The URL takes no task fields; the event's int slot carries the parser's state and the first
     * string carries type as text.
     */
    static void handlePreferential(RequestManager manager, ServerTask task) {
        String url = ApiUrls.buildCkUrl();
        String log = "getFillPreferental url===" + url;

        InputStream istream = manager.openStreamDefault(url, task.operation);
        if (istream != null) {
            PreferentialParser result = new PreferentialParser();

            int r2 = ApiUrls.parseStream(istream, result);
            EventBus.getInstance().post(new MessageEvent(task.operation,
                    r2, result.state, "" + task.type, null, result.preferentials));

            if (manager.connection != null) {
                manager.connection.disconnect();
            }
            manager.connection = null;
            try {
                istream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * type and subType feed buildRechargeUrl; the event carries 0 in the int slot and the order id
     * and order data as its two strings.
     */
    static void handleUnionPayOrder(RequestManager manager, ServerTask task) {
        String url = ApiUrls.buildRechargeUrl(task.type, task.subType);
        String log = "getUnionPayOrder url=" + url;

        InputStream istream = manager.openStreamDefault(url, task.operation);
        if (istream != null) {
            UnionPayOrderParser result = new UnionPayOrderParser();

            int r2 = ApiUrls.parseStream(istream, result);
            EventBus.getInstance().post(new MessageEvent(task.operation,
                    r2, 0, result.getOrderId(), result.getOrderData(), null));

            if (manager.connection != null) {
                manager.connection.disconnect();
            }
            manager.connection = null;
            try {
                istream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public final void handleActivityList(ServerTask task) {
        String r1 = "platform-" + 2 + "_isTop" + "-1";
        StringBuilder builder = new StringBuilder();
        builder.append("http://www.live-host.example/CDN/output/I/").append(10002006)
                .append("/P/").append(r1).append("/json.js");
        String url = builder.toString();
        String log = "getHttpActivityList url===" + url;

        InputStream istream = openStreamDefault(url, task.operation);
        if (istream != null) {
            ActivityListParser result = new ActivityListParser();

            int r2 = ApiUrls.parseStream(istream, result);
            EventBus.getInstance().post(new MessageEvent(task.operation,
                    r2, -1, null, null, result.getActivities()));

            if (connection != null) {
                connection.disconnect();
            }
            connection = null;
            try {
                istream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The URL takes no task fields; type is echoed in the event's int slot next to the parsed task
     * list.
     */
    static void handleTaskList(RequestManager manager, ServerTask task) {
        String url = ApiUrls.buildAccountInfoUrl();
        String log = "get task list url=" + url;

        InputStream istream = manager.openStreamDefault(url, task.operation);
        if (istream != null) {
            TaskListParser result = new TaskListParser();

            int r2 = ApiUrls.parseStream(istream, result);
            EventBus.getInstance().post(new MessageEvent(task.operation,
                    r2, task.type, null, null, result.getTasks()));

            if (manager.connection != null) {
                manager.connection.disconnect();
            }
            manager.connection = null;
            try {
                istream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses with TaskListParser and posts type, subType as text, the parsed reward money as text
     * and the task list, so the reply carries both request values.
     */
    public final void handleTaskMoney(ServerTask task) {
        String url = ApiUrls.buildTaskRewardUrl(task.type);

        String log = "get task money url=" + url;

        InputStream istream = openStreamDefault(url, task.operation);
        if (istream != null) {
            TaskListParser result = new TaskListParser();

            int r2 = ApiUrls.parseStream(istream, result);
            EventBus.getInstance().post(new MessageEvent(task.operation,
                    r2, task.type, task.subType + "", result.getRewardMoney() + "", result.getTasks()));

            if (connection != null) {
                connection.disconnect();
            }
            connection = null;
            try {
                istream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow as handleTaskMoney but with buildTaskUrl and without the reward amount in the
     * event.
     */
    public final void handleTaskComplete(ServerTask task) {
        String url = ApiUrls.buildTaskUrl(task.type);

        String log = "get task complete url=" + url;

        InputStream istream = openStreamDefault(url, task.operation);
        if (istream != null) {
            TaskListParser result = new TaskListParser();

            int r2 = ApiUrls.parseStream(istream, result);
            EventBus.getInstance().post(new MessageEvent(task.operation,
                    r2, task.type, null, null, result.getTasks()));

            if (connection != null) {
                connection.disconnect();
            }
            connection = null;
            try {
                istream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the parser's total in the event's int slot and echoes the request's title as the first
     * string, with the room nodes as the object.
     */
    public final void handleTuijianList(ServerTask task) {
        String url = ApiUrls.buildTaskListUrl();

        String log = "get tuijian list url=" + url;

        InputStream istream = openStreamDefault(url, task.operation);
        if (istream != null) {
            RoomNodeParser result = new RoomNodeParser();

            int r2 = ApiUrls.parseStream(istream, result);
            // The nodes are copied into a new list and total is read before clear() runs on the
            // parser, so the posted values do not depend on what clear does to the parser's own
            // fields.
            List list = new ArrayList<>();
            list.addAll(result.nodes);

            int startIndex = result.total;

            result.clear();
            EventBus.getInstance().post(new MessageEvent(task.operation,
                    r2, startIndex, task.title, null, list));

            if (connection != null) {
                connection.disconnect();
            }
            connection = null;
            try {
                istream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the URL from type and posts a copy of the parsed star list with 0 in the int slot.
     */
    public final void handleStarList(ServerTask task) {
        String url = ApiUrls.buildUserInfoSimpleUrl(task.type);

        String log = "get star list url=" + url;

        InputStream istream = openStreamDefault(url, task.operation);
        if (istream != null) {
            StarListParser result = new StarListParser();

            int r2 = ApiUrls.parseStream(istream, result);

            // The copy is made and posted before clear() runs on the parser, so the event does not
            // hold the parser's own list.
            ArrayList ll = new ArrayList<>();
            ll.addAll(result.stars);
            EventBus.getInstance().post(new MessageEvent(task.operation,
                    r2, 0, null, null, ll));
            result.clear();

            if (connection != null) {
                connection.disconnect();
            }
            connection = null;
            try {
                istream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the URL from type with buildUserAssetUrl and posts the parser's props list itself,
     * with -1 in the int slot, before clear() is called.
     */
    static void handleMyProps(RequestManager manager, ServerTask task) {
        String url = ApiUrls.buildUserAssetUrl(task.type);
        String log = "get my props url=" + url;

        InputStream istream = manager.openStreamDefault(url, task.operation);
        if (istream != null) {
            PropsParser result = new PropsParser();

            int r2 = ApiUrls.parseStream(istream, result);
            EventBus.getInstance().post(new MessageEvent(task.operation,
                    r2, -1, null, null, result.props));
            result.clear();

            if (manager.connection != null) {
                manager.connection.disconnect();
            }
            manager.connection = null;
            try {
                istream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the URL from type with buildUserQueryUrl and posts the parsed luck id list with -1 in
     * the int slot.
     */
    public final void handleViewLuckId(ServerTask task) {
        String url = ApiUrls.buildUserQueryUrl(task.type);

        String log = "viewLuckId url=" + url;

        InputStream istream = openStreamDefault(url, task.operation);
        if (istream != null) {
            LuckIdParser result = new LuckIdParser();

            int r2 = ApiUrls.parseStream(istream, result);
            EventBus.getInstance().post(new MessageEvent(task.operation,
                    r2, -1, null, null, result.getLuckIds()));
            result.clear();
            if (connection != null) {
                connection.disconnect();
            }
            connection = null;
            try {
                istream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the URL from type with buildPropListUrl and posts the parser's total in the int slot
     * with the car list as the object.
     */
    static void handleShopCars(RequestManager manager, ServerTask task) {
        String url = ApiUrls.buildPropListUrl(task.type);
        String log = "get shop cars url=" + url;

        InputStream istream = manager.openStreamDefault(url, task.operation);
        if (istream != null) {
            ShopCarsParser result = new ShopCarsParser();

            int r2 = ApiUrls.parseStream(istream, result);
            EventBus.getInstance().post(new MessageEvent(task.operation,
                    r2, result.total, null, null, result.cars));
            result.clear();

            if (manager.connection != null) {
                manager.connection.disconnect();
            }
            manager.connection = null;
            try {
                istream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The URL takes no task fields; the parsed price list is posted with -1 in the int slot.
     */
    static void handleVipPrices(RequestManager manager, ServerTask task) {
        String url = ApiUrls.buildServerInfoUrl();
        String log = "get vip prices url=" + url;

        InputStream istream = manager.openStreamDefault(url, task.operation);
        if (istream != null) {
            VipPriceParser result = new VipPriceParser();

            int r2 = ApiUrls.parseStream(istream, result);
            EventBus.getInstance().post(new MessageEvent(task.operation,
                    r2, -1, null, null, result.prices));

            if (manager.connection != null) {
                manager.connection.disconnect();
            }
            manager.connection = null;
            try {
                istream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * title holds the search text; the parser's total goes in the int slot and a copy of the node
     * list as the object.
     */
    static void handleSearchRoom(RequestManager manager, ServerTask task) {
        String url = ApiUrls.buildSearchUrl(task.title);
        String log = "get searchroom url=" + url;

        InputStream istream = manager.openStreamDefault(url, task.operation);
        if (istream != null) {
            RoomNodeParser result = new RoomNodeParser();

            int r2 = ApiUrls.parseStream(istream, result);
            ArrayList list = new ArrayList<>(result.nodes);
            EventBus.getInstance().post(new MessageEvent(task.operation,
                    r2, result.total, null, null, list));
            result.clear();

            if (manager.connection != null) {
                manager.connection.disconnect();
            }
            manager.connection = null;
            try {
                istream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * type, title and subType all feed buildVersionUrl, and the event carries the whole
     * VersionParser as its object rather than a single field.
     */
    static void handleCheckVersion(RequestManager manager, ServerTask task) {
        String url = ApiUrls.buildVersionUrl(task.type, task.title, task.subType);
        String log = "check version url=" + url;

        InputStream istream = manager.openStreamDefault(url, task.operation);
        if (istream != null) {
            VersionParser result = new VersionParser();

            int r2 = ApiUrls.parseStream(istream, result);
            EventBus.getInstance().post(new MessageEvent(task.operation,
                    r2, -1, null, null, result));

            if (manager.connection != null) {
                manager.connection.disconnect();
            }
            manager.connection = null;
            try {
                istream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the open-platform login built from the BaseUserInfo in extra and, on success, stores
     * the returned profile, the request's uid and platform, and the returned token.
     */
    static void handleRegister(RequestManager manager, ServerTask task) {
        BaseUserInfo userInfo = (BaseUserInfo) task.extra;
        String url = ApiUrls.buildOpenPlatformLoginUrl(userInfo);
        String log = "register url=" + url;

        InputStream istream = manager.openStreamDefault(url, task.operation);
        if (istream != null) {
            RegisterParser result = new RegisterParser();

            int r2 = ApiUrls.parseStream(istream, result);
            // State is written only on a zero result; a non-zero result posts the event with a
            // null object instead of the result list.
            if (r2 == 0) {
                SettingManager.getInstance().saveMyProfile(result.profile);
                ArrayList list = new ArrayList<>(result.results);
                // The uid and platform saved here come from the request's BaseUserInfo, not from
                // the server reply.
                SettingManager.getInstance().setUidAndPlatform(userInfo.getUid(), userInfo.getPlatformId());
                SettingManager.getInstance().setToken(result.token);
                EventBus.getInstance().post(new MessageEvent(task.operation,
                        r2, -1, null, null, list));
            } else {
                EventBus.getInstance().post(new MessageEvent(task.operation,
                        r2, -1, null, null, null));
            }
            result.clear();

            if (manager.connection != null) {
                manager.connection.disconnect();
            }
            manager.connection = null;
            try {
                istream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives its values as arguments rather than a task and posts under the fixed operation
     * 10001008, the same code updateInfo enqueues with.
     */
    static void handleUpdateInfo(RequestManager manager, String roomId, int type, String email) {
        String log = "roomid=>" + roomId;
        String url = ApiUrls.buildUserInfoUrl(roomId, type, email);
        String urlLog = "updateInfoEx url=" + url;

        // The fixed operation is used both for any failure event openStream posts and for the
        // success event below, since there is no task to take it from.
        InputStream istream = manager.openStreamDefault(url, 10001008);
        if (istream != null) {
            ResultParser result = new ResultParser();

            int r2 = ApiUrls.parseStream(istream, result);
            result.clear();
            // The reply only supplies the result code; the posted profile is built from the
            // request values, with type as sex, email as nickname and roomId as buffer.
            UserProfile profile = new UserProfile();
            profile.setSex(type);
            profile.setNickName(email);
            profile.setBuffer(roomId);
            EventBus.getInstance().post(new MessageEvent(10001008,
                    r2, -1, null, null, profile));

            if (manager.connection != null) {
                manager.connection.disconnect();
            }
            manager.connection = null;
            try {
                istream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The paged URL is built from the operation, type and subType; the event carries the parser's
     * total, the request's title and a copy of the node list.
     */
    static void handleFansList(RequestManager manager, ServerTask task) {
        String url = ApiUrls.buildPagedUrl(task.operation, task.type, task.subType);
        String log = "getMyFansEx url=" + url;

        // title is passed as openStream's msg, so a failed request's event still carries it in the
        // string slot.
        InputStream istream = manager.openStreamWithCharset(url, task.operation, task.title);
        if (istream != null) {
            RoomNodeParser result = new RoomNodeParser();

            int r2 = ApiUrls.parseStream(istream, result);
            ArrayList list = new ArrayList<>();
            list.addAll(result.nodes);
            int total = result.total;
            result.clear();
            EventBus.getInstance().post(new MessageEvent(task.operation,
                    r2, total, task.title, null, list));

            if (manager.connection != null) {
                manager.connection.disconnect();
            }
            manager.connection = null;
            try {
                istream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // 需要登录后才能执行的请求，没有token时放回队尾
    static void handleLoginedTask(RequestManager manager, ServerTask task) {
        String networkLog = "isNetworkAvaliable->" + SettingManager.isNetworkConnected();
        String tokenLog = "token->" + SettingManager.getInstance().getToken();
        // Only the presence of a token is checked here. With one, the task's operation selects a
        // case that builds a URL, opens it, parses the body and posts the outcome, and the task is
        // then removed whatever happened.
        if (SettingManager.getInstance().getToken() != null) {
            String taskLog = "do loginedTask ->" + task.operation;
            // An operation with no matching case falls to default and is still removed below, so
            // it leaves the queue without any request being made.
            switch (task.operation) {
                case 413: {
                    // The third argument to buildRechargeS0Url is the constant 13, alongside the
                    // phone type and money index from the task.
                    String url = ApiUrls.buildRechargeS0Url(task.type, task.subType, 13);
                    String log = "getPayecoInfo url==" + url;
                    InputStream istream = manager.openStreamDefault(url, task.operation);
                    if (istream != null) {
                        PayecoInfoParser result = new PayecoInfoParser();
                        int r2 = ApiUrls.parseStream(istream, result);
                        EventBus.getInstance().post(new MessageEvent(task.operation,
                                r2, -1, null, null, result.payInfo));
                        if (manager.connection != null) {
                            manager.connection.disconnect();
                        }
                        manager.connection = null;
                        try {
                            // payInfo is cleared on the parser only after the event holding it has
                            // been posted.
                            result.payInfo = null;
                            istream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case 10001005: {
                    String account = task.title;
                    // title is the value resetPassword stored; it is also returned to listeners as
                    // the event's first string.
                    String url = ApiUrls.buildChangePasswordUrl(account);
                    String log = "reset psw url=" + url;
                    InputStream istream = manager.openStreamDefault(url, task.operation);
                    if (istream != null) {
                        ResultParser result = new ResultParser();
                        int r2 = ApiUrls.parseStream(istream, result);
                        EventBus.getInstance().post(new MessageEvent(task.operation,
                                r2, -1, account, null, null));
                        result.clear();
                        if (manager.connection != null) {
                            manager.connection.disconnect();
                        }
                        manager.connection = null;
                        try {
                            istream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case 10001014: {
                    String url = ApiUrls.buildRegisterUrl(task.title);
                    String log = "qqBindEx url=" + url;
                    InputStream istream = manager.openStreamDefault(url, task.operation);
                    if (istream != null) {
                        ResultParser result = new ResultParser();
                        // The QQ uid from title is sent and echoed back so a listener can tell
                        // which uid the result belongs to.
                        int r2 = ApiUrls.parseStream(istream, result);
                        EventBus.getInstance().post(new MessageEvent(task.operation,
                                r2, -1, task.title, null, null));
                        result.clear();
                        if (manager.connection != null) {
                            manager.connection.disconnect();
                        }
                        manager.connection = null;
                        try {
                            istream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case 10001015: {
                    String url = ApiUrls.buildBindUrl(task.title);
                    String log = "weiboBindEx url=" + url;
                    InputStream istream = manager.openStreamDefault(url, task.operation);
                    if (istream != null) {
                        ResultParser result = new ResultParser();
                        int r2 = ApiUrls.parseStream(istream, result);
                        EventBus.getInstance().post(new MessageEvent(task.operation,
                                r2, -1, task.title, null, null));
                        result.clear();
                        if (manager.connection != null) {
                            manager.connection.disconnect();
                        }
                        manager.connection = null;
                        try {
                            istream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case 10001016: {
                    String url = ApiUrls.buildUnbindUrl();
                    String log = "qqUnBindEx url=" + url;
                    InputStream istream = manager.openStreamDefault(url, task.operation);
                    if (istream != null) {
                        ResultParser result = new ResultParser();
                        int r2 = ApiUrls.parseStream(istream, result);
                        EventBus.getInstance().post(new MessageEvent(task.operation,
                                r2, -1, null, null, null));
                        result.clear();
                        if (manager.connection != null) {
                            manager.connection.disconnect();
                        }
                        manager.connection = null;
                        try {
                            istream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case 10001017: {
                    String url = ApiUrls.buildVerifyUrl();
                    String log = "weiboUnBindEx url=" + url;
                    InputStream istream = manager.openStreamDefault(url, task.operation);
                    if (istream != null) {
                        ResultParser result = new ResultParser();
                        int r2 = ApiUrls.parseStream(istream, result);
                        EventBus.getInstance().post(new MessageEvent(task.operation,
                                r2, -1, null, null, null));
                        result.clear();
                        if (manager.connection != null) {
                            manager.connection.disconnect();
                        }
                        manager.connection = null;
                        try {
                            istream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case 10001024: {
                    String url = ApiUrls.buildMyRoomUrl();
                    String log = "getBindAccountEx url=" + url;
                    InputStream istream = manager.openStreamDefault(url, task.operation);
                    if (istream != null) {
                        BindAccountParser result = new BindAccountParser();
                        int r2 = ApiUrls.parseStream(istream, result);
                        // The bind account list from the parser is posted before clear() runs on
                        // the parser.
                        EventBus.getInstance().post(new MessageEvent(task.operation,
                                r2, -1, null, null, result.getBindAccounts()));
                        result.clear();
                        if (manager.connection != null) {
                            manager.connection.disconnect();
                        }
                        manager.connection = null;
                        try {
                            istream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case 10001025: {
                    String url = ApiUrls.buildSessionUrl();
                    String log = "logout url==" + url;
                    InputStream istream = manager.openStreamDefault(url, task.operation);
                    if (istream != null) {
                        ResultParser result = new ResultParser();
                        int r2 = ApiUrls.parseStream(istream, result);
                        result.clear();
                        // Logout posts 0 in the int slot and no payload; the stored token is not
                        // touched here.
                        EventBus.getInstance().post(new MessageEvent(task.operation,
                                r2, 0, null, null, null));
                        if (manager.connection != null) {
                            manager.connection.disconnect();
                        }
                        manager.connection = null;
                        try {
                            istream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case 10001027: {
                    String url = ApiUrls.buildExpireUrl(task.title);
                    String log = "updateQQVip url==" + url;
                    InputStream istream = manager.openStreamDefault(url, task.operation);
                    if (istream != null) {
                        ResultParser result = new ResultParser();
                        int r2 = ApiUrls.parseStream(istream, result);
                        result.clear();
                        EventBus.getInstance().post(new MessageEvent(task.operation,
                                r2, 0, task.title, null, null));
                        if (manager.connection != null) {
                            manager.connection.disconnect();
                        }
                        manager.connection = null;
                        try {
                            istream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case 10003001: {
                    String url = ApiUrls.buildFollowUrl(task.subType);
                    String log = "followFriendEx url=" + url;
                    InputStream istream = manager.openStreamDefault(url, task.operation);
                    if (istream != null) {
                        ResultParser result = new ResultParser();
                        int r2 = ApiUrls.parseStream(istream, result);
                        EventBus.getInstance().post(new MessageEvent(task.operation,
                                r2, -1, null, null, null));
                        result.clear();
                        if (manager.connection != null) {
                            manager.connection.disconnect();
                        }
                        manager.connection = null;
                        try {
                            istream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case 10003002: {
                    String url = ApiUrls.buildUnfollowUrl(task.subType);
                    String log = "cancelFollowEx url=" + url;
                    InputStream istream = manager.openStreamDefault(url, task.operation);
                    if (istream != null) {
                        ResultParser result = new ResultParser();
                        int r2 = ApiUrls.parseStream(istream, result);
                        EventBus.getInstance().post(new MessageEvent(task.operation,
                                r2, -1, null, null, null));
                        result.clear();
                        if (manager.connection != null) {
                            manager.connection.disconnect();
                        }
                        manager.connection = null;
                        try {
                            istream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case 10003016: {
                    String url = ApiUrls.buildReportUrl(task.type, task.subType);
                    String log = "reportEx url==" + url;
                    // Report requests use a 30000 ms connect timeout and a 60000 ms read timeout,
                    // longer than the 20000 ms used by openStreamDefault, and no msg for the
                    // failure event.
                    InputStream istream = manager.openStream(url, task.operation, null, 30000, 60000);
                    if (istream != null) {
                        ResultParser result = new ResultParser();
                        int r2 = ApiUrls.parseStream(istream, result);
                        result.clear();
                        EventBus.getInstance().post(new MessageEvent(task.operation,
                                r2, -1, null, null, null));
                        if (manager.connection != null) {
                            manager.connection.disconnect();
                        }
                        manager.connection = null;
                        try {
                            istream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case 10003017: {
                    String url = ApiUrls.buildRoomUrl(task.type);
                    String log = "addRoomFlag url==" + url;
                    InputStream istream = manager.openStreamDefault(url, task.operation);
                    if (istream != null) {
                        ResultParser result = new ResultParser();
                        // Adding a room flag reports only the result code, with 0 in the int slot.
                        int r2 = ApiUrls.parseStream(istream, result);
                        result.clear();
                        EventBus.getInstance().post(new MessageEvent(task.operation,
                                r2, 0, null, null, null));
                        if (manager.connection != null) {
                            manager.connection.disconnect();
                        }
                        manager.connection = null;
                        try {
                            istream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case 10003018: {
                    String url = ApiUrls.buildRoomStatusUrl(task.type);
                    String log = "deleteRoomFlag url==" + url;
                    InputStream istream = manager.openStreamDefault(url, task.operation);
                    if (istream != null) {
                        ResultParser result = new ResultParser();
                        int r2 = ApiUrls.parseStream(istream, result);
                        result.clear();
                        EventBus.getInstance().post(new MessageEvent(task.operation,
                                r2, 0, null, null, null));
                        if (manager.connection != null) {
                            manager.connection.disconnect();
                        }
                        manager.connection = null;
                        try {
                            istream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case 10003019: {
                    String url = ApiUrls.buildRoomActionUrl(task.type);
                    String log = "getRoomFlag url==" + url;
                    InputStream istream = manager.openStreamDefault(url, task.operation);
                    if (istream != null) {
                        RoomFlagParser result = new RoomFlagParser();
                        // clear() runs before the event is built, yet the event still reads
                        // result.flag, so the flag value passed is whatever clear leaves in that
                        // field.
                        int r2 = ApiUrls.parseStream(istream, result);
                        result.clear();
                        EventBus.getInstance().post(new MessageEvent(task.operation,
                                r2, result.flag, null, null, null));
                        if (manager.connection != null) {
                            manager.connection.disconnect();
                        }
                        manager.connection = null;
                        try {
                            istream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case 10004002: {
                    // extra must be the PhotoInfo stored by deletePhoto; its photo id selects the
                    // photo to delete.
                    PhotoInfo photo = (PhotoInfo) task.extra;
                    String url = ApiUrls.buildDeletePhotoUrl(photo.getPhotoId());
                    String log = "delete photo url=" + url;
                    InputStream istream = manager.openStreamDefault(url, task.operation);
                    if (istream != null) {
                        ResultParser result = new ResultParser();
                        int r2 = ApiUrls.parseStream(istream, result);
                        EventBus.getInstance().post(new MessageEvent(task.operation,
                                r2, -1, null, null, photo));
                        // The room info is updated only on a zero result, and only after the event
                        // has been posted.
                        if (r2 == 0) {
                            SettingManager.getInstance().setRoomInfo(photo);
                        }
                        result.clear();
                        if (manager.connection != null) {
                            manager.connection.disconnect();
                        }
                        manager.connection = null;
                        try {
                            istream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case 10005002: {
                    // extra must be the UserProfile stored by updateMyProfile; it is both the
                    // source of the URL and the event's object.
                    UserProfile profile = (UserProfile) task.extra;
                    String url = ApiUrls.buildUpdateProfileUrl(profile);
                    String log = "updateMyProfileEx url= " + url;
                    InputStream istream = manager.openStreamDefault(url, task.operation);
                    if (istream != null) {
                        ResultParser result = new ResultParser();
                        int r2 = ApiUrls.parseStream(istream, result);
                        EventBus.getInstance().post(new MessageEvent(task.operation,
                                r2, -1, null, null, profile));
                        result.clear();
                        if (manager.connection != null) {
                            manager.connection.disconnect();
                        }
                        manager.connection = null;
                        try {
                            istream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case 10005010: {
                    int vipId = task.type;
                    // title holds isAllBuy as text; a null title turns into -1 for the purchase
                    // URL.
                    String url = ApiUrls.buildPropPurchaseUrl(vipId, task.subType,
                            task.title != null ? Integer.parseInt(task.title) : -1);
                    String log = "buy vip url=" + url;
                    InputStream istream = manager.openStreamDefault(url, task.operation);
                    if (istream != null) {
                        int r2 = ApiUrls.parseStream(istream, new ResultParser());
                        if (r2 == 0) {
                            // On success with content set, content is parsed as an int and
                            // subtracted from the stored QQ VIP expire time, floored at 0, then
                            // saved with setProfileTime along with the vip type. For example, an
                            // expire time of 100 with content "30" stores 70, while content "150"
                            // gives -50 and stores 0.
                            if (task.content != null) {
                                int price = Integer.parseInt(task.content);
                                long left = SettingManager.getInstance().getQqVipExpireTime() - price;
                                long money = left < 0L ? 0L : left;
                                SettingManager.getInstance().setProfileTime(money);
                                SettingManager.getInstance().setVipType(vipId);
                            }
                        } else {
                            String failLog = "buy vip failed " + r2;
                        }
                        // The event is posted on both outcomes with -1 in the int slot and no
                        // payload.
                        EventBus.getInstance().post(new MessageEvent(task.operation,
                                r2, -1, null, null, null));
                        if (manager.connection != null) {
                            manager.connection.disconnect();
                        }
                        manager.connection = null;
                        try {
                            istream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case 10005012: {
                    int carID = task.type;
                    String url = ApiUrls.buildCarGiftUrl(carID);
                    String log = "bub car url=" + url;
                    InputStream istream = manager.openStreamDefault(url, task.operation);
                    if (istream != null) {
                        ResultParser result = new ResultParser();
                        int r2 = ApiUrls.parseStream(istream, result);
                        result.clear();
                        EventBus.getInstance().post(new MessageEvent(task.operation,
                                r2, carID, null, null, null));
                        if (manager.connection != null) {
                            manager.connection.disconnect();
                        }
                        manager.connection = null;
                        try {
                            istream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case 10005017: {
                    // title already holds the full URL that fillMoney built when the task was
                    // queued.
                    InputStream istream = manager.openStreamDefault(task.title, task.operation);
                    if (istream != null) {
                        FillMoneyParser result = new FillMoneyParser();
                        int r2 = ApiUrls.parseStream(istream, result);
                        // The balance is stored only when parsing returned 0 and the parsed money
                        // is positive; a zero result with money 0 leaves the stored value
                        // unchanged.
                        if (r2 == 0 && result.money > 0L) {
                            SettingManager.getInstance().setProfileTime(result.money);
                        }
                        result.clear();
                        EventBus.getInstance().post(new MessageEvent(task.operation,
                                r2, task.subType, null, null, null));
                        if (manager.connection != null) {
                            manager.connection.disconnect();
                        }
                        manager.connection = null;
                        try {
                            istream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case 10005027: {
                    String url = ApiUrls.buildOrderStatusUrl(task.title);
                    String log = "queryUnionPayMoney url==" + url;
                    // Order status queries use the same longer 30000 ms and 60000 ms timeouts as
                    // reports.
                    InputStream istream = manager.openStream(url, task.operation, null, 30000, 60000);
                    if (istream != null) {
                        MoneyParser result = new MoneyParser();
                        int r2 = ApiUrls.parseStream(istream, result);
                        result.clear();
                        EventBus.getInstance().post(new MessageEvent(task.operation,
                                r2, -1, result.money, null, null));
                        if (manager.connection != null) {
                            manager.connection.disconnect();
                        }
                        manager.connection = null;
                        try {
                            istream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case 10005028: {
                    // type and subType come from requestAlipayInfo; the parsed orderInfo goes in
                    // the event's first string.
                    String url = ApiUrls.buildRechargeOrderUrl(task.type, task.subType);
                    String log = "getAlipayInfo url==" + url;
                    InputStream istream = manager.openStreamDefault(url, task.operation);
                    if (istream != null) {
                        AlipayInfoParser result = new AlipayInfoParser();
                        int r2 = ApiUrls.parseStream(istream, result);
                        result.clear();
                        EventBus.getInstance().post(new MessageEvent(task.operation,
                                r2, -1, result.orderInfo, null, null));
                        if (manager.connection != null) {
                            manager.connection.disconnect();
                        }
                        manager.connection = null;
                        try {
                            istream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case 10005030: {
                    String url = ApiUrls.buildMyAccountUrl();
                    String log = "refreshMoney url==" + url;
                    InputStream istream = manager.openStreamDefault(url, task.operation);
                    if (istream != null) {
                        MoneyParser result = new MoneyParser();
                        // The refreshed money value is posted with the money index from type, so
                        // listeners can match it to the request.
                        int r2 = ApiUrls.parseStream(istream, result);
                        result.clear();
                        EventBus.getInstance().post(new MessageEvent(task.operation,
                                r2, task.type, result.money, null, null));
                        if (manager.connection != null) {
                            manager.connection.disconnect();
                        }
                        manager.connection = null;
                        try {
                            istream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case 10007001: {
                    // title carries the feedback text that goes into the URL.
                    String url = ApiUrls.buildFeedbackUrl(task.title);
                    String log = "feedback url=" + url;
                    InputStream istream = manager.openStreamDefault(url, task.operation);
                    if (istream != null) {
                        ResultParser result = new ResultParser();
                        int r2 = ApiUrls.parseStream(istream, result);
                        EventBus.getInstance().post(new MessageEvent(task.operation,
                                r2, -1, null, null, null));
                        result.clear();
                        if (manager.connection != null) {
                            manager.connection.disconnect();
                        }
                        manager.connection = null;
                        try {
                            istream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            // Removal happens after the case finishes, which is why takeTask's peek leaves the
            // task queued during processing.
            manager.taskQueue.remove(task);
        } else {
            // Without a token the task is moved to the back of the queue instead of being dropped,
            // so it is tried again after the other pending tasks; the queue stays non-empty, so
            // takeTask does not wait.
            manager.taskQueue.remove(task);
            manager.taskQueue.add(task);
        }
    }

    /**
     * Posts no event. On a zero result it marks device info as sent and records the DeviceInfo's
     * userId, which handleLogin compares with the logged-in user to decide whether to clear that
     * flag.
     */
    static void handleSendDeviceInfo(RequestManager manager, ServerTask task) {
        DeviceInfo deviceInfo = (DeviceInfo) task.extra;
        String url = ApiUrls.buildDeviceReportUrl(deviceInfo);
        String log = "send devices info url=" + url;

        InputStream istream = manager.openStreamDefault(url, task.operation);
        if (istream != null) {
            int r2 = ApiUrls.parseStream(istream, new ResultParser());
            if (r2 == 0) {
                String resultLog = "sendDevicesInfoEx success,rc=" + r2;
                SettingManager.getInstance().setSendPhoneInfo(true);
                SettingManager.getInstance().setDeviceUserId(deviceInfo.userId);
            } else {
                String resultLog = "sendDevicesInfoEx failed,rc=" + r2;
            }

            if (manager.connection != null) {
                manager.connection.disconnect();
            }
            manager.connection = null;
            try {
                istream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The response body is not read; getting HTTP 200 is enough to set the must-reload flag. The
     * title from the task goes into the URL.
     */
    public final void startKKRoom(ServerTask task) {
        String url = ApiUrls.buildEnterDatingLogUrl(task.title);

        String log = "start KK url=" + url;

        InputStream istream = openStreamDefault(url, task.operation);
        if (istream != null) {
            SettingManager.getInstance().setMustReload(true);
            if (connection != null) {
                connection.disconnect();
            }
            connection = null;
            try {
                istream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The body is not read and no event is posted here; on failure openStream still posts its
     * error event when the operation code is positive.
     */
    public final void quitKKRoom(ServerTask task) {
        String url = ApiUrls.buildExitDatingLogUrl();

        String log = "quit KK url=" + url;

        InputStream istream = openStreamDefault(url, task.operation);
        if (istream != null) {
            if (connection != null) {
                connection.disconnect();
            }
            connection = null;
            try {
                istream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * type goes into the enter-room URL; like quitKKRoom, the reply body is not read.
     */
    public final void startChatRoomKK(ServerTask task) {
        String url = ApiUrls.buildEnterRoomLogUrl(task.type);

        String log = "start ChatRoom KK url=" + url;

        InputStream istream = openStreamDefault(url, task.operation);
        if (istream != null) {
            if (connection != null) {
                connection.disconnect();
            }
            connection = null;
            try {
                istream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * type goes into the exit-room URL; only the connection and stream are cleaned up after a
     * successful open.
     */
    public final void quitChatRoomKK(ServerTask task) {
        String url = ApiUrls.buildExitRoomLogUrl(task.type);
        String log = "quit ChatRoom KK url=" + url;

        InputStream istream = openStreamDefault(url, task.operation);
        if (istream != null) {

            if (connection != null) {
                connection.disconnect();
            }
            connection = null;
            try {
                istream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The URL takes no task fields and the body is not read; the request itself is the whole
     * effect.
     */
    public final void sendRegisterSuccess(ServerTask task) {
        String url = ApiUrls.buildRegisterLogUrl();
        String log = "sendRegisterSuccess KK url=" + url;

        InputStream istream = openStreamDefault(url, task.operation);
        if (istream != null) {
            if (connection != null) {
                connection.disconnect();
            }
            connection = null;
            try {
                istream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * type goes into the login log URL; the body is not read and no event is posted on success.
     */
    public final void sendLoginSuccess(ServerTask task) {
        String url = ApiUrls.buildLoginLogUrl(task.type);

        String log = "sendLoginSuccess KK url=" + url;

        InputStream istream = openStreamDefault(url, task.operation);
        if (istream != null) {

            if (connection != null) {
                connection.disconnect();
            }
            connection = null;
            try {
                istream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches a ranking from the CDN and posts the node list with slotType in the int slot and
     * rankType as text in the first string.
     */
    static void handleRankList(RequestManager manager, ServerTask task) {
        int rankType = task.type;
        int slotType = task.subType;
        // For rankType 1 and slotType 0 this gives platform-2_rankType-1_slotType-0_count-10, so
        // each request asks for 10 entries.
        String r1 = "platform-" + 2 + "_rankType" + "-" + rankType + "_slotType" + "-" + slotType
                + "_count" + "-10";
        StringBuilder builder = new StringBuilder();
        builder.append("http://www.live-host.example/CDN/output/I/").append(10002004)
                .append("/P/").append(r1).append("/json.js");
        String url = builder.toString();
        String log = "getRankListEx url=" + url;

        // rankType as text is passed as msg, so a failure event carries it in its string slot as
        // well.
        InputStream istream = manager.openStreamWithCharset(url, task.operation, String.valueOf(rankType));
        if (istream != null) {
            RoomNodeParser result = new RoomNodeParser();

            int r2 = ApiUrls.parseStream(istream, result);
            ArrayList list = new ArrayList<>();
            list.addAll(result.nodes);
            EventBus.getInstance().post(new MessageEvent(task.operation,
                    r2, slotType, String.valueOf(rankType), null, list));
            result.clear();

            if (manager.connection != null) {
                manager.connection.disconnect();
            }
            manager.connection = null;
            try {
                istream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    static void handleGiftList(RequestManager manager, ServerTask task) {
        int giftListType = task.type;
        String userType = task.content;
        // Any type other than 0 selects 10002010 here, while the event still uses the task's own
        // operation.
        int operation = giftListType == 0 ? 10002009 : 10002010;
        // content, the mountId from getGiftList, becomes the userType value; for content "5" the
        // segment is platform-2_userType-5.
        String r1 = "platform-" + 2 + "_userType" + "-" + userType;
        StringBuilder builder = new StringBuilder();
        builder.append("http://www.live-host.example/CDN/output/I/").append(operation)
                .append("/P/").append(r1).append("/json.js");
        String url = builder.toString();
        String log = "getGiftListEx url=" + url;

        InputStream istream = manager.openStreamDefault(url, task.operation);
        if (istream != null) {
            GiftListParser result = new GiftListParser();

            int r2 = ApiUrls.parseStream(istream, result);
            ArrayList list = new ArrayList<>();
            list.addAll(result.gifts);
            // The room id from subType is echoed as text in the first string, with the list type
            // in the int slot.
            EventBus.getInstance().post(new MessageEvent(task.operation,
                    r2, giftListType, "" + task.subType, null, list));
            result.clear();
            try {
                istream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches one user's ranking from the CDN and posts the node list with the slot type both in
     * the int slot and as text in the first string.
     */
    static void handleUserRank(RequestManager manager, ServerTask task) {
        int slotType = task.type;
        int userId = task.subType;
        // For userId 42 and slotType 1 this gives platform-2_userId-42_slotType-1_count-10.
        String r1 = "platform-" + 2 + "_userId" + "-" + userId + "_slotType" + "-" + slotType
                + "_count" + "-10";
        StringBuilder builder = new StringBuilder();
        builder.append("http://www.live-host.example/CDN/output/I/").append(10003013)
                .append("/P/").append(r1).append("/json.js");
        String url = builder.toString();
        String log = "getRankListEx url=" + url;

        InputStream istream = manager.openStreamDefault(url, task.operation);
        if (istream != null) {
            RoomNodeParser result = new RoomNodeParser();

            int r2 = ApiUrls.parseStream(istream, result);
            ArrayList list = new ArrayList<>();
            list.addAll(result.nodes);
            EventBus.getInstance().post(new MessageEvent(task.operation,
                    r2, task.type, String.valueOf(slotType), null, list));
            result.clear();

            if (manager.connection != null) {
                manager.connection.disconnect();
            }
            manager.connection = null;
            try {
                istream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes a ready URL and title instead of a task and posts under the fixed operation 10002002,
     * the code getLiveRoomList enqueues with, with the parser's total in the int slot.
     */
    static void handleLiveRoomList(RequestManager manager, String url, int tagCode, String title) {
        InputStream istream = manager.openStreamDefault(url, 10002002);
        if (istream != null) {
            RoomListParser result = new RoomListParser();

            int r2 = ApiUrls.parseStream(istream, result);
            ArrayList list = new ArrayList<>(result.rooms);
            EventBus.getInstance().post(new MessageEvent(10002002,
                    r2, result.total, title, null, list));
            result.clear();

            if (manager.connection != null) {
                manager.connection.disconnect();
            }
            manager.connection = null;
            try {
                istream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the account, password and login type from the task and posts the parser's result list
     * together with the account and password as the two strings.
     */
    static void handleAccountRegister(RequestManager manager, ServerTask task) {
        String account = task.title;
        String password = task.content;
        String log = "registerEx=>" + account + "," + password;
        String url = ApiUrls.buildLoginUrl(account, password, task.type);
        String urlLog = "register url=" + url;

        InputStream istream = manager.openStreamDefault(url, task.operation);
        if (istream != null) {
            // The parser is given the account and password, so it has them while reading the
            // reply.
            AccountRegisterParser result = new AccountRegisterParser(account, password);

            int r2 = ApiUrls.parseStream(istream, result);
            ArrayList list = new ArrayList<>(result.results);
            EventBus.getInstance().post(new MessageEvent(task.operation,
                    r2, -1, account, password, list));
            result.clear();

            if (manager.connection != null) {
                manager.connection.disconnect();
            }
            manager.connection = null;
            try {
                istream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The URL takes no task fields; the parsed user id is posted in the event's int slot.
     */
    public final void getHttpUserId(ServerTask task) {
        String url = ApiUrls.buildDeviceInfoUrl();
        String log = "getHttpUserId url=" + url;

        InputStream istream = openStreamDefault(url, task.operation);
        if (istream != null) {
            UserIdParser result = new UserIdParser();

            int r2 = ApiUrls.parseStream(istream, result);
            EventBus.getInstance().post(new MessageEvent(task.operation,
                    r2, result.userId, null, null, null));
            result.clear();

            if (connection != null) {
                connection.disconnect();
            }
            connection = null;
            try {
                istream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs in with the account, password and login type from the task and, on success, saves the
     * profile, token and credentials before telling listeners.
     */
    static void handleLogin(RequestManager manager, ServerTask task) {
        String account = task.title;
        String password = task.content;
        int loginType = task.subType;
        String log = "loginEx=>" + account + "," + password + ",type=" + loginType;
        String url = ApiUrls.buildLoginByTypeUrl(account, password, loginType);
        String urlLog = "loginEx url=" + url;

        InputStream istream = manager.openStreamDefault(url, task.operation);
        if (istream != null) {
            LoginParser result = new LoginParser();

            int r2 = ApiUrls.parseStream(istream, result);
            if (r2 == 0) {
                // 登录的用户与已上报设备信息的用户不同时需要重新上报
                if (result.loginInfo.profile.getUserId() != SettingManager.getInstance().getDeviceUserId()) {
                    SettingManager.getInstance().setSendPhoneInfo(false);
                }
                // The profile and token are saved before the event is posted, so listeners
                // reacting to success can already read them from SettingManager.
                SettingManager.getInstance().saveMyProfile(result.loginInfo.profile);
                SettingManager.getInstance().setToken(result.token);
                // The login type decides what is remembered: -2 saves account and password, 1, 2,
                // 3, 4 and 11 save the account as uid with the type as platform, and any other
                // value saves neither.
                switch (loginType) {
                    case -2:
                        SettingManager.getInstance().setAccount(account);
                        SettingManager.getInstance().setPassword(password);
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 11:
                        SettingManager.getInstance().setUidAndPlatform(account, loginType);
                        break;
                    default:
                        break;
                }
            }
            if (r2 == 0) {
                // The logged-in flag is also set before the event, and only on a zero result.
                SettingManager.getInstance().setLoggedIn(true);
            }
            EventBus.getInstance().post(new MessageEvent(task.operation,
                    r2, loginType, account, password, null));
            result.clear();
            // After the event, a follow-up task with operation 4003 carrying the login type is
            // queued through addTask, so it goes through the same duplicate check and wake-up path
            // as any other request.
            if (r2 == 0) {
                ServerTask next = new ServerTask(4003);
                next.type = loginType;
                manager.addTask(next);
            }

            if (manager.connection != null) {
                manager.connection.disconnect();
            }
            manager.connection = null;
            try {
                istream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the whole body as text without a parser and posts it with result code 0, subType in
     * the int slot and title as the second string.
     */
    public final void getOnlineUser(ServerTask httpTask) {
        int attach = httpTask.type;
        String log = "get online->" + attach;
        String url = ApiUrls.buildUserStatusUrl(attach);
        String urlLog = "get online url=" + url;
        InputStream istream = openStreamDefault(url, httpTask.operation);
        if (istream != null) {
            String response = ApiUrls.readStream(istream);
            EventBus.getInstance().post(new MessageEvent(httpTask.operation,
                    0, httpTask.subType, response, httpTask.title, null));

            if (connection != null) {
                connection.disconnect();
            }
            connection = null;
            try {
                istream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    static void handleUserDynamic(RequestManager manager, ServerTask task) {
        // subType is the start index and the page size is fixed at 20 in the URL.
        int startIndex = task.subType;
        String url = ApiUrls.buildUserPageUrl(task.type, startIndex, 20);
        String log = "getUserDynamic url==" + url;

        InputStream istream = manager.openStreamDefault(url, task.operation);
        if (istream != null) {
            UserDynamicParser result = new UserDynamicParser();

            int r2 = ApiUrls.parseStream(istream, result);
            // The parser's total goes in the int slot; dynamics is cleared on the parser only
            // after the event holding it is built.
            EventBus.getInstance().post(new MessageEvent(task.operation,
                    r2, result.total, null, null, result.dynamics));
            result.dynamics = null;

            if (manager.connection != null) {
                manager.connection.disconnect();
            }
            manager.connection = null;
            try {
                istream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    static void handleCommentList(RequestManager manager, ServerTask task) {
        // The arguments go in the order subType, type, title for buildNewsUrl.
        String url = ApiUrls.buildNewsUrl(task.subType, task.type, task.title);
        String log = "getUserDynamic commentList url=" + url;
        String listLog = "getUserDynamicList url==" + url;

        InputStream istream = manager.openStreamDefault(url, task.operation);
        if (istream != null) {
            DynamicCommentParser result = new DynamicCommentParser();

            int r2 = ApiUrls.parseStream(istream, result);
            EventBus.getInstance().post(new MessageEvent(task.operation,
                    r2, result.total, null, null, result.comments));
            result.comments = null;

            if (manager.connection != null) {
                manager.connection.disconnect();
            }
            manager.connection = null;
            try {
                istream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    static void handleDynamicComment(RequestManager manager, ServerTask task) {
        // type, subType, title and content all feed the comment URL; the event reports only the
        // result code with 0 in the int slot.
        String url = ApiUrls.buildNewsCommentUrl(task.type, task.subType, task.title, task.content);
        String log = "userDynamicComment url==" + url;

        InputStream istream = manager.openStreamDefault(url, task.operation);
        if (istream != null) {
            DynamicCommentParser result = new DynamicCommentParser();

            int r2 = ApiUrls.parseStream(istream, result);
            EventBus.getInstance().post(new MessageEvent(task.operation,
                    r2, 0, null, null, null));
            result.comments = null;

            if (manager.connection != null) {
                manager.connection.disconnect();
            }
            manager.connection = null;
            try {
                istream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches a user's details by the id in type and posts them wrapped in a new UserProfile.
     */
    static void handleNameCard(RequestManager manager, ServerTask task) {
        int userId = task.type;
        String log = "ViewNameCardEx->" + userId;
        String url = ApiUrls.buildUserDetailUrl(userId);
        String urlLog = "getViewNameCardUrl url=" + url;

        InputStream istream = manager.openStreamDefault(url, task.operation);
        if (istream != null) {
            NameCardParser result = new NameCardParser();

            int r2 = ApiUrls.parseStream(istream, result);
            // The profile is built from result.userInfo before clear() runs on the parser.
            UserProfile profile = new UserProfile(result.userInfo);
            EventBus.getInstance().post(new MessageEvent(task.operation,
                    r2, 0, null, null, profile));
            result.clear();

            if (manager.connection != null) {
                manager.connection.disconnect();
            }
            manager.connection = null;
            try {
                istream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the result code with the room id from type in the int slot and no payload.
     */
    public final void changeLuckId(ServerTask httpTask) {
        int roomId = httpTask.type;
        String log = "changeLuckId->" + roomId;
        String url = ApiUrls.buildLuckyUrl(roomId);
        String urlLog = "changeLuckId url=" + url;

        InputStream istream = openStreamDefault(url, httpTask.operation);
        if (istream != null) {
            ResultParser result = new ResultParser();

            int reasonCode = ApiUrls.parseStream(istream, result);
            EventBus.getInstance().post(new MessageEvent(httpTask.operation,
                    reasonCode, roomId, null, null, null));
            result.clear();

            if (connection != null) {
                connection.disconnect();
            }
            connection = null;
            try {
                istream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the result code with the value from type in the int slot and no payload.
     */
    public final void changeCarIn(ServerTask httpTask) {
        int service = httpTask.type;
        String log = "changeCarIn->" + service;
        String url = ApiUrls.buildUcUrl(service);
        String urlLog = "changeCarIn url=" + url;

        InputStream istream = openStreamDefault(url, httpTask.operation);
        if (istream != null) {
            ResultParser result = new ResultParser();

            int reasonCode = ApiUrls.parseStream(istream, result);
            EventBus.getInstance().post(new MessageEvent(httpTask.operation,
                    reasonCode, service, null, null, null));
            result.clear();

            if (connection != null) {
                connection.disconnect();
            }
            connection = null;
            try {
                istream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    //用于处理http请求，失败时发送带错误码的结果
    final InputStream openStream(String url, int e, String msg, int readTimeout, int timeOut) {

        // is stays null on every failure, which the handlers take as the signal to skip parsing.
        InputStream is = null;
        // what holds the failure code: 0 means success, 103 a non-200 status, 90 a
        // SocketException, 91 a SocketTimeoutException, 92 any other IOException.
        int what = 0;
        // stateCode keeps -1 when an exception happens before a status is read, and that value
        // goes into the failure event.
        int stateCode = -1;

        HttpURLConnection conn = null;
        try {
            //根据url生成一个HttpURLConnection
            URL httpUrl = new URL(url);
            conn = (HttpURLConnection) httpUrl
                    .openConnection();
            // The fourth parameter is applied as the connect timeout and the fifth as the read
            // timeout, whatever their names say.
            conn.setConnectTimeout(readTimeout);
            conn.setReadTimeout(timeOut);
            conn.setRequestProperty("Charset", "utf-8");

            long t = System.currentTimeMillis();

            conn.connect();// 链接
            String log = "connect complete->" + (System.currentTimeMillis() - t);
            // getResponseCode completes the request and reads the status line; anything other than
            // 200 is treated as failure.
            stateCode = conn.getResponseCode();// 得到返回码
            if (stateCode == HttpURLConnection.HTTP_OK) {
                // The connection is published to the shared field only on success; the handler
                // that called this method disconnects it after reading.
                connection = conn;
                is = conn.getInputStream();
                String streamLog = "getInputStream ->" + (System.currentTimeMillis() - t);
            } else {
                String streamLog = "status error----->" + stateCode;
                what = 103;
            }
        } catch (SocketException ex) {
            // SocketTimeoutException is not a subclass of SocketException, so it reaches its own
            // catch below and gets code 91.
            ex.printStackTrace();
            what = 90;
        } catch (SocketTimeoutException ex) {
            ex.printStackTrace();
            what = 91;
        } catch (IOException ex) {
            ex.printStackTrace();
            what = 92;
        }
        // When no stream is returned the connection is disconnected here, because no handler will
        // do it.
        if (is == null && conn != null) {
            conn.disconnect();
        }
        // A failure event is posted only for a positive operation code; with 0 or less the caller
        // just gets null. For example, a 404 on operation 10002001 posts operation 10002001, code
        // 103 and 404 in the int slot.
        if (what != 0 && e > 0) {
            //发送带有http返回code的错误结果
            EventBus.getInstance().post(new MessageEvent(e, what, stateCode,
                    msg, null, null));
        }

        return is;
    }

    // 连接和读取超时固定为20000毫秒
    private InputStream openStreamWithTimeout(String url, int e,
                                              String msg, int timeout_time) {
        InputStream is = openStream(
                url, e, msg, 20000, 20000);
        return is;
    }

    /**
     * Default opener: no msg in failure events and 20000 ms for both timeouts.
     */
    private InputStream openStreamDefault(String url, int e) {
        return openStreamWithTimeout(url, e,
                null, 20000);
    }

    /**
     * msg is only carried into the failure event's string slot; nothing here sets a character set.
     */
    private InputStream openStreamWithCharset(String url,
                                              int e, String msg) {
        return openStreamWithTimeout(url, e,
                msg, 20000);
    }
}
