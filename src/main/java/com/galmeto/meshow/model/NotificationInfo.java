/*
 * Plain data holder for a notification's text, count, status, timestamp, type and level.
 */
package com.galmeto.meshow.model;

public final class NotificationInfo {

    public String text;

    public int count;

    public int status;

    public long timestamp;

    public int type;

    public int level;

}
