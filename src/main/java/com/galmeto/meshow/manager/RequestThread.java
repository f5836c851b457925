/*
 * One daemon worker drains RequestManager's task queue: takeTask yields the next task and a null
 * ends the loop. The operation code picks the path. Token-gated codes go to handleLoginedTask,
 * which decides whether the task leaves the queue; if it is still queued afterwards the thread
 * sleeps 200 ms before looping. Every other code runs through dispatch and is then removed from
 * taskQueue whether it succeeded, threw or matched no case.
 */
package com.galmeto.meshow.manager;

import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.model.ServerTask;

/**
 * RequestManager's worker: takes the head task, runs its handler and then removes it. The
 * token-gated operations go through handleLoginedTask, which removes or re-queues them itself.
 */
final class RequestThread extends Thread {
    private final RequestManager manager;

    RequestThread(RequestManager manager) {
        super("RequestThread");
        this.manager = manager;
        // A daemon thread does not keep the JVM alive on exit.
        setDaemon(true);
    }

    @Override
    public void run() {
        while (true) {
            // This loop, not takeTask, removes a finished task from taskQueue.
            ServerTask task = manager.takeTask();
            if (task == null) {
                return;
            }
            switch (task.operation) {
            // A code listed here never reaches dispatch, even if dispatch had a case for it.
            case 413:
            case 10001005:
            case 10001014:
            case 10001015:
            case 10001016:
            case 10001017:
            case 10001024:
            case 10001025:
            case 10001027:
            case 10003001:
            case 10003002:
            case 10003016:
            case 10003017:
            case 10003018:
            case 10003019:
            case 10004002:
            case 10005002:
            case 10005010:
            case 10005012:
            case 10005017:
            case 10005027:
            case 10005028:
            case 10005030:
            case 10007001:
                try {
                    RequestManager.handleLoginedTask(manager, task);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A throwing gated task is dropped so it is not retried forever.
                    manager.taskQueue.remove(task);
                }
                // re-queued for want of a token: wait for the login instead of spinning
                if (manager.taskQueue.contains(task)) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        // An interrupt ends the worker; the re-queued task stays in the queue.
                        return;
                    }
                }
                // Skips the removal below, which for gated tasks is handleLoginedTask's decision.
                continue;
            default:
                break;
            }
            try {
                dispatch(task);
            } catch (Exception e) {
                // Exceptions are only logged; the removal still runs, so a failing task is never
                // retried.
                e.printStackTrace();
            }
            manager.taskQueue.remove(task);
        }
    }

    /**
     * Maps each non-gated operation code to its RequestManager handler, passing the task or fields
     * taken from it.
     */
    private void dispatch(ServerTask task) {
        RequestManager m = manager;
        switch (task.operation) {
        case 10001002:
            RequestManager.handleAccountRegister(m, task);
            break;
        case 10001006:
            RequestManager.handleRegister(m, task);
            break;
        case 10001008:
            // This code passes title, type and content as separate arguments instead of the task.
            RequestManager.handleUpdateInfo(m, task.title, task.type, task.content);
            break;
        case 10001011:
            m.getHttpUserId(task);
            break;
        case 10001013:
            RequestManager.handleLogin(m, task);
            break;
        case 10002001:
            m.handleOnlineCount(task);
            break;
        case 10002002:
            // title must hold a decimal number: it is parsed as int, and a non-number throws
            // NumberFormatException, which run logs before removing the task; the CDN URL is built
            // from title, type and subType.
            RequestManager.handleLiveRoomList(m, ApiUrls.buildCdnJsonUrl(task.title, task.type, task.subType),
                    Integer.parseInt(task.title), task.title);
            break;
        case 10002004:
            RequestManager.handleRankList(m, task);
            break;
        case 10002006:
            m.handleActivityList(task);
            break;
        case 10002008:
            RequestManager.handleSearchRoom(m, task);
            break;
        case 10002009:
        // Both gift codes go to handleGiftList with the same task.
        case 10002010:
            RequestManager.handleGiftList(m, task);
            break;
        case 10002017:
            RequestManager.handleRoomCategory(m, task);
            break;
        case 10003003:
        case 10003004:
            RequestManager.handleFansList(m, task);
            break;
        case 10003013:
            RequestManager.handleUserRank(m, task);
            break;
        case 10003015:
            m.handleTuijianList(task);
            break;
        case 10004003:
            RequestManager.handlePhotos(m, task);
            break;
        case 10005001:
            RequestManager.handleNameCard(m, task);
            break;
        case 10005011:
            RequestManager.handleShopCars(m, task);
            break;
        case 10005013:
            RequestManager.handleCars(m, task);
            break;
        case 10005014:
            RequestManager.handlePreferential(m, task);
            break;
        case 10005019:
            RequestManager.handleMyProps(m, task);
            break;
        case 10005020:
            RequestManager.handleTaskList(m, task);
            break;
        case 10005021:
            m.handleTaskComplete(task);
            break;
        case 10005022:
            m.handleTaskMoney(task);
            break;
        case 10005025:
            m.handleStarList(task);
            break;
        case 10005026:
            RequestManager.handleUnionPayOrder(m, task);
            break;
        case 10005033:
            m.changeCarIn(task);
            break;
        case 10005042:
            m.getOnlineUser(task);
            break;
        case 10005045:
            m.handleViewLuckId(task);
            break;
        case 10005046:
            m.changeLuckId(task);
            break;
        case 10006004:
            RequestManager.handleUserDynamic(m, task);
            break;
        case 10006005:
            RequestManager.handleDynamicComment(m, task);
            break;
        case 10006007:
            RequestManager.handleCommentList(m, task);
            break;
        case 10007002:
            RequestManager.handleCheckVersion(m, task);
            break;
        case 10007003:
            RequestManager.handleSendDeviceInfo(m, task);
            break;
        case 10009001:
            RequestManager.handleVipPrices(m, task);
            break;
        case 4000:
            m.startKKRoom(task);
            break;
        case 4001:
            m.quitKKRoom(task);
            break;
        case 4002:
            m.sendRegisterSuccess(task);
            break;
        case 4003:
            m.sendLoginSuccess(task);
            break;
        case 4004:
            m.startChatRoomKK(task);
            break;
        case 4005:
            m.quitChatRoomKK(task);
            break;
        // Unknown codes do nothing here; run still removes them from the queue.
        default:
            break;
        }
    }
}
