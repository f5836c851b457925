package com.galmeto.meshow.room.mode;

import com.galmeto.meshow.net.socket.MessageSender;

/**
 * MsgListManager sorts messages with compareTo and uses equals to merge duplicates.
 */
public interface MsgData extends Comparable{
	public long getTime();
	public void setShowTimeTag(boolean showTimeTag);
	public int getType();
	
	/**
	 * sendMsg
	 * @param sendCallback
	 * @return true 表示有数据需要上传，false 表示没有数据需要上传，直接send
	 */
	public boolean upload(MessageSender sendCallback);
	
	public void release();
	
	/**
	 * 从传入的数据拷贝到当前数据
	 * @param data
	 */
	public void copyFrom(MsgData data);

	/**
	 * The order that every message's compareTo gives: by time, equal times equal, and a message
	 * without a time (0) after the others.
	 */
	static int compareTimes(long time, long other) {
		if (time == other) {
			return 0;
		}
		if (time == 0 || other == 0) {
			return time == 0 ? 1 : -1;
		}
		return time < other ? -1 : 1;
	}
}
