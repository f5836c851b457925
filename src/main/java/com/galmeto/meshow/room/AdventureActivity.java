/*
 * Lists the anchor's adventures and orders one on tap. The list lives in a static field that
 * setAdventureList replaces, so it may arrive before or while the screen is open. The static
 * current points at the live screen, so a new list redraws it at once. A tap sends the chosen id
 * through the active ChatRoom's message manager and closes the screen.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.net.parser.AdventureParser.Adventure;

import java.util.ArrayList;

/**
 * The anchor's adventures (sent by the room after ChatRoom asked for them); a tap orders one.
 */
public class AdventureActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Static so a list delivered before the screen opens is shown when it does; null is replaced
	 * by an empty list.
	 */
	private static ArrayList<Adventure> adventureList = new ArrayList<Adventure>();
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at that screen, so an
	 * older screen's destroy cannot clear a newer one.
	 */
	private static AdventureActivity current;
	private ArrayAdapter<String> adapter;

	/**
	 * Calls refresh on the caller's thread, which touches the adapter, so this belongs on the main
	 * thread.
	 */
	public static void setAdventureList(ArrayList<Adventure> list) {
		adventureList = list == null ? new ArrayList<Adventure>() : list;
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
	 * Rebuilds rows from adventureList in order, so row i is adventure i, which onItemClick relies
	 * on; a row reads like "name (500)".
	 */
	final void refresh() {
		adapter.clear();
		for (Adventure a : adventureList) {
			adapter.add(a.name + " (" + a.price + ")");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Without an active ChatRoom or message manager, the tap only closes the screen; the send
		// result is not checked.
		if (ChatRoom.activeRoom instanceof ChatRoom && ((ChatRoom) ChatRoom.activeRoom).getMessageManager() != null) {
			((ChatRoom) ChatRoom.activeRoom).getMessageManager().sendMessage(ApiUrls.buildStringMsg(adventureList.get(position).id));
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
