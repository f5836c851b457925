package com.galmeto.meshow.model;

/**
 * One song a room's singer offers: its id, name and singer.
 */
public final class SongInfo {

    public String songId;

    public String songName;

    public String singer;

}
