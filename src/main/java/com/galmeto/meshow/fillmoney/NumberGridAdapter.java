/*
 * Extends SimpleAdapter for the amount grids and links every cell to selection state kept in this
 * adapter. Each bound cell gets a MoneyItemTouchListener built with this adapter and its TextView,
 * and the one MoneyInputWatcher added at construction also gets this adapter; the package-visible
 * fields below are the state handed to them.
 */
package com.galmeto.meshow.fillmoney;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Grid of amounts. The touched cell is marked as selected; typing another amount in inputEdit
 * clears the mark.
 */
final class NumberGridAdapter extends SimpleAdapter {
	final Context context;
	final EditText inputEdit;
	final String[] amountValues;
	TextView selectedView;
	boolean userPicked;
	/**
	 * Starts empty rather than null.
	 */
	String lastInput = "";
	private final int textViewId;

	NumberGridAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to, EditText inputEdit, String[] amountValues) {
		super(context, data, resource, from, to);
		this.context = context;
		this.inputEdit = inputEdit;
		this.amountValues = amountValues;
		// Only the first mapped view id is used, so the touch listener goes on the view bound to
		// from[0]; to must have at least one entry.
		this.textViewId = to[0];
		// Added once per adapter, so building a second adapter on the same EditText adds a second
		// watcher.
		inputEdit.addTextChangedListener(new MoneyInputWatcher(this));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		TextView itemView = (TextView) view.findViewById(textViewId);
		// Set again on every bind, so a recycled cell's listener always points at the TextView it
		// now shows.
		itemView.setOnTouchListener(new MoneyItemTouchListener(this, itemView));
		return view;
	}
}
