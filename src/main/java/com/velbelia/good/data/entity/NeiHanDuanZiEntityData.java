package com.velbelia.good.data.entity;

/**
 * A joke row; shown by InformationAdapter like any information row.
 */
public class NeiHanDuanZiEntityData extends InforMationEntityData {
	public NeiHanDuanZiEntityData(String title, String content, String pinglun, String pic, int width, int height) {
		super(title, content, pinglun, pic, width, height);
	}
}
