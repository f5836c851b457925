package com.galmeto.meshow.room;

/**
 * One parking place of a room (parser.ParkListParser): state 0 an empty place; otherwise the car
 * parked there and its owner.
 */
public final class ParkInfo {
	public int state;
	public int parkPrice;
	public int userId;
	public String nickName;
	public String carName;
	public long carPrice;
	public String carPhotoUrl;
	public String carIconUrl;
	public int priceIncrement;
}
