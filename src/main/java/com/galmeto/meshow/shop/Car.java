package com.galmeto.meshow.shop;

/**
 * One car (a prop): in the car shop's list and in a user's cars. leftTime is in milliseconds, -1
 * for permanent and 0 for expired.
 */
public class Car {
	public int id;
	public String name;
	public long price;
	public long originalPrice;
	public long leftTime;
	public String iconUrl;
	public String thumbUrl;
}
