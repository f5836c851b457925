/*
 * Lists the anchor's songs as "name - singer" and orders one on tap. The list lives in a static
 * field that setSongList replaces, so it may arrive before or while the screen is open. The static
 * current points at the live screen so it redraws right away. A tap sends the song id through the
 * active ChatRoom's message manager and closes the screen.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.model.SongInfo;

import java.util.ArrayList;

/**
 * The anchor's song list (sent by the room after ChatRoom asked for it); a tap orders the song.
 */
public class ChoiceSong extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Static so a list delivered before the screen opens is shown on creation; null becomes an
	 * empty list.
	 */
	private static ArrayList<SongInfo> songList = new ArrayList<SongInfo>();
	/**
	 * Cleared in onDestroy only when it still points at that screen.
	 */
	private static ChoiceSong current;
	private ArrayAdapter<String> adapter;

	/**
	 * Calls refresh on the caller's thread, so it belongs on the main thread.
	 */
	public static void setSongList(ArrayList<SongInfo> songs) {
		songList = songs == null ? new ArrayList<SongInfo>() : songs;
		if (current != null) {
			current.refresh();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView list = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		setContentView(list);
		current = this;
		refresh();
	}

	/**
	 * Row order matches songList order, which onItemClick uses to map a tapped position back to a
	 * song.
	 */
	final void refresh() {
		adapter.clear();
		for (SongInfo song : songList) {
			adapter.add(song.songName + " - " + song.singer);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With no active ChatRoom or no message manager, nothing is sent, and the screen closes
		// either way.
		if (ChatRoom.activeRoom instanceof ChatRoom && ((ChatRoom) ChatRoom.activeRoom).getMessageManager() != null) {
			((ChatRoom) ChatRoom.activeRoom).getMessageManager().sendMessage(ApiUrls.buildSongMsg(songList.get(position).songId));
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (current == this) {
			current = null;
		}
	}
}
