/*
 * Serializable entry for a room: id, name, avatar, big and small thumbnails, level, score, user
 * id, coin, sex, status, flag, ticket, timestamp and seat count, reached through getters and
 * setters. Every numeric field starts at 0 and every String at null. Equality rests on userId
 * alone, so nodes for different rooms that carry the same user id are equal. toString prints only
 * ids, names, images and sex.
 */
package com.galmeto.meshow.model;

import java.io.Serializable;

public final class RoomNode implements Serializable {

    private static final long serialVersionUID = 6821590138907028070L;

    private int roomId;

    private String roomName;

    private String avatar;

    private int level;

    private int score;

    private int userId;

    private String roomThumbBig;

    private String roomThumbSmall;

    private int coin;

    private int sex;

    private int status;

    private int flag;

    private int ticket;

    private long timestamp;

    private int seatCount;

    public int getCoin() {
        return coin;
    }

    public int getSeatCount() {
        return seatCount;
    }

    public void setSeatCount(int seatCount) {
        this.seatCount = seatCount;
    }

    /**
     * @param count the coin to set
     */
    public void setCoin(final int count) {
        this.coin = count;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(final int status) {
        this.status = status;
    }

    /**
     * @return the status
     */
    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("RoomNode[");
        // Level, score, coin, status, flag, ticket, timestamp and seat count are left out of this
        // text.
        sb.append("roomId=").append(roomId).append(",userId=").append(userId)
                .append(",roomName=").append(roomName).append(",avatar=")
                .append(avatar).append(",roomThumbBig=").append(roomThumbBig)
                .append(",roomThumb_small=").append(roomThumbSmall)
                .append(",sex=").append(sex).append("]");
        return sb.toString();
    }

    public int getSex() {
        return sex;
    }

    public void setSex(final int sex) {
        this.sex = sex;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * 发票数
     * 
     * @return the ticket
     */
    public int getTicket() {
        return ticket;
    }

    /**
     * @param count
     *            the ticket to set
     */
    public void setTicket(final int count) {
        this.ticket = count;
    }

    public void setRoomThumbBig(final String roomThumbBig) {
        this.roomThumbBig = roomThumbBig;
    }

    /**
     * @return the roomThumbSmall
     */
    public String getRoomThumbSmall() {
        return roomThumbSmall;
    }

    /**
     * @param roomThumbSmall
     *            the roomThumbSmall to set
     */
    public void setRoomThumbSmall(final String roomThumbSmall) {
        this.roomThumbSmall = roomThumbSmall;
    }

    public void setUserId(final int userId) {
        this.userId = userId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(final int level) {
        this.level = level;
    }

    public int getScore() {
        return score;
    }

    public void setScore(final int score) {
        this.score = score;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(final String avatar) {
        this.avatar = avatar;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(final String roomName) {
        this.roomName = roomName;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(final int roomId) {
        this.roomId = roomId;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(final int flag) {
        this.flag = flag;
    }

    @Override
    public boolean equals(final Object another) {
        // Null and any other type fail the instanceof test and return false. Two RoomNodes match
        // on userId alone. For example, userId 7 with roomId 1 equals userId 7 with roomId 2.
        if (another instanceof RoomNode) {
            return userId == ((RoomNode) another).userId;
        }
        return false;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
    }

}
