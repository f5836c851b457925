/*
 * Value holder for one row: the constructor sets all six fields and only getters follow, so a row
 * cannot change after it is built.
 */
package com.velbelia.good.data.entity;

/**
 * A row of InformationAdapter: text and a picture of width x height.
 */
public class InforMationEntityData {
	private String title;
	private String content;
	private String pinglun;
	private String pic;
	/**
	 * width and height are stored exactly as given. Nothing here checks them against the picture
	 * named by pic.
	 */
	private int width;
	private int height;

	public InforMationEntityData(String title, String content, String pinglun, String pic, int width, int height) {
		this.title = title;
		this.content = content;
		this.pinglun = pinglun;
		this.pic = pic;
		this.width = width;
		this.height = height;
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

	public String getPic() {
		return pic;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
