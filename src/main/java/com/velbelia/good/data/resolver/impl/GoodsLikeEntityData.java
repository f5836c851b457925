/*
 * Value holder whose five string fields are set once by the constructor and only read through
 * getters, so a row never changes after creation.
 */
package com.velbelia.good.data.resolver.impl;

/**
 * A liked item of LikeGridAdapter.
 */
public class GoodsLikeEntityData {
	private String taobaoId;
	private String name;
	private String price;
	/**
	 * Price and volume stay text; nothing here parses or checks them.
	 */
	private String volume;
	private String picUrl;

	public GoodsLikeEntityData(String taobaoId, String name, String price, String volume, String picUrl) {
		this.taobaoId = taobaoId;
		this.name = name;
		this.price = price;
		this.volume = volume;
		this.picUrl = picUrl;
	}

	public String getTaobaoId() {
		return taobaoId;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getVolume() {
		return volume;
	}

	public String getPicUrl() {
		return picUrl;
	}
}
