package com.galmeto.meshow.room;

/**
 * One seat of a room (parser.SeatListParser): the user sitting there, its price and count.
 */
public final class SeatInfo {
	public int userId;
	public String nickName;
	public String portraitUrl;
	public int gender;
	public long price;
	public int count;
}
