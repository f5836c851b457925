/*
 * Feeds an expandable list with two levels of RankEntry rows. Groups come from a list, and each
 * group's children come from a map keyed by that group's getRank() value. setData installs both,
 * clearData empties and drops them, and the view methods build plain TextViews on demand, with
 * groups bold and less indented. Child rows carry their RankEntry as the view tag.
 */
package com.galmeto.meshow.main.mynamecard;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.model.RankEntry;

import java.util.ArrayList;
import java.util.HashMap;

final class CityListAdapter extends BaseExpandableListAdapter {
	/**
	 * Group rows in display order. It starts empty so counts work before setData, but clearData
	 * leaves it null.
	 */
	private ArrayList cityGroups;
	/**
	 * Maps a group's getRank() value to its ArrayList of children. Every group needs an entry, or
	 * getChild and getChildrenCount throw NullPointerException.
	 */
	private HashMap cityChildren;
	private CitySetter setter;
	
	public CityListAdapter(CitySetter setter) {
		super();
		cityGroups = new ArrayList();
		this.setter = setter;
	}
	
	/**
	 * A null group list is ignored and the old data stays. Children are taken as given.
	 */
	final void setData(ArrayList groups, HashMap children) {
		if(groups != null) {
			cityGroups = groups;
			cityChildren = children;
		}
	}
	
	/**
	 * Clears the collections in place before dropping them, so other holders of the same objects
	 * see them empty. Group counts then fail until setData runs again.
	 */
	final void clearData() {
		if(cityGroups != null) cityGroups.clear();
		cityGroups = null;
		if(cityChildren != null) cityChildren.clear();
		cityChildren = null;
	}
	
	@Override
	public final Object getChild(int groupPosition, int childPosition) {
		int pId = ((RankEntry)cityGroups.get(groupPosition)).getRank();
		ArrayList children = (ArrayList)cityChildren.get(pId);
		return children.get(childPosition);
	}

	@Override
	public final long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public final int getChildrenCount(int groupPosition) {
		int pId = ((RankEntry)cityGroups.get(groupPosition)).getRank();
		ArrayList children = (ArrayList)cityChildren.get(pId);
		return children.size();
	}

	private TextView createTextView(boolean isChildView) {
		// Rows are a fixed 100 pixels tall. Left padding scales with screenDensity: 40 for
		// children and 30 for groups.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 100);
		TextView ret = new TextView(setter);
		ret.setTextSize(14.0F);
		ret.setTextColor(Color.BLACK);
		ret.setLayoutParams(lp);
		ret.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		if(isChildView) {
			ret.setPadding((int)(40.0F * AppPaths.screenDensity), 0, 0, 0);
		} else {
			ret.setTypeface(Typeface.DEFAULT_BOLD);
			ret.setPadding((int)(30.0F * AppPaths.screenDensity), 0, 0, 0);
		}
		return ret;
	}
	
	@Override
	public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		View ret = convertView;
		if(ret == null) {
			ret = createTextView(true);
		}
			
		RankEntry child = (RankEntry) getChild(groupPosition, childPosition);
		// The tag lets click handlers read the chosen RankEntry straight from the row view.
		ret.setTag(child);
		TextView text = (TextView)ret;
		text.setText(child.getName());
		return ret;
	}

	@Override
	public final Object getGroup(int groupPosition) {
		return cityGroups.get(groupPosition);
	}

	@Override
	public final int getGroupCount() {
		return cityGroups.size();
	}

	@Override
	public final long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View ret = convertView;
		if(ret == null) {
			ret = createTextView(false);
		}
			
		RankEntry group = (RankEntry) getGroup(groupPosition);
		TextView text = (TextView)ret;
		text.setText(group.getName());
		return ret;
	}

	@Override
	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public final boolean hasStableIds() {
		return true;
	}

}
