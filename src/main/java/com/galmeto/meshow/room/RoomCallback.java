/*
 * Marker interface with no members, so implementing it requires no methods.
 */
package com.galmeto.meshow.room;

public interface RoomCallback
{

}
