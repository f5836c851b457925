/*
 * Collects SongInfo entries with id, singer and name from the "songList" array of the wrapped
 * object; call parseSongs, then read songs.
 */
package com.galmeto.meshow.parser;

import android.text.TextUtils;

import com.galmeto.meshow.model.SongInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SongListParser extends BaseParser {
    public ArrayList<SongInfo> songs;

    public SongListParser(JSONObject jo) {
        super(jo);
        songs = new ArrayList<SongInfo>();
    }

    public final void parseSongs() {
        try {
            if (json.has("songList")) {
                String songList = json.getString("songList");
                JSONArray songArray = new JSONArray(songList);
                if (songArray.length() > 0) {
                    for (int i = 0; i < songArray.length(); i++) {
                        JSONObject songNode = (JSONObject) songArray.get(i);
                        SongInfo song = new SongInfo();
                        if (songNode.has("songId")) {
                            // getString also accepts a numeric id and returns its text, e.g. 42
                            // becomes "42".
                            song.songId = songNode.getString("songId");
                        }
                        if (songNode.has("singer")) {
                            song.singer = songNode.getString("singer");
                        }
                        if (songNode.has("price")) {
                            songNode.getLong("price");
                        }
                        if (songNode.has("songName")) {
                            song.songName = songNode.getString("songName");
                        }
                        // Songs without a non-empty songId are skipped.
                        if (!TextUtils.isEmpty(song.songId)) {
                            songs.add(song);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure ends the loop, keeping the songs added before it.
            e.printStackTrace();
        }
    }

}
