package com.galmeto.meshow.room;

import com.galmeto.meshow.manager.RequestManager;

/**
 * A task the room reports done: the task list is fetched again (answer 10005020 with param 2,
 * which ChatRoom reads).
 */
final class TaskRunnable implements Runnable {
	private final ChatRoom room;
	private final int taskId;

	TaskRunnable(ChatRoom room, int taskId) {
		this.room = room;
		this.taskId = taskId;
	}

	@Override
	public final void run() {
		if (!room.isFinishing() && taskId > 0) {
			RequestManager.getInstance().queryFansList(2);
		}
	}
}
