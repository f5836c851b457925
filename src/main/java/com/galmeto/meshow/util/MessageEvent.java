package com.galmeto.meshow.util;

/**
 * One message on the EventBus: the operation, its result code (0 ok; 90 socket, 91 timeout,
 * 92 io, 103 http status), an int argument, two strings and a payload.
 */
public class MessageEvent {
	public final int type;
	public final int result;
	public final int arg;
	public final String text;
	public final String extra;
	public final Object obj;

	public MessageEvent(int type, int result, int arg, String text, String extra, Object obj) {
		this.type = type;
		this.result = result;
		this.arg = arg;
		this.text = text;
		this.extra = extra;
		this.obj = obj;
	}
}
