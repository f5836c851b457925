/*
 * Read-only row of four strings, taken by the constructor in title, content, pinglun, picurl order
 * and returned unchanged by matching getters; none is checked for null.
 */
package com.velbelia.good.data.resolver.impl;

/**
 * A row of HealthyAdapter.
 */
public class HealthyEntityData {
	private String title;
	private String content;
	private String pinglun;
	private String picurl;

	public HealthyEntityData(String title, String content, String pinglun, String picurl) {
		this.title = title;
		this.content = content;
		this.pinglun = pinglun;
		this.picurl = picurl;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getPinglun() {
		return pinglun;
	}

	public String getPicurl() {
		return picurl;
	}
}
