/*
 * Plain record of a name, time, count and flags, with desc and remark starting as empty strings.
 */
package com.galmeto.meshow.model;

public final class RecordInfo {

    public String name;

    public long time;

    public int count;

    public int flags;

    public String desc = "";

    public String remark = "";

}
